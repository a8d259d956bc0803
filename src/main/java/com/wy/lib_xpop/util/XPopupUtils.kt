/*
 * Reads the display's pixel width and height from the context's resources, for sizing popups.
 */
package com.wy.lib_xpop.util

import android.content.Context

object XPopupUtils {

    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    @JvmStatic
    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }
}
