package org.prirelio.sjcam.x.module.camera

import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AccelerateInterpolator
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.base.LyCameraControlBaseActivity
import org.prirelio.sjcam.x.bean.CamSettingItemBean
import org.prirelio.sjcam.x.camera.bean.CameraModelBean
import org.prirelio.sjcam.x.camera.bean.SJCamResponse
import org.prirelio.sjcam.x.camera.callback.SJCamResponseListener
import org.prirelio.sjcam.x.camera.factory.CameraFactory
import org.prirelio.sjcam.x.databinding.ActivityCameraControlBinding
import org.prirelio.sjcam.x.dialog.CameraModelListDialogFragment
import org.prirelio.sjcam.x.dialog.CameraSettingListDialogFragment
import org.prirelio.sjcam.x.ext.toResString
import org.prirelio.sjcam.x.log.AppLog
import unnamed.gone
import unnamed.setViewEnable
import unnamed.show

class CameraControlActivity () : LyCameraControlBaseActivity<ActivityCameraControlBinding>(), View.OnClickListener {

    val mHandler: Handler = Handler(Looper.getMainLooper())
    private var mCameraModelListDialog: CameraModelListDialogFragment? = null
    private val captureModelList = mutableListOf<CameraModelBean>()
    private val videoModelList = mutableListOf<CameraModelBean>()
    private var quickSettingType = -1

    /**
     * 是否是拍照状态
     */
    private var isCaptureShootIng = false
    private var countDownTimer: CountDownTimer? = null
    private var mResolutionList: MutableList<CamSettingItemBean> = ArrayList()
    private var mCameraSetListDialog: CameraSettingListDialogFragment? = null

    /** 分辨率列表中当前选中行的索引 */
    private var mCurrentResolutionScrollIndex: Int = 0

    private var isCardFull = false
    private var countDownSecond = 0

    private fun takeClick() {

            hideQuickMenuList()
            // Taps are ignored while a capture is in progress.
            if (isCaptureShootIng) {
                return
            }

            try {



                AppLog.e("相机录制", "当前模式=======" + getMCamera()?.cameraModel)

                // 新款相机或 580 机型在模式 12 时不响应，其它机型在模式 14 时不响应
                if (CameraFactory.isNewCamera2() ||
                    getMCamera()?.cameraInfoModel?.cameraModel?.contains("580-SJ20_580") == true
                ) {
                    if (getMCamera()?.cameraModel == 12) {
                        return
                    }
                } else if (getMCamera()?.cameraModel == 14) {

                    return
                }

                AppLog.e("相机录制", "55555")
                // Mode 4 is switched to 15 before the shutter command is sent.
                if (getMCamera()?.cameraModel == 4) {
                    getMCamera()?.syncCamMode(15)
                }

                if (CameraFactory.isNewCamera()) {
                    allViewEnable(false, false)
                } else {
                    allViewEnable(false)
                }
                AppLog.e(
                    "相机录制",
                    "当前录制状态========" + getMCamera()?.isRecording
                )
                // Starts when isRecording is false and stops otherwise, so one button toggles
                // recording. With no camera, nothing is sent.
                getMCamera()?.shutter(getMCamera()?.isRecording == false, object :
                    SJCamResponseListener<SJCamResponse> {
                    override fun onResponseSuccess(response: SJCamResponse?) {
                        // Each SD card failure re-enables the views and shows its message: -22 no
                        // card, -8 card error, -11 card full. Any other failure code matches no
                        // branch.
                        if (response != null && !response.isSuccess) {
                            val stateCode: Int = response.stateCode
                            when (stateCode) {
                                -22 -> {
                                    allViewEnable(true)
                                    showSDCardStatusMessage(0)
                                }

                                -8 -> {
                                    allViewEnable(true)
                                    showSDCardStatusMessage(1)
                                }

                                -11 -> {
                                    allViewEnable(true)
                                    showSDCardStatusMessage(2)
                                }

                                -13 -> {
                                    // For modelType 1, only the shutter is re-enabled. The loading
                                    // view is hidden after 500 ms.
                                    if (getMCamera()?.currentSelCameraModelBean?.modelType == 1) {
                                        binding.actionShutter.setViewEnable(true)
                                    } else {
                                        allViewEnable(true)
                                    }
                                    mHandler.postDelayed({ hideLoading() }, 500)

                                }
                            }
                        } else {
                            // A null response also lands here. When isMax is 1, the views are
                            // re-enabled and the maximum count is shown, using 0 if maxPicNum is
                            // null.
                            try {
                                if (response?.isMax == 1) {
                                    allViewEnable(true)
                                    val str = response?.maxPicNum ?: 0
                                    showToast(String.format(R.string.max_pic_num_tip.toResString(), str))
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                    override fun onResponseError(error: String?) {

                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }


    }


    private fun countDown() {
        AppLog.e("record", "倒计时====")
        if (!CameraFactory.isNewCamera() && getMCamera()?.cameraModel != 0)
            allViewEnable(false, false)
        binding.tvCountdown.text = countDownSecond.toString()
        binding.tvCountdown.show()


        // Cancels any earlier timer so two timers never drive tvCountdown or switch the mode
        // together.
        countDownTimer?.cancel()
        // Multiplying as Long keeps large second counts from overflowing Int. With 0 seconds the
        // timer finishes at once, without any tick.
        countDownTimer = object : CountDownTimer(countDownSecond * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds the remaining time up to whole seconds, so 2999 ms shows 3 and 1 ms shows
                // 1. Rounding down would show 0 while the last second is still running.
                val seconds = (millisUntilFinished + 999) / 1000
                binding.tvCountdown.text = seconds.toString()
                startCountDownAnimation(binding.tvCountdown)
            }

            override fun onFinish() {
                // Reset on finish so the next countdown starts only from a newly assigned value.
                countDownSecond = 0
                if (!isCardFull) {
                    // 非卡满状态，显示拍摄提示
                    showTimeLapseShootTip()
                }
                // The capture tip is hidden 500 ms later, and only when the card is full.
                mHandler.postDelayed({
                    if (isCardFull) {
                        hideCaptureTip()
                    }
                }, 500)
                // When the countdown ends, mode 13 is moved to 14 and mode 15 to 12. takeClick
                // moves mode 4 to 15 before the shutter.
                if(getMCamera()?.cameraModel == 13){
                    getMCamera()?.syncCamMode(14)
                }

                if(getMCamera()?.cameraModel == 15){
                    getMCamera()?.syncCamMode(12)
                }

                binding.tvCountdown.gone()

                AppLog.e("相机模式", "当前模式====" + getMCamera()?.cameraModel)

            }
        }.start()
    }

    /**
     * Cancels the running animation and restores full size first, so each tick restarts the
     * shrink-and-fade. Its 1000 ms matches the tick interval.
     */
    private fun startCountDownAnimation(view: View) {
        view.scaleX = 1f
        view.scaleY = 1f
        view.alpha = 1f

        view.animate().cancel()

        view.animate()
            .scaleX(0f)
            .scaleY(0f)
            .alpha(0f)
            .setDuration(1000)
            .setInterpolator(AccelerateInterpolator())
            .withEndAction {
                view.scaleX = 1f
                view.scaleY = 1f
                view.alpha = 1f
            }
            .start()
    }

    /**
     * No dialog is shown while the activity is finishing or destroyed, or after state is saved,
     * because a fragment transaction then would throw.
     */
    private fun showCameraModelListDialog() {
        try {
            hideQuickMenuList()
            if (getActivity()?.isFinishing == true) return
            if (getActivity()?.isDestroyed == true) return
            val fm = supportFragmentManager
            if (fm.isStateSaved || fm.isDestroyed) return
            // Any open dialog is dismissed first. The lists are set statically before the dialog
            // is created.
            hideCameraModelListDialog()
            CameraModelListDialogFragment.setCaptureList(captureModelList)
            CameraModelListDialogFragment.setRecordList(videoModelList)

            try {
                if (mCameraModelListDialog == null)
                    mCameraModelListDialog = CameraModelListDialogFragment()
                mCameraModelListDialog?.setListener { cameraModelBean ->
                    changeCameraModel(cameraModelBean.model, cameraModelBean.modelType)
                }
                // Clearing the reference on dismiss makes the next call build a new dialog.
                mCameraModelListDialog?.setOnDismissCallback { mCameraModelListDialog = null }
                if (mCameraModelListDialog?.isAdded == true) return
                mCameraModelListDialog?.showSafe(fm, "CameraModelListDialog")
            } catch (e: Exception) {
                // If showing fails, the reference is dropped so the next call starts fresh.
                mCameraModelListDialog = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun hideCameraModelListDialog() {
        // A non-null isAdded also means the dialog reference is non-null.
        if (mCameraModelListDialog?.isAdded != null && mCameraModelListDialog?.isAdded == true) {
            mCameraModelListDialog?.dismissAllowingStateLoss()
            mCameraModelListDialog = null
        }
    }

    private fun hideCameraSettingListDialog() {
        if (mCameraSetListDialog?.isAdded != null && mCameraSetListDialog?.isAdded == true) {
            mCameraSetListDialog?.dismissAllowingStateLoss()
            mCameraSetListDialog = null
        }
    }

    /** 显示分辨率匹配列表弹框 */
    private fun showResolutionDialog() {
        try {
            hideQuickMenuList()
            if (getActivity()?.isFinishing == true) return
            if (getActivity()?.isDestroyed == true) return
            val fm = supportFragmentManager
            if (fm.isStateSaved || fm.isDestroyed) return
            hideCameraSettingListDialog()
            CameraSettingListDialogFragment.setData(mResolutionList)
            // With only one entry, the selection must be row 0.
            if (mResolutionList.size == 1) {
                mCurrentResolutionScrollIndex = 0
            }
            try {
                if (mCameraSetListDialog == null)
                    // The scroll index and title apply only when a new instance is created; a kept
                    // instance keeps its old index.
                    mCameraSetListDialog = CameraSettingListDialogFragment.newInstance(
                        mCurrentResolutionScrollIndex,
                        R.string.resolution.toResString()
                    )
                mCameraSetListDialog?.setListener { bean, position ->
                    quickSettingType = 0
                    quickSetting(position) {
                        // After the setting is applied, only the first item whose title matches
                        // stays selected.
                        mResolutionList.forEach { it.sel = false }
                        mResolutionList.find { it.title == bean.title }?.sel = true
                        initCameraQuickSettingUi()

                    }
                }
                mCameraSetListDialog?.setOnDismissCallback { mCameraSetListDialog = null }
                if (mCameraSetListDialog?.isAdded == true) return
                mCameraSetListDialog?.showSafe(fm, "CameraModelListDialog")
            } catch (e: Exception) {
                mCameraSetListDialog = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 0 means no card, 1 a card error, 2 a full card. Any other status shows nothing.
     */
    private fun showSDCardStatusMessage(status: Int) {
        when (status) {
            1 -> showToast(getString(R.string.sd_card_error))

            2 -> {
                val sdCardIsFullShort = getString(R.string.sd_card_is_full_short)
                showToast(sdCardIsFullShort)
            }

            0 -> showToast(R.string.no_sd_card_long.toResString())
        }
    }

}
