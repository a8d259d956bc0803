package com.wy.lib_xpop.core

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.activity.ComponentDialog
import androidx.activity.OnBackPressedCallback
import com.wy.lib_xpop.XPopup
import com.wy.lib_xpop.animator.PopupAnimator
import com.wy.lib_xpop.enums.PopupAnimation
import com.wy.lib_xpop.helper.PopupViewStackHelper

/**
 * A popup: a full-screen view holding the layout of getImplLayoutId() over a dimmed background.
 * It goes into a full-screen dialog window of its own, or, in view mode, into the activity's
 * decor view. The popup's context must be (or wrap) an Activity.
 */
abstract class BasePopupView(context: Context) : FrameLayout(context) {

    internal var popupInfo = PopupInfo()

    lateinit var popupImplView: View
        protected set

    /** True from show() until the popup has been taken away. */
    var isShow = false
        private set

    private var isCreated = false
    private var isDismissing = false
    private var dialog: ComponentDialog? = null
    private var popupAnimator: PopupAnimator? = null
    private var dismissAction: Runnable? = null
    private val handler = Handler(Looper.getMainLooper())

    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // The popup takes every back press while shown; the flag only decides whether it goes.
            if (popupInfo.xPopupCallback?.onBackPressed(this@BasePopupView) == true) return
            if (popupInfo.isDismissOnBackPressed) dismiss()
        }
    }

    val activity: Activity
        get() {
            var ctx = context
            while (ctx !is Activity) ctx = (ctx as ContextWrapper).baseContext
            return ctx
        }

    protected abstract fun getImplLayoutId(): Int

    /** Makes popupImplView and puts it into this view; runs once, before onCreate(). */
    internal abstract fun initPopupContent()

    internal open fun createImplView(parent: ViewGroup): View {
        return LayoutInflater.from(context).inflate(getImplLayoutId(), parent, false)
    }

    /** Runs once, the first time the popup is shown, after its layout is in. */
    protected open fun onCreate() {}

    /** Runs each time the popup has been taken away. */
    protected open fun onDismiss() {}

    protected open fun getPopupAnimator(): PopupAnimator {
        return PopupAnimator(popupImplView, popupInfo.popupAnimation ?: PopupAnimation.ScaleAlphaFromCenter)
    }

    fun show(): BasePopupView {
        if (isShow) return this
        isShow = true
        if (!isCreated) initPopupContent()
        popupInfo.xPopupCallback?.beforeShow(this)
        setBackgroundColor(if (popupInfo.hasShadowBg) popupInfo.shadowBgColor ?: SHADOW_COLOR else Color.TRANSPARENT)
        if (popupInfo.isViewMode) {
            (activity.window.decorView as ViewGroup).addView(this, LayoutParams(MATCH_PARENT, MATCH_PARENT))
            (activity as ComponentActivity).onBackPressedDispatcher.addCallback(backCallback)
        } else {
            dialog = ComponentDialog(activity, android.R.style.Theme_Translucent_NoTitleBar).also {
                it.setContentView(this)
                if (popupInfo.hasNavigationBar && XPopup.navigationBarColor != 0) {
                    it.window?.navigationBarColor = XPopup.navigationBarColor
                }
                it.onBackPressedDispatcher.addCallback(backCallback)
                it.show()
            }
        }
        PopupViewStackHelper.push(this)
        if (!isCreated) {
            isCreated = true
            onCreate()
            popupAnimator = getPopupAnimator()
        }
        popupAnimator?.animateShow()
        return this
    }

    fun dismiss() {
        if (!isShow || isDismissing) return
        isDismissing = true
        backCallback.remove()
        popupAnimator?.animateDismiss()
        handler.postDelayed({ doAfterDismiss() }, PopupAnimator.DURATION)
    }

    /** Dismisses the popup and runs action once it is gone. */
    fun dismissWith(action: Runnable) {
        dismissAction = action
        dismiss()
    }

    private fun doAfterDismiss() {
        (parent as? ViewGroup)?.removeView(this)
        dialog?.dismiss()
        dialog = null
        isDismissing = false
        isShow = false
        PopupViewStackHelper.remove(this)
        onDismiss()
        popupInfo.xPopupCallback?.onDismiss(this)
        dismissAction?.run()
        dismissAction = null
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val rect = Rect()
        popupImplView.getGlobalVisibleRect(rect)
        if (rect.contains(event.rawX.toInt(), event.rawY.toInt())) return true
        if (event.action == MotionEvent.ACTION_DOWN && popupInfo.isDismissOnTouchOutside) dismiss()
        if (!popupInfo.isClickThrough) return true
        // Click through: in view mode the views below get the touch, in a dialog the activity.
        if (dialog == null) return false
        activity.dispatchTouchEvent(event)
        return true
    }

    companion object {
        private val SHADOW_COLOR = Color.parseColor("#7F000000")
    }
}
