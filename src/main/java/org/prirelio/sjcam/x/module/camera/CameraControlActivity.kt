package org.prirelio.sjcam.x.module.camera

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AlphaAnimation
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.adapter.CameraQuickSettingListAdapter
import org.prirelio.sjcam.x.base.LyCameraControlBaseActivity
import org.prirelio.sjcam.x.bean.CamSettingItemBean
import org.prirelio.sjcam.x.camera.bean.CameraModelBean
import org.prirelio.sjcam.x.camera.bean.CameraModelCategory
import org.prirelio.sjcam.x.camera.bean.SJCamManager
import org.prirelio.sjcam.x.camera.callback.CameraCallBack
import org.prirelio.sjcam.x.camera.factory.CameraFactory
import org.prirelio.sjcam.x.camera.network.WifiManagerHelper
import org.prirelio.sjcam.x.camera.tools.SJCamTools
import org.prirelio.sjcam.x.camera.utils.formatTimeHHmmssReverse
import org.prirelio.sjcam.x.constant.CameraConstants
import org.prirelio.sjcam.x.databinding.ActivityCameraControlBinding
import org.prirelio.sjcam.x.dialog.CameraModelListDialogFragment
import org.prirelio.sjcam.x.dialog.CameraSettingListDialogFragment
import org.prirelio.sjcam.x.ext.DialogUtils
import org.prirelio.sjcam.x.ext.toResString
import org.prirelio.sjcam.x.log.AppLog
import org.prirelio.sjcam.x.utils.Android15Utils
import org.prirelio.sjcam.x.utils.SpUtils
import tv.danmaku.ijk.nativeCallBack.JavaNativeCallBack

class CameraControlActivity : LyCameraControlBaseActivity<ActivityCameraControlBinding>(),
        View.OnClickListener {

    private var countDownSecond = 0

    private var countDownTimer: CountDownTimer? = null

    private var isCameraBusy = false

    /**
     * 正在拍照时不在弹出 loading
     */
    private var isCaptureShootIng = false

    private var isCardFull = false

    private var isChangeResolution = false

    private var isChangeSensor = false

    private var isExpandQuickList = false

    private var isHideControl = false

    private var isJumpToSetting = false

    private var isLoading = false

    private var isPause = false

    /**
     * 是否正在展示录像页面
     */
    private var isShowRecording = false

    private var isTime = false

    var isVisible = false

    /**
     * 设置模式弹窗
     */
    private var mCameraModelListDialog: CameraModelListDialogFragment? = null

    /**
     * 快捷设置模式弹窗
     */
    private var mCameraSetListDialog: CameraSettingListDialogFragment? = null

    private var mCurrentResolutionScrollIndex = 0

    private var mIsHandlerLoadLiveVideoIsSupportError = false

    private var mPlayLiveNotSupportRetryCount = 0

    private var mPlayRetryCount = 0

    private var mRecordPointAnimation: AlphaAnimation? = null

    private var mSJCameraManager: SJCamManager = SJCamManager.getSjCamManager()

    private val mCameraModelList: MutableList<CameraModelCategory> = ArrayList()

    var mHandler: Handler = Handler(Looper.getMainLooper())

    private var mConnectTimeOutHandler: Handler = Handler(Looper.getMainLooper())

    private val captureModelList: List<CameraModelBean> = ArrayList()
    private val videoModelList: List<CameraModelBean> = ArrayList()

    private var mQuickMenuListCheckedIndex = -1

    /**
     * 快捷设置列表适配器
     */
    private val mCameraQuickSettingListAdapter: CameraQuickSettingListAdapter by lazy {
        CameraQuickSettingListAdapter()
    }

    private var quickSettingType = -1

    private var mResolutionList: MutableList<CamSettingItemBean> = ArrayList()

    private var mJavaNativeCallBack = JavaNativeCallBack()

    private var mCurrentCamEvent = -10086

    private var mPlayErrorRetryCountMax = 10

    private var mCurrentResolution = ""

    private val modelList: MutableList<String> = ArrayList()

    private var isFirstDelayPlay = true

    private val startSettingForResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            AppLog.e("录像", "====registerForActivityResult====isVisible==$isVisible==")
            // A missing result intent yields null, which the == true checks treat as false.
            val isResetCamera = result.data?.getBooleanExtra("isResetCamera", false)
            val isResetFactory = result.data?.getBooleanExtra("isResetFactory", false)
            // A camera reset ends this page. A factory reset releases the camera and reconnects
            // without restarting playback. Any other OK result only suppresses the loading view.
            if (isResetCamera == true) {
                finish()
            } else if (isResetFactory == true) {
                isVisible = true
                if (isWifiBreak()) {
                    return@registerForActivityResult
                }
                mCamera?.release()
                connectCamera(isUsePlay = false)
            } else {
                if (isWifiBreak()) {
                    return@registerForActivityResult
                }
                CameraConstants.setNotShowCameraControlLoading(true)
            }
        }
    }

    private val mCheckSteamCanPlayTask = Runnable { checkSteamCanPlayRunable() }

    override fun onCreate(savedInstanceState: Bundle?) {
        window.setStatusBarColor(Color.WHITE)
        window.setNavigationBarColor(Color.WHITE)
        super.onCreate(savedInstanceState)
        // The camera starts out marked as not connected until connectCamera runs in onStart.
        mCamera?.setCameraHasConnection(false)

        val onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        }
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        // OTA_KEY is reset to 0 every time this page is created.
        SpUtils.putInt(activity, "OTA_KEY", 0)
    }


    override fun initViewBinding(): ActivityCameraControlBinding {
        return ActivityCameraControlBinding.inflate(layoutInflater)
    }


    override fun initData() {
        super.initData()
        toStartWifiKeepAlive()
        Android15Utils.setNaviBarCompat(binding.flPlayer)
    }

    /**
     * The camera callback and player listener are detached before release, and both handlers are
     * emptied, so no timeout, stream check or camera event reaches a finishing activity.
     */
    override fun finish() {
        hideCameraModelListDialog()
        hideCameraSettingListDialog()
        DialogUtils.dismissTipDialog()
        // RESULT_OK is set on every exit path, including back presses.
        setResult(Activity.RESULT_OK)
        mCamera?.setCameraCallBack(null)
        binding.layoutPlayer.setListener(null)
        binding.layoutPlayer.release()
        mCamera?.release()
        countDownTimer?.cancel()
        mHandler.removeCallbacksAndMessages(null)
        mConnectTimeOutHandler.removeCallbacksAndMessages(null)
        AppLog.d("ijk播放器", "finish")
        super.finish()
    }

    override fun onResume() {
        super.onResume()
        // Off the camera Wi-Fi, onResume returns early, so isVisible stays false and camera
        // callbacks keep being ignored.
        ctx?.let {
            if (!CameraFactory.isConnectCameraWifi(it)) {
                return
            }
        }
        isVisible = true
        mCamera?.onResume()
        AppLog.e("录像", "====onResume====isVisible==$isVisible==")
        if (isPause && !isWifiBreak()) {
            isPause = false
        }
    }

    override fun onPause() {
        // Leaving for settings marks the camera as not connected so the next onStart connects
        // again.
        if (isJumpToSetting) {
            mCamera?.setCameraHasConnection(false)
        }
        super.onPause()
        mCamera?.onPause()
        isVisible = false
        pauseVideo()
        isPause = true
    }

    override fun onWifiNotConnectCancelClick() {
        hideLoading()
    }

    override fun onStart() {
        super.onStart()
        val context = ctx
        // onStart connects each time the page becomes visible, so returning from the background or
        // from settings reconnects.
        if (context != null && CameraFactory.isConnectCameraWifi(context)) {
            AppLog.e("当前模式", "onStart")
            connectCamera()
        } else {
            onWifiBreak()
            showWifiBreakTip()
        }
    }

    override fun onStop() {
        super.onStop()
        AppLog.d("当前模式", "onStop")
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLog.d("当前模式", "onDestroy")
    }

    /**
     * 连接相机
     */

    private fun connectCamera(isUsePlay: Boolean = true) {
        //拍照的时候，不需要旋转
        if (!isCaptureShootIng) {
            startLoading(false)
        }
        AppLog.e("相机连接呜呜呜", "connectCamera")
        // 连接超时提示
        mConnectTimeOutHandler.postDelayed({
            if (!binding.layoutPlayer.isPlaying) {
                // 连接超时，显示提示文案
                AppLog.e("视频播放异常", "====connectCamera=======")
                showToast(R.string.video_live_fail.toResString())
                hideLoading()
            }
        }, 30000)
        AppLog.e("当前模式", "====mCamera===$mCamera")
        // Any earlier process binding is removed before the process is bound to the camera Wi-Fi
        // again.
        WifiManagerHelper.getInstance().unBindProcessNetwork()
        WifiManagerHelper.getInstance().bindProcessToWifi(object :
            WifiManagerHelper.BindWifiCallBack {
            override fun onBindSuccess() {
                AppLog.e("网络连接绑定", "=======CameraControlActivity绑定成功=====$mCamera")
                // Connection is attempted whether or not binding succeeds. Only the listener
                // passed differs.
                mCamera?.connection(BindSuccessConnectionListener(this@CameraControlActivity, isUsePlay))
            }

            override fun onBindFail() {
                mCamera?.connection(BindFailConnectionListener(this@CameraControlActivity, isUsePlay))
            }
        })
    }

    fun init(isUsePlay: Boolean = true) {
        if (isUsePlay) startPlay()
        getSDCardInfo()
        initCameraUi()
        // The mode guide is shown only while "isFirstStartCamera" is missing or empty.
        if (SpUtils.getString(ctx, "isFirstStartCamera", "").isNullOrEmpty()) {
            initCameraModelGuild()
        }
        mCamera?.setCameraCallBack(object : CameraCallBack {

            override fun onCameraBatteryChange(level: Int) {
                AppLog.e("电池", "====isVisible======$isVisible")
                // Battery updates are dropped while the page is not visible, so the icon can be
                // stale until the next report.
                if (!isVisible) return
                // Level 0 is the fullest icon and 3 the emptiest, 4 shows the low-battery state
                // and 5 charging. Any other level leaves the icon unchanged.
                when (level) {
                    1 -> {
                        binding.ivBattery.setImageResource(R.mipmap.ic_battery_3)
                        binding.ivBattery.clearAnimation()
                    }

                    2 -> {
                        binding.ivBattery.setImageResource(R.mipmap.ic_battery_2)
                        binding.ivBattery.clearAnimation()
                    }

                    3 -> {
                        binding.ivBattery.setImageResource(R.mipmap.ic_battery_1)
                        binding.ivBattery.clearAnimation()
                    }

                    4 -> showLowBattery()
                    0 -> {
                        binding.ivBattery.setImageResource(R.mipmap.ic_battery_4)
                        binding.ivBattery.clearAnimation()
                    }

                    5 -> {
                        binding.ivBattery.setImageResource(R.mipmap.ic_battery_charging)
                        binding.ivBattery.clearAnimation()
                    }
                }
            }

            @SuppressLint("SetTextI18n")
            override fun onRecordeTime(time: Int) {
                AppLog.e("录像", "========onRecordeTime==========time=====$time========isVisible=====$isVisible")
                // 录像时才走这
                if (!isVisible) return
                showRecordingUi()
                // The first tick after the label was hidden shows a zero placeholder before the
                // formatted time replaces it.
                if (binding.tvRecordTime.visibility != View.VISIBLE) {
                    binding.tvRecordTime.text = "00:00:00"
                    binding.tvRecordTime.visibility = View.VISIBLE
                }
                if (binding.tvRecordTime.visibility != View.VISIBLE) return
                val timeString = SJCamTools.formatTime(time)
                binding.tvRecordTime.text = timeString
                // The timed snapshot animation applies only when getCameraModel() returns 9.
                if (mCamera?.getCameraModel() == 9) {
                    val curTiming = getQuickSetting()
                    var secondOfTime =
                            5 // 截屏动画显示间隔，默认五秒
                    if (curTiming != null) {
                        AppLog.e("录像拍照", "当前时间===$timeString=====paramValueIndex===${curTiming.paramValueIndex}")
                        // Index 1 gives 10 s, 2 gives 30 s and 3 gives 60 s. Index 0, a negative
                        // index or any other value keeps the 5 s default.
                        if (curTiming.paramValueIndex > 0 && curTiming.paramValueIndex != 0) {
                            if (curTiming.paramValueIndex == 1) {
                                secondOfTime = 10
                            } else if (curTiming.paramValueIndex == 2) {
                                secondOfTime = 30
                            } else if (curTiming.paramValueIndex == 3) {
                                secondOfTime = 60
                            }
                        }
                    }
                    //录像动画
                    val secondTimeInt = formatTimeHHmmssReverse((timeString ?: ""))
                    // The secondTimeInt > 0 test stops the animation at 00:00:00, since 0 % n is
                    // 0. With an interval of 30 it runs at 30, 60, 90 seconds.
                    if (secondTimeInt > 0 && secondTimeInt % secondOfTime == 0) {
                        startScaleAndTranslateAnimation(binding.layoutPlayer)
                    }
                }
            }
        })
        // Battery polling starts only after the callback above is set, so early reports are not
        // lost.
        mCamera?.startBatter()
    }

    private fun startCheckSteamCanPlay() {
        mHandler.postDelayed(mCheckSteamCanPlayTask, 3000)
    }

    private fun stopCheckSteamCanPlay() {
        mHandler.removeCallbacks(mCheckSteamCanPlayTask)
    }

    // 周期检查直播流是否可播放，不可播放时尝试一次自适应重播
    private fun checkSteamCanPlayRunable() {
        val connect = mJavaNativeCallBack.getConnect(mCamera?.getVideoPlayUrl())
        // Any value other than 1 or 0 from getConnect counts as a broken live stream and triggers
        // the retry below.
        if (connect != 1 && connect != 0) {
            AppLog.e("ijk播放器", "======直播流有问题====准备重新播放=====")
            // The flag lets the adaptive replay run at most once until something clears it, while
            // the check itself keeps running.
            if (!mIsHandlerLoadLiveVideoIsSupportError) {
                AppLog.e("ijk播放器", "开始执行=========retryNotSupportLiveErrorPlay============")
                retryNotSupportLiveErrorPlay()
                mIsHandlerLoadLiveVideoIsSupportError = true
            }
        }
        // Reposts itself every 500 ms after the first 3000 ms delay. Only stopCheckSteamCanPlay or
        // clearing mHandler in finish ends the loop.
        mHandler.postDelayed(mCheckSteamCanPlayTask, 500)
    }
}
