/*
 * Plays a brief shrink-to-half scale animation on a view as a pooled Runnable, then runs a
 * callback. Callers get an instance from obtain, which takes one from sPool or builds one, stores
 * the callback and a weak reference to the view, and marks it in use. run starts the animation,
 * and its end listener returns the instance to the pool before invoking onRes. The view is held
 * only weakly, so when it is gone, run just returns the instance to the pool.
 */
package org.prirelio.sjcam.x.widget.anim

import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import java.lang.ref.WeakReference

/**
 * 池化的拍照缩放动画任务，动画结束后回收自己并回调 onRes
 */
class TakePhotoAnimationRunnable(private var onRes: (() -> Unit)? = null) : Runnable {

    companion object {
        private const val MAX_POOL_SIZE = 20
        /**
         * Shared by every instance: obtain takes instances from it and release puts them back.
         */
        private val sPool = SimplePool<TakePhotoAnimationRunnable>(MAX_POOL_SIZE)

        /**
         * A reused instance takes the onRes passed here, replacing the one it held before.
         */
        fun obtain(source: View, onRes: (() -> Unit)? = null): TakePhotoAnimationRunnable {
            val instance = sPool.acquire() ?: TakePhotoAnimationRunnable(onRes)
            instance.onRes = onRes
            instance.init(source)
            return instance
        }
    }

    private val ANIMATION_DURATION = 50L

    private var sharedAnimSet: AnimationSet? = null

    private var sourceRef: WeakReference<View>? = null

    /**
     * True from obtain until release. release does nothing while it is false, so a second release
     * cannot put the same instance into the pool twice.
     */
    var isUsed = false
        private set

    /**
     * 懒加载动画 SET
     */
    private fun initSharedAnimation() {
        if (sharedAnimSet == null) {
            sharedAnimSet = AnimationSet(true).apply {
                interpolator = AccelerateDecelerateInterpolator()
            }
            sharedAnimSet?.fillAfter = false
            sharedAnimSet?.duration = ANIMATION_DURATION
        }
    }

    private fun init(source: View) {
        sourceRef = WeakReference(source)
        isUsed = true
    }

    override fun run() {
        val v = sourceRef?.get()

        if (v == null) {
            release() // View 没了，归还并中止
            return
        }

        v.clearAnimation()
        val w = v.width
        val h = v.height

        // 1. 创建动画
        val scaleAnim = ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, w / 2f, h / 2f).apply {
            duration = ANIMATION_DURATION
        }

        // 2. 配置 Set
        initSharedAnimation()
        sharedAnimSet?.addAnimation(scaleAnim)

        // 3. 启动动画
        v.startAnimation(sharedAnimSet)

        // 4. 监听结束
        sharedAnimSet?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                // The instance is released before onRes runs. release does not clear onRes, so the
                // callback still fires.
                release() // 动画结束，释放自己
                onRes?.invoke()
            }
        })
    }

    /**
     * 回收自己
     */
    fun release() {
        if (isUsed) {
            sourceRef?.clear() // 断开 View 引用
            isUsed = false
            sPool.release(this)
            // Dropping the set means the next run on a reused instance builds a new one, so its
            // scale is not added beside the previous one.
            sharedAnimSet = null
        }
    }
}
