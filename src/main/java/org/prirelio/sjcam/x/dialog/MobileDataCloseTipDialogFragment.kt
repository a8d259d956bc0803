/*
 * A bottom sheet asking the user to turn off mobile data, illustrated by a GIF that differs by
 * region. Both cancel options in its config are off, so it closes through its own controls: the
 * jump button runs the callback registered via setListener and then dismisses, while the close
 * icon only dismisses. The GIF is loaded in initView and released through Glide in onDismiss,
 * before the base class handles the dismissal.
 */
package org.prirelio.sjcam.x.dialog

import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.base.BaseBottomDialogFragment
import org.prirelio.sjcam.x.databinding.DialogMobileDateCloseTipBinding
import org.prirelio.sjcam.x.ext.loadGif
import org.prirelio.sjcam.x.ext.releaseGlide
import org.prirelio.sjcam.x.utils.country.CountryUtil

/**
 * 关闭手机网络
 */
class MobileDataCloseTipDialogFragment : BaseBottomDialogFragment<DialogMobileDateCloseTipBinding>() {
    /**
     * Null until setListener supplies a callback; in that case the jump button only dismisses.
     */
    private var onClick: (() -> Unit)? = null

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): DialogMobileDateCloseTipBinding {
        return DialogMobileDateCloseTipBinding.inflate(inflater, container, false)
    }

    override fun getDialogConfig(): DialogConfig {
        return DialogConfig(
            width = ViewGroup.LayoutParams.MATCH_PARENT,
            gravity = Gravity.BOTTOM,
            theme = R.style.BottomSheetDialogWithTransparent,
            cancelable = false,
            cancelableOutside = false
        )
    }

    override fun initView() {
        setDialogMaxHeight()
        // The Chinese-language asset is used when CountryUtil reports a China area; every other
        // region gets the English one.
        val url = if (CountryUtil.isChinaArea()) {
            "file:///android_asset/anim/close_mobile_data_cn.gif"
        } else {
            "file:///android_asset/anim/close_mobile_data_en.gif"
        }
        // If the fragment has no context, the image is simply not loaded.
        context?.let { binding?.ivImg?.loadGif(it, url) }
    }

    override fun initEvent() {
        binding?.btnJump?.setOnClickListener {
            onClick?.invoke()
            dismiss()
        }
        binding?.ivClose?.setOnClickListener {
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The image is released before super.onDismiss, while the binding can still be reached.
        context?.let {  binding?.ivImg?.releaseGlide(it) }
        super.onDismiss(dialog)
    }

    /**
     * Calling this with no argument clears any callback that was set earlier.
     */
    fun setListener(onClick: (() -> Unit)? = null) {
        this.onClick = onClick
    }
}
