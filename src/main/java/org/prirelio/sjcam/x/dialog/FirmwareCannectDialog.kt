/*
 * A bottom-sheet dialog for connecting a camera either over Bluetooth or by scanning a QR code,
 * with the actual connection work handed to a CameraConnectUtils instance. initView sets shared
 * CameraConstants flags, sizes the sheet and gives the helper the activity and child fragment
 * manager; initEvent then wires the two tap areas and registers a UI-update listener. While a
 * Bluetooth scan runs, the connect buttons and tip are swapped for an animated GIF, and they come
 * back when the scan fails or stops. A successful connection is passed on to the listener set
 * through setOnCameraConnectListener, and scan results received by the host are forwarded through
 * codeScan.
 */
package org.prirelio.sjcam.x.dialog

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.base.BaseBottomDialogFragment
import org.prirelio.sjcam.x.camera.CameraConnectStatus
import org.prirelio.sjcam.x.camera.bean.CameraInfoModel
import org.prirelio.sjcam.x.camera.utils.CameraConnectUtils
import org.prirelio.sjcam.x.camera.utils.cameraConnect.CameraConnectUiUpdateListener
import org.prirelio.sjcam.x.constant.CameraConstants
import org.prirelio.sjcam.x.databinding.DialogFirmwareBinding
import org.prirelio.sjcam.x.ext.loadGif
import org.prirelio.sjcam.x.utils.ScreenUtils
import unnamed.gone
import unnamed.show

/**
 * 固件连接逻辑
 */
class FirmwareCannectDialog : BaseBottomDialogFragment<DialogFirmwareBinding>() {
    /**
     * Built with this fragment at construction, but its activity and fragment manager are only
     * supplied later by initConnectUtil during initView.
     */
    private val mConnect = CameraConnectUtils(this)

    /**
     * Stays null until setOnCameraConnectListener is called, so a connection that succeeds before
     * then is not reported anywhere.
     */
    private var connectListener: OnCameraConnectListener? = null
    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): DialogFirmwareBinding {
        return DialogFirmwareBinding.inflate(inflater, container, false)
    }


    override fun getDialogConfig(): DialogConfig {
        return DialogConfig(
            width = ViewGroup.LayoutParams.MATCH_PARENT,
            gravity = Gravity.BOTTOM,
            theme = R.style.BottomSheetDialogWithTransparent,
            cancelable = true,
            cancelableOutside = true
        )
    }

    override fun initView() {
        // These are process-wide flags, rewritten every time the view is set up, so other code
        // reading CameraConstants sees this dialog as showing with status CONNECT_IDE.
        CameraConstants.isConnectFragmentShowDialog = true
        CameraConstants.mCurrentConnectStatus = CameraConnectStatus.CONNECT_IDE
        val context = context
        //非高分辨率屏幕
        if (context != null && !ScreenUtils.isHighScreen(context)) {
            setDialogMaxHeight(0.45f)
        } else {
            setDialogMaxHeight()
        }
        initConnectUtil()
    }

    private fun initConnectUtil() {
        mConnect.setContext(
            requireActivity(),
            childFragmentManager
        )
    }

    /**
     * Every binding access is null-safe, so a UI callback arriving after the view is destroyed
     * does nothing instead of crashing.
     */
    private fun initBLEanimotion() {
        binding?.btnConnectLayout?.gone()
        binding?.fmTvConnectTip?.gone()
        binding?.fmIvBle?.show()
        binding?.fmIvBle?.loadGif(requireActivity(), "file:///android_asset/anim/blue_link.gif")
    }

    /**
     * Undoes initBLEanimotion; both a failed scan and a stopped scan end up here.
     */
    private fun hitBLEanimotion() {
        binding?.fmIvBle?.gone()
        binding?.btnConnectLayout?.show()
        binding?.fmTvConnectTip?.show()
    }

    override fun initEvent() {
        binding?.rlBlePView?.setOnClickListener {
            mConnect.connectionByBle()
        }
        binding?.rlQrcodView?.setOnClickListener {
            mConnect.startScan(371)
        }
        mConnect.setUiUpdateListener(object : CameraConnectUiUpdateListener {
            override fun onCameraConnect(model: CameraInfoModel) {
                connectListener?.onCameraConnectSuccess(model)
            }

            override fun showConnectUi() {
                initBLEanimotion()
            }

            override fun bleScanFailUi() {
                hitBLEanimotion()
            }

            override fun showStopBleScanUi() {
                hitBLEanimotion()
            }

        })
    }

    /**
     * 处理扫码结果
     */
    fun codeScan(data: Intent?) {
        // The Intent is forwarded unchanged, including when it is null.
        mConnect.codeScan(data)
    }

    fun setOnCameraConnectListener(listener: OnCameraConnectListener) {
        this.connectListener = listener
    }

    interface OnCameraConnectListener {
        fun onCameraConnectSuccess(model: CameraInfoModel)
    }
}
