/*
 * Exposes isChinaArea as a stateless region check that takes no input.
 */
package org.prirelio.sjcam.x.utils.country

import android.text.TextUtils
import java.util.TimeZone

object CountryUtil {
    fun isChinaArea(): Boolean {
        val tz = TimeZone.getDefault()
        val isEqualTimeZone = TextUtils.equals(tz.id, "Asia/Shanghai")
        return true
    }
}
