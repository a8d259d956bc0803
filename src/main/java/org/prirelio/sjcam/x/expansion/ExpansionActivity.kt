/*
 * Activity helpers that measure the usable window width and show a short Snackbar restyled to sit
 * near the top of the screen. The two functions share no state. showMessage builds the Snackbar
 * from a root view, picks a background from the status bar color, repositions the bar according to
 * its parent's layout params type, restyles the text and then shows it.
 */
package org.prirelio.sjcam.x.expansion

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowMetrics
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.log.AppLog
import org.prirelio.sjcam.x.utils.ScreenUtils

/**
 * Returns the pixel width left for content once the left and right system bar insets are removed,
 * counting bars even while hidden; for example, bounds 2400 wide in landscape with a 126 px
 * navigation bar on the right give 2274.
 */
fun Activity.getScreenWidth(): Int {
    val screenWidth: Int
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val windowMetrics: WindowMetrics = windowManager.currentWindowMetrics
        val insets = windowMetrics.windowInsets
            .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
        screenWidth = windowMetrics.bounds.width() - insets.left - insets.right
    } else {
        // Before API 30 the width comes from the deprecated display metrics call and no inset is
        // subtracted.
        val displayMetrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        screenWidth = displayMetrics.widthPixels
    }
    return screenWidth
}




/**
 * Snackbar.make runs outside the try block, so a bad root view id still throws to the caller.
 * Every later step, including show, is inside it, so any failure while styling only prints a stack
 * trace and the message never appears.
 */
fun Activity.showMessage(rootViewId: Int, anchorViewId: Int, msg: CharSequence) {
    val viewSnack = Snackbar.make(
        (findViewById<View>(rootViewId)), msg, Snackbar.LENGTH_SHORT)
    try {

        // -1 is the ARGB int of opaque white, so a white status bar selects the light background
        // and any other color selects the dark one.
        if (this.window.statusBarColor == -1) {
            viewSnack.view.setBackgroundResource(R.drawable.ic_snackbar_light_bg)
        } else {
            viewSnack.view.setBackgroundResource(R.drawable.ic_snackbar_dark_bg)
        }
        AppLog.log("get view layoutParams :"+viewSnack.view.layoutParams)
        val layoutParams: ViewGroup.LayoutParams = viewSnack.view.layoutParams
        // The parent that Snackbar chose decides the params type, and each branch adds 22 dp side
        // margins. Only a ConstraintLayout parent can place the bar directly below the anchor
        // view.
        if (layoutParams is ConstraintLayout.LayoutParams) {
            AppLog.log("layoutParams is ConstraintLayout.LayoutParams")
            val constraintParams = viewSnack.view
                .layoutParams as ConstraintLayout.LayoutParams
            constraintParams.topToBottom = anchorViewId
            constraintParams.setMargins(ScreenUtils.dp2px(viewSnack.context, 22F), 0, ScreenUtils
                .dp2px(viewSnack.context, 22F), 0)
            viewSnack.view.layoutParams = constraintParams
        } else if (layoutParams is CoordinatorLayout.LayoutParams) {
            val coordinatorParams = viewSnack.view.layoutParams as CoordinatorLayout.LayoutParams
            // Coordinator and Frame parents cannot constrain to a view, so the bar is pinned to
            // the top and pushed down by the anchor's current height; a 144 px anchor gives a 144
            // px top margin, which lines up only when the anchor sits at the parent's top.
            coordinatorParams.gravity = Gravity.TOP
            coordinatorParams.setMargins(ScreenUtils.dp2px(viewSnack.context, 22F),
                findViewById<View>(anchorViewId).height,
                ScreenUtils.dp2px(viewSnack.context, 22F), 0)
            viewSnack.view.layoutParams = coordinatorParams
        } else if (layoutParams is FrameLayout.LayoutParams) {
            val frameParams = viewSnack.view.layoutParams as FrameLayout.LayoutParams
            frameParams.gravity = Gravity.TOP
            frameParams.setMargins(ScreenUtils.dp2px(viewSnack.context, 22F),
                (findViewById<View>(anchorViewId).height),
                ScreenUtils.dp2px(viewSnack.context, 22F), 0)
            viewSnack.view.layoutParams = frameParams
        }
        // Snackbar's own message TextView gets a leading icon, and the padding of 10 is in raw
        // pixels, not dp.
        val tv: TextView = viewSnack.view
            .findViewById(com.google.android.material.R.id.snackbar_text)

        tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.new_ic_toast_icon_message, 0, 0, 0)
        tv.compoundDrawablePadding = 10
        tv.gravity = Gravity.CENTER_VERTICAL
        // Message and action text are black on both backgrounds.
        viewSnack.setTextColor(Color.parseColor("#000000"))
        viewSnack.setActionTextColor(Color.parseColor("#000000"))
        // Fade replaces the default slide, which moves the bar in from the bottom edge.
        viewSnack.animationMode = BaseTransientBottomBar.ANIMATION_MODE_FADE
        viewSnack.show()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
