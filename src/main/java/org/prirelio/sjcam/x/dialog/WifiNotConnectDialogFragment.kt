/*
 * Fixed-height bottom-sheet dialog that shows one caller-supplied message and a close button.
 * newInstance puts the message in the arguments bundle, onCreate copies it into tip, and initView
 * writes it to the text view.
 */
package org.prirelio.sjcam.x.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup

import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.base.BaseBottomDialogFragment
import org.prirelio.sjcam.x.databinding.DialogWifiNotConnectBinding
import org.prirelio.sjcam.x.ext.dp2px

class WifiNotConnectDialogFragment : BaseBottomDialogFragment<DialogWifiNotConnectBinding>() {

    private var tip: String = ""

    companion object {
        /**
         * newInstance and onCreate both use this constant, so the key's text only has to be unique
         * within this bundle.
         */
        private const val ARG_tip = "ssid"

        fun newInstance(tip: String): WifiNotConnectDialogFragment {
            val fragment = WifiNotConnectDialogFragment()
            val args = Bundle()
            args.putString(ARG_tip, tip)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tip = arguments?.getString(ARG_tip) ?: ""
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): DialogWifiNotConnectBinding {
        return DialogWifiNotConnectBinding.inflate(inflater, container, false)
    }

    override fun getDialogConfig(): DialogConfig {
        // Height is 380 dp converted to pixels for the screen density. The sibling dialogs instead
        // call setDialogMaxHeight.
        return DialogConfig(
            width = ViewGroup.LayoutParams.MATCH_PARENT,
            height = 380f.dp2px(),
            gravity = Gravity.BOTTOM,
            theme = R.style.BottomSheetDialogWithTransparent,
        )
    }

    override fun initView() {
        binding?.tvFailTip?.text = tip
    }

    override fun initEvent() {
        binding?.ivClose?.setOnClickListener {
            // Dismisses even after the host has saved its state, where plain dismiss() would
            // throw.
            dismissAllowingStateLoss()
        }
    }
}
