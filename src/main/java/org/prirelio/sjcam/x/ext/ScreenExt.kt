package org.prirelio.sjcam.x.ext

import android.app.Activity
import android.content.Context
import org.prirelio.sjcam.x.App
import org.prirelio.sjcam.x.expansion.getScreenWidth as getActivityScreenWidth
import org.prirelio.sjcam.x.utils.ScreenUtils

// dp 转 px，都按 ScreenUtils.dp2px（结果取整）
fun Float.dp2px(): Int = ScreenUtils.dp2px(App.instance, this)

@JvmName("dp2pxOf")
fun dp2px(dp: Float): Int = dp.dp2px()

fun Int.dip2px(): Int = toFloat().dp2px()

fun Context.dp2pxToInt(dp: Float): Int = ScreenUtils.dp2px(this, dp)

/**
 * Screen width in px: an activity's usable window width, otherwise the display width.
 */
fun Context.getScreenWidth(): Int {
    return if (this is Activity) getActivityScreenWidth() else resources.displayMetrics.widthPixels
}

@JvmName("getScreenWidthOf")
fun getScreenWidth(ctx: Context): Int = ctx.getScreenWidth()

// 屏幕高度 px
fun getScreenHeight(ctx: Context): Int = ctx.resources.displayMetrics.heightPixels
