/*
 * Probes the microphone by opening a 44100 Hz mono recorder and trying to start it. It reports
 * unavailable if the recorder was not idle or did not enter the recording state. The recorder is
 * released in every case, even when starting throws.
 */
package optional.voice

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder

object MicrophoneChecker {

    /**
     * Check if the microphone is available to record
     */
    fun isMicrophoneAvailable(): Boolean {
        var available = true
        val sampleRate = 44100
        val audioRecord = AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_DEFAULT, 44100)
        try {
            if (audioRecord.recordingState != AudioRecord.RECORDSTATE_STOPPED) {
                available = false
            }
            audioRecord.startRecording()
            if (audioRecord.recordingState != AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop()
                available = false
            }
            audioRecord.stop()
        } finally {
            audioRecord.release()
        }
        return available
    }
}
