/*
 * Cycles a view's background through a list of drawable resources on the main looper, one step per
 * interval. start runs the first step at once, and each step then reposts itself while isRunning
 * is true. stop clears the flag and removes the pending post, which ends the loop.
 */
package org.prirelio.sjcam.x.utils

import android.os.Handler
import android.os.Looper
import android.view.View
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.log.AppLog

/**
 * 背景切换工具类，用于循环切换视图的背景资源，可指定切换间隔
 *
 * @param targetView 要切换背景的视图控件（比如ImageView、Button等继承自View的控件）
 * @param intervalMillis 背景切换的间隔时间（单位：毫秒）
 * @param colorResIds 用于切换的背景资源列表
 */
class BgSwitcherUtils(
    private val targetView: View,
    private val intervalMillis: Long = 500L,
    private val colorResIds: List<Int> = DEFAULT_BG
) {

    companion object{
        /**
         * These are the two drawables used when the caller passes no list.
         */
        val DEFAULT_BG = listOf(R.drawable.shape_oval_blue,R.drawable.shape_oval_red_for_bg_switch)
    }

    // Handler 用于在主线程（UI 线程）中执行切换操作，避免在其他线程更新UI
    private val handler = Handler(Looper.getMainLooper())

    // 记录当前背景在列表中的索引
    private var currentIndex = 0

    // 标记背景切换任务是否正在运行，防止重复启动
    private var isRunning = false

    // 切换背景的具体逻辑，采用匿名对象实现Runnable接口
    private val switchRunnable: Runnable = object : Runnable {
        // The list must be non-empty, because index 0 is read on the first run. With two items the
        // index goes 0, 1, 0, 1.
        override fun run() {
            // 设置目标视图的背景
            targetView.setBackgroundResource(colorResIds[currentIndex])
            // 计算下一个背景的索引，如果到达列表末尾，从头开始循环
            currentIndex = (currentIndex + 1) % colorResIds.size
            // 如果切换任务仍在运行，则延迟一个时间间隔后继续执行切换
            if (isRunning) {
                handler.postDelayed(this, intervalMillis)
            }
        }
    }

    /**
     * 启动背景循环切换的方法
     */
    fun start() {
        AppLog.e("蓝牙连接","蓝牙连接动画=========="+isRunning)
        // 如果任务还没有启动，则将标记设为true，并开始执行切换背景的逻辑
        if (!isRunning) {
            isRunning = true
            // The first switch runs synchronously on the caller's thread, so start should be
            // called from the UI thread.
            switchRunnable.run()
        }
    }

    /**
     * 停止背景循环切换的方法
     */
    fun stop() {
        // 将标记设为false，并从Handler中移除切换任务，停止背景切换
        if (isRunning) {
            isRunning = false
            // currentIndex is not reset, so a later start resumes from the next background in the
            // list.
            handler.removeCallbacks(switchRunnable)
        }
    }
}
