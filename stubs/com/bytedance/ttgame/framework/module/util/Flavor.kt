// Stand-in for the game SDK host's build flavor: the setting gsdk.flavor, "cn" (default) or "intl".
package com.bytedance.ttgame.framework.module.util

fun isCnFlavor(): Boolean = System.getProperty("gsdk.flavor", "cn") == "cn"
