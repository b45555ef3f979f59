// Stand-in for the game SDK host's monitor log service: each line goes to android.util.Log
// under the module's name, as "[tag] message".
package com.bytedance.ttgame.main.internal.sdkmonitor

import android.util.Log

interface IModuleLogger {
    fun d(tag: String, msg: String)
    fun i(tag: String, msg: String)
    fun w(tag: String, msg: String, throwable: Throwable? = null)
    fun e(tag: String, msg: String, throwable: Throwable?)
}

interface ISdkMonitorLogService {
    fun newModuleLogger(moduleName: String): IModuleLogger
}

object HostSdkMonitorLogService : ISdkMonitorLogService {
    override fun newModuleLogger(moduleName: String) = object : IModuleLogger {
        override fun d(tag: String, msg: String) { Log.d(moduleName, "[$tag] $msg") }
        override fun i(tag: String, msg: String) { Log.i(moduleName, "[$tag] $msg") }
        override fun w(tag: String, msg: String, throwable: Throwable?) { Log.w(moduleName, "[$tag] $msg", throwable) }
        override fun e(tag: String, msg: String, throwable: Throwable?) { Log.e(moduleName, "[$tag] $msg", throwable) }
    }
}
