/*
 * Centres a wrap-content frame inside the popup and clamps that frame's measure specs, so
 * subclasses can fix the popup's size, cap it, or both. initPopupContent builds the frame, gets
 * the content view from createImplView and puts it inside. Every measure pass of the frame goes
 * through limit with the four size getters.
 */
package com.wy.lib_xpop.core

import android.content.Context
import android.view.Gravity
import android.view.View.MeasureSpec
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import kotlin.math.min

/**
 * A popup whose layout sits in the middle of the screen, sized by getPopupWidth()/getPopupHeight()
 * (0: its own size) and kept within getMaxWidth()/getMaxHeight() (0: no limit).
 */
abstract class CenterPopupView(context: Context) : BasePopupView(context) {

    private val centerPopupContainer = object : FrameLayout(context) {
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(
                limit(widthMeasureSpec, getPopupWidth(), getMaxWidth()),
                limit(heightMeasureSpec, getPopupHeight(), getMaxHeight())
            )
        }
    }

    /**
     * First caps the parent's size at maxSize when it is positive, then either fixes the size
     * (EXACTLY, never above what is available) or lets content wrap up to it (AT_MOST). Example:
     * 1080 available and maxSize 900 with size 1200 gives EXACTLY 900; with size 0 it gives
     * AT_MOST 900.
     */
    private fun limit(measureSpec: Int, size: Int, maxSize: Int): Int {
        var available = MeasureSpec.getSize(measureSpec)
        if (maxSize > 0) available = min(available, maxSize)
        return if (size > 0) {
            MeasureSpec.makeMeasureSpec(min(size, available), MeasureSpec.EXACTLY)
        } else {
            MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST)
        }
    }

    override fun initPopupContent() {
        addView(centerPopupContainer, LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
        popupImplView = createImplView(centerPopupContainer)
        centerPopupContainer.addView(popupImplView)
    }

    protected open fun getMaxWidth(): Int {
        return popupInfo.maxWidth
    }

    protected open fun getMaxHeight(): Int {
        return popupInfo.maxHeight
    }

    protected open fun getPopupWidth(): Int {
        return 0
    }

    protected open fun getPopupHeight(): Int {
        return 0
    }
}
