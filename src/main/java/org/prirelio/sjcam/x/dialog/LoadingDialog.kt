/*
 * A centered popup that plays a looping JSON animation from assets over a background resource
 * chosen by the caller, with an optional line of text. The animation starts in onCreate and is
 * cancelled in onDismiss, after the caller's optional dismiss callback has run.
 */
package org.prirelio.sjcam.x.dialog

import android.content.Context
import com.wy.lib_xpop.core.CenterPopupView
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.databinding.DialogLoadingBinding
import org.prirelio.sjcam.x.log.AppLog
import unnamed.cancelAnim
import unnamed.gone
import unnamed.show
import unnamed.startAnim

class LoadingDialog(
    context: Context,
    private val tip: String,
    private val dialogBg: Int,
    private val onDismiss: (() -> Unit)? = null
) : CenterPopupView(context) {
    private var binding: DialogLoadingBinding? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_loading
    }

    override fun onCreate() {
        super.onCreate()
        AppLog.e("loading动画", "onCreate")
        // The binding is attached to the view inflated by the popup library, so it stays null
        // until onCreate and every later use is null-safe.
        binding = DialogLoadingBinding.bind(this.popupImplView)
        binding?.layoutLoad?.startAnim("anim/camera_loading.json")
        binding?.flLoad?.setBackgroundResource(dialogBg)
        // An empty tip hides the text view completely instead of leaving a blank line.
        if (tip.isNotEmpty()) {
            binding?.tvTip?.show()
            binding?.tvTip?.text = tip
        } else {
            binding?.tvTip?.gone()
        }

    }

    override fun onDismiss() {
        // The caller's callback runs before the base dismiss handling and before the animation is
        // cancelled.
        onDismiss?.invoke()
        super.onDismiss()
        binding?.layoutLoad?.cancelAnim()
    }

}
