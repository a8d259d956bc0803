/*
 * Keeps a single shared loading popup. showLoading swaps out any previous popup for a new one, and
 * closeDialog dismisses it and clears the reference.
 */
package org.prirelio.sjcam.x.utils

import android.app.Activity
import com.wy.lib_xpop.core.BasePopupView
import com.wy.lib_xpop.enums.PopupAnimation
import org.prirelio.sjcam.x.App
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.dialog.LoadingDialog
import org.prirelio.sjcam.x.ext.toColor
import unnamed.createCommonPopupBuilder
import java.lang.ref.WeakReference

object CameraVideoLoadingUtil {

    private var mLoadingDialog: BasePopupView? = null  // 视频加载提示框

    fun showLoading(
        activity: Activity,
        tip: String = "",
        shadowBgColor: Int = R.color.white_alpha_40.toColor(),
        isUseDIYShadowColor: Boolean = true,
        isShowBg: Boolean = true,//是否需要背景色
        isClickThrough: Boolean = false,//是否需要点击穿透
        dialogBg: Int = R.drawable.shape_camera_control_loading_bg,
        onDismiss: (() -> Unit)? =null
    ) {
        // All popup work happens on the UI thread, so this can be called from any thread.
        ThreadUtils.runOnUiThread {
            // Dismissing first keeps at most one tracked popup showing. A popup that is not
            // showing is just overwritten below.
            closeDialog()
            val weakReference = WeakReference(activity)
            mLoadingDialog = App.instance.createCommonPopupBuilder(
                false, isClickThrough, isUseDIYShadowColor, shadowBgColor,
                isShowBg,
                popupAnimation = PopupAnimation.ScaleAlphaFromCenter
            )
                .asCustom(weakReference.get()?.let { LoadingDialog(it, tip, dialogBg, onDismiss) })
                .show()
        }
    }


    fun closeDialog() {
        mLoadingDialog?.let {
            // The reference is cleared only when the popup is showing; one that is not showing
            // stays stored until the next showLoading replaces it.
            if (it.isShow) {
                it.dismiss()
                mLoadingDialog = null
            }
        }
    }
}
