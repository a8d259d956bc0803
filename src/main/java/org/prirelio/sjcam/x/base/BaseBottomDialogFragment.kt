/*
 * Supplies a DialogFragment whose content is a binding created by the subclass and whose window is
 * shaped by a DialogConfig. onCreate applies the config's style and theme, and onCreateView
 * inflates the binding. onViewCreated then runs initView, initEvent and initData, then calls the
 * shown callback. Each onStart copies the config onto the dialog window. showSafe guards the show
 * call against saved or destroyed manager state and duplicate tags. onDismiss fires the dismiss
 * callback once and clears both callbacks.
 */
package org.prirelio.sjcam.x.base

import android.content.Context
import android.content.DialogInterface
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding
import org.prirelio.sjcam.x.log.AppLog

/**
 * 描述：带有ViewBinding的底部弹窗DialogFragment
 */
abstract class BaseBottomDialogFragment<VB : ViewBinding> : DialogFragment() {

    // 视图绑定对象
    private var _binding: VB? = null

    // 对外暴露的可空访问
    val binding: VB?
        get() = _binding

    /**
     * 初始化视图
     */
    abstract fun initView()

    /**
     * 初始化事件
     */
    abstract fun initEvent()

    /**
     * 创建ViewBinding
     * @return ViewBinding对象
     */
    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    /**
     * 初始化数据
     */
    open fun initData() {}

    /**
     * Set only by showSafe when it really shows the dialog, and called once the view is created.
     */
    private var onDialogShownCallback: ((BaseBottomDialogFragment<VB>) -> Unit)? = null
    private var onDismissCallback: (() -> Unit)? = null

    /**
     * 设置dismiss监听
     */
    fun setOnDismissCallback(callback: () -> Unit) {
        onDismissCallback = callback
    }

    /**
     * Read afresh in onCreate and on every onStart, so a config that changes between calls takes
     * effect at the next start.
     */
    open fun getDialogConfig(): DialogConfig = DialogConfig()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dialogConfig = getDialogConfig()
        setStyle(dialogConfig.style, dialogConfig.theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        _binding = createBinding(inflater, container)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initEvent() // 显式调用初始化事件方法
        initData()
        onDialogShownCallback?.invoke(this)
    }

    override fun onStart() {
        super.onStart()
        // The dialog's window exists by onStart, so its layout params can be set here; they are
        // applied again each time the fragment restarts.
        setupDialog()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Clearing the callbacks stops a reused instance from calling lambdas left over from an
        // earlier show.
        onDialogShownCallback = null
        onDismissCallback?.invoke()
        onDismissCallback = null
    }

    // 设置弹窗最大高度
    fun setDialogMaxHeight(windowMaxHeight: Float = .55f) {
        // Does nothing until the dialog exists. The next onStart resets width and gravity from
        // DialogConfig but keeps this height, e.g. a 2400 px display at 0.55 gives 1320 px.
        getDialog()?.window?.let { window ->
            val windowManager =
                activity?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val params = window.attributes

            // 基础设置
            params.gravity = Gravity.BOTTOM
            params.width = WindowManager.LayoutParams.MATCH_PARENT

            // 设置高度
            val display = windowManager.defaultDisplay
            val size = Point()

            display.getSize(size)
            val deviceHeight = size.y
            params.height = (deviceHeight * windowMaxHeight).toInt()

            // 背景透明设置
            window.setBackgroundDrawable(ColorDrawable(0))
            // 设置遮罩透明度
            params.dimAmount = 0.5f
            // Assigning the params back is what makes the window apply the changed values.
            window.attributes = params
        }
    }

    private fun setupDialog() {
        val dialogConfig = getDialogConfig()
        dialog?.let {
            val window = it.window ?: return
            val params = window.attributes

            // 基础设置
            params.width = dialogConfig.width
            params.gravity = dialogConfig.gravity
            // When isTransparent is false the dim level stays at whatever the theme set.
            if (dialogConfig.isTransparent) {
                params.dimAmount = dialogConfig.dimAmount
            }

            // 自定义窗口标志
            params.flags = params.flags or dialogConfig.windowFlags
            window.attributes = params

            // 设置背景
            dialogConfig.backgroundDrawable?.let { bg ->
                window.setBackgroundDrawable(bg)
            }
            // 设置是否可以被取消
            isCancelable = dialogConfig.cancelable
            // Sets the fragment-level cancelable flag and the dialog's own flag, then the
            // outside-touch rule.
            dialog?.let {
                it.setCancelable(dialogConfig.cancelable)
                it.setCanceledOnTouchOutside(dialogConfig.cancelableOutside)
                // 设置返回键
                it.setOnKeyListener { _, keyCode, _ ->
                    if (keyCode == KeyEvent.KEYCODE_BACK && dialogConfig.cancelableByBackPress) {
                        // Returning true consumes the back key after dismissing. When
                        // cancelableByBackPress is false, returning false leaves back to the
                        // dialog's default handling, which still cancels if cancelable is true.
                        dismissAllowingStateLoss()
                        true
                    } else {
                        false
                    }
                }
            }
        }
    }

    fun showSafe(
        manager: FragmentManager, tag: String? = null, onShown: ((BaseBottomDialogFragment<VB>) -> Unit)? = null
    ) {
        try {
            // Without an explicit tag, every instance of one subclass shares the class's simple
            // name, so a second one is skipped while the first is added.
            val tagToUse = tag ?: javaClass.simpleName

            // 检查FragmentManager状态
            if (!manager.isStateSaved && !manager.isDestroyed) {
                // 检查相同tag的Fragment
                val existingFragment = manager.findFragmentByTag(tagToUse)
                if (existingFragment != null && existingFragment.isAdded) {
                    // 如果已经存在并且已经添加，不需要再显示
                    AppLog.d("DialogFragment", "Fragment already added, skipping show")
                    return
                }

                // When this instance is already attached, the call is only logged and the earlier
                // shown callback stays as it was.
                if (isAdded) {
                    AppLog.d("DialogFragment", "This fragment is already added")
                } else if (!isVisible) {
                    this.onDialogShownCallback = onShown
                    super.show(manager, tagToUse)
                }
            }
        } catch (e: Exception) {
            // A failure while showing is logged and swallowed rather than thrown to the caller.
            AppLog.e("DialogFragment", "Error showing dialog: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * The window settings are read in setupDialog, and style and theme in onCreate.
     */
    data class DialogConfig(
        val width: Int = WindowManager.LayoutParams.WRAP_CONTENT,
        val height: Int = WindowManager.LayoutParams.WRAP_CONTENT,
        val gravity: Int = Gravity.CENTER,
        val theme: Int = 0,
        val style: Int = DialogFragment.STYLE_NORMAL,
        val animations: Int = 0,
        val dimAmount: Float = 0.5f,
        val isTransparent: Boolean = false,
        val backgroundDrawable: Drawable? = null,
        val cancelable: Boolean = true,
        val cancelableOutside: Boolean = true,
        val cancelableByBackPress: Boolean = true,
        val windowFlags: Int = 0,
    )

    /**
     * Aliases for layout sizes and gravities, for use when building a DialogConfig.
     */
    companion object {
        const val MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT
        const val WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT

        const val POSITION_CENTER = Gravity.CENTER
        const val POSITION_LEFT = Gravity.START
        const val POSITION_RIGHT = Gravity.END
        const val POSITION_TOP = Gravity.TOP
        const val POSITION_BOTTOM = Gravity.BOTTOM
    }

}
