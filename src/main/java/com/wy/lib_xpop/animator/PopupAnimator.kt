package com.wy.lib_xpop.animator

import android.view.View
import com.wy.lib_xpop.enums.PopupAnimation

/**
 * Animates a popup's content in and out in the way its PopupAnimation names.
 */
open class PopupAnimator(
    private val targetView: View,
    private val popupAnimation: PopupAnimation
) {

    open fun animateShow() {
        when (popupAnimation) {
            PopupAnimation.ScaleAlphaFromCenter -> {
                targetView.scaleX = START_SCALE
                targetView.scaleY = START_SCALE
                targetView.alpha = 0f
                targetView.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(DURATION).start()
            }
            PopupAnimation.TranslateFromBottom -> {
                // The view is not laid out yet, so it starts one screen height below.
                targetView.translationY = targetView.resources.displayMetrics.heightPixels.toFloat()
                targetView.animate().translationY(0f).setDuration(DURATION).start()
            }
        }
    }

    open fun animateDismiss() {
        when (popupAnimation) {
            PopupAnimation.ScaleAlphaFromCenter ->
                targetView.animate().scaleX(START_SCALE).scaleY(START_SCALE).alpha(0f)
                    .setDuration(DURATION).start()
            PopupAnimation.TranslateFromBottom ->
                targetView.animate().translationY(targetView.resources.displayMetrics.heightPixels.toFloat())
                    .setDuration(DURATION).start()
        }
    }

    companion object {
        /** Length of both animations; the popup is taken away once the dismiss one has run. */
        const val DURATION = 300L
        private const val START_SCALE = 0.85f
    }
}
