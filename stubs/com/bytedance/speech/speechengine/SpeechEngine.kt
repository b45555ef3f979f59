// Stand-in for the speech engine SDK (a recorder and a recognizer), which can't be had here.
// While it records it "hears" the phrase in the setting speech.phrase and reports it as the engine
// does: 1001 on start with the phrase as a partial result (1201); on stop the final result (1204),
// then 1002; on cancel 1002 alone.
package com.bytedance.speech.speechengine

import com.google.gson.Gson

/** environment: what the module handed over when it prepared the engine. */
class SpeechEngine(val environment: Map<String, String>) {
    interface SpeechListener {
        fun onSpeechMessage(type: Int, data: ByteArray, len: Int)
    }

    var listener: SpeechListener? = null
        private set
    private val options = mutableMapOf<Long, MutableMap<String, Any>>()
    private val initialised = mutableSetOf<Long>()
    private var recording = false

    fun createEngine(): Long = (options.size + 1L).also { options[it] = mutableMapOf() }

    /** Frees the handle; the engine no longer answers to it. */
    fun destroyEngine(handle: Long) { options -= handle; initialised -= handle }

    fun setOptionString(handle: Long, key: String, value: String) { options[handle]?.put(key, value) }
    fun setOptionInt(handle: Long, key: String, value: Int) { options[handle]?.put(key, value) }
    fun setOptionBoolean(handle: Long, key: String, value: Boolean) { options[handle]?.put(key, value) }

    /** 0 once an ASR engine's options are set, else -1. */
    fun initEngine(handle: Long): Int {
        val option = options[handle] ?: return -1
        if (option["engine_name"] != "asr" || (option["asr_cluster"] as? String).isNullOrBlank()) return -1
        initialised += handle
        return 0
    }

    fun setListener(listener: SpeechListener) { this.listener = listener }

    /** 1000 starts, 1100 stops, 1001 and 2001 cancel; -1 for a handle not initialised, -2 for a stop with no recording. */
    fun sendDirective(handle: Long, directive: Int, data: String): Int {
        if (handle !in initialised) return -1
        when (directive) {
            1000 -> { recording = true; send(1001, ""); send(1201, heard()) }
            1100 -> { if (!recording) return -2; recording = false; send(1204, heard()); send(1002, "") }
            1001, 2001 -> if (recording) { recording = false; send(1002, "") }
        }
        return 0
    }

    /** The result JSON for the phrase heard. */
    private fun heard() = Gson().toJson(mapOf("result" to listOf(mapOf("text" to System.getProperty("speech.phrase", "")))))

    private fun send(type: Int, text: String) {
        val data = text.toByteArray()
        listener?.onSpeechMessage(type, data, data.size)
    }
}
