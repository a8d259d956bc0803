/*
 * Builds a centered confirm popup with a tip text or a checkbox below and an optional cancel
 * button. Its title, button labels, colours and background come from resource ids. onCreate
 * attaches a lifecycle observer when the context is an AppCompatActivity, looks up the views, then
 * fills them in setupView. The context is held only weakly, and an isDestroyed flag gates
 * onCancel, onConfirm and onCheck so none of them runs after cleanup. clearCallbacks runs on
 * either the activity's destruction or onDismiss; it sets that flag, unhooks the listeners and
 * closes the popup if it is still shown.
 */
package org.prirelio.sjcam.x.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.wy.lib_xpop.core.CenterPopupView

import java.lang.ref.WeakReference

import org.prirelio.sjcam.x.R

class CenterAlertDialog(
    ctx: Context,
    private var title: String?,
    private var cancelText: Int = R.string.cancel,
    private var okText: Int = R.string.confirm,
    private var isHasCancel: Boolean = true,
    private var titleTextColor: Int,
    private var bgDrawable: Int,
    private var tvCancelTextColor: Int,
    private var confirmTextColor: Int,
    private var tipText: String = "",
    private var tipGravity: Int = Gravity.CENTER,
    private val onCancel: () -> Unit,
    private val onConfirm: () -> Unit,
    private val onCheck: (Boolean) -> Unit,
    private var isOnlyShowContent: Boolean = false,
    private var isCheckBoxTip: Boolean = false
) : CenterPopupView(ctx) {
    private lateinit var tvTitle: TextView
    private lateinit var tvCancel: TextView
    private lateinit var tvConfirm: TextView
    private lateinit var layoutParent: ConstraintLayout
    private lateinit var tvTip: TextView
    private lateinit var vvLine: View
    private lateinit var vvCenterLine: View
    private lateinit var mCheckBox: CheckBox

    // 内存泄漏防护相关变量
    private var isDestroyed = false
    private val contextRef = WeakReference<Context>(ctx)
    /**
     * When the host activity is destroyed while the popup is alive, this cleans up and unregisters
     * itself, so the activity's lifecycle no longer holds the popup.
     */
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
            clearCallbacks()
            owner.lifecycle.removeObserver(this)
        }
    }


    override fun getImplLayoutId(): Int {
        return R.layout.dialog_center_alert
    }

    override fun onCreate() {
        super.onCreate()
        // 绑定生命周期
        bindLifecycle()
        initView()
        setupView()
    }

    /**
     * 绑定生命周期，确保Activity销毁时自动清理资源
     */
    private fun bindLifecycle() {
        val context = getSafeContext()
        // Only AppCompatActivity contexts are observed; for any other context, cleanup happens
        // only through onDismiss.
        if (context is AppCompatActivity) {
            context.lifecycle.addObserver(lifecycleObserver)
        }
    }

    private fun initView() {
        tvTitle = findViewById(R.id.tv_title)
        tvCancel = findViewById(R.id.tv_cancel)
        tvConfirm = findViewById(R.id.tv_confirm)
        layoutParent = findViewById(R.id.layout_parent)
        tvTip = findViewById(R.id.tv_tip)
        vvLine = findViewById(R.id.vv_line)
        vvCenterLine = findViewById(R.id.vv_center_line)
        mCheckBox = findViewById(R.id.checkbox)
    }

    private fun setupView() {
        // If the weakly held context is gone, no text, colour or listener is applied, and the
        // views keep their layout defaults.
        val ctx = getSafeContext() ?: return

        tvTitle.text = title
        // titleTextColor and the other colour, string and drawable parameters are resource ids,
        // resolved here against the context.
        tvTitle.setTextColor(ctx.getColor(titleTextColor))
        tvCancel.text = ctx.getString(cancelText)
        tvCancel.setTextColor(ctx.getColor(tvCancelTextColor))
        tvCancel.setOnClickListener(cancelClickListener)
        tvConfirm.text = ctx.getString(okText)
        tvConfirm.setTextColor(ctx.getColor(confirmTextColor))
        tvConfirm.setOnClickListener(confirmClickListener)
        layoutParent.background = ctx.getDrawable(bgDrawable)
        tvTip.text = tipText
        tvTip.gravity = tipGravity
        tvCancel.visibility = if (isHasCancel) View.VISIBLE else View.GONE

        // Content-only mode hides the buttons, the divider lines, the tip and the checkbox,
        // leaving the title and background.
        if (isOnlyShowContent) {
            vvLine.visibility = View.INVISIBLE
            vvCenterLine.visibility = View.GONE
            tvConfirm.visibility = View.GONE
            tvCancel.visibility = View.GONE
            tvTip.visibility = View.GONE
            mCheckBox.visibility = View.GONE
        } else {
            vvLine.visibility = View.VISIBLE
            vvCenterLine.visibility = View.VISIBLE
            tvConfirm.visibility = View.VISIBLE
            tvCancel.visibility = if (isHasCancel) View.VISIBLE else View.GONE
            if (isCheckBoxTip) {
                // INVISIBLE keeps the tip's space in the layout while the checkbox is shown.
                tvTip.visibility = View.INVISIBLE
                mCheckBox.visibility = View.VISIBLE
                mCheckBox.setOnCheckedChangeListener { _, isChecked ->
                    if (!isDestroyed) {
                        // runCatching discards any exception thrown by the caller's handler, so it
                        // does not propagate out of the listener.
                        runCatching {
                            onCheck(isChecked)
                        }
                    }
                }
            } else {
                tvTip.visibility = View.VISIBLE
                mCheckBox.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * 安全获取Context
     */
    private fun getSafeContext(): Context? {
        return contextRef.get()
    }

    /**
     * 清理回调，防止内存泄漏
     */
    private fun clearCallbacks() {
        try {
            // The flag is set first, so a click that arrives during cleanup already skips the
            // callbacks.
            isDestroyed = true

            // 清除视图监听器
            tvCancel.setOnClickListener(null)
            tvConfirm.setOnClickListener(null)
            mCheckBox.setOnCheckedChangeListener(null)

            // 若仍在显示则关闭弹窗
            if (isShow) {
                dismiss()
            }
        } catch (e: Exception) {
            // 忽略清理过程中的异常
            e.printStackTrace()
        }
    }

    /**
     * Cancel dismisses before calling onCancel, whereas confirm calls onConfirm first; in both
     * cases the isDestroyed check skips the callback once cleanup has run.
     */
    private val cancelClickListener = View.OnClickListener {
        dismiss()
        if (!isDestroyed) {
            runCatching {
                onCancel()
            }
        }
    }

    private val confirmClickListener = View.OnClickListener {
        if (!isDestroyed) {
            runCatching {
                onConfirm()
            }
        }
        dismiss()
    }

    /**
     * Each dismissal clears the callbacks and removes the lifecycle observer, so a dismissed popup
     * does not react to the activity's later destruction.
     */
    override fun onDismiss() {
        super.onDismiss()
        clearCallbacks()
        val context = getSafeContext()
        if (context is AppCompatActivity) {
            context.lifecycle.removeObserver(lifecycleObserver)
        }
    }
}
