package org.prirelio.sjcam.x.module.camera

import android.content.Intent
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import kotlin.math.abs
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.base.LyCameraControlBaseActivity
import org.prirelio.sjcam.x.bean.CamSettingItemBean
import org.prirelio.sjcam.x.bean.event.StartAlbumEvent
import org.prirelio.sjcam.x.camera.bean.SJCamManager
import org.prirelio.sjcam.x.camera.callback.SJCamResponseListener
import org.prirelio.sjcam.x.camera.utils.isSupportZoom
import org.prirelio.sjcam.x.constant.CameraConstants
import org.prirelio.sjcam.x.databinding.ActivityCameraControlBinding
import org.prirelio.sjcam.x.ext.DialogUtils
import org.prirelio.sjcam.x.ext.postSticky
import org.prirelio.sjcam.x.ext.toResString
import org.prirelio.sjcam.x.log.AppLog
import org.prirelio.sjcam.x.utils.ThreadUtils
import unnamed.gone
import unnamed.inVisible
import unnamed.show

/**
 * 相机控制界面
 */
class CameraControlActivity :
    LyCameraControlBaseActivity<ActivityCameraControlBinding>(),
    View.OnClickListener {

    private var mResolutionList = mutableListOf<CamSettingItemBean>()


    private var mSJCameraManager: SJCamManager = SJCamManager.getSjCamManager()

    /**
     * 快捷设置的类型：0=分辨率，1=快捷菜单
     */
    private var quickSettingType = -1

    private var isShowRecording = false

    /**
     * 是否正在更改传感器
     */
    private var isChangeSensor = false

    private var isCameraBusy = false

    private var isExpandQuickList = false

    private var isHideControl = false

    private var isJumpToSetting = false

    private var isLoading = false

    private val startSettingForResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> finish()
            R.id.iv_camera_model -> {
                if (isWifiBreak()) {
                    showToast(toResString(R.string.wifi_disconnect_tip))
                    return
                }
                showCameraModelListDialog()
            }
            R.id.layout_setting_menu -> {
                if (isWifiBreak()) {
                    showToast(toResString(R.string.wifi_disconnect_tip))
                    return
                }
                quickSettingType = 1
                if (!isExpandQuickList) {
                    expandQuickMenuList()
                } else {
                    hideQuickMenuList()
                }
            }
            R.id.ll_resolution_child, R.id.tv_resolution_parent_without_child -> {
                if (isCameraBusy) {
                    showToast(toResString(R.string.camera_busy))
                    return
                }
                if (isWifiBreak()) {
                    showToast(toResString(R.string.wifi_disconnect_tip))
                    return
                }
                // The list is cleared first so earlier entries don't linger. If the camera returns
                // nothing, no dialog is shown and the list stays empty.
                mResolutionList.clear()
                quickSettingType = 0
                val camSettingList = getCamSettingList()
                if (!camSettingList.isNullOrEmpty()) {
                    mResolutionList.addAll(camSettingList)
                    showResolutionDialog()
                }
            }
            R.id.action_shutter -> {
                if (isWifiBreak()) {
                    showToast(toResString(R.string.wifi_disconnect_tip))
                    return
                }
                takeClick()
            }
            R.id.iv_camera_setting -> {
                if (isWifiBreak()) {
                    showToast(toResString(R.string.wifi_disconnect_tip))
                    return
                }
                // Set before launching the settings screen, and the quick menu is collapsed first.
                isJumpToSetting = true
                hideQuickMenuList()
                startSettingForResult.launch(Intent(this, CameraSettingActivity::class.java))
            }
            R.id.vv_album -> {
                if (isWifiBreak()) {
                    showToast(toResString(R.string.wifi_disconnect_tip))
                    return
                }
                val info = mCamera?.sdCardInfo
                // With no SD card info, or status 2 or 3, the album opens and this screen closes.
                // The event is sticky so a subscriber registered later still receives it.
                if (info == null || info.status == 2 || info.status == 3) {
                    postSticky(StartAlbumEvent())
                    finish()
                    return
                }
                // Any other status shows a message and stays on this screen.
                mCamera?.sdCardInfo?.let { showSDCardStatusMessage(it.status) }
            }
            R.id.vv_player_bg -> hideControlNotVideo()
            R.id.layout_light_cam -> {
                if (isWifiBreak()) {
                    showToast(toResString(R.string.wifi_disconnect_tip))
                    return
                }
                // The UI is locked and the stream checker and playback are stopped before the
                // sensor switch, so nothing polls or plays while it runs.
                startLoading()
                allViewEnable(false)
                stopCheckSteamCanPlay()
                pauseVideo()
                isChangeSensor = true
                CameraConstants.cameraProcessTask = false
                mCamera?.changeSensor(object : SJCamResponseListener<Int> {
                    override fun onResponseSuccess(response: Int?) {
                        // Playback and the stream checker restart only on success. On error only
                        // the views are re-enabled.
                        startPlay(false, isSteam = true)
                        startCheckSteamCanPlay()
                        // A response of 0 selects the light icon; any other value, including null,
                        // selects the dark one.
                        if (response == 0) {
                            binding.layoutLightCam.setImageResource(R.mipmap.ic_light_cam)
                        } else {
                            binding.layoutLightCam.setImageResource(R.mipmap.ic_dark_cam)
                        }
                        initCameraQuickSettingUi()
                        updateResolutionUi()
                    }

                    override fun onResponseError(error: String?) {
                        allViewEnable(true)
                    }
                })
            }
        }
    }

    /**
     * 点击预览画面时隐藏或显示控件
     */
    private fun hideControlNotVideo() {
        with(binding) {
            if (!isHideControl) {
                AppLog.e("控件显示", "隐藏控件")
                isHideControl = true
                layoutHideChangeNotRecording.gone()
                layoutSettingMenu.inVisible()
                tvToast.gone()
                // Only the visible resolution view is hidden. When showing again,
                // updateResolutionUi decides which one comes back.
                if (llResolutionChild.visibility == View.VISIBLE) {
                    llResolutionChild.gone()
                }
                if (tvResolutionParentWithoutChild.visibility == View.VISIBLE) {
                    tvResolutionParentWithoutChild.gone()
                }
                vvTop.gone()
                vvBottom.gone()
            } else {
                updateResolutionUi()
                // While recording with model type 1, the recording layout replaces the setting and
                // control menus.
                if (mCamera?.isRecording == true && mCamera?.currentSelCameraModelBean?.modelType == 1) {
                    layoutRecording.show()
                    layoutSettingMenu.gone()
                    layoutControlMenu.inVisible()
                } else {
                    fixSj30OrSj20()
                    AppLog.e("控件显示", "显示录制的控件")
                    // For camera models 12 to 15, or while loading, views are not re-enabled here.
                    if (mCamera?.cameraModel != 14 &&
                        mCamera?.cameraModel != 13 &&
                        mCamera?.cameraModel != 12 &&
                        mCamera?.cameraModel != 15 &&
                        !isLoading
                    ) {
                        allViewEnable(true)
                    }
                    layoutRecording.gone()
                    layoutControlMenu.show()
                    layoutSettingMenu.show()
                }
                isHideControl = false
                layoutHideChangeNotRecording.show()
                vvTop.show()
                vvBottom.show()
            }
        }
    }

    /**
     * 双指缩放，单指点击切换控件显示
     */
    private fun scaleTouch() {
        // With no context both detectors stay null, and the safe calls below turn touches into
        // no-ops.
        val scaleDetector = ctx?.let { context ->
            var lastScaleFactor = 0f
            val minScaleStep = 0.01f
            var isScaling = false
            var isZoomIn = false
            ScaleGestureDetector(context, object : ScaleGestureDetector.OnScaleGestureListener {
                override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                    isScaling = true
                    lastScaleFactor = detector.scaleFactor
                    return true
                }

                override fun onScale(detector: ScaleGestureDetector): Boolean {
                    // Scale callbacks arriving outside a begin/end pair are ignored.
                    if (!isScaling) return false
                    val scaleFactor = detector.scaleFactor
                    // Returning false for changes under 0.01 makes ScaleGestureDetector keep
                    // accumulating, so slow pinches still pass the step once the total change is
                    // large enough.
                    if (abs(scaleFactor - lastScaleFactor) < minScaleStep) return false
                    isZoomIn = scaleFactor > lastScaleFactor
                    lastScaleFactor = scaleFactor
                    return true
                }

                override fun onScaleEnd(detector: ScaleGestureDetector) {
                    isScaling = false
                }
            })
        }
        val gestureDetector = ctx?.let {
            GestureDetector(it, object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    hideControlNotVideo()
                    return true
                }

                // Returning true on down lets the detector follow the gesture through to a single
                // tap up.
                override fun onDown(e: MotionEvent): Boolean {
                    return true
                }
            })
        }
        // Two-finger events go only to the scale detector and are always consumed. Other events go
        // to the tap detector, and the return value is whether this listener consumes them: when
        // the camera has no zoom support, the event is left to the view's own handling.
        binding.layoutPlayer.setOnTouchListener { _, event ->
            if (event.pointerCount == 2) {
                scaleDetector?.onTouchEvent(event)
                return@setOnTouchListener true
            }
            gestureDetector?.onTouchEvent(event)
            mCamera?.isSupportZoom(mSJCameraManager) == true
        }
    }

    override fun onCameraWifiDisConnectClick() {
        finish()
    }

    override fun onCameraWifiAvailable() {
        binding.tvNotConnect.gone()
        AppLog.e("activity创建", "=====CameraControlActivity======开始执行onCameraWifiAvailable")
        DialogUtils.dismissTipDialog()
        connectCamera()
    }

    override fun onWifiBreak() {
        AppLog.e("网络连接绑定", "===========CameraControlActivity======onWifiBreak====")
        // Posted to the UI thread because this callback may arrive on another thread and touches
        // views.
        ThreadUtils.runOnUiThread {
            isShowRecording = false
            hideCaptureTip()
            binding.tvNotConnect.show()
            mCamera?.release()
            binding.layoutPlayer.release(false)
        }
    }
}
