/*
 * Callbacks for recognition events: the init outcome, engine start, stop and error, volume,
 * partial and final text, and the success or failure of each record command, with failures
 * carrying a code.
 */
package com.bytedance.ttgame.module.asr.api

/** What AsrEngine reports to the game; its caller hands it in through initEngine. */
interface ISpeechRecognitionListener {
    fun initSuccess(msg: String)
    fun initFiled(code: Int, msg: String)
    fun volumeLevel(volume: Double)
    fun engineStart(msg: String)
    fun engineStop(msg: String)
    fun engineError(code: Int, msg: String)
    fun partialResult(text: String, msg: String)
    fun translateResult(text: String)
    fun startRecordSuccess()
    fun startRecordFailed(code: Int, msg: String)
    fun stopRecordSuccess()
    fun stopRecordFailed(code: Int, msg: String)
    fun cancelRecordSuccess()
    fun cancelRecordFailed(code: Int, msg: String)
}
