/*
 * On init it only logs the app id through logMonitor, whose first call resolves the shared monitor
 * logger.
 */
package com.bytedance.ttgame.module.voice

import android.content.Context
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.module.voice.api.IVoiceMessageService
import optional.voice.logMonitor

class VoiceMessageService : IVoiceMessageService {
    fun onInit(context: Context, sdkConfig: SdkConfig) {
        logMonitor("voice service init, appId = ${sdkConfig.appId}")
    }
}
