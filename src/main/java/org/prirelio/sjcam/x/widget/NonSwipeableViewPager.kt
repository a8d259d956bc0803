/*
 * Extends ViewPager so that swiping can be turned off at runtime while setCurrentItem still
 * changes pages. When swipeEnabled is false, both touch handlers short-circuit to false without
 * calling ViewPager, so drags are neither intercepted nor consumed.
 */
package org.prirelio.sjcam.x.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class NonSwipeableViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    private var swipeEnabled: Boolean = true

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // 根据 swipeEnabled 决定是否允许滑动
        return swipeEnabled && super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 根据 swipeEnabled 决定是否处理滑动事件
        return swipeEnabled && super.onTouchEvent(event)
    }

    fun setSwipeEnabled(enabled: Boolean) {
        swipeEnabled = enabled
    }

    fun isSwipeEnabled(): Boolean {
        return swipeEnabled
    }
}
