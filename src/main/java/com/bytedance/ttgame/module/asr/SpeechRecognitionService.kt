/*
 * Module entry point for speech recognition: on init it passes the app context and SDK config
 * straight to the shared AsrEngine.
 */
package com.bytedance.ttgame.module.asr

import android.content.Context
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService
import optional.voice.AsrEngine

class SpeechRecognitionService : ISpeechRecognitionService {
    fun onInit(context: Context, sdkConfig: SdkConfig) {
        AsrEngine.instance.configure(context, sdkConfig)
    }
}
