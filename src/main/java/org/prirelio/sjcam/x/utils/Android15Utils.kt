/*
 * Installs window-insets listeners that push a view's margins clear of the system bottom inset, on
 * API 35 and above only; on older versions the view is left untouched. Each method registers one
 * listener through ViewCompat, which replaces any listener already set on that view, so only the
 * last call for a given view takes effect. The new margins are built from the view's current
 * padding plus the inset, not from its old margins.
 */
package org.prirelio.sjcam.x.utils

import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import org.prirelio.sjcam.x.App
import org.prirelio.sjcam.x.ext.dp2pxToInt

object Android15Utils {
    fun setNaviBarCompat(view: View){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM){
            // The cast needs the view's layout params to be MarginLayoutParams, or a
            // ClassCastException is thrown. With paddingBottom 10 and an inset of 48, the bottom
            // margin becomes 58.
            ViewCompat.setOnApplyWindowInsetsListener(view) { v: View, insets: WindowInsetsCompat ->
                val bottomBarHeight = insets.systemWindowInsetBottom
                (view.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                    v.paddingLeft, v.paddingTop, v.paddingRight,
                    v.paddingBottom + bottomBarHeight
                )
                // Returning the insets unconsumed lets child views still receive them.
                insets
            }
        }
    }

    fun setNaviBarCompatWithMargin(view: View, margin: Float){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM){
            ViewCompat.setOnApplyWindowInsetsListener(view) { v: View, insets: WindowInsetsCompat ->
                val bottomBarHeight = insets.systemWindowInsetBottom
                (view.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                    v.paddingLeft, v.paddingTop, v.paddingRight,
                    v.paddingBottom + bottomBarHeight + App.instance.dp2pxToInt(margin)
                )
                insets
            }
        }
    }

    fun setNaviBarCompatWithEndWithMargin(view: View, margin: Float){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM){
            ViewCompat.setOnApplyWindowInsetsListener(view) { v: View, insets: WindowInsetsCompat ->
                val bottomBarHeight = insets.systemWindowInsetBottom
                (view.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                    v.paddingLeft, v.paddingTop,
                    v.paddingRight + bottomBarHeight + App.instance.dp2pxToInt(margin), v.paddingBottom
                )
                insets
            }
        }
    }
}
