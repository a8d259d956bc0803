/*
 * Bottom-sheet dialog telling the user a Wi‑Fi connection failed. It shows the network name and a
 * fixed password, and lets the user copy the password or open the system Wi‑Fi settings.
 * newInstance stores the SSID in the arguments bundle, onCreate reads it back into ssid, and
 * initWifi builds every label from that value. The click handlers need no further state.
 */
package org.prirelio.sjcam.x.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup

import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.base.BaseBottomDialogFragment
import org.prirelio.sjcam.x.databinding.DialogWifiConnectFailBinding
import org.prirelio.sjcam.x.ext.jumpWifiSetting
import org.prirelio.sjcam.x.ext.toResString
import org.prirelio.sjcam.x.utils.toast.ToastUtils

class WifiConnectFailDialogFragment : BaseBottomDialogFragment<DialogWifiConnectFailBinding>() {

    /**
     * Holds an empty string until onCreate runs, and stays empty if no SSID argument was supplied.
     */
    private var ssid: String = ""

    companion object {
        private const val ARG_SSID = "ssid"

        /**
         * Passing the SSID through arguments rather than a setter lets it survive the system
         * recreating the fragment, because the arguments bundle is restored with it.
         */
        fun newInstance(ssid: String): WifiConnectFailDialogFragment {
            val fragment = WifiConnectFailDialogFragment()
            val args = Bundle()
            args.putString(ARG_SSID, ssid)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ssid = arguments?.getString(ARG_SSID) ?: ""
    }

    override fun createBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): DialogWifiConnectFailBinding {
        return DialogWifiConnectFailBinding.inflate(inflater, container, false)
    }

    override fun getDialogConfig(): DialogConfig {
        return DialogConfig(
            width = ViewGroup.LayoutParams.MATCH_PARENT,
            gravity = Gravity.BOTTOM,
            theme = R.style.BottomSheetDialogWithTransparent,
        )
    }

    override fun initView() {
        setDialogMaxHeight()
        initWifi()
    }

    private fun initWifi() = binding?.run {
        tvWifiSsid.text = R.string.wifi_name.toResString() + ssid
        tvWifiPwd.text = R.string.wifi_pwd.toResString() + " 12345678"
        // Takes the text before the first underscore, so "ABC_1234" gives "ABC". An SSID without
        // an underscore, or an empty one, is used whole.
        val ssidPrefix = ssid.split("_")[0]
        // Tells the user which network family to join, then asks them to come back to the app to
        // reconnect.
        tvTip2.text =
            R.string.wifi_connect_tip2.toResString() + ssidPrefix + "," + R.string.back_to_app_reconnect.toResString()
    }

    override fun initEvent() {
        binding?.ivClose?.setOnClickListener {
            // 关闭窗口
            dismiss()
        }

        // 点击复制
        binding?.llCopy?.setOnClickListener {
            val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies only the password, without the wifi_pwd label prefix shown in the text view.
            val clip = ClipData.newPlainText("Label", "12345678")
            clipboard.setPrimaryClip(clip)
            ToastUtils.showShort(R.string.copy_success.toResString())
        }
        // Opens the system settings screen first and then closes this dialog, so the user returns
        // to the app without it still on top.
        binding?.btnJump?.setOnClickListener {
            activity?.jumpWifiSetting()
            dismiss()
        }
    }


}
