/*
 * Drives one shared speech-recognition engine through its lifecycle. configure sets up the engine
 * environment, and initEngine creates and sets options on an engine handle, then reports the
 * result to a listener. startRecord, stopRecord, cancelRecord and release send directives to that
 * handle. Engine messages reach SpeechCallback and are decoded on a pooled executor, then turned
 * into listener calls and the onResult hook. The engine, handle, listener and recording time are
 * shared mutable state, so initEngine must run first; before that, the recording methods only
 * report failure to a listener, if one is set.
 */
package optional.voice

import android.content.Context
import com.bytedance.speech.speechengine.SpeechEngine
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionListener
import com.bytedance.ttgame.module.asr.entity.RecognitionResult
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil
import com.google.gson.Gson
import g.wrapper_applog.AppLogHelper
import java.util.concurrent.ExecutorService
import timber.log.Timber

class AsrEngine private constructor() {
    private var engine: SpeechEngine? = null
    /**
     * -1 means there is no engine handle, both before initEngine and after release.
     */
    private var engineHandle: Long = -1

    fun configure(ctx: Context, sdkConfig: SdkConfig) {
        val host = if (isCnFlavor()) "https://mon.monitor-cn.example/monitor/appmonitor/v2/settings" else "https://mon.monitor-intl.example/monitor/appmonitor/v2/settings"
        val monitorApiAddress = if (isCnFlavor()) "https://mon.monitor-cn.example/monitor/collect/" else "https://mon.monitor-intl.example/monitor/collect/"
        // A non-zero updateVersionCode overrides the installed app's version code; 0 falls back to
        // AppInfoUtil's value.
        val versionCode = if (sdkConfig.updateVersionCode == 0) AppInfoUtil.getAppVersionCode(ctx) else sdkConfig.updateVersionCode
        val deviceId = AppLogHelper.getDeviceId()
        val sdkVersion = if (isCnFlavor()) {
            // Throws if IGameSdkConfigService is not registered; the build flavor decides which
            // version field is reported.
            ModuleManager.getService(IGameSdkConfigService::class.java)!!.sdkVersion
        } else {
            ModuleManager.getService(IGameSdkConfigService::class.java)!!.globalSdkVersion
        }
        val releaseBuild = versionCode.toString()
        SpeechEngineHelper.initEnvironment(ctx, deviceId, sdkConfig.appId, sdkVersion, releaseBuild, host, monitorApiAddress)
    }

    private var listener: ISpeechRecognitionListener? = null

    fun initEngine(ctx: Context, savePath: String, asrCluster: String, listener: ISpeechRecognitionListener?) {
        this.listener = listener
        engine = SpeechEngineHelper.getSpeechEngine()
        // If no engine is returned, the handle stays -1 and every later engine?. call is skipped.
        engineHandle = engine?.createEngine() ?: -1

        val isDebug = ModuleManager.getService(IMainInternalService::class.java)!!.isDebug
        // Debug builds log at TRACE and write engine logs into the external speech_log folder;
        // other builds log only FATAL.
        if (isDebug) {
            engine?.setOptionString(engineHandle, "log_level", "TRACE")
            val logPath = getSpeechLogDir(ctx)
            engine?.setOptionString(engineHandle, "debug_path", logPath)
        } else {
            engine?.setOptionString(engineHandle, "log_level", "FATAL")
        }
        engine?.setOptionString(engineHandle, "asr_rec_path", AsrPathUtil.getRecordPath(savePath))
        engine?.setOptionInt(engineHandle, "channel", 1)
        engine?.setOptionString(engineHandle, "engine_name", "asr")
        engine?.setOptionBoolean(engineHandle, "asr_auto_stop", false)
        engine?.setOptionString(engineHandle, "appid", "YOUR_APP_ID")
        engine?.setOptionString(engineHandle, "asr_address", "wss://speech.voice-service.example")
        engine?.setOptionString(engineHandle, "asr_uri", "/api/v1/asr/ws")
        engine?.setOptionString(engineHandle, "asr_cluster", asrCluster)
        engine?.setOptionBoolean(engineHandle, "enable_get_volume", true)
        engine?.setOptionString(engineHandle, "recorder_data_source_type", "Recorder")
        engine?.setOptionBoolean(engineHandle, "asr_show_punctuation", true)

        // A null result (no engine) counts as failure just like a non-zero code; for example, 3
        // logs "init Failed = 3" and calls initFiled with -10001.
        val error = engine?.initEngine(engineHandle)
        if (error == null || error != 0) {
            AsrLogger.logInitResult("init Failed = $error")
            listener?.initFiled(-10001, "Init Engine Failed")
        } else {
            AsrLogger.logInitResult("init success")
            // onInit is only ever invoked with true, and only on success.
            onInit?.invoke(true)
            listener?.initSuccess("Init Engine Success")
        }

        // The callback is attached whether or not init succeeded.
        engine?.setListener(SpeechCallback())
    }

    private inner class SpeechCallback : SpeechEngine.SpeechListener {
        private val gson = Gson()
        /**
         * Null when IMainInternalService is missing, in which case every engine message is
         * dropped.
         */
        private val executor: ExecutorService?

        init {
            executor = ModuleManager.getService(IMainInternalService::class.java)?.getExecutor(3)
        }

        override fun onSpeechMessage(type: Int, data: ByteArray, len: Int) {
            // Decoding and listener calls run on the executor, not on the thread that delivered
            // the message.
            executor?.execute {
                // Type 1400 payloads are not decoded and only their length is logged; no branch
                // below matches, so no listener call follows.
                val msg = if (type == 1400) {
                    Timber.tag("SpeechRecognitionService").i("Message type: $type data len: $len")
                    ""
                } else {
                    data.toString(Charsets.UTF_8)
                }
                // Type 1600 carries the volume as text; an empty payload reports 0.0, and the
                // message handling ends here.
                if (type == 1600) {
                    AsrLogger.logVolume(msg)
                    listener?.volumeLevel(if (msg.isEmpty()) 0.0 else msg.toDouble())
                    return@execute
                }
                // Malformed JSON yields null instead of throwing, so the branches below still run.
                val asrResult: RecognitionResult? = try {
                    gson.fromJson(msg, RecognitionResult::class.java)
                } catch (e: Exception) {
                    null
                }
                AsrLogger.logAsrResult("type = $type, asrResult = $asrResult")
                // Only the first result entry's text is used; a null result or an empty list gives
                // an empty string.
                val resultText = if (asrResult?.result?.isNotEmpty() == true) asrResult.result[0].text else ""
                when (type) {
                    1001 -> {
                        // 表示引擎开始工作
                        listener?.engineStart(msg)
                    }
                    1002 -> {
                        // 表示引擎停止工作
                        listener?.engineStop(msg)
                    }
                    1003 -> {
                        // 表示引擎遇到错误
                        AsrLogger.logStopRecord("engine error = $msg")
                        listener?.engineError(-10005, msg)
                    }
                    1201 -> {
                        // 表示语音识别结果
                        listener?.partialResult(resultText, msg)
                    }
                    1204 -> {
                        // 表示翻译结果
                        onResult?.invoke(recordStartTime, asrResult)
                        listener?.translateResult(resultText)
                    }
                }
            }
        }
    }

    /**
     * Set on a successful start, then replaced by the elapsed milliseconds in stopRecord.
     */
    private var recordStartTime: Long = 0L
    var onInit: ((Boolean) -> Unit)? = null
    var onResult: ((Long, RecognitionResult?) -> Unit)? = null

    fun startRecord() {
        // The return of the 2001 directive is ignored; only the 1000 directive decides success.
        engine?.sendDirective(engineHandle, 2001, "")
        val ret = engine?.sendDirective(engineHandle, 1000, "")
        if (ret == null || ret != 0) {
            AsrLogger.logStartRecord("start record failed = $ret")
            listener?.startRecordFailed(-10006, "ASR errorCode = $ret")
        } else {
            AsrLogger.logStartRecord("start record success")
            // Stamped only on success, so a failed start leaves the previous value.
            recordStartTime = System.currentTimeMillis()
            listener?.startRecordSuccess()
        }
    }

    fun stopRecord() {
        // Turns the start timestamp into a duration before stopping; for example, a start at
        // 10_000 and a stop at 13_500 leave 3_500. This happens even if the stop directive then
        // fails.
        recordStartTime = System.currentTimeMillis() - recordStartTime
        val ret = engine?.sendDirective(engineHandle, 1100, "")
        if (ret == null || ret != 0) {
            AsrLogger.logStopRecord("stop record failed = $ret")
            listener?.stopRecordFailed(-10007, "ASR errorCode = $ret")
        } else {
            AsrLogger.logStopRecord("stop record success")
            listener?.stopRecordSuccess()
        }
    }

    fun cancelRecord() {
        // Sends the same directive as release but keeps the engine and handle alive.
        val ret = engine?.sendDirective(engineHandle, 1001, "")
        if (ret == null || ret != 0) {
            AsrLogger.logCancelRecord("cancel record failed = $ret")
            listener?.cancelRecordFailed(-10008, "ASR errorCode = $ret")
        } else {
            AsrLogger.logCancelRecord("cancel record success")
            listener?.cancelRecordSuccess()
        }
    }

    fun release() {
        val ret = engine?.sendDirective(engineHandle, 1001, "")
        val msg = if (ret == null || ret != 0) "failed = $ret" else "success"
        AsrLogger.logUnInit("unInit $msg")
        // Destroys the engine instance and clears the handle and engine only once. Later calls
        // still send the directive, but to a null engine.
        if (engineHandle != -1L) {
            engine?.destroyEngine(engineHandle)
            engineHandle = -1
            engine = null
        }
    }

    private fun getSpeechLogDir(context: Context): String {
        // Returns an empty string when getExternalFilesDir gives null; a false result from mkdir
        // is not checked, so the path is returned anyway.
        val filesDir = context.getExternalFilesDir("speech_log")
        if (filesDir != null) {
            if (!filesDir.exists()) {
                try {
                    filesDir.mkdir()
                } catch (e: Exception) {
                    Timber.tag("SpeechRecognitionService").e(e.toString())
                }
            }
            return filesDir.absolutePath
        }
        return ""
    }

    /**
     * The private constructor plus this holder make instance the only AsrEngine.
     */
    private object Holder {
        val instance = AsrEngine()
    }

    companion object {
        val instance: AsrEngine = Holder.instance
    }
}
