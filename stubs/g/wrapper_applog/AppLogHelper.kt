// Stand-in for the host's device registration service, which is not rebuilt: one id per run.
package g.wrapper_applog

import java.util.UUID

object AppLogHelper {
    private val deviceId = UUID.randomUUID().toString()

    fun getDeviceId(): String = deviceId
}
