// Stand-in for the game SDK host's app info helper.
package com.bytedance.ttgame.sdk.module.utils

import android.content.Context

object AppInfoUtil {
    fun getAppVersionCode(context: Context): Int =
        context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode.toInt()
}
