/*
 * Sends speech-recognition events to one SDK monitor logger, tagged gsdk_asr_service. Each method
 * writes under a fixed event key at a fixed level. Init results are info. Missing initialization,
 * missing permission and a busy microphone are warnings, each with a built-in message around the
 * argument. Recording steps, teardown, volume, recognition results and uploads are debug entries
 * that pass the caller's text through unchanged.
 */
package optional.voice

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService

object AsrLogger {
    /**
     * Created on the first call to any method here. ISdkMonitorLogService must already be
     * registered, or this throws.
     */
    private val logger = ModuleManager.getService(ISdkMonitorLogService::class.java)!!.newModuleLogger("gsdk_asr_service")

    fun logInitResult(msg: String) {
        logger.i("init_result", msg)
    }

    fun logNotInit(tag: String) {
        logger.w("not_init", "[$tag]未调用初始化")
    }

    fun logNoPermission(permission: String?) {
        logger.w("not_permission", "$permission 未被授予权限")
    }

    fun logMicOccupied() {
        logger.w("occupy_audio", "麦克风被占用")
    }

    fun logStartRecord(msg: String) {
        logger.d("start_record", msg)
    }

    fun logStopRecord(msg: String) {
        logger.d("stop_record", msg)
    }

    fun logCancelRecord(msg: String) {
        logger.d("cancel_record", msg)
    }

    fun logUnInit(msg: String) {
        logger.d("un_init", msg)
    }

    fun logVolume(volume: String) {
        logger.d("voice_volume", volume)
    }

    fun logAsrResult(result: String) {
        logger.d("asr_result", result)
    }

    fun logUploadResult(result: String) {
        logger.d("upload_result", result)
    }

}
