/*
 * Top-level logging helpers for the voice module. Each one sends a message under a fixed event tag
 * through a single monitor logger named gsdk_voice_service. They log at debug level, except errors
 * and permission warnings.
 */
package optional.voice

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.sdkmonitor.IModuleLogger
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService

/**
 * Resolved once, on first use of any function in this file. ISdkMonitorLogService must be
 * registered by then or this throws.
 */
private val logger: IModuleLogger =
    ModuleManager.getService(ISdkMonitorLogService::class.java)!!.newModuleLogger("gsdk_voice_service")

fun logMonitor(msg: String) {
    logger.d("voice_monitor", msg)
}

/**
 * Errors and warnings pass no throwable, so only the message text is recorded.
 */
fun logError(msg: String) {
    logger.e("voice_monitor", msg, null)
}

fun logPermissionWarning(msg: String) {
    logger.w("voice_permission", msg, null)
}

fun logStartPlay(msg: String) {
    logger.d("voice_start_play", msg)
}

fun logStopPlay(msg: String) {
    logger.d("voice_stop_play", msg)
}

fun logStartRecord(msg: String) {
    logger.d("voice_start_record", msg)
}

/**
 * Only false picks the stop tag. Both true and null log as a cancel.
 */
@JvmOverloads
fun logStopOrCancelRecord(isCancel: Boolean? = false, msg: String) {
    logger.d(if (isCancel == false) "voice_stop_record" else "voice_cancel_record", msg)
}

fun logReleaseRecord(msg: String) {
    logger.d("voice_release_record", msg)
}
