/*
 * Converts dp and sp values to whole pixels with the display metrics, and treats a device as tall
 * when its screen height is above 850 dp.
 */
package org.prirelio.sjcam.x.utils

import android.content.Context
import android.util.TypedValue
import org.prirelio.sjcam.x.ext.getScreenHeight
import org.prirelio.sjcam.x.log.AppLog

object ScreenUtils {

    // Density-independent Pixel转换为px。
    fun dp2px(context: Context?, dpValue: Float): Int {
        // toInt truncates toward zero: 10.5 dp at density 1.5 gives 15.75, returned as 15.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context!!.resources.displayMetrics).toInt()
    }

    // 将sp值转换为px值
    fun sp2px(context: Context, dpValue: Float): Int {
        //返回指定类型单位的数据值转换成基本单位（像素px）的数据值
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dpValue, context.resources.displayMetrics).toInt()
    }

    /**
     * 屏幕高度是否超过850dp
     */
    fun isHighScreen(context: Context): Boolean = with(context) {
        val screenHeight = getScreenHeight(this)
        AppLog.e("屏幕高度", "==========屏幕高度===========${screenHeight}")
        // Pixels divided by density: 2400 px at density 3 gives 800 dp, so the result is false.
        val screenHeightDp = screenHeight / resources.displayMetrics.density
        AppLog.e("屏幕高度", "==========屏幕高度dp===========${screenHeightDp}")
        !(screenHeightDp <= 850)
    }
}
