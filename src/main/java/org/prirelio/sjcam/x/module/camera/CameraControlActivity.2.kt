package org.prirelio.sjcam.x.module.camera

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import me.samlss.lighter.Lighter
import me.samlss.lighter.parameter.LighterParameter
import me.samlss.lighter.parameter.MarginOffset
import me.samlss.lighter.shape.RectShape
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.base.LyCameraControlBaseActivity
import org.prirelio.sjcam.x.bean.CamSettingItemBean
import org.prirelio.sjcam.x.camera.bean.CameraModelCategory
import org.prirelio.sjcam.x.camera.bean.SJCamManager
import org.prirelio.sjcam.x.camera.factory.CameraFactory
import org.prirelio.sjcam.x.camera.utils.isLightCam
import org.prirelio.sjcam.x.constant.CameraConstants
import org.prirelio.sjcam.x.databinding.ActivityCameraControlBinding
import org.prirelio.sjcam.x.ext.VideoViewSizeCalculator
import org.prirelio.sjcam.x.ext.toColor
import org.prirelio.sjcam.x.log.AppLog
import org.prirelio.sjcam.x.utils.SpUtils
import org.prirelio.sjcam.x.widget.CommonIjkPlayerView
import org.prirelio.sjcam.x.widget.RecordView
import unnamed.gone
import unnamed.inVisible
import unnamed.setViewEnable
import unnamed.show

class CameraControlActivity : LyCameraControlBaseActivity<ActivityCameraControlBinding>(), View.OnClickListener {

    var isVisible = false
    private var quickSettingType = -1

    private var mSJCameraManager = SJCamManager.getSjCamManager()

    private var isJumpToSetting = false

    private var isChangeResolution = false
    private var isChangeSensor = false

    private var countDownSecond = 0

    private var mPlayRetryCount = 0
    private var mPlayLiveNotSupportRetryCount = 0
    /**
     * Bound to the main looper so timeout callbacks can touch views.
     */
    private var mConnectTimeOutHandler: Handler = Handler(Looper.getMainLooper())

    private var mIsHandlerLoadLiveVideoIsSupportError = false

    private fun initCameraModelGuild() {
        val highLightParameter = LighterParameter.Builder()
            .setHighlightedViewId(R.id.iv_camera_model)
            .setTipLayoutId(R.layout.view_camera_model_guide)
            .setShapeXOffset(0f)
            .setShapeYOffset(16f)
            .setLighterShape(RectShape(16f, 16f, 0f))
            .setTipViewRelativeDirection(2)
            .setTipViewRelativeOffset(MarginOffset(0, 0, 0, -12))
            .build()
        Lighter.with(activity)
            .setBackgroundColor(R.color.color_alpha_74_01070D.toColor())
            .addHighlight(highLightParameter)
            .setOnClickListener {
                // Tapping the first guide overlay opens the settings guide, so the two highlights
                // always appear in this order.
                initCameraSettingGuild()
            }
            .show()

    }

    private fun initCameraSettingGuild() {
        val highLightParameter = LighterParameter.Builder()
            .setHighlightedViewId(R.id.iv_camera_setting)
            .setTipLayoutId(R.layout.view_camera_setting_guide)
            .setShapeXOffset(0f)
            .setShapeYOffset(16f)
            .setLighterShape(RectShape(16f, 16f, 0f))
            .setTipViewRelativeDirection(2)
            .setTipViewRelativeOffset(MarginOffset(0, 0, 0, -12))
            .build()
        Lighter.with(activity)
            .setBackgroundColor(R.color.color_alpha_74_01070D.toColor())
            .addHighlight(highLightParameter)
            .setOnClickListener {
                // The first-start flag is written only when the last guide is tapped, so leaving
                // during the first guide never sets it.
                SpUtils.putString(ctx,"isFirstStartCamera","1")
            }
            .show()

    }

    private fun initCameraUi() {
        // 初始化摄像头UI【相机模式、分辨率、快速设置、录制UI、设置】
        AppLog.e("当前模式", "initCameraUi")
        // 初始化相机模式
        initCamModelData()
        fixSj30OrSj20()
        updateResolutionUi()
        initCameraModelPicker()
        initCameraModelUi()
        initCameraQuickSettingUi()
        initRecordUi()


    }

    private fun fixSj30OrSj20() {
        // A null model string fails both checks and hides the button.
        if (mCamera?.cameraInfoModel?.cameraModel?.contains("580-SJ20_580") == true ||
            mCamera?.cameraInfoModel?.cameraModel?.contains("530-SJ30") == true
        ) {
            binding.layoutLightCam.show()
            // 当前处于明亮或是暗黑模式
            if (isLightCam(mSJCameraManager)) {
                binding.layoutLightCam.setImageResource(R.mipmap.ic_dark_cam)
            } else {
                binding.layoutLightCam.setImageResource(R.mipmap.ic_light_cam)
            }
        } else {
            binding.layoutLightCam.gone()
        }
    }

    private fun initRecordUi() {
        // Without a camera the record UI is left unchanged.
        val camera = mCamera ?: return
        val isRecording = camera.isRecording//判断是否为录制中，否则是其他相机模式拍照中
        val isTakingPicture = camera.isTakingPicture
        val cameraModel = camera.cameraModel
        AppLog.e("相机录制UI", "==========isRecording========${isRecording}=====isTakingPicture=====${isTakingPicture}")

        // The settings menu stays visible during recording only in mode 4; any other mode keeps it
        // as it was.
        if (!isRecording || cameraModel == 4) {
            binding.layoutSettingMenu.show()
        }

        // Recording is checked first, so a camera reporting both flags gets the recording UI.
        if (isRecording) {
            initRecordingUi(cameraModel)
        } else if (isTakingPicture) {
            initTakingPictureUi(cameraModel)
        } else {
            hideCaptureTip()
        }
    }

    private fun initRecordingUi(cameraModel: Int) {
        AppLog.e("相机录制UI", "=====录像")
        when (cameraModel) {
            0 -> {
                binding.layoutSettingMenu.show()
                hideLoading()
                hideCaptureTip()
                allViewEnable(false, false)
                setViewEnable(binding.actionShutter, true)
                binding.actionShutter.setState(RecordView.State.NORMAL)
                AppLog.e("相机录制UI", "=====拍照=====获取到的时间=======${mCamera?.captureTimeLapseCountDownTime}")
                // A positive countdown in mode 0 switches the synced mode to 13 before counting;
                // zero or a null camera skips the countdown.
                if ((mCamera?.captureTimeLapseCountDownTime ?: 0) > 0) {
                    mCamera?.syncCamMode(13)
                    countDownSecond = mCamera?.captureTimeLapseCountDownTime ?: 0
                    countDown()
                }
            }
            4 -> {
                mCamera?.syncCamMode(15)
                hideLoading()
                hideCaptureTip()
                allViewEnable(false, false)
                setViewEnable(binding.actionShutter, true)
                binding.actionShutter.setState(RecordView.State.RECORDING)
                // Mode 4 counts down only for 1 to 59 seconds; zero, negative or 60 and above show
                // the time-lapse tip instead.
                if ((mCamera?.captureTimeLapseCountDownTime ?: 0) > 0 && (mCamera?.captureTimeLapseCountDownTime ?: 0) < 60) {
                    countDownSecond = mCamera?.captureTimeLapseCountDownTime ?: 0
                    countDown()
                } else {
                    showTimeLapseShootTip()
                }
            }
            else -> {
                showRecordingUi()
            }
        }
    }

    private fun initTakingPictureUi(cameraModel: Int) {
        AppLog.e("相机录制UI", "=====拍照======当前拍照模式====${cameraModel}")
        when (cameraModel) {
            // Only mode 6 locks the controls while taking a picture; every other mode re-enables
            // the shutter.
            6 -> {
                allViewEnable(false)
                hideLoading()
                showCaptureShootTip()
            }
            else -> {
                setViewEnable(binding.actionShutter, true)
            }
        }
    }

    private fun initCamModelData() {
        val modelCategoryList: List<CameraModelCategory>? = mSJCameraManager?.settingCategory
        // A null or empty list leaves the current categories unchanged; if several match one type,
        // the last one wins.
        if (modelCategoryList != null && modelCategoryList.isNotEmpty()) {
            for (category in modelCategoryList) {
                // 1、3 归为视频分类，2、4 归为拍照分类，0 为设置分类
                if (category.model_type == 1 || category.model_type == 3) {
                    mSJCameraManager?.currentVideoCategory = category
                }
                if (category.model_type == 2 || category.model_type == 4) {
                    mSJCameraManager?.currentPhotoCategory = category
                }
                if (category.model_type == 0) {
                    mSJCameraManager?.currentSettingCategory = category
                }
            }
        }
    }

    override fun initEvent() {
        super.initEvent()
        binding.run {
            ivBack.setOnClickListener(this@CameraControlActivity)
            ivCameraModel.setOnClickListener(this@CameraControlActivity)
            layoutSettingMenu.setOnClickListener(this@CameraControlActivity)
            llResolutionChild.setOnClickListener(this@CameraControlActivity)
            tvResolutionParentWithoutChild.setOnClickListener(this@CameraControlActivity)
            actionShutter.setOnClickListener(this@CameraControlActivity)
            vvAlbum.setOnClickListener(this@CameraControlActivity)
            ivCameraSetting.setOnClickListener(this@CameraControlActivity)
            vvPlayerBg.setOnClickListener(this@CameraControlActivity)

            layoutLightCam.setOnClickListener(this@CameraControlActivity)
            layoutPlayer.setListener(object : CommonIjkPlayerView.PlayerListener {
                override fun onBufferStart() {
                }

                override fun onBufferEnd() {
                }

                override fun onPrepare() {
                    // A prepared stream starts fresh: retry counters and error flags go back to
                    // their initial values.
                    isJumpToSetting = false
                    mIsHandlerLoadLiveVideoIsSupportError = false
                    mPlayRetryCount = 0
                    mPlayLiveNotSupportRetryCount = 0
                }

                override fun onVideoHasFrame() {
                    AppLog.e("设置", "结束播放")
                    // A frame means the stream is up, so pending connection-timeout callbacks are
                    // dropped.
                    mConnectTimeOutHandler?.removeCallbacksAndMessages(null)
                    AppLog.e("ijk播放器", "=======onVideoHasFrame")
                    binding.layoutPlayer.show()
                    AppLog.e("当前模式", "当前是否切换模式====${mCamera?.isChangeCameraModel}")
                    // After a resolution change the controls are always re-enabled; otherwise only
                    // after a model change, sensor change or slow config click.
                    if (!isChangeResolution) {
                        if ((mCamera != null && mCamera?.isChangeCameraModel == true) || isChangeSensor || CameraConstants.isClickSlowSRCConfig) {
                            allViewEnable(true)
                        }
                    } else {
                        allViewEnable(true)
                    }
                    // These flags are cleared on every frame, so only the first frame after a
                    // change re-enables the controls.
                    CameraConstants.isClickSlowSRCConfig = false
                    isChangeSensor = false
                    isChangeResolution = false

                    if (mCamera?.isChangeCameraModel == true) {
                        showActionShutterUi()
                        initCameraQuickSettingUi()
                        mCamera?.syncCameraModel(false)
                    }
                    AppLog.e("切换模式", "结束loading")
                    hideLoading()
                    startCheckSteamCanPlay()
                }

                override fun onError(framework_err: Int, impl_err: Int) {
                    AppLog.e("ijk播放器", "====CameraControlActivity====onError======${isVisible}")
                    if (!isVisible) return
                    stopCheckSteamCanPlay()
                    //模式切换中且已跳转设置时，隐藏播放器
                    if (mCamera?.isChangeCameraModel == true && isJumpToSetting) {
                        binding.layoutPlayer.inVisible()
                    }
                    val context: Context? = ctx
                    if (context != null && CameraFactory.isConnectCameraWifi(context)) {
                        //仍连接相机 WiFi 时重新播放
                        if (framework_err == -10000) {
                            retryPlay()
                        }
                    } else {
                        hideLoading()
                    }
                }

                override fun onPlayError() {
                    AppLog.e("ijk播放器", "=============重新播放======isVisible====${isVisible}")
                    stopCheckSteamCanPlay()
                    // Stream checking stops before the visibility test, so it stops even when the
                    // screen is hidden.
                    if (!isVisible) return
                    //播放错误的情况下,都需要重新进行流的播放
                    mPlayRetryCount = 0
                    retryPlay()
                }

                override fun onPlayComplete() {
                }

                override fun onVideoSizeChanged(width: Int, height: Int) {
                    val videoViewHeight = VideoViewSizeCalculator.calculateVideoViewHeight(width, height)
                    AppLog.e("播放器尺寸", "实际的播放尺寸=====$videoViewHeight")
                    initVideoUi(videoViewHeight)
                }

                override fun notSupportVideo() {
                }
            })
        }

        scaleTouch()

        mCameraQuickSettingListAdapter.setOnItemClickListener { adapter, view, position ->
            val quickSettingBean: CamSettingItemBean = adapter.items[position]
            quickSettingType = 1
            quickSetting(position) {
                adapter.items.forEach {
                    it.isSel = false
                }
                // Selection is matched by title, so only the first item with that title is marked.
                adapter.items.find { it.title == quickSettingBean.title }?.let {
                    it.isSel = true
                }
                adapter.notifyDataSetChanged()
            }
        }

        binding.layoutPicker.setOnItemSelectedListener { position ->
            when (position) {
                0 -> {
                    changeCameraModel(0, 2)
                }
                1 -> {
                    changeCameraModel(1, 1)
                }
            }
        }

    }

}
