// Stand-in for the game SDK host's module framework, which is not here: its service registry,
// the module lifecycle and the context it hands each module.
package com.bytedance.ttgame.framework.module.spi

import android.content.Context
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.main.internal.HostGameSdkConfigService
import com.bytedance.ttgame.main.internal.HostMainInternalService
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.sdkmonitor.HostSdkMonitorLogService
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import java.util.ServiceLoader

object ModuleManager {
    // The host's own services; a module's services are found through META-INF/services, once each.
    private val services = mutableMapOf<Class<*>, Any>(
        IGameSdkConfigService::class.java to HostGameSdkConfigService,
        IMainInternalService::class.java to HostMainInternalService,
        ISdkMonitorLogService::class.java to HostSdkMonitorLogService,
    )

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> getService(clazz: Class<T>): T? =
        (services[clazz] ?: ServiceLoader.load(clazz, clazz.classLoader).firstOrNull()?.also { services[clazz] = it }) as T?
}

interface ModuleLifecycle {
    fun onInit(subModuleContext: SubModuleContext)
}

class SubModuleContext(val appContext: Context, val sdkConfig: SdkConfig)
