/*
 * Tells the phone maker by substring: a name matches when the lowercased brand or the lowercased
 * manufacturer contains it.
 */
package org.prirelio.sjcam.x.utils

import android.os.Build

/**
 * 手机品牌判断：按 Build.BRAND 或 Build.MANUFACTURER（小写）匹配
 */
object RomUtils {

    fun isHuawei(): Boolean = isRom("huawei")

    fun isHonor(): Boolean = isRom("honor")

    fun isOppo(): Boolean = isRom("oppo")

    fun isOneplus(): Boolean = isRom("oneplus")

    fun isXiaomi(): Boolean = isRom("xiaomi")

    fun isGoogle(): Boolean = isRom("google")

    fun isVivo(): Boolean = isRom("vivo")

    /** Build.BRAND in lower case, e.g. "redmi" or "oneplus". */
    fun getBrand(): String = Build.BRAND?.lowercase() ?: ""

    fun getManufacturer(): String = Build.MANUFACTURER?.lowercase() ?: ""

    /**
     * Either field is enough, e.g. a phone sold under another brand still matches by manufacturer;
     * a null field becomes "" and matches nothing.
     */
    private fun isRom(name: String): Boolean {
        return getBrand().contains(name) || getManufacturer().contains(name)
    }
}
