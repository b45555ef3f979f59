/*
 * A Proxy turns every listener callback into a printed line, and onInit and onResult print too, so
 * the output shows the full order of events; the run drains executor 3 before it calls release.
 */
package optional.voice

import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.spi.SubModuleContext
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionListener
import com.bytedance.ttgame.module.voice.Lifecycle
import java.lang.reflect.Proxy
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/**
 * The README's example, left out of the test run: the host starts the module, then a game checks the
 * microphone and records one phrase. Settings: app.id, asr.cluster, asr.cancel, and the stand-ins' own.
 */
@RunWith(RobolectricTestRunner::class)
class VoiceExample {
    @Test
    fun run() {
        // Sends android.util.Log output, including the monitor lines, to stdout.
        ShadowLog.stream = System.out
        val context = RuntimeEnvironment.getApplication()
        // Without app.id the app id is 1.
        Lifecycle().onInit(SubModuleContext(context, SdkConfig(System.getProperty("app.id", "1"))))
        println("microphone available: ${MicrophoneChecker.isMicrophoneAvailable()}")
        val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ISpeechRecognitionListener::class.java)) { _, method, args ->
            println(args.orEmpty().joinToString(prefix = "listener.${method.name}(", postfix = ")"))
        } as ISpeechRecognitionListener
        AsrEngine.instance.run {
            onInit = { println("onInit($it)") }
            onResult = { elapsed, result -> println("onResult(elapsed = $elapsed ms, $result)") }
            // With asr.cluster unset the cluster is empty, and the tests expect a blank cluster to
            // give initFiled(-10001, Init Engine Failed), so pass a cluster to get past init.
            initEngine(context, context.filesDir.path, System.getProperty("asr.cluster", ""), listener)
            startRecord()
            Thread.sleep(300)
            // An unset asr.cancel reads as false, so the default path is stopRecord.
            if (System.getProperty("asr.cancel").toBoolean()) cancelRecord() else stopRecord()
            // The empty task finishes only after the engine messages queued ahead of it on
            // single-thread executor 3, so all callbacks print before release.
            ModuleManager.getService(IMainInternalService::class.java)!!.getExecutor(3).submit {}.get()
            release()
        }
    }
}
