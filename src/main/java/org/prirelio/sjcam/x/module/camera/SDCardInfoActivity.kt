/*
 * Screen that shows the camera's SD card state and offers formatting. Each onResume calls
 * updateSDCardInfo, which shows loading, requests card info and renders it through showSDCardInfo
 * according to its status. The format button first asks for confirmation in a dialog, then sends
 * the format command with FormatResponseListener, whose success triggers updateSDCardInfo again.
 * Wifi callbacks show or hide a not-connected label. Every response path closes the loading dialog
 * through hideLoading.
 */
package org.prirelio.sjcam.x.module.camera

import android.animation.ObjectAnimator

import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.base.LyCameraControlBaseActivity
import org.prirelio.sjcam.x.camera.bean.SDCardInfo
import org.prirelio.sjcam.x.camera.callback.SJCamResponseListener
import org.prirelio.sjcam.x.camera.utils.byte2FitMemorySize
import org.prirelio.sjcam.x.databinding.ActivityCameraSdcardInfoBinding
import org.prirelio.sjcam.x.ext.DialogUtils
import org.prirelio.sjcam.x.ext.toResString
import org.prirelio.sjcam.x.log.AppLog
import org.prirelio.sjcam.x.utils.Android15Utils
import org.prirelio.sjcam.x.utils.LoadingUtils
import org.prirelio.sjcam.x.utils.StatusBarUtil
import org.prirelio.sjcam.x.utils.toast.ToastUtils

import unnamed.gone
import unnamed.show

class SDCardInfoActivity : LyCameraControlBaseActivity<ActivityCameraSdcardInfoBinding>() {

    override fun initViewBinding(): ActivityCameraSdcardInfoBinding {
        return ActivityCameraSdcardInfoBinding.inflate(layoutInflater)
    }

    override fun isDarkStatusBar(): Boolean {
        return true
    }


    override fun onDestroy() {
        super.onDestroy()
        // Closes any tip dialog that is still open, such as the format confirmation, when the
        // screen goes away.
        DialogUtils.dismissTipDialog()
    }

    override fun initData() {
        super.initData()
        Android15Utils.setNaviBarCompat(binding.rootView)
        StatusBarUtil.addMarginTopEqualStatusBarHeight(binding.ivBack)
    }

    override fun initEvent() {
        super.initEvent()
        // Loading starts only inside the dialog's confirm callback, so cancelling the dialog sends
        // nothing to the camera.
        binding.actionFormat.setOnClickListener {
            activity?.let { it1 ->
                DialogUtils.showTitleHintTipDialog(it1,R.string.format.toResString(),R.string.format_tips.toResString(),onClick={
                    startLoading()
                    mCamera?.formatCameraSDCard(FormatResponseListener(this))
                })
            }
        }
        binding.ivBack.setOnClickListener {
            finish()
        }
    }

    private fun showSDCardInfo(sdCardInfo: SDCardInfo) {
        AppLog.log("sdCard info:$sdCardInfo")
        // Status 0 shows a no-card message and hides both the details and the format button.
        // Status 1 shows an error message but keeps format available. Any other value is treated
        // as a readable card.
        when (sdCardInfo.status) {
            0 -> {
                binding.apply {
                    binding.tvNoSdcard.text = R.string.no_sd_card_long.toResString()
                    binding.tvNoSdcard.show()
                    cardInfoGroup.gone()
                    actionFormat.gone()
                }
            }

            1 -> {
                binding.tvNoSdcard.text = getString(R.string.sd_card_error_long)
                binding.tvNoSdcard.show()
                binding.cardInfoGroup.gone()
                binding.actionFormat.show()
            }

            else -> {
                binding.tvNoSdcard.gone()
                binding.cardInfoGroup.show()
                binding.actionFormat.show()
                val used = sdCardInfo.used
                val free = sdCardInfo.free
                val total = sdCardInfo.total
                binding.tvTotal.text = byte2FitMemorySize(total, 1)
                binding.tvUsed.text = byte2FitMemorySize(used, 1)
                binding.tvAvailable.text = byte2FitMemorySize(free, 1)
                // A maximum of 1000 gives per-mille resolution. For example, 3 GB used of 32 GB
                // gives 0.09375 × 1000 = 93. If total is 0, the Double division yields NaN or
                // Infinity, which toInt turns into 0 or Int.MAX_VALUE.
                binding.spaceProgressBar.max = 1000
                // Animates the bar from its current progress to the new value over one second.
                ObjectAnimator.ofInt(
                    binding.spaceProgressBar,
                    "progress",
                    (used.toDouble() / total.toDouble() * 1000.0).toInt()
                ).apply {
                    duration = 1000
                    start()
                }

            }
        }
    }

    /**
     * 更新sdcard信息
     */
    fun updateSDCardInfo() {
        // The catch covers only exceptions thrown while the request is being issued. A null
        // success response closes loading and leaves the views unchanged.
        try {
            startLoading()
            mCamera?.getSDCardInfo(object : SJCamResponseListener<SDCardInfo> {
                override fun onResponseSuccess(sdCardInfo: SDCardInfo?) {
                    hideLoading()
                    sdCardInfo?.let {
                        showSDCardInfo(it)
                    }
                }

                override fun onResponseError(error: String?) {
                    hideLoading()
                    ToastUtils.showShort(error)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Card info is re-queried every time the screen returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        updateSDCardInfo()
    }

    override fun onWifiBreak() {
        binding.tvNotConnect.show()
    }

    override fun onCameraWifiAvailable() {
        binding.tvNotConnect.gone()
    }

    override fun onWifiNotConnectCancelClick() {

    }

    override fun onCameraWifiDisConnectClick() {

    }

    override fun onCameraEvent(event: Int) {

    }

    private fun startLoading() {
        activity?.let {
            LoadingUtils.showLoading(it)
        }
    }

    /**
     * Public because FormatResponseListener calls it, as does the info callback.
     */
    fun hideLoading(){
            LoadingUtils.closeDialog()
    }
}
