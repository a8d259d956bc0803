/*
 * Builds the subclass's ViewBinding, sets a transparent status bar through ImmersionBar, shows the
 * binding root as content, then runs the initObserver, initData and initEvent hooks in that order.
 * Subclasses must supply initViewBinding and may override isDarkStatusBar.
 */
package org.prirelio.sjcam.x.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.gyf.immersionbar.ImmersionBar
import org.prirelio.sjcam.x.R

abstract class BaseActivity<VB : ViewBinding> : AppCompatActivity() {
    // 视图绑定对象
    lateinit var binding: VB
        protected set

    // ActivityContext
    var activity: Activity? = null
        protected set

    // 上下文引用
    protected var ctx: Context? = null

    /**
     * 初始化 ViewBinding
     */
    protected abstract fun initViewBinding(): VB

    // 初始化事件
    open fun initEvent() {}

    // 初始化观察器
    open fun initObserver() {}

    open fun initData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val currentActivity: Activity = this
        activity = currentActivity
        ctx = this
        // 初始化 ViewBinding
        binding = initViewBinding()
        // One isDarkStatusBar value sets both the status bar text and the navigation bar icons to
        // dark.
        ImmersionBar.with(currentActivity)
            .transparentStatusBar()  //透明状态栏，不写默认透明色
            .statusBarDarkFont(isDarkStatusBar()) //状态栏字体是深色，不写默认为亮色
            .navigationBarDarkIcon(isDarkStatusBar()) //导航栏图标深色，不写默认为亮色
            .init()

        // 设置根布局视图
        setContentView(binding.root)

        // 初始化各组件
        initObserver()
        // Observers are registered before initData, so values that initData emits reach them.
        initData()
        initEvent()
    }

    protected open fun isDarkStatusBar() = true
    protected open fun navBarColor() = R.color.white


    // 可选方法，允许子类自定义退出逻辑
    protected fun exitApp() {
        // Finishes this activity and every activity below it in the task that shares its affinity.
        finishAffinity() // 退出应用程序
    }
}
