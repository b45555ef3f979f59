// Stand-in for the game SDK host's configuration of the app.
package com.bytedance.ttgame.core

/** updateVersionCode 0 means unset. */
class SdkConfig(val appId: String, val updateVersionCode: Int = 0)
