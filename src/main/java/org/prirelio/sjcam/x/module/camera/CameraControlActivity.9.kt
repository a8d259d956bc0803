package org.prirelio.sjcam.x.module.camera

import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.base.LyCameraControlBaseActivity
import org.prirelio.sjcam.x.camera.bean.CameraModelBean
import org.prirelio.sjcam.x.camera.factory.CameraFactory
import org.prirelio.sjcam.x.databinding.ActivityCameraControlBinding
import org.prirelio.sjcam.x.ext.isNotifyOpen
import org.prirelio.sjcam.x.ext.toResString
import org.prirelio.sjcam.x.log.AppLog
import org.prirelio.sjcam.x.service.WifiKeepAliveService
import org.prirelio.sjcam.x.utils.CameraVideoLoadingUtil
import org.prirelio.sjcam.x.utils.LoadingUtils
import org.prirelio.sjcam.x.utils.SpUtils
import org.prirelio.sjcam.x.widget.RecordView
import org.prirelio.sjcam.x.widget.anim.TakePhotoAnimationRunnable
import unnamed.gone
import unnamed.inVisible
import unnamed.setViewEnable
import unnamed.show

class CameraControlActivity : LyCameraControlBaseActivity<ActivityCameraControlBinding>(),
    View.OnClickListener {

    /**
     * Bound to the main looper, so delayed callbacks such as the toast hide run on the UI thread.
     */
    val mHandler = Handler(Looper.getMainLooper())

    private var isShowRecording = false // UI是否处于录制模式
    private var isHideControl = false // UI隐藏控制按钮
    private val captureModelList = ArrayList<CameraModelBean>() // 相机模式集合：照片模式集合
    private val videoModelList = ArrayList<CameraModelBean>() // 相机模式集合：视频模式集合

    //刷新模式选择列表
    private fun refreshCameraModelListSel() {
        // A null current model falls into the capture branch. Clearing both lists first leaves at
        // most one entry selected across video and capture, and none if no model matches.
        val curModelBean = mCamera?.currentSelCameraModelBean
        if (curModelBean != null && curModelBean.modelType == 1) {
            videoModelList.forEach {
                it.sel = false
            }
            captureModelList.forEach {
                it.sel = false
            }
            videoModelList.find { it.model == mCamera?.cameraModel }?.sel = true
        } else {
            videoModelList.forEach {
                it.sel = false
            }
            captureModelList.forEach {
                it.sel = false
            }
            captureModelList.find { it.model == mCamera?.cameraModel }?.sel = true
        }
    }

    //显示低电量
    private fun showLowBattery() {
        binding.ivBattery.setImageResource(R.mipmap.ic_battery_low)
        showToast(R.string.camera_battery_low_tip.toResString())
    }

    //启动加载
    private fun startLoading(isClickThrough: Boolean = true) {
        isLoading = true
        AppLog.d("ijk播放器", "------startLoading------")
        activity?.apply {
            CameraVideoLoadingUtil.showLoading(
                context = this,
                cancelable = false,
                canceledOnTouchOutside = false,
                isClickThrough = isClickThrough
            )
        }
    }

    fun hideLoading() {
        isLoading = false
        // Posted to the UI thread so this can be called from any thread.
        runOnUiThread {
            CameraVideoLoadingUtil.closeDialog()
        }
    }

    private fun showToast(txt: String) {
        binding.tvToast.show()
        binding.tvToast.text = txt
        // The toast hides itself 3000 ms after being shown.
        mHandler.postDelayed({
            binding.tvToast.gone()
        }, 3000)
    }

    //展开快捷菜單
    private fun expandQuickMenuList() {
        // With a single quick-setting item there is nothing to expand, so the title stays shown.
        if (mCameraQuickSettingListAdapter.items.size == 1) {
            return
        }
        isExpandQuickList = true
        binding.flQuickTitle.gone()
        binding.ryMenuList.show()
    }

    //隐藏快捷菜單
    private fun hideQuickMenuList() {
        if (!isExpandQuickList) {
            return
        }
        isExpandQuickList = false
        binding.ryMenuList.gone()
        binding.flQuickTitle.show()
    }

    //显示录制UI
    private fun showRecordingUi() {
        // Guarded so that repeated recording events do not restart the blink animation or
        // re-disable views.
        if (isShowRecording) {
            return
        }
        // Every control is disabled first, then only the shutter is re-enabled for the recording
        // state.
        allViewEnable(false, false)

        binding.apply {
            actionShutter.setViewEnable(true)
            layoutLightCam.gone()
            actionShutter.setState(RecordView.State.RECORDING)
            layoutHideChangeNotRecording.show()
            layoutRecording.show()
            layoutControlMenu.inVisible()
            layoutSettingMenu.gone()
        }
        recordPointAnimation(true)
        isShowRecording = true
    }

    private fun hideRecordingUi() {
        AppLog.e("相机录制UI", "=====hideRecordingUi=========")
        with(binding) {
            fixSj30OrSj20()
            actionShutter.setState(RecordView.State.NORMAL)
            isShowRecording = false
            layoutRecording.gone()
            layoutControlMenu.show()
            tvRecordTime.text = "00:00:00"
            // The setting menu comes back only if the user has not hidden the controls.
            if (!isHideControl) {
                layoutHideChangeNotRecording.show()
                layoutSettingMenu.show()
            }
            recordPointAnimation(false)
        }
    }

    private fun startScaleAndTranslateAnimation(
        source: View, onRes: (() -> Unit)? = null
    ) {
        val runnable = TakePhotoAnimationRunnable.obtain(source, onRes)
        // Posted to the view's queue rather than run directly, so the animation starts on the UI
        // thread after pending work for the view.
        source.post(runnable)
    }

    private var isLoading = false
    private var isExpandQuickList = false

    //展示拍照提示
    private fun showCaptureShootTip() {
        isLoading = true
        activity?.let {
            LoadingUtils.showLoading(
                context = it,
                text = R.string.shotting.toResString(),
                cancelable = false,
                canceledOnTouchOutside = false,
                isClickThrough = true
            )
        }

    }

    //展示延时拍照提示
    private fun showTimeLapseShootTip() {
        // With no camera Wi-Fi connection it returns without showing the tip or setting isLoading.
        if (!CameraFactory.isConnectCameraWifi(this)) {
            return
        }
        isLoading = true
        activity?.let {
            LoadingUtils.showLoading(
                context = it,
                text = R.string.captureing.toResString(),
                canceledOnTouchOutside = false,
                isClickThrough = true
            )
        }
    }

    //隐藏拍照Tip
    private fun hideCaptureTip() {
        isLoading = false
        LoadingUtils.closeDialog()
        AppLog.d("卡满", "hideCaptureTip")
    }


    //开启wifi保活
    private fun toStartWifiKeepAlive() {
        // The keep-alive service starts only when notifications are enabled. Below Android 13
        // there is no runtime notification permission to ask for, so nothing happens when they are
        // off.
        if (ctx?.let { isNotifyOpen(it) } == true) {
            ctx?.let { WifiKeepAliveService.startService(it) }
        } else {
            // 请求通知权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // A stored "1" means the notification permission was denied once, so the tip and
                // the request are not shown again. Only a later grant clears it back to "".
                if (SpUtils.getString(ctx, "isDeniedNotifyPermission", "") == "1") {
                    return
                }
                binding.layoutNotifyTip.show()
                // The tip layout stays visible until the permission callback runs. Both branches
                // hide it again.
                XXPermissions.with(this).permission(Permission.POST_NOTIFICATIONS)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                            if (allGranted) {
                                SpUtils.putString(ctx, "isDeniedNotifyPermission", "")
                                ctx?.let {
                                    WifiKeepAliveService.startService(it)
                                }
                            }
                            // 关闭下
                            binding.layoutNotifyTip.gone()
                        }

                        override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                            super.onDenied(permissions, doNotAskAgain)
                            SpUtils.putString(ctx, "isDeniedNotifyPermission", "1")
                            // 关闭下
                            binding.layoutNotifyTip.gone()
                        }
                    })
            }
        }
    }

    //录制文件闪烁动画
    private var mRecordPointAnimation: AlphaAnimation? = null
    private fun recordPointAnimation(isStart: Boolean) {
        if (isStart) {
            // Created once and reused. Alpha fades 1 to 0 in 1000 ms and then reverses, so the dot
            // completes one blink every 2 s until clearAnimation.
            if (mRecordPointAnimation == null) {
                mRecordPointAnimation = AlphaAnimation(1.0f, 0.0f).apply {
                    repeatMode = Animation.REVERSE
                }
                mRecordPointAnimation?.repeatCount = Animation.INFINITE
                mRecordPointAnimation?.duration = 1000
            }
            binding.vvDoteRecord.startAnimation(mRecordPointAnimation)
        } else {
            binding.vvDoteRecord.clearAnimation()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
        }

        super.onConfigurationChanged(newConfig)
    }

}
