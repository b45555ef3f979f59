/*
 * Robolectric tests that boot the module through ModuleManager and check what reaches the game:
 * the engine environment, the init outcome, record, stop and cancel callbacks, release, and
 * monitor log tags. The Proxy listener records each callback as name(args) in calls. start() sets
 * process-wide properties and reuses the shared AsrEngine.instance. Callbacks that travel through
 * executor 3 are only reliable after messages() has run.
 */
package optional.voice

import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.spi.SubModuleContext
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionListener
import com.bytedance.ttgame.module.voice.Lifecycle
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class VoiceModuleTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Written from the executor thread and read from the test thread, hence a copy-on-write list.
     */
    private val calls = CopyOnWriteArrayList<String>()
    private var elapsed = -1L
    private val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ISpeechRecognitionListener::class.java)) { _, method, args ->
        calls += args.orEmpty().joinToString(prefix = "${method.name}(", postfix = ")")
        null
    } as ISpeechRecognitionListener

    /** Starts the module as the host does, then the engine as a game does. */
    private fun start(cluster: String = "cluster", flavor: String = "cn", updateVersionCode: Int = 0): AsrEngine {
        // These properties are process-wide: gsdk.flavor picks the cn or intl settings, and
        // speech.phrase is the text SpeechEngine reports as heard.
        System.setProperty("gsdk.flavor", flavor)
        System.setProperty("speech.phrase", "hello")
        Lifecycle().onInit(SubModuleContext(context, SdkConfig("42", updateVersionCode)))
        return AsrEngine.instance.apply {
            onInit = { calls += "onInit($it)" }
            // A null result records onResult(null), as a final message with unparseable JSON does.
            onResult = { time, result -> elapsed = time; calls += "onResult(${result?.result?.get(0)?.text})" }
            initEngine(context, context.filesDir.path, cluster, listener)
        }
    }

    /** Waits for the engine messages handed to the executor. */
    private fun messages(): List<String> {
        // Executor 3 runs one task at a time, so get on an empty task returns once every earlier
        // queued message has been delivered.
        ModuleManager.getService(IMainInternalService::class.java)!!.getExecutor(3).submit {}.get()
        return calls
    }

    private fun environment() = SpeechEngineHelper.getSpeechEngine()!!.environment

    @Test
    fun moduleStartConfiguresTheEngineForFlavorAndVersion() {
        // With updateVersionCode 0 (unset), release_build comes from this package version, 7; the
        // second start sets 9 and that value is used.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).longVersionCode = 7
        start()
        assertEquals(listOf("[voice_monitor] voice service init, appId = 42"), ShadowLog.getLogsForTag("gsdk_voice_service").map { it.msg })
        assertEquals("https://mon.monitor-cn.example/monitor/appmonitor/v2/settings", environment()["host"])
        assertEquals(listOf("42", "1.0.0", "7"), listOf(environment()["app_id"], environment()["sdk_version"], environment()["release_build"]))
        // Switching to intl swaps the monitor address and uses the global SDK version.
        start(flavor = "intl", updateVersionCode = 9)
        assertEquals("https://mon.monitor-intl.example/monitor/collect/", environment()["monitor_api_address"])
        assertEquals(listOf("1.0.0-global", "9"), listOf(environment()["sdk_version"], environment()["release_build"]))
    }

    @Test
    fun initTellsOnInitBeforeTheListenerAndFailsOnABlankCluster() {
        start()
        // Init callbacks arrive synchronously, onInit before the listener, so no messages() wait
        // is needed.
        assertEquals(listOf("onInit(true)", "initSuccess(Init Engine Success)"), calls)
        assertTrue(SpeechEngineHelper.getSpeechEngine()!!.listener != null)
        calls.clear()
        // A blank cluster makes SpeechEngine.initEngine return -1, which is reported as initFiled
        // with -10001.
        start(cluster = " ")
        assertEquals(listOf("initFiled(-10001, Init Engine Failed)"), calls)
    }

    @Test
    fun recordingGivesTheFinalTextAndElapsedTime() {
        val engine = start()
        calls.clear()
        val before = System.currentTimeMillis()
        engine.startRecord()
        engine.stopRecord()
        val most = System.currentTimeMillis() - before
        // Compared sorted, so only which callbacks arrive is checked, not their order across the
        // test and executor threads.
        assertEquals(listOf("startRecordSuccess()", "engineStart()", "partialResult(hello, {\"result\":[{\"text\":\"hello\"}]})",
            "stopRecordSuccess()", "onResult(hello)", "translateResult(hello)", "engineStop()").sorted(), messages().sorted())
        // elapsed must fall within the wall-clock milliseconds from just before startRecord to
        // just after stopRecord.
        assertTrue(elapsed in 0..most)
    }

    @Test
    fun cancelStopsWithoutAResultAndAStopWithNoRecordingFails() {
        val engine = start()
        engine.startRecord()
        // Drains the start messages so they don't mix into the cancel list.
        messages()
        calls.clear()
        engine.cancelRecord()
        assertEquals(setOf("cancelRecordSuccess()", "engineStop()"), messages().toSet())
        calls.clear()
        engine.stopRecord()
        // With no recording, SpeechEngine returns -2 for the stop directive, and the module
        // reports code -10007 along with that raw value.
        assertEquals(listOf("stopRecordFailed(-10007, ASR errorCode = -2)"), messages())
    }

    @Test
    fun engineMessagesReachTheListener() {
        start()
        calls.clear()
        val engineListener = SpeechEngineHelper.getSpeechEngine()!!.listener!!
        // Type 1600 carries a volume (0.5, and an empty text reads as 0.0). Type 1003 carries an
        // error message. Type 1204 carries a final result, whose bad JSON gives onResult(null) and
        // an empty translateResult.
        for ((type, text) in listOf(1600 to "0.5", 1600 to "", 1003 to "boom", 1204 to "not json")) {
            engineListener.onSpeechMessage(type, text.toByteArray(), text.length)
        }
        assertEquals(listOf("volumeLevel(0.5)", "volumeLevel(0.0)", "engineError(-10005, boom)", "onResult(null)", "translateResult()"), messages())
    }

    @Test
    fun releaseDestroysTheEngineAndAStartAfterItFails() {
        val engine = start()
        engine.release()
        // Handle 1 is the first one a new SpeechEngine hands out; release destroyed it, so the
        // directive gets -1.
        assertEquals(-1, SpeechEngineHelper.getSpeechEngine()!!.sendDirective(1, 1000, ""))
        calls.clear()
        engine.startRecord()
        // A start after release fails at once with -10006 and no engine code.
        assertEquals(listOf("startRecordFailed(-10006, ASR errorCode = null)"), calls)
    }

    @Test
    fun monitorLogsUseTheirModulesAndTags() {
        // AsrLogger writes under its own module name, gsdk_asr_service, so its lines stay apart
        // from the voice logger's.
        AsrLogger.logInitResult("ok")
        logStopOrCancelRecord(false, "a")
        logStopOrCancelRecord(true, "b")
        logStopOrCancelRecord(null, "c")
        assertEquals(listOf("[init_result] ok"), ShadowLog.getLogsForTag("gsdk_asr_service").map { it.msg })
        assertEquals(listOf("[voice_stop_record] a", "[voice_cancel_record] b", "[voice_cancel_record] c"),
            ShadowLog.getLogsForTag("gsdk_voice_service").map { it.msg })
    }

    @Test
    fun microphoneIsAvailable() {
        assertTrue(MicrophoneChecker.isMicrophoneAvailable())
    }
}
