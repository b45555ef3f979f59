/*
 * Turns a caller's base folder into the path of the engine's recording folder.
 */
package optional.voice

import java.io.File

object AsrPathUtil {
    /** The folder under savePath where the engine keeps its recording, made when missing. */
    fun getRecordPath(savePath: String): String = File(savePath, "asr_record").apply { mkdirs() }.absolutePath
}
