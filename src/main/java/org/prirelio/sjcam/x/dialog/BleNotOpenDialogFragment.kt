/*
 * Bottom sheet shown when Bluetooth is off. It plays a region-specific animated guide from app
 * assets and offers a button that runs jumpBle and closes the sheet. createBinding and
 * getDialogConfig supply the layout and a full-width, bottom-anchored window. initView loads the
 * GIF, and onDismiss releases it from the image loader.
 */
package org.prirelio.sjcam.x.dialog

import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.base.BaseBottomDialogFragment
import org.prirelio.sjcam.x.databinding.DialogBleNotFoundBinding
import org.prirelio.sjcam.x.ext.jumpBle
import org.prirelio.sjcam.x.ext.loadGif
import org.prirelio.sjcam.x.ext.releaseGlide
import org.prirelio.sjcam.x.utils.country.CountryUtil

/**
 * 描述:蓝牙未开启的底部提示弹窗
 */
class BleNotOpenDialogFragment : BaseBottomDialogFragment<DialogBleNotFoundBinding>() {
    override fun createBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): DialogBleNotFoundBinding {
        return DialogBleNotFoundBinding.inflate(inflater, container, false)
    }

    override fun getDialogConfig(): DialogConfig {
        return DialogConfig(
            width = ViewGroup.LayoutParams.MATCH_PARENT,
            height = ViewGroup.LayoutParams.WRAP_CONTENT,
            gravity = Gravity.BOTTOM,
            theme = R.style.BottomSheetDialogWithTransparent,
        )
    }

    override fun initView() {
        // China-area devices get the _cn animation and all others the _en one; both are loaded
        // from the APK's assets folder.
        val url = if (CountryUtil.isChinaArea()) {
            "file:///android_asset/anim/ble_not_open_cn.gif"
        } else {
            "file:///android_asset/anim/ble_not_open_en.gif"
        }
        // When the fragment is not attached to an activity, loading is skipped and the image stays
        // empty.
        activity?.let { act ->
            binding?.ivImg?.loadGif(act, url)
        }
    }

    override fun initEvent() {
        binding?.btnJump?.setOnClickListener {
            activity?.jumpBle()
            // dismissAllowingStateLoss avoids a crash if the tap arrives after the host has saved
            // its state.
            dismissAllowingStateLoss()
        }
        binding?.ivClose?.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    /**
     * The image is released before super.onDismiss, while the binding may still hold the view.
     */
    override fun onDismiss(dialog: DialogInterface) {
        context?.let { con ->
            binding?.ivImg?.releaseGlide(con)//回收内存
        }
        super.onDismiss(dialog)
    }
}
