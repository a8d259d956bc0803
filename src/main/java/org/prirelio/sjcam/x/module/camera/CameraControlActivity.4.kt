package org.prirelio.sjcam.x.module.camera

import android.os.CountDownTimer
import android.view.View
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.base.LyCameraControlBaseActivity
import org.prirelio.sjcam.x.camera.factory.CameraFactory
import org.prirelio.sjcam.x.constant.CameraConstants
import org.prirelio.sjcam.x.databinding.ActivityCameraControlBinding
import org.prirelio.sjcam.x.ext.DialogUtils
import org.prirelio.sjcam.x.ext.toResString
import org.prirelio.sjcam.x.log.AppLog
import org.prirelio.sjcam.x.utils.SpUtils
import org.prirelio.sjcam.x.widget.RecordView
import unnamed.gone
import unnamed.setViewEnable
import unnamed.show

class CameraControlActivity :
    LyCameraControlBaseActivity<ActivityCameraControlBinding>(),
    View.OnClickListener {

    /**
     * Initial value matches no handled event code, so it marks that no event has arrived yet.
     */
    private var mCurrentCamEvent: Int = -10086
    private var isTime = false
    private var isCaptureShootIng: Boolean = false
    private var isCameraBusy: Boolean = false
    private var isCardFull = false
    private var isShowRecording = false
    private var countDownSecond = 0
    private var countDownTimer: CountDownTimer? = null

    override fun onCameraEvent(event: Int) {
        // Stored before dispatch, so unhandled codes falling into else are still recorded.
        mCurrentCamEvent = event
        AppLog.e("摄像头接收", "onCameraEvent=====CameraControlActivity====" + event)
        when (event) {
            // 开始录制
            1, 5, 17, 21, 23, 25 -> {
                isCameraBusy = true
                hideCaptureTip()
                AppLog.e("倒计时", "====onCameraEvent=============RecordView.State.RECORDING")
                //隐藏相机切换列表
                hideCameraModelListDialog()
                // Locks every control, then re-enables only the shutter so recording can still be
                // stopped.
                allViewEnable(false, false)
                binding.actionShutter.setViewEnable(true)
                // Reset before showRecordingUi so each recording start redraws the recording
                // state.
                isShowRecording = false
                showRecordingUi()

            }

            // 停止录制
            2, 6, 18, 22, 24, 26 -> {
                isCameraBusy = false
                AppLog.e("摄像头录制", "录制停止")
                allViewEnable(true)
                hideRecordingUi()
                binding.apply {
                    // Only the resolution control that is currently visible is re-enabled, so a
                    // hidden one stays disabled.
                    if (llResolutionChild.isShown) {
                        llResolutionChild.setViewEnable(true)
                    }
                    if (tvResolutionParentWithoutChild.isShown) {
                        tvResolutionParentWithoutChild.setViewEnable(true)
                    }
                }
            }

            // 拍照开始
            14 -> {
                isCameraBusy = true
                isCaptureShootIng = true
                AppLog.d("ssssss", "CAPTURE_SHOOT_START")
                showToast("${mCamera?.currentSelCameraModelBean?.title}" + R.string.start.toResString())
                // Only in camera mode 6 are controls locked and the capture tip shown. Other modes
                // just get the toast.
                if (mCamera?.cameraModel == 6) {
                    allViewEnable(false)
                    // For these models the preview is paused during capture. Event 15 restarts it
                    // with startPlay.
                    if (mCamera?.cameraInfoModel?.cameraModel?.contains("568-C400") == true || CameraFactory.isNewCamera2()) {
                        pauseVideo()
                    }
                    showCaptureShootTip()
                }
            }

            // 拍照结束
            15 -> {
                isCameraBusy = false
                isCaptureShootIng = false
                showToast("${mCamera?.currentSelCameraModelBean?.title}" + R.string.end.toResString())
                hideCaptureTip()
                allViewEnable(true)

                if (mCamera?.cameraInfoModel?.cameraModel?.contains("568-C400") == true || CameraFactory.isNewCamera2()) {
                    startPlay(false, isFromCamera = true)
                }
                binding.apply {
                    if (llResolutionChild.isShown) {
                        llResolutionChild.setViewEnable(true)
                    }
                    if (tvResolutionParentWithoutChild.isShown) {
                        tvResolutionParentWithoutChild.setViewEnable(true)
                    }
                }
            }

            // 倒计时拍照开始
            3 -> {
                hideRecordingUi()
                AppLog.e("record", "当前模式=====${mCamera?.cameraModel}")
                val value = getQuickSetting()
                if (value != null) {
                    AppLog.e("record", "paramValueIndex:${value.paramValueIndex}")
                    // A defaultValue of "0" or index 0 means no self-timer, so the camera's
                    // time-lapse tip is shown instead. Index 1, 2 and 3 give 3, 5 and 10 seconds.
                    if (value.defaultValue != "0" && value.paramValueIndex > 0) {
                        if (value.paramValueIndex == 1) {
                            countDownSecond = 3
                        } else if (value.paramValueIndex == 2) {
                            countDownSecond = 5
                        } else if (value.paramValueIndex == 3) {
                            countDownSecond = 10
                        }
                        showToast(R.string.time_capture.toResString() + R.string.start.toResString())
                        countDown()
                        if (CameraFactory.isNewCamera2()) {
                            // On new camera2 the shutter stays usable during the countdown. Other
                            // models lock it as well.
                            allViewEnable(false, false)
                            binding.actionShutter.setViewEnable(true)
                        } else {
                            allViewEnable(false)
                        }
                        // Mode 13 is synced while the countdown runs. Event 4 returns the mode to
                        // 0.
                        mCamera?.syncCamMode(13)
                    } else {
                        binding.actionShutter.setViewEnable(false)
                        showTimeLapseShootTip()
                    }
                }
            }

            // 倒计时拍照结束
            4 -> {
                hideCaptureTip()
                // Mode 4 skips the preview animation and leaves the shutter as it is.
                if (mCamera?.cameraModel != 4) {
                    startScaleAndTranslateAnimation(binding.layoutPlayer)
                    binding.actionShutter.setViewEnable(true)
                }
                allViewEnable(true)
                val value = getQuickSetting()
                // A null setting counts as index 0, so the end toast appears only if a timer was
                // configured.
                if ((value?.paramValueIndex ?: 0) >= 1) {
                    showToast(R.string.time_capture.toResString() + R.string.end.toResString())
                }
                mCamera?.syncCamMode(0)
                binding.tvCountdown.gone()
                // Stops the local countdown in case the camera finishes before it reaches zero.
                countDownTimer?.cancel()
                binding.apply {
                    if (llResolutionChild.isShown) {
                        llResolutionChild.setViewEnable(true)
                    }
                    if (tvResolutionParentWithoutChild.isShown) {
                        tvResolutionParentWithoutChild.setViewEnable(true)
                    }
                }
            }

            // 间隔录影开始
            7 -> {
                AppLog.d("ssssss", "CAPTURE_TIMELAPSE_START")
                isCameraBusy = true
                isTime = true
                showToast("${mCamera?.currentSelCameraModelBean?.title}" + R.string.start.toResString())
                binding.actionShutter.setState(RecordView.State.RECORDING)
                binding.actionShutter.setViewEnable(true)
                if (mCamera?.cameraInfoModel?.cameraModel?.contains("568-C400") == true
                    || CameraFactory.isNewCamera2()
                    || mCamera?.cameraInfoModel?.cameraModel?.contains("580-SJ20_580") == true
                    || mCamera?.cameraInfoModel?.cameraModel?.contains("580-C300") == true
                ) {
                    val value = getQuickSetting()
                    if (value != null) {
                        AppLog.e("record", "paramValueIndex:${value.paramValueIndex}")
                        if (value.defaultValue != "0") {
                            // Here the index starts at 0: index 0 gives 3 s and index 3 gives 20
                            // s. Index 4 and above starts no countdown and goes to the tip dialog
                            // instead.
                            if (value.paramValueIndex < 4) {
                                if (value.paramValueIndex == 0) {
                                    countDownSecond = 3
                                } else if (value.paramValueIndex == 1) {
                                    countDownSecond = 5
                                } else if (value.paramValueIndex == 2) {
                                    countDownSecond = 10
                                } else if (value.paramValueIndex == 3) {
                                    countDownSecond = 20
                                }
                                countDown()
                            } else {
                                getActivity()?.let { activity ->
                                    if (SpUtils.getString(activity, "notShowCaptureTimeLapseTip", "")!!.isEmpty()) {
                                        DialogUtils.showTitleHintTipDialog(
                                            activity,
                                            R.string.time_place_tip_title.toResString(),
                                            R.string.time_place_tip_content.toResString(),
                                            cancel = R.string.don_t_show_again,
                                            onConfirm = {
                                                showTimeLapseShootTip()
                                            },
                                            onCancel = {
                                                SpUtils.putString(activity, "notShowCaptureTimeLapseTip", "1")
                                                showTimeLapseShootTip()
                                            }
                                        )

                                    }
                                }

                            }
                        }
                    }
                }
            }

            // 间隔录影结束
            8 -> {
                // Syncs mode 4 before flags and UI are reset.
                mCamera?.syncCamMode(4)
                isCameraBusy = false
                isTime = false
                showToast("${mCamera?.currentSelCameraModelBean?.title}" + R.string.end.toResString())
                hideCaptureTip()
                binding.actionShutter.setState(RecordView.State.NORMAL)
                if (mCamera?.cameraInfoModel?.cameraModel?.contains("568-C400") == true
                    || CameraFactory.isNewCamera2()
                    || mCamera?.cameraInfoModel?.cameraModel?.contains("580-SJ20_580") == true
                    || mCamera?.cameraInfoModel?.cameraModel?.contains("580-C300") == true
                ) {
                    // Only these models start a countdown in event 7, so only they need it
                    // cancelled.
                    binding.tvCountdown.gone()
                    countDownTimer?.cancel()
                }

                allViewEnable(true)
                binding.actionShutter.setViewEnable(true)
                binding.apply {
                    if (llResolutionChild.isShown) {
                        llResolutionChild.setViewEnable(true)
                    }
                    if (tvResolutionParentWithoutChild.isShown) {
                        tvResolutionParentWithoutChild.setViewEnable(true)
                    }
                }
            }

            // 模式切换后刷新视频流
            9 -> {
                AppLog.e("切换模式", "============event刷新视频流====isWifiBreak===" + isWifiBreak)
                // Returns from onCameraEvent, so notShowCameraControlLoading keeps its value until
                // an event 9 arrives with wifi connected.
                if (isWifiBreak) return
                AppLog.e(
                    "切换模式",
                    "============event刷新视频流====11111=====" + CameraConstants.notShowCameraControlLoading
                )
                if (CameraConstants.notShowCameraControlLoading.not()) {
                    AppLog.e("切换模式", "============event刷新视频流")
                    startPlay(false, isFromCamera = true)
                }
                // The flag suppresses a single stream refresh and is cleared after each handled
                // event 9.
                CameraConstants.notShowCameraControlLoading = false
            }

            //拍照中
            27 -> {
                showToast(R.string.captureing.toResString())
            }

            // 间隔拍照倒计时开始
            31 -> {
                AppLog.e("record", "间隔拍照倒计时开始")
                mCamera?.syncCamMode(15)
                hideCaptureTip()
                if (CameraFactory.isNewCamera2()
                    || mCamera?.cameraInfoModel?.cameraModel?.contains("568-C400") == true
                    || mCamera?.cameraInfoModel?.cameraModel?.contains("580-SJ20_580") == true
                    || mCamera?.cameraInfoModel?.cameraModel?.contains("580-C300") == true
                ) {
                    startScaleAndTranslateAnimation(binding.layoutPlayer)
                }
                // Shutter shows the recording state during the interval countdown, so it can be
                // used to stop.
                binding.actionShutter.setState(RecordView.State.RECORDING)
                val value = getQuickSetting()
                if (value != null) {
                    AppLog.e("record", "paramValueIndex:${value.paramValueIndex}")
                    if (value.paramValueIndex == 0) {
                        countDownSecond = 3
                    } else if (value.paramValueIndex == 1) {
                        countDownSecond = 5
                    } else if (value.paramValueIndex == 2) {
                        countDownSecond = 10
                    } else if (value.paramValueIndex == 3) {
                        countDownSecond = 20
                    }
                    // Starts the local countdown before telling the camera the countdown time is
                    // 0.
                    countDown()
                    mCamera?.syncCaptureTimeLapseCountDownTime(0)
                }
            }

            // 相机电量低
            1006 -> {
                showLowBattery()
            }

            // 相机充电中
            1002 -> {
                binding.ivBattery.show()
                binding.ivBattery.setImageResource(R.mipmap.ic_battery_charging)
            }

            //sd卡满了
            100 -> {
                // Stops any running countdown and unlocks the controls, because capture cannot
                // continue on a full card.
                isCardFull = true
                countDownTimer?.cancel()
                hideCaptureTip()
                allViewEnable(true)
                hideRecordingUi()
                showToast(R.string.sd_card_is_full_short.toResString())
            }

            // 没有sd卡
            20 -> {
                allViewEnable(true)
                showToast(R.string.no_sd_card_long.toResString())
            }

            else -> {
            }
        }
    }
}
