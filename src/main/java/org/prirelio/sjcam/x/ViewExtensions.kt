/*
 * Click throttling helpers. Each View extension captures its own lastClickTime in the listener
 * lambda, so views throttle independently. isFastClick shares one file-level timestamp across all
 * callers.
 */
package org.prirelio.sjcam.x

import android.view.View
import android.widget.Toast

// View扩展函数：设置防抖点击
fun View.setThrottleClickListener(interval: Long = 500L, onClick: (View) -> Unit) {
    var lastClickTime = 0L

    setOnClickListener { view ->
        val currentTime = System.currentTimeMillis()

        // With the default 500 ms, clicks at 1000 and 1300 drop the second one. A click at 1500
        // passes, because a gap equal to interval is accepted.
        if (currentTime - lastClickTime >= interval) {
            lastClickTime = currentTime
            onClick(view)
        }
    }
}

// 全局防抖函数
private var lastClickTime = 0L
/**
 * A rejected call leaves the timestamp unchanged, so repeated fast taps don't push the window
 * forward.
 */
fun isFastClick(interval: Long = 500L): Boolean {
    val currentTime = System.currentTimeMillis()
    if (currentTime - lastClickTime < interval) {
        return true
    }
    lastClickTime = currentTime
    return false
}

// 防抖点击，过于频繁时提示
fun View.setThrottleClickListenerWithToast(
    interval: Long = 500L,
    toastMessage: String = "操作太频繁了",
    onClick: (View) -> Unit
) {
    var lastClickTime = 0L

    setOnClickListener { view ->
        val currentTime = System.currentTimeMillis()

        if (currentTime - lastClickTime >= interval) {
            lastClickTime = currentTime
            onClick(view)
        } else {
            // Rejected clicks only show the toast and do not reset lastClickTime.
            Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show()
        }
    }
}
