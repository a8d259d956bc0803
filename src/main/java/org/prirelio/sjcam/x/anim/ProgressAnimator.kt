/*
 * Moves one float progress value toward a target and reports every step to a single listener, in
 * one of three ways: an eased ValueAnimator, a jump, or fixed-interval stepping posted on the
 * main-thread Handler. All three start from the shared currentProgress. Each first cancels the
 * animator and clears every pending Handler message, so only one driver changes the value at a
 * time.
 */
package org.prirelio.sjcam.x.anim

import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.view.animation.AccelerateDecelerateInterpolator

class ProgressAnimator {
    private var animator: ValueAnimator? = null
    private var onProgressUpdate: ((Float) -> Unit)? = null
    private var currentProgress: Float = 0f
    private var mHandler = Handler(Looper.getMainLooper())
    fun setOnProgressUpdateListener(listener: (Float) -> Unit) {
        onProgressUpdate = listener
    }

    /**
     * 创建平滑过渡动画
     * @param targetProgress 目标进度(0-100)
     * @param duration 动画时长(毫秒)
     */
    fun animateTo(targetProgress: Int, duration: Long = 500L) {
        // 取消当前动画
        animator?.cancel()
        // Clears any stepping runnable queued by incrementProgressOverTime; passing null removes
        // every callback and message on this private handler.
        mHandler.removeCallbacksAndMessages(null)

        // 确保目标值在0-100范围内
        val clampedTarget = targetProgress.coerceIn(0, 100)

        // 创建新动画
        animator = ValueAnimator.ofFloat(currentProgress, clampedTarget.toFloat()).apply {
            setDuration(duration)
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { animation ->
                currentProgress = animation.animatedValue as Float
                onProgressUpdate?.invoke(currentProgress)
            }
            start()
        }
    }

    /**
     * 立即设置进度值
     */
    fun setProgressImmediate(progress: Int) {
        animator?.cancel()
        mHandler.removeCallbacksAndMessages(null)
        // Unlike animateTo, the value is not clamped to 0-100 here.
        currentProgress = progress.toFloat()
        onProgressUpdate?.invoke(currentProgress)
    }

    /**
     * 在指定时长内按固定间隔逐步增长到目标进度
     * @param targetProgress 目标最大进度
     * @param totalDuration 总动画时长
     * @param updateInterval 更新间隔
     */
    fun incrementProgressOverTime(
        targetProgress: Int,
        totalDuration: Long = 3000L,
        updateInterval: Long = 100L
    ) {
        animator?.cancel()
        mHandler.removeCallbacksAndMessages(null)

        val steps = (totalDuration / updateInterval).toInt()
        // The remaining distance is split evenly, e.g. from 20 to 80 over 3000 ms at 100 ms gives
        // 30 steps of 2f each.
        val stepProgress = (targetProgress - currentProgress) / steps

        val runnable = object : Runnable {
            var currentStep = 0

            override fun run() {
                if (currentStep < steps) {
                    currentProgress += stepProgress
                    onProgressUpdate?.invoke(currentProgress)
                    // The first run is posted at once, so with 30 steps the last increment lands
                    // near 2900 ms and the exact target is set on the following tick near 3000 ms.
                    currentStep++
                    mHandler.postDelayed(this, updateInterval)
                } else {
                    // 最后设置为精确目标值
                    currentProgress = targetProgress.toFloat()
                    onProgressUpdate?.invoke(currentProgress)
                }
            }
        }

        mHandler.post(runnable)
    }

    /**
     * 停止所有动画
     */
    fun cancel() {
        animator?.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }
}
