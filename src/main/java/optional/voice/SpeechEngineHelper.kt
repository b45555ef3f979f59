/*
 * Keeps one process-wide SpeechEngine built from host environment strings, which are passed
 * through unchanged under fixed keys.
 */
package optional.voice

import android.content.Context
import com.bytedance.speech.speechengine.SpeechEngine

/** Holds the one speech engine, prepared by initEnvironment; null until then. */
object SpeechEngineHelper {
    private var engine: SpeechEngine? = null

    fun initEnvironment(ctx: Context, deviceId: String, appId: String, sdkVersion: String, releaseBuild: String, host: String, monitorApiAddress: String) {
        // Each call replaces the engine, so any handles and listener set on the previous one are
        // dropped with it.
        engine = SpeechEngine(mapOf("device_id" to deviceId, "app_id" to appId, "sdk_version" to sdkVersion,
            "release_build" to releaseBuild, "host" to host, "monitor_api_address" to monitorApiAddress))
    }

    fun getSpeechEngine(): SpeechEngine? = engine
}
