// Stand-in for the game SDK host's internal services, which the module only reads.
package com.bytedance.ttgame.main.internal

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

interface IGameSdkConfigService {
    val sdkVersion: String
    val globalSdkVersion: String
}

interface IMainInternalService {
    val isDebug: Boolean
    fun getExecutor(type: Int): ExecutorService
}

object HostGameSdkConfigService : IGameSdkConfigService {
    override val sdkVersion = "1.0.0"
    override val globalSdkVersion = "1.0.0-global"
}

/** isDebug is the setting gsdk.debug; each executor type is one background thread, in order. */
object HostMainInternalService : IMainInternalService {
    private val executors = mutableMapOf<Int, ExecutorService>()
    override val isDebug get() = System.getProperty("gsdk.debug").toBoolean()

    @Synchronized
    override fun getExecutor(type: Int) = executors.getOrPut(type) {
        Executors.newSingleThreadExecutor { Thread(it).apply { isDaemon = true } }
    }
}
