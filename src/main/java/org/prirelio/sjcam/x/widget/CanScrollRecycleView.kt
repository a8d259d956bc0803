/*
 * With setInterceptClickOnly(true), steals near-still taps from the list's children. DOWN records
 * the start point. A MOVE within 12 pixels on both axes shows a camera-busy toast. An UP or CANCEL
 * within that range is intercepted. With the flag off, RecyclerView decides as usual.
 */
package org.prirelio.sjcam.x.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.ext.toResString
import org.prirelio.sjcam.x.log.AppLog
import org.prirelio.sjcam.x.utils.toast.ToastUtils

@SuppressLint("ViewConstructor")
class CanScrollRecycleView(ctx: Context, attr: AttributeSet) : RecyclerView(ctx, attr) {

    // 标记是否只拦截手指静止时的点击事件
    private var interceptClickOnly = false
    private var startX = 0f
    private var startY = 0f
    /**
     * Raw pixels, not scaled by density, checked on each axis alone: a move of 10 px in both x and
     * y still counts as still.
     */
    private val touchSlop = 12  // 触摸滑动临界值

    /**
     * 设置是否只拦截静止时的点击事件
     */
    fun setInterceptClickOnly(intercept: Boolean) {
        interceptClickOnly = intercept
    }

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        // 没有事件时交给父类处理
        if (e == null) return super.onInterceptTouchEvent(e)

        if (interceptClickOnly) {
            when (e.action) {
                MotionEvent.ACTION_DOWN -> {
                    // 记录按下的位置
                    startX = e.x
                    startY = e.y
                    return false  // 不拦截 DOWN 事件，允许事件继续传递
                }

                MotionEvent.ACTION_MOVE -> {
                    // 计算触摸滑动的距离
                    val deltaX = Math.abs(e.x - startX)
                    val deltaY = Math.abs(e.y - startY)
                    // Example: a DOWN at (100,100) and a MOVE to (108,95) give deltas of 8 and 5,
                    // so the toast shows. Since nothing is returned here, the event goes on to the
                    // super call at the end.
                    if (deltaX > touchSlop || deltaY > touchSlop) {
                        // 如果滑动的距离大于 touchSlop，认为是滑动事件，不做点击处理
                        return false
                    } else {
                        AppLog.d("rrrrrr","微小移动")
                        ToastUtils.showShort(R.string.camera_busy.toResString())
                    }
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // 触摸结束时，判断是否是静止点击事件
                    val deltaX = Math.abs(e.x - startX)
                    val deltaY = Math.abs(e.y - startY)
                    // Returning true takes the gesture from the touched child, so the child gets a
                    // cancel and its click never fires.
                    return !(deltaX > touchSlop || deltaY > touchSlop) // 如果滑动距离大于 touchSlop，不拦截
                }
            }
        } else {
            // 默认交给父类处理
            return super.onInterceptTouchEvent(e)
        }

        return super.onInterceptTouchEvent(e)
    }


    override fun onTouchEvent(e: MotionEvent): Boolean {
        // 不进行全局拦截，允许所有滑动和点击事件
        return super.onTouchEvent(e)
    }

}
