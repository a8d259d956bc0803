package org.prirelio.sjcam.x.module.camera

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.text.contains
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.base.LyCameraControlBaseActivity
import org.prirelio.sjcam.x.camera.bean.SJCamManager
import org.prirelio.sjcam.x.camera.factory.CameraFactory
import org.prirelio.sjcam.x.camera.utils.isCameraVerticalScreenEnabled
import org.prirelio.sjcam.x.camera.utils.isLightCam
import org.prirelio.sjcam.x.camera.utils.isLosslessVerticalScreenEnabled
import org.prirelio.sjcam.x.constant.CameraConstants
import org.prirelio.sjcam.x.databinding.ActivityCameraControlBinding
import org.prirelio.sjcam.x.ext.getScreenWidth
import org.prirelio.sjcam.x.ext.toResString
import org.prirelio.sjcam.x.log.AppLog
import org.prirelio.sjcam.x.utils.toast.ToastUtils
import unnamed.inVisible

/*
 * @Description: 相机控制界面
 */
class CameraControlActivity : LyCameraControlBaseActivity<ActivityCameraControlBinding>(), View.OnClickListener {
    private var isCaptureShootIng: Boolean = false
    private var isChangeResolution: Boolean = false
    private var isChangeSensor: Boolean = false //是否切换Sensor
    private var isTime: Boolean = false

    private var mSJCameraManager = SJCamManager.getSjCamManager()
    internal var mHandler = Handler(Looper.getMainLooper())
    private var mPlayErrorRetryCountMax = 10 // 播放异常重试次数
    private var mPlayRetryCount: Int = 0
    private var mPlayLiveNotSupportRetryCount: Int = 0

    private var isFirstDelayPlay: Boolean = true

    internal var isVisible: Boolean = false
    private var mCurrentResolution: String = ""

    private fun retryPlay() {
        retryErrorPlay()
    }

    private fun retryErrorPlay() {
        val context = ctx
        // Without camera Wi-Fi no retry is scheduled and loading is hidden. When ctx is null this
        // check is skipped and the retry goes on.
        if (context != null && !CameraFactory.isConnectCameraWifi(context)) {
            hideLoading()
            return
        }
        AppLog.e("ijk播放器", "=====CameraConstants.isClickSlowSRCConfigForHonor=========" + CameraConstants.isCameraProcessTask())
        // With no camera process task, it returns before the counter or loading are touched.
        if (!CameraConstants.isCameraProcessTask()) {
            return
        }
        if (mCamera?.isChangeCameraModel == true || isChangeResolution || isChangeSensor || CameraConstants.isClickSlowSRCConfig()) {
            allViewEnable(false)
        }
        // A null mCamera never re-enables the views, because isChangeCameraModel == false is then
        // false.
        if (!isCaptureShootIng && !isTime) {
            if (mCamera?.cameraModel != 12 && mCamera?.cameraModel != 13 && mCamera?.cameraModel != 14 && mCamera?.cameraModel != 0 && mCamera?.isChangeCameraModel == false) {
                allViewEnable(true)
            }
        }
        AppLog.e("ijk播放器", "播放出现异常-----重新播放---mPlayRetryCount-" + mPlayRetryCount + "===isChangeModel====" + mCamera?.isChangeCameraModel)
        // Each call below the cap posts a new startPlay 500 ms later. At the cap the counter is
        // reset to 0 and then incremented, so the next round starts at 1 and allows 9 more posts.
        if (mPlayRetryCount < mPlayErrorRetryCountMax) {
            if (!isTime && !isWifiBreak() && !isCaptureShootIng && mCamera?.cameraModel != 12 && mCamera?.isChangeCameraModel == false && !isChangeResolution) {
                if (mCamera?.cameraModel == 13 && mCamera?.cameraModel == 14 && mCamera?.cameraModel != 0) {
                    AppLog.d("ijk播放器", "***********************")
                    hideLoading()
                    startLoading()
                }
            }
            mHandler.postDelayed({
                startPlay(isHidePlayer = false, isRetry = true)
            }, 500)
        } else {
            mPlayRetryCount = 0
            val context1 = ctx
            if (context1 != null && !CameraFactory.isConnectCameraWifi(context1)) {
                AppLog.e("视频播放异常", "====retryErrorPlay=======")
                ToastUtils.showShort(R.string.video_live_fail.toResString())
            }
            hideLoading()
        }
        mPlayRetryCount++
    }

    private fun retryNotSupportLiveErrorPlay() {
        if (!isVisible) {
            return
        }
        val context = ctx
        if (context != null && !CameraFactory.isConnectCameraWifi(context)) {
            hideLoading()
            return
        }
        // Slow config disables the views and returns with no retry and no count.
        if (CameraConstants.isClickSlowSRCConfig()) {
            allViewEnable(false)
            return
        }
        if (!isCaptureShootIng && !isTime) {
            if (mCamera?.cameraModel != 12 && mCamera?.cameraModel != 13 && mCamera?.cameraModel != 14 && mCamera?.cameraModel != 0) {
                allViewEnable(true)
            }
        }
        // This counter runs apart from mPlayRetryCount and is capped by the same limit of 10, with
        // the same reset to 0 and then 1.
        if (mPlayLiveNotSupportRetryCount < mPlayErrorRetryCountMax) {
            AppLog.d("ijk播放器", "ssssssssssssssssss")
            if (!isTime && !isWifiBreak() && !isCaptureShootIng && mCamera?.cameraModel != 12 && mCamera?.isChangeCameraModel == false && !isChangeResolution) {
                if (mCamera?.cameraModel == 13 && mCamera?.cameraModel == 14 && mCamera?.cameraModel != 0) {
                    hideLoading()
                    startLoading()
                }
            }
            // Any pending stream check is stopped before the next start is scheduled.
            stopCheckSteamCanPlay()
            mHandler.postDelayed({
                startPlay(isHidePlayer = false, isRetry = true)
            }, 500)
        } else {
            val context1 = ctx
            if (context1 != null && CameraFactory.isConnectCameraWifi(context1)) {
                AppLog.e("视频播放异常", "====retryNotSupportLiveErrorPlay=======")
                ToastUtils.showShort(R.string.video_live_fail.toResString())
            }
            mPlayLiveNotSupportRetryCount = 0
            hideLoading()
        }
        mPlayLiveNotSupportRetryCount++
    }

    private fun pauseVideo() {
        stopCheckSteamCanPlay()
        binding.layoutPlayer.pause()
    }

    private fun startPlay(isHidePlayer: Boolean = true, isRetry: Boolean = false, isChangMode: Boolean = false) {
        // Retries posted before the screen went invisible reach this check and do nothing.
        if (!isVisible) {
            return
        }
        AppLog.e("ijk播放器", "=======startPlay")
        if (isHidePlayer) {
            binding.layoutPlayer.inVisible()
        }
        // The delay depends on the model string. SJ20_580 waits 2000 ms the first time and 200 ms
        // after. SJ10_580 and C300 always wait 4000 ms. Others wait 400 ms.
        var time = 0L
        if (mCamera?.cameraInfoModel?.cameraModel?.contains("580-SJ20_580") == true) {
            if (isFirstDelayPlay) {
                isFirstDelayPlay = false
                time = 2000
            } else {
                time = 200
            }
        } else if (mCamera?.cameraInfoModel?.cameraModel?.contains("580-SJ10_580") == true) {
            time = 4000
        } else if (mCamera?.cameraInfoModel?.cameraModel?.contains("580-C300") == true) {
            time = 4000
        } else {
            // The flag is also cleared here, so SJ20_580 gets 2000 ms only if it is the first
            // start of this screen.
            if (isFirstDelayPlay) {
                isFirstDelayPlay = false
            }
            time = 400
        }
        mHandler.postDelayed({
            // A null play URL is passed as an empty string.
            binding.layoutPlayer.loadVideo(mCamera?.videoPlayUrl ?: "", fromRetry = isRetry, smooth = true, retryImmediately = isChangMode) {
            }
        }, time)
    }

    private fun initVideoUi(videoRealHeight: Int) {
        val resolution = mCurrentResolution
        val cameraModel = mCamera?.cameraInfoModel?.cameraModel
        AppLog.e("相机模式", "mCurrentResolution====" + resolution + "=====当前相机===" + cameraModel)
        var isShowPlayer = true
        // With vertical screen enabled, SJ20_580 shows the player only on a non-light cam with
        // model not 8 and modelType 1. Others show it unless the model is 8. With lossless
        // vertical disabled, only model 11, or SJ10_580 with a "(V)" resolution and modelType 1,
        // show it.
        if (mSJCameraManager.isCameraVerticalScreenEnabled()) {
            isShowPlayer = if (mCamera?.cameraInfoModel?.cameraModel?.contains("580-SJ20_580") == true) {
                if (!mSJCameraManager.isLightCam()) {
                    mCamera?.cameraModel != 8 && mCamera?.currentSelCameraModelBean?.modelType == 1
                } else {
                    false
                }
            } else {
                if (mCamera?.cameraModel == 11) {
                    true
                } else {
                    mCamera?.cameraModel != 8
                }
            }
        } else if (!mSJCameraManager.isLosslessVerticalScreenEnabled()) {
            if (mCamera?.cameraModel == 11) {
                isShowPlayer = true
            } else {
                if (mCamera?.cameraInfoModel?.cameraModel?.contains("580-SJ10_580") == true && resolution.contains("(V)") && mCamera?.currentSelCameraModelBean?.modelType == 1) {
                    isShowPlayer = true
                } else {
                    isShowPlayer = false
                }
            }
        } else {
            isShowPlayer = true
        }
        // Both bars get 0.4 when the player shows and 1.0 otherwise.
        binding.vvTop.alpha = if (isShowPlayer) 0.4f else 1.0f
        binding.vvBottom.alpha = if (!isShowPlayer) 1.0f else 0.4f
        val layoutParams = binding.layoutPlayer.layoutParams as ConstraintLayout.LayoutParams
        // Width falls back to 0 when ctx is null.
        layoutParams.width = ctx?.let { getScreenWidth(it) } ?: 0
        layoutParams.height = videoRealHeight
        binding.layoutPlayer.layoutParams = layoutParams
    }

    private fun initCameraModelUi() {
        // A null or unlisted model gives resource id 0.
        val pic = CameraConstants.mCameraModelPicList[mCamera?.cameraModel] ?: 0
        binding.ivCameraModel.setImageResource(pic)
    }
}
