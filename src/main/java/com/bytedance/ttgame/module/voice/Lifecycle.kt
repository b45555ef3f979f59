/*
 * Sets up the voice module once the module framework hands it a context. It stores that context
 * where other code can reach it statically, then initializes the voice-message service and then
 * the speech-recognition service with the same app context and SDK config.
 */
package com.bytedance.ttgame.module.voice

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.spi.SubModuleContext
import com.bytedance.ttgame.module.asr.SpeechRecognitionService
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService
import com.bytedance.ttgame.module.voice.api.IVoiceMessageService

class Lifecycle : ModuleLifecycle {
    override fun onInit(subModuleContext: SubModuleContext) {
        moduleContext = subModuleContext
        // Casts to the concrete service classes, so this throws if a service is missing or is
        // registered as a different implementation.
        val voiceService = ModuleManager.getService(IVoiceMessageService::class.java) as VoiceMessageService
        voiceService.onInit(subModuleContext.appContext, subModuleContext.sdkConfig)
        val asrService = ModuleManager.getService(ISpeechRecognitionService::class.java) as SpeechRecognitionService
        asrService.onInit(subModuleContext.appContext, subModuleContext.sdkConfig)
    }

    companion object {
        @JvmField
        var moduleContext: SubModuleContext? = null
    }
}
