/*
 * Keeps at most one loading popup on screen. showLoading moves to the UI thread, dismisses any
 * popup still showing, builds a new one from createCommonPopupBuilder with a LoadingDialog as its
 * content, and stores it so closeDialog can dismiss it.
 */
package org.prirelio.sjcam.x.utils

import android.app.Activity
import com.wy.lib_xpop.core.BasePopupView
import com.wy.lib_xpop.enums.PopupAnimation
import java.lang.ref.WeakReference
import org.prirelio.sjcam.x.App
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.dialog.LoadingDialog
import org.prirelio.sjcam.x.ext.toColor
import org.prirelio.sjcam.x.log.AppLog
import unnamed.createCommonPopupBuilder

object LoadingUtils {
    /**
     * Holds the popup currently tracked; showLoading replaces it on every call, and closeDialog
     * clears it only after dismissing a popup that was showing.
     */
    private var mLoadingDialog: BasePopupView? = null
    fun showLoading(
        activity: Activity,
        tip: String = "",
        isDismissOnTouchOutSide: Boolean = false,
        shadowBgColor: Int = R.color.white_alpha_40.toColor(),
        isUseDIYShadowColor: Boolean = true,
        isShowBg: Boolean = true,
        isClickThrough: Boolean = false,
        dialogBg: Int = R.drawable.shape_camera_control_loading_bg,
        onDismiss: (() -> Unit)? = null
    ) {
        ThreadUtils.runOnUiThread {
            // Closing first means a second call replaces the current loading view instead of
            // stacking a new one on top.
            closeDialog()
            val weakReference = WeakReference(activity)
            mLoadingDialog = App.instance
                .createCommonPopupBuilder(
                    isDismissOnTouchOutSide,
                    isClickThrough,
                    isUseDIYShadowColor,
                    shadowBgColor,
                    isShowBg,
                    popupAnimation = PopupAnimation.ScaleAlphaFromCenter
                )
                .asCustom(weakReference.get()?.let { LoadingDialog(it, tip, dialogBg, onDismiss) })
                .show()
        }
    }

    fun closeDialog() {
        AppLog.d("卡满", "closeDialog======${mLoadingDialog?.isShow}")
        mLoadingDialog?.apply {
            // A popup that is no longer showing stays in the field untouched until the next
            // showLoading overwrites it.
            if (isShow) {
                dismiss()
                mLoadingDialog = null
            }
        }
    }
}
