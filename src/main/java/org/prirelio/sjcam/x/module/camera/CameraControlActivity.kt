/*
 * Runs the live-preview and control screen for a Wi-Fi action camera. onStart binds the process to
 * the camera network and connects. init starts the stream, reads the SD card state, builds the
 * mode picker, resolution label and quick-setting strip, and installs the camera callbacks. The
 * shutter, mode, resolution, quick-setting and sensor actions send commands through mCamera and
 * lock the controls with allViewEnable; a response, a numeric camera event in onCameraEvent or the
 * first video frame unlocks them again. Flags such as isVisible, isChangeResolution,
 * isChangeSensor and the CameraConstants switches coordinate these paths and the bounded playback
 * retries, and finish clears every delayed task posted to the two handlers.
 */
package org.prirelio.sjcam.x.module.camera

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import kotlin.jvm.internal.Ref
import me.samlss.lighter.Lighter
import me.samlss.lighter.parameter.LighterParameter
import me.samlss.lighter.parameter.MarginOffset
import me.samlss.lighter.shape.RectShape
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.adapter.CameraQuickSettingListAdapter
import org.prirelio.sjcam.x.base.LyCameraControlBaseActivity
import org.prirelio.sjcam.x.bean.CamSettingItemBean
import org.prirelio.sjcam.x.bean.event.StartAlbumEvent
import org.prirelio.sjcam.x.camera.bean.CameraModelBean
import org.prirelio.sjcam.x.camera.bean.CameraModelCategory
import org.prirelio.sjcam.x.camera.bean.SJCamManager
import org.prirelio.sjcam.x.camera.bean.SJCamResponse
import org.prirelio.sjcam.x.camera.bean.SJCameraSettingItem
import org.prirelio.sjcam.x.camera.callback.CameraCallBack
import org.prirelio.sjcam.x.camera.callback.SJCamResponseListener
import org.prirelio.sjcam.x.camera.factory.CameraFactory
import org.prirelio.sjcam.x.camera.network.WifiManagerHelper
import org.prirelio.sjcam.x.camera.tools.SJCamTools
import org.prirelio.sjcam.x.camera.utils.formatTimeHHmmssReverse
import org.prirelio.sjcam.x.camera.utils.getCamSettingListTool
import org.prirelio.sjcam.x.camera.utils.getCameraQuickSetting
import org.prirelio.sjcam.x.camera.utils.getCameraResolutionSetting
import org.prirelio.sjcam.x.camera.utils.isCameraVerticalScreenEnabled
import org.prirelio.sjcam.x.camera.utils.isLightCam
import org.prirelio.sjcam.x.camera.utils.isLosslessVerticalScreenEnabled
import org.prirelio.sjcam.x.camera.utils.isSupportZoom
import org.prirelio.sjcam.x.camera.utils.updateCameraResolutionUi
import org.prirelio.sjcam.x.constant.CameraConstants
import org.prirelio.sjcam.x.databinding.ActivityCameraControlBinding
import org.prirelio.sjcam.x.dialog.CameraModelListDialogFragment
import org.prirelio.sjcam.x.dialog.CameraSettingListDialogFragment
import org.prirelio.sjcam.x.ext.DialogUtils
import org.prirelio.sjcam.x.ext.VideoViewSizeCalculator
import org.prirelio.sjcam.x.ext.getScreenWidth
import org.prirelio.sjcam.x.ext.isNotifyOpen
import org.prirelio.sjcam.x.ext.postSticky
import org.prirelio.sjcam.x.ext.toColor
import org.prirelio.sjcam.x.ext.toResString
import org.prirelio.sjcam.x.log.AppLog
import org.prirelio.sjcam.x.service.WifiKeepAliveService
import org.prirelio.sjcam.x.utils.Android15Utils
import org.prirelio.sjcam.x.utils.CameraVideoLoadingUtil
import org.prirelio.sjcam.x.utils.LoadingUtils
import org.prirelio.sjcam.x.utils.SpUtils
import org.prirelio.sjcam.x.utils.ThreadUtils
import org.prirelio.sjcam.x.utils.toast.ToastUtils
import org.prirelio.sjcam.x.widget.CommonIjkPlayerView
import org.prirelio.sjcam.x.widget.RecordView
import org.prirelio.sjcam.x.widget.anim.TakePhotoAnimationRunnable
import tv.danmaku.ijk.nativeCallBack.JavaNativeCallBack
import unnamed.gone
import unnamed.inVisible
import unnamed.setViewEnable
import unnamed.show

/**
 * 相机控制界面
 */
class CameraControlActivity : LyCameraControlBaseActivity<ActivityCameraControlBinding>(),
        View.OnClickListener {

    /**
     * Seconds for the next countDown() run. The event handlers and initRecordingUi set it before
     * each countDown() call, and the timer's onFinish sets it back to 0.
     */
    private var countDownSecond = 0

    /**
     * The one active countdown. countDown cancels any earlier timer before replacing it; finish
     * and events 4, 8 and 100 cancel it as well.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * True from a recording or photo start event until the matching stop or end event. While it is
     * set, the resolution button only shows the busy toast and opens no dialog.
     */
    private var isCameraBusy = false

    /**
     * 是否是拍照状态
     * 正在拍照时不在弹出 loading
     */
    private var isCaptureShootIng = false

    /**
     * Event 100 sets this and countDown clears it at each start. A card-full event that arrives
     * during a countdown therefore makes onFinish skip the shooting tip and close the tip 500 ms
     * later.
     */
    private var isCardFull = false

    /**
     * Set by a resolution change on a video-type mode. The first new frame in onVideoHasFrame
     * re-enables the controls and clears it; retryErrorPlay and retryNotSupportLiveErrorPlay skip
     * their loading reset while it is true.
     */
    private var isChangeResolution = false

    /**
     * 是否正在更改传感器
     */
    private var isChangeSensor = false

    /**
     * Tracks whether the horizontal quick-setting list is showing in place of the title chip.
     * expandQuickMenuList and hideQuickMenuList keep this flag and the two views in step, so
     * calling either one twice does nothing the second time.
     */
    private var isExpandQuickList = false

    /**
     * Toggled only by hideControlNotVideo. While it is true, hideRecordingUi leaves the setting
     * menu and its row hidden, so stopping a recording does not bring the controls back.
     */
    private var isHideControl = false // UI隐藏控制按钮

    /**
     * Set just before CameraSettingActivity opens, so onPause marks the camera connection as gone.
     * onPrepare clears it when a stream is prepared again. onError hides the player if an error
     * comes while this is set during a mode change.
     */
    private var isJumpToSetting = false

    /**
     * Mirrors whether a loading or capture overlay is up. The overlay helpers set and clear it,
     * and hideControlNotVideo keeps the controls disabled while it is true.
     */
    private var isLoading = false

    /**
     * onPause sets this. onResume clears it only when the camera Wi-Fi link is intact.
     */
    private var isPause = false

    /**
     * 是否正在展示录像页面
     */
    private var isShowRecording = false

    /**
     * True between the interval-capture start and end events (7 and 8). Both retry paths leave the
     * controls disabled and skip the loading reset while it is set.
     */
    private var isTime = false

    /**
     * Becomes true in onResume (only on camera Wi-Fi) and in the factory-reset result, and false
     * in onPause. startPlay, retryNotSupportLiveErrorPlay, the battery and record-time callbacks
     * and the player error callbacks all do nothing while it is false.
     */
    @set:JvmName("setControlVisible") // Activity.setVisible(Boolean) has the plain setter's name
    var isVisible = false

    /**
     * 设置模式弹窗
     */
    private var mCameraModelListDialog: CameraModelListDialogFragment? = null

    /**
     * 快捷设置模式弹窗
     */
    private var mCameraSetListDialog: CameraSettingListDialogFragment? = null

    /** 分辨率列表中当前选中行的索引 */
    private var mCurrentResolutionScrollIndex = 0

    /**
     * Allows only one adaptive replay from the stream check for each prepared stream. It is set
     * after retryNotSupportLiveErrorPlay is triggered and cleared in onPrepare.
     */
    private var mIsHandlerLoadLiveVideoIsSupportError = false

    /**
     * Counts retries made by retryNotSupportLiveErrorPlay against mPlayErrorRetryCountMax.
     * onPrepare clears it.
     */
    private var mPlayLiveNotSupportRetryCount = 0

    /**
     * Counts retries made by retryErrorPlay against mPlayErrorRetryCountMax. onPrepare and
     * onPlayError clear it.
     */
    private var mPlayRetryCount = 0

    //录制文件闪烁动画
    private var mRecordPointAnimation: AlphaAnimation? = null

    /**
     * Shared holder of the camera's setting categories, setting items and raw key/value map. The
     * resolution, quick-setting, vertical-screen and sensor checks all read it, and quickSetting
     * writes new values back into it.
     */
    private var mSJCameraManager: SJCamManager = SJCamManager.getSjCamManager()

    //camera Model
    private val mCameraModelList: MutableList<CameraModelCategory> = ArrayList()

    /**
     * Main-thread handler for the delayed work: playback starts, the stream check, toast hiding
     * and loading hides. finish removes everything queued on it.
     */
    var mHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Carries only the 30-second connection timeout. Keeping it on its own handler lets
     * onVideoHasFrame cancel every pending timeout without touching the other delayed tasks.
     */
    private var mConnectTimeOutHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Photo-type entries (model_type 2), rebuilt by initCurrentSelCameraModel and handed to the
     * mode dialog through its static captureList.
     */
    private val captureModelList = ArrayList<CameraModelBean>() // 相机模式集合：照片模式集合
    /**
     * Video-type entries (model_type 1), rebuilt by initCurrentSelCameraModel and handed to the
     * mode dialog through its static recordList.
     */
    private val videoModelList = ArrayList<CameraModelBean>() // 相机模式集合：视频模式集合

    /**
     * Written by the getCamSettingListTool callback with the checked row of the last list it
     * built.
     */
    private var mQuickMenuListCheckedIndex = -1

    /**
     * 快捷设置列表适配器
     */
    private val mCameraQuickSettingListAdapter: CameraQuickSettingListAdapter by lazy {
        // Created on first use and reused afterwards. initCameraQuickSettingUi attaches this same
        // instance to the RecyclerView each time, so the item-click listener set once in initEvent
        // stays in effect.
        CameraQuickSettingListAdapter()
    }

    /**
     * 快捷设置的类型：0=分辨率，1=快捷菜单
     * 0 takes the resolution path in quickSetting(); any other value uses getQuickSetting().
     */
    private var quickSettingType = -1

    /**
     * Resolution rows for the dialog. Each resolution click clears and refills it, and it is
     * shared with CameraSettingListDialogFragment through that class's static data field.
     */
    private var mResolutionList: MutableList<CamSettingItemBean> = ArrayList()

    /**
     * Native helper that the stream check asks for the connection state of the play URL. Results 0
     * and 1 count as a playable stream.
     */
    private var mJavaNativeCallBack = JavaNativeCallBack()

    /**
     * Records the last value passed to onCameraEvent.
     */
    private var mCurrentCamEvent = -10086

    /**
     * Upper bound for both retry counters. With 10, a failing stream is restarted up to ten times
     * at 500 ms spacing before the failure toast appears.
     */
    private var mPlayErrorRetryCountMax = 10 // 播放异常重试次数

    /**
     * Last label passed to showResolutionUi. initVideoUi looks in it for the "(V)" marker.
     */
    private var mCurrentResolution = ""

    /**
     * Picker labels in a fixed order: capture at index 0 and record at 1. The picker listener and
     * refreshCameraModelPicker rely on that order.
     */
    private val modelList: MutableList<String> = ArrayList()

    /**
     * Gives the "580-SJ20_580" branch of startPlay a 2000 ms first delay. Later calls there use
     * 200 ms, and the default branch also clears the flag.
     */
    private var isFirstDelayPlay = true

    /**
     * Handles the return from CameraSettingActivity. Only RESULT_OK is acted on: a camera reset
     * closes this screen, a factory reset reconnects, and any other result suppresses the next
     * stream restart.
     */
    private val startSettingForResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            AppLog.e("录像", "====registerForActivityResult====isVisible==$isVisible==")
            // A missing extra or missing data gives null here, and the == true checks below treat
            // null as false.
            val isResetCamera = result.data?.getBooleanExtra("isResetCamera", false)
            val isResetFactory = result.data?.getBooleanExtra("isResetFactory", false)
            if (isResetCamera == true) {
                finish()
            } else if (isResetFactory == true) {
                // Marked visible before reconnecting, because startPlay does nothing while
                // isVisible is false. The reconnect passes isUsePlay = false through to the
                // connection listeners.
                isVisible = true
                if (isWifiBreak) {
                    return@registerForActivityResult
                }
                // Releases the current camera session before opening a new connection on the same
                // camera object.
                mCamera?.release()
                connectCamera(isUsePlay = false)
            } else {
                if (isWifiBreak) {
                    return@registerForActivityResult
                }
                // Event 9 reads this flag and skips one stream restart, then clears it.
                CameraConstants.notShowCameraControlLoading = true
            }
        }
    }

    /**
     * A single Runnable instance, so removeCallbacks in stopCheckSteamCanPlay cancels exactly this
     * task.
     */
    private val mCheckSteamCanPlayTask = Runnable { checkSteamCanPlayRunable() }

    /**
     * A single instance, so showToast can remove a pending hide before it schedules a new one.
     */
    private val mHideToastTask = Runnable { binding.tvToast.gone() }

    /**
     * Sets the bars to white before super.onCreate, marks the camera as not yet connected, and
     * routes back presses through finish so its teardown always runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        window.setStatusBarColor(Color.WHITE)
        window.setNavigationBarColor(Color.WHITE)
        super.onCreate(savedInstanceState)
        mCamera?.setCameraHasConnection(false)

        val onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        }
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        // Stores 0 under the "OTA_KEY" integer preference each time this screen is created.
        SpUtils.putInt(activity, "OTA_KEY", 0)
    }


    override fun initViewBinding(): ActivityCameraControlBinding {
        return ActivityCameraControlBinding.inflate(layoutInflater)
    }


    /**
     * Starts the Wi-Fi keep-alive service (or asks for notification permission first), then
     * applies the navigation-bar adjustment to the player container.
     */
    override fun initData() {
        super.initData()
        toStartWifiKeepAlive()
        Android15Utils.setNaviBarCompat(binding.flPlayer)
    }

    /**
     * Tears the screen down in order. Dialogs go first. The camera and player callbacks are
     * cleared before both objects are released, so no late callback reaches a released object. The
     * countdown is cancelled and both handlers are emptied, so no delayed startPlay, retry or
     * 30-second timeout runs after the screen closes.
     */
    override fun finish() {
        hideCameraModelListDialog()
        hideCameraSettingListDialog()
        DialogUtils.dismissTipDialog()
        // RESULT_OK is set on every exit, including the back button and a camera reset.
        setResult(Activity.RESULT_OK)
        mCamera?.setCameraCallBack(null)
        binding.layoutPlayer.setListener(null)
        binding.layoutPlayer.release()
        mCamera?.release()
        countDownTimer?.cancel()
        // Passing null removes every task and message queued on this handler.
        mHandler.removeCallbacksAndMessages(null)
        mConnectTimeOutHandler.removeCallbacksAndMessages(null)
        AppLog.d("ijk播放器", "finish")
        super.finish()
    }

    /**
     * Resumes the camera and marks the screen visible only while the phone is on the camera Wi-Fi.
     */
    override fun onResume() {
        super.onResume()
        // When ctx is null the Wi-Fi check is skipped and the screen is marked visible anyway.
        ctx?.let {
            if (!CameraFactory.isConnectCameraWifi(it)) {
                return
            }
        }
        isVisible = true
        mCamera?.onResume()
        AppLog.e("录像", "====onResume====isVisible==$isVisible==")
        if (isPause && !isWifiBreak) {
            isPause = false
        }
    }

    /**
     * Marks the screen invisible, pauses the camera object and the stream, and records the pause
     * for onResume.
     */
    override fun onPause() {
        if (isJumpToSetting) {
            // The settings screen is about to cover this one, so the connection is marked as gone;
            // onPrepare later clears isJumpToSetting.
            mCamera?.setCameraHasConnection(false)
        }
        super.onPause()
        mCamera?.onPause()
        isVisible = false
        // pauseVideo also stops the stream check, so no retry fires while the screen is hidden.
        pauseVideo()
        isPause = true
    }

    override fun onWifiNotConnectCancelClick() {
        hideLoading()
    }

    /**
     * Connects each time the screen starts while the phone is on camera Wi-Fi; otherwise it marks
     * the link as broken and shows the tip.
     */
    override fun onStart() {
        super.onStart()
        val context = ctx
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
            // During a photo capture the loading overlay is not shown, so the shooting tip stays
            // visible. Otherwise the overlay opens with isClickThrough = false.
            startLoading(false)
        }
        AppLog.e("相机连接呜呜呜", "connectCamera")
        // 连接超时提示
        mConnectTimeOutHandler.postDelayed({
            if (!binding.layoutPlayer.isPlaying()) {
                // 连接超时，显示提示文案
                AppLog.e("视频播放异常", "====connectCamera=======")
                showToast(R.string.video_live_fail.toResString())
                hideLoading()
            }
        }, 30000)
        AppLog.e("当前模式", "====mCamera===$mCamera")
        // Unbinds and then rebinds the process to the camera Wi-Fi. The connection attempt runs on
        // both outcomes, and the listener class records which outcome it was.
        WifiManagerHelper.getInstance().unBindProcessNetwork()
        WifiManagerHelper.getInstance().bindProcessToWifi(object :
            WifiManagerHelper.BindWifiCallBack {
            override fun onBindSuccess() {
                AppLog.e("网络连接绑定", "=======CameraControlActivity绑定成功=====$mCamera")
                // isUsePlay is passed on, so a reconnect after a factory reset can skip playback.
                mCamera?.connection(BindSuccessConnectionListener(this@CameraControlActivity, isUsePlay))
            }

            override fun onBindFail() {
                mCamera?.connection(BindFailConnectionListener(this@CameraControlActivity, isUsePlay))
            }
        })
    }

    /**
     * Starts playback when isUsePlay is true, asks for the SD card state and builds the camera UI.
     * It shows the first-run guide while the "isFirstStartCamera" preference is empty, installs
     * the camera callbacks and starts battery polling.
     */
    fun init(isUsePlay: Boolean = true) {
        if (isUsePlay) startPlay()
        getSDCardInfo()
        initCameraUi()
        if (SpUtils.getString(ctx, "isFirstStartCamera", "").isNullOrEmpty()) {
            initCameraModelGuild()
        }
        // Replaces any earlier callback on the camera; finish sets it back to null.
        mCamera?.setCameraCallBack(object : CameraCallBack {

            override fun onCameraBatteryChange(level: Int) {
                AppLog.e("电池", "====isVisible======$isVisible")
                // Updates that arrive while the screen is not visible are dropped; the next update
                // after resume sets the icon.
                if (!isVisible) return
                // Maps the level to an icon: 0 gives ic_battery_4, 1 gives ic_battery_3, 2 gives
                // ic_battery_2, 3 gives ic_battery_1 and 5 gives the charging icon. Level 4 goes
                // through showLowBattery, and any other level leaves the icon unchanged.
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

            // Called with the elapsed recording time in seconds. It keeps the recording layout up
            // and shows the formatted time, and in camera model 9 it plays the snapshot animation
            // at fixed intervals.
            @SuppressLint("SetTextI18n")
            override fun onRecordeTime(time: Int) {
                AppLog.e("录像", "========onRecordeTime==========time=====$time========isVisible=====$isVisible")
                // 录像时才走这
                if (!isVisible) return
                // showRecordingUi returns at once after its first run, so calling it on every tick
                // costs little and also rebuilds the recording UI after a reconnect.
                showRecordingUi()
                // On the first tick the label is shown and starts from 00:00:00.
                if (binding.tvRecordTime.visibility != View.VISIBLE) {
                    binding.tvRecordTime.text = "00:00:00"
                    binding.tvRecordTime.visibility = View.VISIBLE
                }
                if (binding.tvRecordTime.visibility != View.VISIBLE) return
                val timeString = SJCamTools.formatTime(time)
                binding.tvRecordTime.text = timeString
                // Only camera model 9 plays the periodic snapshot animation.
                if (mCamera?.getCameraModel() == 9) {
                    val curTiming = getQuickSetting()
                    // The interval comes from the quick setting's index: 1 gives 10 s, 2 gives 30
                    // s, 3 gives 60 s. Index 0, any other index or no setting keeps the 5 s
                    // default.
                    var secondOfTime =
                            5 // 截屏动画显示间隔，默认五秒
                    if (curTiming != null) {
                        AppLog.e("录像拍照", "当前时间===$timeString=====paramValueIndex===${curTiming.paramValueIndex}")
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
                    // The formatted time is turned back into seconds. With a 10 s interval,
                    // 00:00:20 gives 20 % 10 == 0 and plays the animation, 00:00:25 does not, and
                    // 00:00:00 is excluded by the > 0 check.
                    if (secondTimeInt > 0 && secondTimeInt % secondOfTime == 0) {
                        startScaleAndTranslateAnimation(binding.layoutPlayer)
                    }
                }
            }
        })
        // quickSetting stops this polling while a setting command runs and starts it again
        // afterwards.
        mCamera?.startBatter()
    }

    /**
     * The first check runs 3 s after the call; later checks re-post themselves every 500 ms.
     */
    private fun startCheckSteamCanPlay() {
        mHandler.postDelayed(mCheckSteamCanPlayTask, 3000)
    }

    /**
     * Removes only the stream-check task and leaves other delayed work on mHandler in place.
     */
    private fun stopCheckSteamCanPlay() {
        mHandler.removeCallbacks(mCheckSteamCanPlayTask)
    }

    // 周期检查直播流是否可播放，不可播放时尝试一次自适应重播
    private fun checkSteamCanPlayRunable() {
        // Asks the native helper for the connection state of the current play URL.
        val connect = mJavaNativeCallBack.getConnect(mCamera?.getVideoPlayUrl())
        // Any result other than 0 or 1 counts as a broken stream.
        if (connect != 1 && connect != 0) {
            AppLog.e("ijk播放器", "======直播流有问题====准备重新播放=====")
            // Only the first broken result after a prepare triggers a replay; later ones are
            // ignored until onPrepare clears the flag.
            if (!mIsHandlerLoadLiveVideoIsSupportError) {
                AppLog.e("ijk播放器", "开始执行=========retryNotSupportLiveErrorPlay============")
                retryNotSupportLiveErrorPlay()
                mIsHandlerLoadLiveVideoIsSupportError = true
            }
        }
        // Re-posts itself every 500 ms whatever the result. Only stopCheckSteamCanPlay ends the
        // loop; pauseVideo, the player errors, the retries and the mode and sensor changes call
        // it.
        mHandler.postDelayed(mCheckSteamCanPlayTask, 500)
    }

    /**
     * First guide step. It highlights the mode button with a rounded rectangle, shows the tip
     * layout below it and chains to the settings-button step when tapped.
     */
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
                initCameraSettingGuild()
            }
            .show()

    }

    /**
     * Second guide step. Tapping it stores "1" under "isFirstStartCamera", so init skips both
     * guides from then on.
     */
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
                SpUtils.putString(ctx,"isFirstStartCamera","1")
            }
            .show()

    }

    /**
     * Builds the camera UI in order. The categories are mapped first, so the resolution label,
     * picker, mode icon, quick-setting strip and recording UI all read the current categories and
     * mode.
     */
    private fun initCameraUi() {
        // 初始化摄像头UI【相机模式、分辨率、快速设置、录制UI、设置】
        AppLog.e("当前模式", "initCameraUi")
        // 初始化相机模式
        initCamModelData()
        // Shows or hides the sensor toggle for the current camera before the rest of the controls
        // are laid out.
        fixSj30OrSj20()
        updateResolutionUi()
        initCameraModelPicker()
        initCameraModelUi()
        initCameraQuickSettingUi()
        initRecordUi()


    }

    /**
     * Shows the sensor toggle only when the camera's model string contains "580-SJ20_580" or
     * "530-SJ30" and hides it for every other camera.
     */
    private fun fixSj30OrSj20() {
        if (mCamera?.cameraInfoModel?.cameraModel?.contains("580-SJ20_580") == true ||
            mCamera?.cameraInfoModel?.cameraModel?.contains("530-SJ30") == true
        ) {
            binding.layoutLightCam.show()
            // 当前处于明亮或是暗黑模式
            if (isLightCam(mSJCameraManager)) {
                // isLightCam true shows ic_dark_cam and false shows ic_light_cam. The
                // sensor-toggle click applies the same pairing from the changeSensor response.
                binding.layoutLightCam.setImageResource(R.mipmap.ic_dark_cam)
            } else {
                binding.layoutLightCam.setImageResource(R.mipmap.ic_light_cam)
            }
        } else {
            binding.layoutLightCam.gone()
        }
    }

    /**
     * Restores the UI when the camera is already busy at connect time. Recording takes priority
     * over picture taking; with neither, any leftover capture tip is closed.
     */
    private fun initRecordUi() {
        val camera = mCamera ?: return
        val isRecording = camera.isRecording//判断是否为录制中，否则是其他相机模式拍照中
        val isTakingPicture = camera.isTakingPicture
        val cameraModel = camera.cameraModel
        AppLog.e("相机录制UI", "==========isRecording========${isRecording}=====isTakingPicture=====${isTakingPicture}")

        // The setting menu is shown unless the camera is recording. Model 4 keeps it visible even
        // while recording.
        if (!isRecording || cameraModel == 4) {
            binding.layoutSettingMenu.show()
        }

        // Recording is checked before isTakingPicture, so when both are true only the recording UI
        // is restored.
        if (isRecording) {
            initRecordingUi(cameraModel)
        } else if (isTakingPicture) {
            initTakingPictureUi(cameraModel)
        } else {
            hideCaptureTip()
        }
    }

    /**
     * Restores the recording state per model. Model 0 keeps a normal shutter and may resume a
     * countdown, model 4 shows a recording shutter with a countdown or tip, and any other model
     * uses the standard recording layout.
     */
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
                // A positive remaining time from the camera resumes the countdown. Mode 13 is
                // synced first, so the timer's onFinish can move it to 14.
                if ((mCamera?.captureTimeLapseCountDownTime ?: 0) > 0) {
                    mCamera?.syncCamMode(13)
                    countDownSecond = mCamera?.captureTimeLapseCountDownTime ?: 0
                    countDown()
                }
            }
            4 -> {
                // Syncs mode 15, which countDown's onFinish changes to 12 when a countdown runs.
                mCamera?.syncCamMode(15)
                hideLoading()
                hideCaptureTip()
                allViewEnable(false, false)
                setViewEnable(binding.actionShutter, true)
                binding.actionShutter.setState(RecordView.State.RECORDING)
                // Only remaining times from 1 to 59 s resume a countdown; 0, negative or 60 and
                // above show the shooting tip instead. For example, 45 counts down from 45.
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

    /**
     * Restores a picture in progress. Model 6 locks every control and shows the shooting tip; any
     * other model only re-enables the shutter.
     */
    private fun initTakingPictureUi(cameraModel: Int) {
        AppLog.e("相机录制UI", "=====拍照======当前拍照模式====${cameraModel}")
        when (cameraModel) {
            // Model 6 locks every control, including the shutter, while the shooting tip is up.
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

    /**
     * Picks the current video, photo and setting categories on the shared manager. When several
     * categories share a class, the last one in the list wins; a null or empty list keeps the
     * earlier selections.
     */
    private fun initCamModelData() {
        val modelCategoryList: List<CameraModelCategory>? = mSJCameraManager?.settingCategory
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

    /**
     * Wires this activity as the click handler for every control, attaches the player listener,
     * the touch handling, the quick-setting item click and the capture/record picker.
     */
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
            // Player callbacks drive the connection timeout, control re-enabling after a change,
            // the stream check and the retry paths.
            layoutPlayer.setListener(object : CommonIjkPlayerView.PlayerListener {
                override fun onBufferStart() {
                }

                override fun onBufferEnd() {
                }

                // A prepared stream resets both retry budgets and the one-shot adaptive replay
                // flag, and ends the settings-jump state.
                override fun onPrepare() {
                    isJumpToSetting = false
                    mIsHandlerLoadLiveVideoIsSupportError = false
                    mPlayRetryCount = 0
                    mPlayLiveNotSupportRetryCount = 0
                }

                // The first frame marks a successful connection. It cancels the 30 s timeout,
                // shows the player, ends any pending change and closes the loading overlay.
                override fun onVideoHasFrame() {
                    AppLog.e("设置", "结束播放")
                    // Removes every pending connection timeout, including those posted by repeated
                    // connectCamera calls.
                    mConnectTimeOutHandler?.removeCallbacksAndMessages(null)
                    AppLog.e("ijk播放器", "=======onVideoHasFrame")
                    binding.layoutPlayer.show()
                    AppLog.e("当前模式", "当前是否切换模式====${mCamera?.isChangeCameraModel}")
                    // Controls are re-enabled only after a resolution, mode, sensor or slow-config
                    // change; a frame with no change pending leaves the enabled state alone.
                    if (!isChangeResolution) {
                        if ((mCamera != null && mCamera?.isChangeCameraModel == true) || isChangeSensor || CameraConstants.isClickSlowSRCConfig) {
                            allViewEnable(true)
                        }
                    } else {
                        allViewEnable(true)
                    }
                    // The change flags are cleared after use, so the next ordinary frame does not
                    // re-enable controls that a capture has locked.
                    CameraConstants.isClickSlowSRCConfig = false
                    isChangeSensor = false
                    isChangeResolution = false

                    // A completed mode change refreshes the shutter look and the quick-setting
                    // strip, then tells the camera object the change is over.
                    if (mCamera?.isChangeCameraModel == true) {
                        showActionShutterUi()
                        initCameraQuickSettingUi()
                        mCamera?.syncCameraModel(false)
                    }
                    AppLog.e("切换模式", "结束loading")
                    hideLoading()
                    // Every first frame restarts the periodic stream check, which starts 3 s
                    // later.
                    startCheckSteamCanPlay()
                }

                // Stops the stream check on any visible error. Only framework_err -10000 retries
                // while on camera Wi-Fi; off Wi-Fi the loading overlay is closed and nothing is
                // retried.
                override fun onError(framework_err: Int, impl_err: Int) {
                    AppLog.e("ijk播放器", "====CameraControlActivity====onError======${isVisible}")
                    // Errors that arrive while the screen is not visible are ignored.
                    if (!isVisible) return
                    stopCheckSteamCanPlay()
                    //模式切换中且已跳转设置时，隐藏播放器
                    if (mCamera?.isChangeCameraModel == true && isJumpToSetting) {
                        binding.layoutPlayer.inVisible()
                    }
                    // A null context skips both branches, so no retry and no loading change
                    // happen.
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

                // Stops the stream check before the visibility test, so a hidden screen does not
                // keep checking.
                override fun onPlayError() {
                    AppLog.e("ijk播放器", "=============重新播放======isVisible====${isVisible}")
                    stopCheckSteamCanPlay()
                    if (!isVisible) return
                    //播放错误的情况下,都需要重新进行流的播放
                    mPlayRetryCount = 0
                    retryPlay()
                }

                override fun onPlayComplete() {
                }

                // VideoViewSizeCalculator turns the video's width and height into a view height,
                // and initVideoUi applies it at full screen width.
                override fun onVideoSizeChanged(width: Int, height: Int) {
                    val videoViewHeight = VideoViewSizeCalculator.calculateVideoViewHeight(width, height)
                    AppLog.e("播放器尺寸", "实际的播放尺寸=====$videoViewHeight")
                    initVideoUi(videoViewHeight)
                }

                override fun notSupportVideo() {
                }
            })
        }

        // Installs the pinch-zoom and tap handling on the player once, during event setup.
        scaleTouch()

        // A quick-setting tap applies the item through quickSetting. On success every item is
        // unselected and the first item with the tapped title is marked selected.
        mCameraQuickSettingListAdapter.setOnItemClickListener { adapter, view, position ->
            val quickSettingBean: CamSettingItemBean = adapter.items[position]
            // Set to 1 right before the call, because the resolution path leaves it at 0 and
            // quickSetting branches on it.
            quickSettingType = 1
            quickSetting(position) {
                adapter.items.forEach {
                    it.isSel = false
                }
                adapter.items.find { it.title == quickSettingBean.title }?.let {
                    it.isSel = true
                }
                adapter.notifyDataSetChanged()
            }
        }

        // Position 0 (capture) requests changeCameraModel(0, 2) and position 1 (record) requests
        // changeCameraModel(1, 1); other positions are ignored.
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


    /**
     * Routes taps on the control views. Every action that talks to the camera first shows the
     * disconnect toast and stops when isWifiBreak is set; back and the preview tap have no such
     * check.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> finish()
            R.id.iv_camera_model -> {
                if (isWifiBreak) {
                    showToast(toResString(R.string.wifi_disconnect_tip))
                    return
                }
                showCameraModelListDialog()
            }
            R.id.layout_setting_menu -> {
                if (isWifiBreak) {
                    showToast(toResString(R.string.wifi_disconnect_tip))
                    return
                }
                // The setting-menu button always works on the quick-setting list, so the type is
                // set to 1 before toggling it.
                quickSettingType = 1
                if (!isExpandQuickList) {
                    expandQuickMenuList()
                } else {
                    hideQuickMenuList()
                }
            }
            // Opens the resolution picker. A busy camera or a broken link shows a toast instead.
            R.id.ll_resolution_child, R.id.tv_resolution_parent_without_child -> {
                if (isCameraBusy) {
                    showToast(toResString(R.string.camera_busy))
                    return
                }
                if (isWifiBreak) {
                    showToast(toResString(R.string.wifi_disconnect_tip))
                    return
                }
                // The type must be 0 before getCamSettingList, because the list tool builds the
                // list for that type and reports the scroll index back through its callback.
                mResolutionList.clear()
                quickSettingType = 0
                val camSettingList = getCamSettingList()
                // A null or empty list opens no dialog.
                if (!camSettingList.isNullOrEmpty()) {
                    mResolutionList.addAll(camSettingList)
                    showResolutionDialog()
                }
            }
            R.id.action_shutter -> {
                if (isWifiBreak) {
                    showToast(toResString(R.string.wifi_disconnect_tip))
                    return
                }
                takeClick()
            }
            R.id.iv_camera_setting -> {
                if (isWifiBreak) {
                    showToast(toResString(R.string.wifi_disconnect_tip))
                    return
                }
                // Set before launching, so the onPause that follows sees it and marks the
                // connection as gone.
                isJumpToSetting = true
                hideQuickMenuList()
                startSettingForResult.launch(Intent(this, CameraSettingActivity::class.java))
            }
            R.id.vv_album -> {
                if (isWifiBreak) {
                    showToast(toResString(R.string.wifi_disconnect_tip))
                    return
                }
                // Opens the album or explains why it cannot.
                val info = mCamera?.sdCardInfo
                // With no card info, or status 2 or 3, StartAlbumEvent is posted with postSticky
                // and this screen finishes. Status 0 or 1 shows the matching toast; any other
                // status does nothing.
                if (info == null || info.status == 2 || info.status == 3) {
                    postSticky(StartAlbumEvent())
                    finish()
                    return
                }
                mCamera?.sdCardInfo?.let { showSDCardStatusMessage(it.status) }
            }
            // Tapping the area behind the player toggles the controls, the same as a single tap on
            // the player.
            R.id.vv_player_bg -> hideControlNotVideo()
            R.id.layout_light_cam -> {
                if (isWifiBreak) {
                    showToast(toResString(R.string.wifi_disconnect_tip))
                    return
                }
                // Switches the sensor. It shows loading, locks the controls and pauses the stream;
                // isChangeSensor makes the first new frame re-enable the controls.
                startLoading()
                allViewEnable(false)
                stopCheckSteamCanPlay()
                pauseVideo()
                isChangeSensor = true
                // retryErrorPlay does nothing while CameraConstants.isCameraProcessTask() is
                // false, so clearing this flag holds back error retries during the switch.
                CameraConstants.cameraProcessTask = false
                mCamera?.changeSensor(object : SJCamResponseListener<Int> {
                    override fun onResponseSuccess(response: Int?) {
                        // The stream restarts without hiding the player, and the quick-setting
                        // strip and resolution label are rebuilt for the new sensor.
                        startPlay(false, isChangMode = true)
                        startCheckSteamCanPlay()
                        // A response of 0 shows ic_light_cam; any other value, including null,
                        // shows ic_dark_cam.
                        if (response == 0) {
                            binding.layoutLightCam.setImageResource(R.mipmap.ic_light_cam)
                        } else {
                            binding.layoutLightCam.setImageResource(R.mipmap.ic_dark_cam)
                        }
                        initCameraQuickSettingUi()
                        updateResolutionUi()
                    }

                    // On failure the controls come back at once and the stream restarts, because
                    // no frame-triggered re-enable is pending.
                    override fun onResponseError(error: String?) {
                        allViewEnable(true)
                        hideLoading()
                        startPlay(false, isChangMode = true)
                    }
                })
            }
        }
    }

    /**
     * 点击预览画面时隐藏或显示控件
     */
    private fun hideControlNotVideo() {
        // Toggles between a bare preview and the full control set. Showing the controls again
        // chooses between the recording layout and the normal one.
        with(binding) {
            if (!isHideControl) {
                AppLog.e("控件显示", "隐藏控件")
                // Hide branch. It hides the mode row, setting menu, toast, resolution label and
                // both bars; the setting menu stays in the layout as invisible.
                isHideControl = true
                layoutHideChangeNotRecording.gone()
                layoutSettingMenu.inVisible()
                tvToast.gone()
                if (llResolutionChild.visibility == View.VISIBLE) {
                    llResolutionChild.gone()
                }
                if (tvResolutionParentWithoutChild.visibility == View.VISIBLE) {
                    tvResolutionParentWithoutChild.gone()
                }
                vvTop.gone()
                vvBottom.gone()
            } else {
                // Show branch. The resolution label is rebuilt, because the hide branch removed it
                // from the layout.
                updateResolutionUi()
                // Recording in a video-type mode restores the recording layout and keeps the
                // control menu invisible.
                if (mCamera?.isRecording == true && mCamera?.currentSelCameraModelBean?.modelType == 1) {
                    layoutRecording.show()
                    layoutSettingMenu.gone()
                    layoutControlMenu.inVisible()
                } else {
                    fixSj30OrSj20()
                    AppLog.e("控件显示", "显示录制的控件")
                    // In camera models 12 to 15, or while an overlay is up, the controls stay
                    // disabled even though they become visible.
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
        // The Ref holders are shared mutable state handed to CameraScaleListener; minScaleStep is
        // its threshold for each zoom step.
        val scaleDetector = ctx?.let { context ->
            val minScaleStep = 0.01f
            // Each pinch step past minScaleStep sends zoom in (1) or out (2) to the camera, and the
            // end of the pinch sends the stop (0).
            ScaleGestureDetector(
                context,
                CameraScaleListener(Ref.FloatRef(), minScaleStep, Ref.BooleanRef(), this, Ref.BooleanRef())
            )
        }
        // Single taps toggle the controls. onDown returns true so the detector keeps receiving the
        // rest of each gesture.
        val gestureDetector = ctx?.let {
            GestureDetector(it, object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    hideControlNotVideo()
                    return true
                }

                override fun onDown(e: MotionEvent): Boolean {
                    return true
                }
            })
        }
        // Routes touches on the player by pointer count: two-finger events go to pinch zoom,
        // everything else to the tap detector.
        binding.layoutPlayer.setOnTouchListener { _, event ->
            if (event.pointerCount == 2) {
                // Two-finger events go only to the scale detector and are always consumed.
                scaleDetector?.onTouchEvent(event)
                return@setOnTouchListener true
            }
            gestureDetector?.onTouchEvent(event)
            // For other events the result is whether the camera supports zoom; a false result lets
            // the player view handle the event itself.
            mCamera?.let { isSupportZoom(it, mSJCameraManager) } == true
        }
    }

    /**
     * Choosing to leave after a Wi-Fi loss closes the screen through finish.
     */
    override fun onCameraWifiDisConnectClick() {
        finish()
    }

    /**
     * When the camera Wi-Fi returns, the offline banner and the tip dialog are closed and a new
     * connection starts.
     */
    override fun onCameraWifiAvailable() {
        binding.tvNotConnect.gone()
        AppLog.e("activity创建", "=====CameraControlActivity======开始执行onCameraWifiAvailable")
        DialogUtils.dismissTipDialog()
        connectCamera()
    }

    /**
     * Resets the screen for a lost link on the UI thread: it closes the capture tip, shows the
     * offline banner and releases the camera and the player.
     */
    override fun onWifiBreak() {
        AppLog.e("网络连接绑定", "===========CameraControlActivity======onWifiBreak====")
        ThreadUtils.runOnUiThread {
            // Cleared so the recording layout is rebuilt in full if recording continues after a
            // reconnect.
            isShowRecording = false
            hideCaptureTip()
            binding.tvNotConnect.show()
            mCamera?.release()
            binding.layoutPlayer.release(false)
        }
    }

    /**
     * Maps numeric camera events to UI state. Start and stop groups lock and unlock the controls,
     * countdown events start or end the local timer and sync the camera's mode, and events 1006,
     * 1002, 100 and 20 report battery and card state.
     */
    override fun onCameraEvent(event: Int) {
        mCurrentCamEvent = event
        AppLog.e("摄像头接收", "onCameraEvent=====CameraControlActivity====" + event)
        when (event) {
            // 开始录制
            1, 5, 17, 21, 23, 25 -> {
                // Recording start group: the camera is busy, the mode dialog closes, and every
                // control except the shutter is locked, so the recording can still be stopped.
                isCameraBusy = true
                hideCaptureTip()
                AppLog.e("倒计时", "====onCameraEvent=============RecordView.State.RECORDING")
                //隐藏相机切换列表
                hideCameraModelListDialog()
                allViewEnable(false, false)
                binding.actionShutter.setViewEnable(true)
                // Cleared so showRecordingUi runs in full even if the recording layout was shown
                // earlier.
                isShowRecording = false
                showRecordingUi()

            }

            // 停止录制
            2, 6, 18, 22, 24, 26 -> {
                // Recording stop group: the controls come back and the recording layout is
                // replaced by the normal one.
                isCameraBusy = false
                AppLog.e("摄像头录制", "录制停止")
                allViewEnable(true)
                hideRecordingUi()
                binding.apply {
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
                // Photo capture start (14). isCaptureShootIng makes takeClick ignore further taps
                // and stops connectCamera from showing its loading overlay.
                isCameraBusy = true
                isCaptureShootIng = true
                AppLog.d("ssssss", "CAPTURE_SHOOT_START")
                showToast("${mCamera?.currentSelCameraModelBean?.title}" + R.string.start.toResString())
                // Only model 6 locks the controls and shows the shooting tip. On "568-C400" or
                // isNewCamera2 cameras the stream is also paused, and event 15 restarts it.
                if (mCamera?.cameraModel == 6) {
                    allViewEnable(false)
                    if (mCamera?.cameraInfoModel?.cameraModel?.contains("568-C400") == true || CameraFactory.isNewCamera2()) {
                        pauseVideo()
                    }
                    showCaptureShootTip()
                }
            }

            // 拍照结束
            15 -> {
                // Photo capture end (15) releases the busy flags, closes the tip and brings back
                // the controls.
                isCameraBusy = false
                isCaptureShootIng = false
                showToast("${mCamera?.currentSelCameraModelBean?.title}" + R.string.end.toResString())
                hideCaptureTip()
                allViewEnable(true)

                // Restarts the stream on the same cameras that event 14 paused.
                if (mCamera?.cameraInfoModel?.cameraModel?.contains("568-C400") == true || CameraFactory.isNewCamera2()) {
                    startPlay(false, isChangMode = true)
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
                // Countdown capture start (3). A timed quick setting starts a local countdown and
                // syncs mode 13; without one, the shutter is disabled and the shooting tip shown.
                hideRecordingUi()
                AppLog.e("record", "当前模式=====${mCamera?.cameraModel}")
                val value = getQuickSetting()
                if (value != null) {
                    AppLog.e("record", "paramValueIndex:${value.paramValueIndex}")
                    // Requires a default value other than "0" and an index above 0. Index 1 counts
                    // 3 s, 2 counts 5 s and 3 counts 10 s.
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
                        // isNewCamera2 cameras keep the shutter enabled during the countdown;
                        // other cameras lock every control.
                        if (CameraFactory.isNewCamera2()) {
                            allViewEnable(false, false)
                            binding.actionShutter.setViewEnable(true)
                        } else {
                            allViewEnable(false)
                        }
                        // Mode 13 is synced here, and the timer's onFinish moves it to 14.
                        mCamera?.syncCamMode(13)
                    } else {
                        binding.actionShutter.setViewEnable(false)
                        showTimeLapseShootTip()
                    }
                }
            }

            // 倒计时拍照结束
            4 -> {
                // Countdown capture end (4) closes the tip, stops the local timer, syncs mode 0
                // and brings back the controls.
                hideCaptureTip()
                // In model 4 the snapshot animation and the separate shutter re-enable are
                // skipped.
                if (mCamera?.cameraModel != 4) {
                    startScaleAndTranslateAnimation(binding.layoutPlayer)
                    binding.actionShutter.setViewEnable(true)
                }
                allViewEnable(true)
                val value = getQuickSetting()
                // The end toast appears only when the quick setting's index is 1 or more.
                if ((value?.paramValueIndex ?: 0) >= 1) {
                    showToast(R.string.time_capture.toResString() + R.string.end.toResString())
                }
                mCamera?.syncCamMode(0)
                binding.tvCountdown.gone()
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
                // Interval capture start (7). It sets the busy and isTime flags and switches the
                // shutter to its recording look; only the listed cameras run a local countdown.
                AppLog.d("ssssss", "CAPTURE_TIMELAPSE_START")
                isCameraBusy = true
                isTime = true
                showToast("${mCamera?.currentSelCameraModelBean?.title}" + R.string.start.toResString())
                binding.actionShutter.setState(RecordView.State.RECORDING)
                binding.actionShutter.setViewEnable(true)
                // The local countdown applies only to cameras whose model string contains
                // "568-C400", "580-SJ20_580" or "580-C300", or when isNewCamera2 is true.
                if (mCamera?.cameraInfoModel?.cameraModel?.contains("568-C400") == true
                    || CameraFactory.isNewCamera2()
                    || mCamera?.cameraInfoModel?.cameraModel?.contains("580-SJ20_580") == true
                    || mCamera?.cameraInfoModel?.cameraModel?.contains("580-C300") == true
                ) {
                    val value = getQuickSetting()
                    if (value != null) {
                        AppLog.e("record", "paramValueIndex:${value.paramValueIndex}")
                        if (value.defaultValue != "0") {
                            // Index 0 counts 3 s, 1 counts 5 s, 2 counts 10 s and 3 counts 20 s.
                            // An index of 4 or more starts no countdown.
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
                                // For index 4 and above, an explanation dialog appears until
                                // "notShowCaptureTimeLapseTip" holds a value. Both buttons show
                                // the shooting tip, and the cancel button also stores "1".
                                activity?.let { activity ->
                                    if (SpUtils.getString(activity, "notShowCaptureTimeLapseTip", "")!!.isEmpty()) {
                                        DialogUtils.showTitleHintTipDialog(
                                            activity,
                                            R.string.time_place_tip_title.toResString(),
                                            R.string.time_place_tip_content.toResString(),
                                            onCancelTxt = R.string.don_t_show_again,
                                            onClick = {
                                                showTimeLapseShootTip()
                                            },
                                            onUnOk = {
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
                // Interval capture end (8) syncs mode 4, clears the busy and isTime flags and
                // restores a normal, enabled shutter.
                mCamera?.syncCamMode(4)
                isCameraBusy = false
                isTime = false
                showToast("${mCamera?.currentSelCameraModelBean?.title}" + R.string.end.toResString())
                hideCaptureTip()
                binding.actionShutter.setState(RecordView.State.NORMAL)
                // The same camera list as event 7, so only cameras that started a local countdown
                // stop one here.
                if (mCamera?.cameraInfoModel?.cameraModel?.contains("568-C400") == true
                    || CameraFactory.isNewCamera2()
                    || mCamera?.cameraInfoModel?.cameraModel?.contains("580-SJ20_580") == true
                    || mCamera?.cameraInfoModel?.cameraModel?.contains("580-C300") == true
                ) {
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
                // Stream refresh after a mode change (9); a broken link skips it.
                AppLog.e("切换模式", "============event刷新视频流====isWifiBreak===" + isWifiBreak)
                if (isWifiBreak) return
                AppLog.e(
                    "切换模式",
                    "============event刷新视频流====11111=====" + CameraConstants.notShowCameraControlLoading
                )
                // A plain return from the settings screen sets this flag and skips exactly one
                // restart; the flag is always cleared afterwards.
                if (CameraConstants.notShowCameraControlLoading.not()) {
                    AppLog.e("切换模式", "============event刷新视频流")
                    startPlay(false, isChangMode = true)
                }
                CameraConstants.notShowCameraControlLoading = false
            }

            // 相机按键切换了模式(LyCamera 已同步模式)
            10 -> {
                // Mode changed on the camera itself (10): the picker, list selection, mode icon,
                // quick-setting strip and resolution label are all rebuilt from the camera's
                // current state.
                initCameraModelPicker()
                refreshCameraModelListSel()
                initCameraModelUi()
                initCameraQuickSettingUi()
                updateResolutionUi()
            }

            //拍照中
            27 -> {
                showToast(R.string.captureing.toResString())
            }

            // 间隔拍照倒计时开始
            31 -> {
                // Interval countdown start (31). It syncs mode 15, shows the recording shutter and
                // starts a local countdown from the quick setting.
                AppLog.e("record", "间隔拍照倒计时开始")
                mCamera?.syncCamMode(15)
                hideCaptureTip()
                // The snapshot animation plays only for the same camera list as event 7.
                if (CameraFactory.isNewCamera2()
                    || mCamera?.cameraInfoModel?.cameraModel?.contains("568-C400") == true
                    || mCamera?.cameraInfoModel?.cameraModel?.contains("580-SJ20_580") == true
                    || mCamera?.cameraInfoModel?.cameraModel?.contains("580-C300") == true
                ) {
                    startScaleAndTranslateAnimation(binding.layoutPlayer)
                }
                binding.actionShutter.setState(RecordView.State.RECORDING)
                val value = getQuickSetting()
                if (value != null) {
                    AppLog.e("record", "paramValueIndex:${value.paramValueIndex}")
                    // Same mapping as event 7: index 0 counts 3 s, 1 counts 5 s, 2 counts 10 s and
                    // 3 counts 20 s. Here countDown runs for any index, so a higher index reuses
                    // the previous countDownSecond.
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
                    // After the local countdown starts, 0 is passed to the camera's stored
                    // countdown time.
                    mCamera?.syncCaptureTimeLapseCountDownTime(0)
                }
            }

            // 相机电量低
            1006 -> {
                // Low battery event: low icon and warning toast.
                showLowBattery()
            }

            // 相机充电中
            1002 -> {
                // Charging event shows the charging icon even if the battery view was hidden.
                binding.ivBattery.show()
                binding.ivBattery.setImageResource(R.mipmap.ic_battery_charging)
            }

            //sd卡满了
            100 -> {
                // Card full (100). It stops the countdown, closes the tip, restores the controls
                // and the normal layout, and sets isCardFull for a countdown that is still
                // finishing.
                isCardFull = true
                countDownTimer?.cancel()
                hideCaptureTip()
                allViewEnable(true)
                hideRecordingUi()
                showToast(R.string.sd_card_is_full_short.toResString())
            }

            // 没有sd卡
            20 -> {
                // No SD card (20) unlocks the controls and shows the no-card toast.
                allViewEnable(true)
                showToast(R.string.no_sd_card_long.toResString())
            }

            else -> {
            }
        }
    }

    /**
     * Single entry point for player-error retries.
     */
    private fun retryPlay() {
        retryErrorPlay()
    }

    /**
     * Restarts the stream after a player error, within mPlayRetryCount's budget. Off camera Wi-Fi
     * it only closes the loading overlay.
     */
    private fun retryErrorPlay() {
        val context = ctx
        if (context != null && !CameraFactory.isConnectCameraWifi(context)) {
            hideLoading()
            return
        }
        AppLog.e("ijk播放器", "=====CameraConstants.isClickSlowSRCConfigForHonor=========" + CameraConstants.isCameraProcessTask())
        // Does nothing while the camera-process flag is false; the mode, sensor and resolution
        // changes clear that flag before they start.
        if (!CameraConstants.isCameraProcessTask()) {
            return
        }
        // A change in progress keeps the controls locked until its first frame arrives.
        if (mCamera?.isChangeCameraModel == true || isChangeResolution || isChangeSensor || CameraConstants.isClickSlowSRCConfig) {
            allViewEnable(false)
        }
        // Outside photo and interval captures, and outside camera models 12, 13, 14 and 0 with no
        // mode change pending, the controls are re-enabled during the retry.
        if (!isCaptureShootIng && !isTime) {
            if (mCamera?.cameraModel != 12 && mCamera?.cameraModel != 13 && mCamera?.cameraModel != 14 && mCamera?.cameraModel != 0 && mCamera?.isChangeCameraModel == false) {
                allViewEnable(true)
            }
        }
        AppLog.e("ijk播放器", "播放出现异常-----重新播放---mPlayRetryCount-" + mPlayRetryCount + "===isChangeModel====" + mCamera?.isChangeCameraModel)
        // Ten tries are allowed. Counts 0 to 9 each schedule a restart; at 10 the count is reset
        // and the failure toast shown.
        if (mPlayRetryCount < mPlayErrorRetryCountMax) {
            if (!isTime && !isWifiBreak && !isCaptureShootIng && mCamera?.cameraModel != 12 && mCamera?.isChangeCameraModel == false && !isChangeResolution) {
                if (mCamera?.cameraModel == 13 && mCamera?.cameraModel == 14 && mCamera?.cameraModel != 0) {
                    AppLog.d("ijk播放器", "***********************")
                    hideLoading()
                    startLoading()
                }
            }
            // Restarts 500 ms later, without hiding the player, as a retry play.
            mHandler.postDelayed({
                startPlay(isHidePlayer = false, isRetry = true)
            }, 500)
        } else {
            // Once exhausted, the count is reset here, and the increment below leaves it at 1.
            // Unless onPrepare or onPlayError resets it, the next cycle gets nine tries.
            mPlayRetryCount = 0
            val context1 = ctx
            if (context1 != null && CameraFactory.isConnectCameraWifi(context1)) {
                AppLog.e("视频播放异常", "====retryErrorPlay=======")
                ToastUtils.showShort(R.string.video_live_fail.toResString())
            }
            hideLoading()
        }
        // Counts every call, whether it scheduled a restart or gave up.
        mPlayRetryCount++
    }

    /**
     * Replays a stream that the periodic check found broken, with its own counter. It does nothing
     * while invisible and only closes the loading overlay when off camera Wi-Fi.
     */
    private fun retryNotSupportLiveErrorPlay() {
        if (!isVisible) {
            return
        }
        val context = ctx
        if (context != null && !CameraFactory.isConnectCameraWifi(context)) {
            hideLoading()
            return
        }
        // While a slow-config setting is being applied, the controls stay locked and no replay is
        // made; onVideoHasFrame handles that case.
        if (CameraConstants.isClickSlowSRCConfig) {
            allViewEnable(false)
            return
        }
        if (!isCaptureShootIng && !isTime) {
            if (mCamera?.cameraModel != 12 && mCamera?.cameraModel != 13 && mCamera?.cameraModel != 14 && mCamera?.cameraModel != 0) {
                allViewEnable(true)
            }
        }
        // The same ten-try budget as retryErrorPlay. The give-up branch resets to 0 and the
        // increment below leaves 1.
        if (mPlayLiveNotSupportRetryCount < mPlayErrorRetryCountMax) {
            AppLog.d("ijk播放器", "ssssssssssssssssss")
            if (!isTime && !isWifiBreak && !isCaptureShootIng && mCamera?.cameraModel != 12 && mCamera?.isChangeCameraModel == false && !isChangeResolution) {
                if (mCamera?.cameraModel == 13 && mCamera?.cameraModel == 14 && mCamera?.cameraModel != 0) {
                    hideLoading()
                    startLoading()
                }
            }
            // The check is stopped before the restart, and the next first frame starts it again.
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

    /**
     * Pausing always stops the stream check, so a paused stream is not mistaken for a broken one.
     */
    private fun pauseVideo() {
        stopCheckSteamCanPlay()
        binding.layoutPlayer.pause()
    }

    /**
     * Loads the live stream after a delay that depends on the camera, and does nothing while the
     * screen is not visible.
     */
    private fun startPlay(isHidePlayer: Boolean = true, isRetry: Boolean = false, isChangMode: Boolean = false) {
        if (!isVisible) {
            return
        }
        AppLog.e("ijk播放器", "=======startPlay")
        // By default the player is hidden until onVideoHasFrame shows it again; retries and mode
        // changes pass false so the last picture stays.
        if (isHidePlayer) {
            binding.layoutPlayer.inVisible()
        }
        var time = 0L
        // Delay per camera model string: "580-SJ20_580" waits 2000 ms the first time and 200 ms
        // after; "580-SJ10_580" and "580-C300" wait 4000 ms; any other camera waits 400 ms.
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
            if (isFirstDelayPlay) {
                isFirstDelayPlay = false
            }
            time = 400
        }
        // Posted on mHandler, so finish's removeCallbacksAndMessages cancels a start that has not
        // run yet.
        mHandler.postDelayed({
            // With no camera the URL is empty. The stream is loaded as live, and the retry and
            // mode-change flags are passed to the player.
            binding.layoutPlayer.loadVideo(mCamera?.videoPlayUrl ?: "", isRetryPlay = isRetry, isLive = true, isChangeMode = isChangMode) {
            }
        }, time)
    }

    /**
     * Sizes the player and chooses how opaque the top and bottom bars are from the vertical-screen
     * settings, the camera, the mode and the resolution.
     */
    private fun initVideoUi(videoRealHeight: Int) {
        val resolution = mCurrentResolution
        val cameraModel = mCamera?.cameraInfoModel?.cameraModel
        AppLog.e("相机模式", "mCurrentResolution====" + resolution + "=====当前相机===" + cameraModel)
        var isShowPlayer = true
        // With vertical screen enabled: on "580-SJ20_580" the player shows only in a non-light
        // sensor, video-type, non-8 mode; on other cameras it shows unless the mode is 8, and mode
        // 11 always shows. Otherwise, unless lossless vertical is enabled, it shows for mode 11 or
        // for a "580-SJ10_580" video-type mode whose resolution contains "(V)". Lossless vertical
        // always shows it.
        if (isCameraVerticalScreenEnabled(mSJCameraManager)) {
            isShowPlayer = if (mCamera?.cameraInfoModel?.cameraModel?.contains("580-SJ20_580") == true) {
                if (!isLightCam(mSJCameraManager)) {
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
        } else if (!isLosslessVerticalScreenEnabled(mSJCameraManager)) {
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
        // A shown player gets translucent bars (0.4) over it; otherwise the bars are opaque (1.0).
        binding.vvTop.alpha = if (isShowPlayer) 0.4f else 1.0f
        binding.vvBottom.alpha = if (!isShowPlayer) 1.0f else 0.4f
        val layoutParams = binding.layoutPlayer.layoutParams as ConstraintLayout.LayoutParams
        // Full screen width, or 0 without a context, and the height computed from the video size.
        layoutParams.width = ctx?.let { getScreenWidth(it) } ?: 0
        layoutParams.height = videoRealHeight
        binding.layoutPlayer.layoutParams = layoutParams
    }

    /**
     * Looks up the mode icon for the current camera model; an unknown model gives resource 0.
     */
    private fun initCameraModelUi() {
        val pic = CameraConstants.mCameraModelPicList[mCamera?.cameraModel] ?: 0
        binding.ivCameraModel.setImageResource(pic)
    }

    /**
     * Rebuilds the quick-setting strip and its title. Leaves quickSettingType at 1, so any later
     * resolution call must set 0 again.
     */
    private fun initCameraQuickSettingUi() {
        binding.ryMenuList.layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false)
        binding.ryMenuList.adapter = mCameraQuickSettingListAdapter
        // Set to 1 because getCamSettingList below builds the list for whichever type is current.
        quickSettingType = 1

        val camSettingList = getCamSettingList()
        // A null or empty list leaves the adapter's previous items in place.
        camSettingList?.takeIf { it.isNotEmpty() }?.let {
            mCameraQuickSettingListAdapter.submitList(it)
        }


        //拿到该设置项的值
        getQuickSetting()?.let { quickSetting ->
            binding.ivControlMenu.setImageResource(
                CameraConstants.mCameraQuickMenuList[CameraConstants.mCameraMenuStatus] ?: 0
            )

            AppLog.e("位置选择", "当前位置选中=====${quickSetting.paramValueIndex}")

            // Indexes past the end of the list fall back to the last item's title. With 3 items
            // and index 5, item 2's title is shown.
            if (quickSetting.paramValueIndex >= (camSettingList?.size ?: 0)) {
                camSettingList?.let {
                    it[it.size - 1]?.let { json ->
                        CameraConstants.showCloseQuickMenuIcon(
                            json.title,
                            binding.tvQuickTitle, binding.flQuickTitle
                        )
                    }
                }

            } else {
                camSettingList?.let {
                    it[quickSetting.paramValueIndex]?.let { json ->
                        CameraConstants.showCloseQuickMenuIcon(
                            json.title,
                            binding.tvQuickTitle, binding.flQuickTitle
                        )
                    }
                }

            }
        }
    }

    /**
     * Rebuilds the video and photo mode lists from categories of model_type 1 and 2, marks the
     * current model selected and syncs it as the camera's selected mode. Any exception is caught
     * and printed.
     */
    private fun initCurrentSelCameraModel() {
        try {
            // Both lists are cleared first, so each call reflects only the current categories.
            captureModelList.clear()
            videoModelList.clear()
            val mSettingCategory: List<CameraModelCategory>? = mSJCameraManager.getSettingCategory()
            if (mSettingCategory != null) {
                for (category in mSettingCategory) {
                    if (category.model_type == 1 || category.model_type == 2) {
                        // mCameraModelList is only added to here; changeCameraModel looks up
                        // titles in it with find, which returns the first match.
                        mCameraModelList.add(category)
                        val curCamModel = category.model
                        val cmCamModel = mCamera?.cameraModel
                        AppLog.e(
                            "当前模式",
                            "======当前相机模式====" + curCamModel + "========mCamera.getCameraModel()==" + cmCamModel.toString() + "=========="
                        )

                        // The category matching the camera's current model becomes the camera's
                        // selected mode bean.
                        if (category.model == mCamera?.cameraModel) {
                            mCamera?.syncCurrentSelCameraModelBean(
                                CameraModelBean(
                                    category.title,
                                    category.model,
                                    true,
                                    category.model_type
                                )
                            )
                        }

                        // In both lists, isSel is true only for the entry whose model equals the
                        // camera's current model.
                        if (category.model_type == 1) {
                            if (category.model == mCamera?.cameraModel) {
                                videoModelList.add(
                                    CameraModelBean(
                                        category.title,
                                        category.model,
                                        true,
                                        category.model_type
                                    )
                                )
                            } else {
                                videoModelList.add(
                                    CameraModelBean(
                                        category.title,
                                        category.model,
                                        false,
                                        category.model_type
                                    )
                                )
                            }
                        }

                        if (category.model_type == 2) {
                            if (category.model == mCamera?.cameraModel) {
                                captureModelList.add(
                                    CameraModelBean(
                                        category.title,
                                        category.model,
                                        true,
                                        category.model_type
                                    )
                                )
                            } else {
                                captureModelList.add(
                                    CameraModelBean(
                                        category.title,
                                        category.model,
                                        false,
                                        category.model_type
                                    )
                                )
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rebuilds the mode lists, then sets the picker labels and selects the side that matches the
     * current mode.
     */
    private fun initCameraModelPicker() {
        AppLog.e("当前模式", "===initCameraModelPicker=============")
        initCurrentSelCameraModel()
        modelList.clear()
        modelList.add(R.string.capture.toResString())
        modelList.add(R.string.record.toResString())
        // The labels go to the picker in list order, capture then record.
        binding.layoutPicker.values = modelList.map { it as CharSequence }.toTypedArray()
        refreshCameraModelPicker()
    }

    /**
     * A photo-type current mode (modelType 2) selects the capture item; anything else, including
     * no mode bean, selects record.
     */
    private fun refreshCameraModelPicker() {
        if (mCamera?.currentSelCameraModelBean?.modelType == 2) {
            //拍照
            binding.layoutPicker.selectedItem = 0
        } else {
            binding.layoutPicker.selectedItem = 1
        }
    }

    /**
     * Switches the camera to another mode. The same mode only unlocks the controls again; a
     * different mode pauses the stream, shows loading and waits for the camera's response.
     */
    private fun changeCameraModel(cameraModel: Int, modelType: Int) {

        // Folds the quick-setting list so it does not stay open over the new mode.
        hideQuickMenuList()

        allViewEnable(enabled = false)

        AppLog.e("切换模式", "当前模式====" + mCamera?.cameraModel.toString())
        // Cleared so the stream-refresh event that follows this change restarts playback.
        CameraConstants.notShowCameraControlLoading = false
        if (cameraModel == mCamera?.cameraModel) {
            //当前模式,不再切换
            allViewEnable(enabled = true)
        } else {
            // The stream check stops before the pause, so the paused stream does not trigger a
            // replay.
            stopCheckSteamCanPlay()
            pauseVideo()
            binding.actionShutter.setViewEnable(false)

            startLoading()
            // Holds back error retries during the switch, as in the sensor change.
            CameraConstants.cameraProcessTask = false
            mCamera?.changeCameraModel(
                cameraModel,
                true,
                object : SJCamResponseListener<SJCamResponse?> {
                    override fun onResponseSuccess(t: SJCamResponse?) {
                        AppLog.e("IJKMEDIA", "切换模式成功!")

                        binding.ivCameraModel.setImageResource(
                            CameraConstants.mCameraModelPicList[cameraModel] ?: 0
                        )


                        // The title comes from the first category with this model, or an empty
                        // string when none matches.
                        val preTitle: String = mCameraModelList.find {
                            it.model == cameraModel
                        }?.title ?: ""

                        //切换完成后，刷新当前模式
                        val currentSelCameraModelBean =
                            CameraModelBean(preTitle, cameraModel, true, modelType)
                        // The new selection is synced before refreshCameraModelListSel, which
                        // reads it back.
                        mCamera?.syncCurrentSelCameraModelBean(currentSelCameraModelBean)

                        showToast(R.string.has_change.toResString() + currentSelCameraModelBean.title)
                        refreshCameraModelListSel()

                        if (modelType == 1) {
                            binding.layoutPicker.selectedItem = 1
                        } else {
                            binding.layoutPicker.selectedItem = 0
                        }

                        if (CameraConstants.notShowCameraControlLoading) {
                            CameraConstants.notShowCameraControlLoading = false
                        }

                        // The controls stay locked here; onVideoHasFrame re-enables them once the
                        // camera reports the change and the refreshed stream shows a frame.
                        updateResolutionUi()

                    }

                    // On failure the controls come back and the paused stream restarts.
                    override fun onResponseError(err: String?) {
                        allViewEnable(enabled = true)
                        hideLoading()
                        startPlay(false, isChangMode = true)
                    }
                })
        }
    }


    /**
     * Enables or disables every control at once. isSetActionShutter = false leaves the shutter as
     * it is, so a running recording or countdown can still be stopped.
     */
    private fun allViewEnable(enabled: Boolean, isSetActionShutter: Boolean = true) {
        AppLog.d("CameraControlActivity", "allViewEnable== $enabled")
        binding.layoutPicker.setViewEnable(enabled)
        binding.vvAlbum.setViewEnable(enabled)
        binding.ivAlbum.setViewEnable(enabled)
        binding.ivCameraModel.setViewEnable(enabled)
        binding.ivCameraSetting.setViewEnable(enabled)
        // The resolution views are changed only while shown; isShown is false if the view or any
        // parent is hidden.
        if (binding.llResolutionChild.isShown) {
            binding.llResolutionChild.setViewEnable(enabled)
        }
        if (binding.tvResolutionParentWithoutChild.isShown) {
            binding.tvResolutionParentWithoutChild.setViewEnable(enabled)
        }
        binding.layoutSettingMenu.setViewEnable(enabled)
        // The shutter is changed only when isSetActionShutter is true.
        if (isSetActionShutter) {
            binding.actionShutter.setViewEnable(enabled)
        }
        binding.layoutLightCam.setViewEnable(enabled)
    }


    /**
     * Sets the shutter's inner circle to black after a mode change, for every camera model.
     */
    private fun showActionShutterUi() {
        val cameraModel = mCamera?.cameraModel
        if ((cameraModel == null || cameraModel != 1) && (cameraModel == null || cameraModel != 3) && (cameraModel == null || cameraModel != 9) && (cameraModel == null || cameraModel != 8) && (cameraModel == null || cameraModel != 10) && (cameraModel == null || cameraModel != 11)
        ) {
            binding.actionShutter.setCircleInsideColor(Color.BLACK)
            return
        }
        binding.actionShutter.setCircleInsideColor(Color.BLACK)
    }

    /**
     * Asks the shared helper for the current resolution text. A null result leaves the label
     * unchanged; an empty one hides it.
     */
    private fun updateResolutionUi() {
        mCamera?.let { camera ->
            updateCameraResolutionUi(mSJCameraManager, camera)?.let {
                showResolutionUi(it)
            }
        }
    }

    /**
     * Splits the resolution text on spaces into a main part and a detail part. For example, "2.7K
     * 60" shows "2.7K" over "60" in the two-part view, and a single word uses the one-part view;
     * only the first two parts are shown.
     */
    private fun showResolutionUi(value: String) {
        mCurrentResolution = value
        // Empty text hides both resolution views.
        if (mCurrentResolution.isEmpty()) {
            binding.apply {
                tvResolutionParentWithoutChild.gone()
                llResolutionChild.gone()
            }
            return
        }

        // Splitting a non-empty string always gives at least one part.
        val splitTxt = mCurrentResolution.split(" ")
        if (splitTxt.isNotEmpty()) {
            if (splitTxt.size >= 2) {
                binding.run {
                    llResolutionChild.show()
                    tvResolutionParentWithoutChild.gone()

                    tvResolutionParentHasChild.text = splitTxt[0]
                    tvResolutionChild.text = splitTxt[1]
                }
            } else {
                binding.run {
                    llResolutionChild.gone()
                    tvResolutionParentWithoutChild.show()

                    tvResolutionParentWithoutChild.text = splitTxt[0]
                }
            }
        } else {
            binding.apply {
                llResolutionChild.gone()
                tvResolutionParentWithoutChild.gone()
            }
        }
    }

    /**
     * Resolution setting item for the current camera, or null when there is no camera.
     */
    private fun getResolutionSetting(): SJCameraSettingItem? {
        return mCamera?.let { getCameraResolutionSetting(mSJCameraManager, it) }
    }

    /*
    * 获取快速设置
    * */
    private fun getQuickSetting(): SJCameraSettingItem? {
        // Quick-setting item for the current camera, or null when there is no camera.
        return mCamera?.let { getCameraQuickSetting(mSJCameraManager, it) }
    }

    /*
    * 获取参数列表
    * */
    private fun getCamSettingList(): List<CamSettingItemBean>? {
        // Builds the list for the current quickSettingType. The callback stores the scroll index
        // for the resolution dialog and the checked row of the quick list.
        return mCamera?.let { camera ->
            getCamSettingListTool(quickSettingType, camera,mSJCameraManager){ scrollIndex,checkedIndex ->
                mCurrentResolutionScrollIndex = scrollIndex
                mQuickMenuListCheckedIndex = checkedIndex
            }
        }
    }

    /**
     * Applies the picked row of either the resolution list (type 0) or the quick-setting list. It
     * works out the value to send, locks the controls, sends the command and, on success, writes
     * the value into the settings, refreshes the UI and calls onReqSuccess once.
     */
    private fun quickSetting(
        position: Int,
        onReqSuccess: () -> Unit
    ) {
        AppLog.e("切换分辨率","开始执行切换分辨率")
        try {
            // The return under this guard happens before startLoading and allViewEnable, so the
            // screen stays as it was.
            if(quickSettingType == 0){
                // 580-SJ20_580 开启竖屏且非 LightCam 时，modelType 为 1 且 cameraModel 不是 8 则不切换
                if(mCamera?.cameraInfoModel?.cameraModel?.contains("580-SJ20_580") == true){
                    if(isCameraVerticalScreenEnabled(mSJCameraManager)){
                        if(isLightCam(mSJCameraManager).not()){
                            if(mCamera?.currentSelCameraModelBean?.modelType == 1){
                                if(mCamera?.cameraModel != 8){
                                    return
                                }
                            }
                        }
                    }
                }
            }
            // Loading shows for every call that gets past the guard.
            startLoading()
            val cameraModel = mCamera?.cameraModel
            val cameraModels = listOf<Int?>(1,10,3)
            // Lossless vertical mapping applies only when key "3060" is "1", the camera's model
            // string contains "580-SJ6Ultra" or "530-SJ30", and a resolution is being set for
            // camera model 1, 10 or 3.
            val isLosslessVerticalScreen = if (mSJCameraManager.map?.get("3060") == "1") {
                (mCamera?.cameraInfoModel?.cameraModel?.contains("580-SJ6Ultra")==true || mCamera?.cameraInfoModel?.cameraModel?.contains("530-SJ30")==true ) && (quickSettingType == 0 && cameraModels.contains(cameraModel))
            }else{
                false
            }
            // Value of key "9041", read once and used below to choose the command.
            val mCurrentCalibrationValue = mSJCameraManager.map["9041"]
            // With lossless vertical, rows 0, 1 and 2 are sent as 2, 5 and 8; other rows pass
            // through. For example, picking row 1 sends 5.
            val newPosition = if(isLosslessVerticalScreen){
                when (position){
                    0 -> 2
                    1 -> 5
                    2 -> 8
                    else -> position
                }
            }else position
            // The controls and the shutter stay locked until the response, or until the first new
            // frame.
            allViewEnable(enabled = false)
            binding.actionShutter.setViewEnable(false)
            var tempPosition = newPosition
            //==============================分辨率处理流程开始================================================
            val resolutionParamValue = if (quickSettingType == 0){
                // On video-type modes a resolution change pauses the stream, holds back error
                // retries and sets isChangeResolution, so the first new frame unlocks the
                // controls.
                if(mCamera?.currentSelCameraModelBean?.modelType == 1){
                    CameraConstants.cameraProcessTask = false
                    isChangeResolution = true
                    pauseVideo()
                }
                val resolutionSetting = getResolutionSetting()
                // SJ30、SJ6Ultra、SJ20_580 在 modelType 为 1 时使用分辨率项的 realIndex
                tempPosition = if (mCamera?.currentSelCameraModelBean?.modelType == 1 &&
                    (mCamera?.cameraInfoModel?.cameraModel?.contains("530-SJ30") == true
                            || mCamera?.cameraInfoModel?.cameraModel?.contains("580-SJ6Ultra") == true
                            || mCamera?.cameraInfoModel?.cameraModel?.contains("580-SJ20_580") == true)) {
                    // On these cameras in a video-type mode, the value sent is the picked row's
                    // realIndex from the resolution item; a missing list or row gives 0. For
                    // example, row 1 with realIndex 4 sends 4.
                    resolutionSetting?.list?.get(position)?.realIndex ?: 0
                } else position
                resolutionSetting
            }
            else {
                // Quick settings send the row index as it is.
                val quickSetting = getQuickSetting()
                tempPosition = position
                // Mode 8 pauses the stream and sets the slow-config flag, so the first new frame
                // unlocks the controls.
                if(mCamera?.cameraModel == 8){
                    CameraConstants.cameraProcessTask = false
                    CameraConstants.isClickSlowSRCConfig = true
                    pauseVideo()
                }
                quickSetting
            }

            if (resolutionParamValue != null) {
                // SJ20_580 在 9041 为 "1" 且 modelType 为 1 时改用 9040 命令
                val needSyncCmd = mCamera?.cameraInfoModel?.cameraModel?.contains("580-SJ20_580") == true && "1"==mCurrentCalibrationValue && quickSettingType == 0 &&  mCamera?.currentSelCameraModelBean?.modelType == 1
                // The value sent is still tempPosition; only the command changes to "9040" under
                // the condition above.
                val setCmd = if(  needSyncCmd )"9040" else resolutionParamValue.cmd
                // Battery polling stops while the setting command runs and restarts in both
                // response callbacks.
                mCamera?.stopRefreshBatteryStatus() //停止获取电量

                 AppLog.e("设置","开始====")
                mCamera?.setting(
                    setCmd,
                    tempPosition.toString(),
                    object : SJCamResponseListener<SJCamResponse> {

                        override fun onResponseSuccess(response: SJCamResponse?) {
                            // A response that reports failure ends the callback here; a null
                            // response goes on as success.
                            if (response != null && !response.isSuccess) {
                                return
                            }
                            AppLog.e("设置","结束====")
                            mCamera?.startBatter() // 启动获取电量

                            // ====================更新数据和界面===========
                            isExpandQuickList = false
                            // Collapses the quick list back to its title chip.
                            binding.ryMenuList.gone()
                            binding.flQuickTitle.show()
                            // The new index is stored on the item that was used and, below, on the
                            // matching item in each category.
                            resolutionParamValue.paramValueIndex = tempPosition
                            resolutionParamValue.paramValue = tempPosition.toString()
                            AppLog.e("默认值","当前默认值====${tempPosition}")
                            //同步更新设置列表中对应命令的值
                            for (categoryIndex in 0 until mSJCameraManager.settingCategory.size) {
                                // Each category's first item whose cmd equals the used item's cmd
                                // gets the new value; the break leaves only the inner loop, so
                                // later categories are updated too. The match uses the item's own
                                // cmd even when "9040" was sent.
                                val settingItem = mSJCameraManager.settingCategory[categoryIndex].settingItem
                                for (paramIndex in 0 until (settingItem?.size ?: 0)) {
                                    if (mSJCameraManager.settingCategory[categoryIndex]?.settingItem?.get(paramIndex)?.cmd == resolutionParamValue.cmd) {
                                        mSJCameraManager.settingCategory[categoryIndex]?.settingItem?.get(paramIndex)?.paramValueIndex = tempPosition
                                        mSJCameraManager.settingCategory[categoryIndex]?.settingItem?.get(paramIndex)?.paramValue = tempPosition.toString()
                                        break
                                    }
                                }
                            }

                            if (quickSettingType == 0) {
                                // Photo-type modes unlock the controls right away; video-type
                                // modes wait for onVideoHasFrame, because isChangeResolution is
                                // set.
                                if(mCamera?.currentSelCameraModelBean?.modelType == 2){
                                    allViewEnable(enabled = true,isSetActionShutter = true)
                                    hideLoading()
                                }

                                AppLog.e("设置","开始播放")
                                startPlay(isHidePlayer = false, isChangMode = true)

                                // Lossless vertical and the "530-SJ30" and "580-SJ20_580" cameras
                                // label the row the user picked (position). Other cameras label
                                // tempPosition, call onReqSuccess and return, so it still runs
                                // only once.
                                if(isLosslessVerticalScreen){
                                    showResolutionUi(resolutionParamValue.list[position].value)
                                }else{
                                    // SJ30 或 SJ20_580 按传入的位置显示分辨率
                                    if(mCamera?.cameraInfoModel?.cameraModel?.contains("530-SJ30") == true || mCamera?.cameraInfoModel?.cameraModel?.contains("580-SJ20_580") == true){
                                        showResolutionUi(resolutionParamValue.list[position].value)
                                    }else{
                                        showResolutionUi(resolutionParamValue.list[tempPosition].value)
                                        onReqSuccess()
                                        return
                                    }

                                }

                            } else {
                                // Without the slow-config flag the controls come back at once;
                                // with it the stream restarts and the first frame unlocks them.
                                if(!CameraConstants.isClickSlowSRCConfig){
                                    allViewEnable(enabled = true)
                                    hideLoading()
                                }else{
                                    startPlay(isHidePlayer = false, isChangMode = true)
                                }
                                // Rebuilds the strip and title from the value just stored; this
                                // also sets quickSettingType back to 1.
                                initCameraQuickSettingUi()
                            }

                            onReqSuccess.invoke()
                        }

                        // On failure the controls come back, and the stream restarts if this call
                        // had paused it for a resolution or slow-config change.
                        override fun onResponseError(error: String?) {
                            mCamera?.startBatter() // 启动获取电量
                            allViewEnable(enabled = true)
                            hideLoading()
                            if (isChangeResolution || CameraConstants.isClickSlowSRCConfig) {
                                startPlay(isHidePlayer = false, isChangMode = true)
                            }
                        }
                    }
                )
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks the camera for its SD card state; SDCardInfoListener handles the result, and any
     * exception thrown by the call is printed.
     */
    private fun getSDCardInfo() {
        try {
            mCamera?.getSDCardInfo(SDCardInfoListener())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts or stops a capture or recording. Taps during a photo capture and in the blocked
     * camera model are ignored; the controls are locked until the response.
     */
    private fun takeClick() {

            hideQuickMenuList()
            // Taps during a photo capture are ignored until event 15 clears the flag.
            if (isCaptureShootIng) {
                return
            }

            try {



                AppLog.e("相机录制", "当前模式=======" + mCamera?.cameraModel)

                // 新款相机或 580 机型在模式 12 时不响应，其它机型在模式 14 时不响应
                if (CameraFactory.isNewCamera2() ||
                    mCamera?.cameraInfoModel?.cameraModel?.contains("580-SJ20_580") == true
                ) {
                    // isNewCamera2 and "580-SJ20_580" cameras ignore taps in mode 12; every other
                    // camera ignores them in mode 14.
                    if (mCamera?.cameraModel == 12) {
                        return
                    }
                } else if (mCamera?.cameraModel == 14) {

                    return
                }

                AppLog.e("相机录制", "55555")
                // Mode 4 is synced to 15 before the shutter command.
                if (mCamera?.cameraModel == 4) {
                    mCamera?.syncCamMode(15)
                }

                // isNewCamera cameras keep the shutter enabled, so the capture can be stopped.
                if (CameraFactory.isNewCamera()) {
                    allViewEnable(false, false)
                } else {
                    allViewEnable(false)
                }
                AppLog.e(
                    "相机录制",
                    "当前录制状态========" + mCamera?.isRecording
                )
                // Sends start when the camera is not recording and stop when it is.
                mCamera?.shutter(mCamera?.isRecording == false, object :
                    SJCamResponseListener<SJCamResponse> {
                    override fun onResponseSuccess(response: SJCamResponse?) {
                        if (response != null && !response.isSuccess) {
                            val stateCode: Int = response.stateCode
                            when (stateCode) {
                                -22 -> {
                                    // State -22 shows the no-card message (status 0).
                                    allViewEnable(true)
                                    showSDCardStatusMessage(0)
                                }

                                -8 -> {
                                    // State -8 shows the card-error message (status 1).
                                    allViewEnable(true)
                                    showSDCardStatusMessage(1)
                                }

                                -11 -> {
                                    // State -11 shows the card-full message (status 2).
                                    allViewEnable(true)
                                    showSDCardStatusMessage(2)
                                }

                                -13 -> {
                                    // State -13 re-enables only the shutter in video-type modes
                                    // and every control otherwise, then closes the loading overlay
                                    // 500 ms later. Other failure codes leave the controls locked.
                                    if (mCamera?.currentSelCameraModelBean?.modelType == 1) {
                                        binding.actionShutter.setViewEnable(true)
                                    } else {
                                        allViewEnable(true)
                                    }
                                    // Posted on mHandler, so finish cancels it if it has not run
                                    // yet.
                                    mHandler.postDelayed({ hideLoading() }, 500)

                                }
                            }
                        } else {
                            try {
                                // isMax == 1 unlocks the controls and fills maxPicNum into the
                                // max-picture message.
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

                    // A failed request unlocks every control.
                    override fun onResponseError(error: String?) {
                        allViewEnable(true)
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }


    }


    /**
     * Shows countDownSecond on screen and counts down to zero once per second with a shrink
     * animation. At the end it shows the shooting tip or closes it after a card-full event, and
     * moves mode 13 to 14 or 15 to 12.
     */
    private fun countDown() {
        AppLog.e("record", "倒计时====")
        // Cameras that are not isNewCamera lock every control except the shutter, except in mode
        // 0.
        if (!CameraFactory.isNewCamera() && mCamera?.cameraModel != 0)
            allViewEnable(false, false)
        // Cleared at each start, so only a card-full event during this countdown changes how it
        // ends.
        isCardFull = false
        binding.tvCountdown.text = countDownSecond.toString()
        binding.tvCountdown.show()


        // Any earlier timer is cancelled, so two countdowns never update the label together.
        countDownTimer?.cancel()
        // Ticks every 1000 ms over countDownSecond seconds. For example, 3 gives ticks near 3000,
        // 2000 and 1000 ms left.
        countDownTimer = object : CountDownTimer(countDownSecond * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds up: 2999 ms left shows 3 and 1001 ms shows 2, so the label never shows 0
                // before onFinish hides it.
                val seconds = (millisUntilFinished + 999) / 1000
                binding.tvCountdown.text = seconds.toString()
                startCountDownAnimation(binding.tvCountdown)
            }

            // The camera's mode is moved on only from 13 or 15; other modes are left as they are.
            override fun onFinish() {
                countDownSecond = 0
                if (!isCardFull) {
                    // 非卡满状态，显示拍摄提示
                    showTimeLapseShootTip()
                }
                // Waits 500 ms, then closes the tip only if a card-full event arrived.
                mHandler.postDelayed({
                    if (isCardFull) {
                        hideCaptureTip()
                    }
                }, 500)
                // Mode 13 becomes 14 and mode 15 becomes 12 when the countdown ends.
                if(mCamera?.cameraModel == 13){
                    mCamera?.syncCamMode(14)
                }

                if(mCamera?.cameraModel == 15){
                    mCamera?.syncCamMode(12)
                }

                binding.tvCountdown.gone()

                AppLog.e("相机模式", "当前模式====" + mCamera?.cameraModel)

            }
        }.start()
    }

    /**
     * Resets the view to full size and opacity, then shrinks and fades it out over one second with
     * an accelerating curve, restoring it at the end so the next tick starts from full size.
     */
    private fun startCountDownAnimation(view: View) {
        view.scaleX = 1f
        view.scaleY = 1f
        view.alpha = 1f

        // Cancels any running animation before the new one starts.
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
     * Opens the mode dialog, unless the activity is finishing or destroyed or the fragment manager
     * has already saved its state.
     */
    private fun showCameraModelListDialog() {
        try {
            hideQuickMenuList()
            if (activity?.isFinishing == true) return
            if (activity?.isDestroyed == true) return
            val fm = supportFragmentManager
            // A fragment shown after the manager's state is saved fails to commit, so the dialog
            // is skipped then.
            if (fm.isStateSaved || fm.isDestroyed) return
            hideCameraModelListDialog()
            // The dialog reads its lists from static fields, so they are set before it is shown.
            CameraModelListDialogFragment.captureList = captureModelList
            CameraModelListDialogFragment.recordList = videoModelList

            try {
                if (mCameraModelListDialog == null)
                    mCameraModelListDialog = CameraModelListDialogFragment()
                // Picking a mode calls changeCameraModel with the mode and its type.
                mCameraModelListDialog?.setListener { cameraModelBean ->
                    changeCameraModel(cameraModelBean.model, cameraModelBean.modelType)
                }
                // Dismissing clears the reference, so the next open creates a new dialog.
                mCameraModelListDialog?.setOnDismissCallback { mCameraModelListDialog = null }
                if (mCameraModelListDialog?.isAdded == true) return
                mCameraModelListDialog?.showSafe(fm, "CameraModelListDialog")
            } catch (e: Exception) {
                mCameraModelListDialog = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Dismisses the mode dialog only if it is added, allowing state loss so it also works after
     * the state is saved, and drops the reference.
     */
    private fun hideCameraModelListDialog() {
        if (mCameraModelListDialog?.isAdded != null && mCameraModelListDialog?.isAdded == true) {
            mCameraModelListDialog?.dismissAllowingStateLoss()
            mCameraModelListDialog = null
        }
    }

    /**
     * Same as hideCameraModelListDialog, for the resolution dialog.
     */
    private fun hideCameraSettingListDialog() {
        if (mCameraSetListDialog?.isAdded != null && mCameraSetListDialog?.isAdded == true) {
            mCameraSetListDialog?.dismissAllowingStateLoss()
            mCameraSetListDialog = null
        }
    }

    /** 显示分辨率匹配列表弹框 */
    private fun showResolutionDialog() {
        // Opens the resolution list with the same lifecycle and fragment-manager guards as the
        // mode dialog.
        try {
            hideQuickMenuList()
            if (activity?.isFinishing == true) return
            if (activity?.isDestroyed == true) return
            val fm = supportFragmentManager
            if (fm.isStateSaved || fm.isDestroyed) return
            hideCameraSettingListDialog()
            // The dialog reads its rows from this static field.
            CameraSettingListDialogFragment.data = mResolutionList
            // A single-row list always scrolls to the first row.
            if (mResolutionList.size == 1) {
                mCurrentResolutionScrollIndex = 0
            }
            try {
                if (mCameraSetListDialog == null)
                    // The scroll index is used only when a new dialog is created.
                    mCameraSetListDialog = CameraSettingListDialogFragment.newInstance(
                        mCurrentResolutionScrollIndex,
                        R.string.resolution.toResString()
                    )
                // The type is set to 0 again inside the listener, because initCameraQuickSettingUi
                // can set it to 1 while the dialog is open.
                mCameraSetListDialog?.setListener { bean, position ->
                    quickSettingType = 0
                    quickSetting(position) {
                        mResolutionList.forEach { it.isSel = false }
                        mResolutionList.find { it.title == bean.title }?.isSel = true
                        initCameraQuickSettingUi()

                    }
                }
                // Dismissing clears the reference, so the next open gets a new dialog with the
                // current scroll index.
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
     * Status 0 shows the no-card message, 1 the card-error message and 2 the card-full message;
     * other values show nothing.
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

    //刷新模式选择列表
    private fun refreshCameraModelListSel() {
        // Marks only the current model as selected, in the list that matches the current mode's
        // type; every entry in the other list is cleared.
        val curModelBean = mCamera?.currentSelCameraModelBean
        if (curModelBean != null && curModelBean.modelType == 1) {
            videoModelList.forEach {
                it.isSel = false
            }
            captureModelList.forEach {
                it.isSel = false
            }
            videoModelList.find { it.model == mCamera?.cameraModel }?.isSel = true
        } else {
            videoModelList.forEach {
                it.isSel = false
            }
            captureModelList.forEach {
                it.isSel = false
            }
            captureModelList.find { it.model == mCamera?.cameraModel }?.isSel = true
        }
    }

    //显示低电量
    private fun showLowBattery() {
        // Shows the low-battery icon and warning toast.
        binding.ivBattery.setImageResource(R.mipmap.ic_battery_low)
        showToast(R.string.camera_battery_low_tip.toResString())
    }

    //启动加载
    private fun startLoading(isClickThrough: Boolean = true) {
        // Shows the loading overlay and sets isLoading; isClickThrough is passed to the loading
        // helper unchanged.
        isLoading = true
        AppLog.d("ijk播放器", "------startLoading------")
        activity?.apply {
            CameraVideoLoadingUtil.showLoading(
                activity = this,
                isClickThrough = isClickThrough
            )
        }
    }

    /**
     * Clears isLoading at once and closes the overlay on the UI thread, so it can be called from a
     * response callback on another thread.
     */
    fun hideLoading() {
        isLoading = false
        runOnUiThread {
            CameraVideoLoadingUtil.closeDialog()
        }
    }

    /**
     * Shows the message in the on-screen label and hides it 3 s after the latest call. A message
     * at 0 s and another at 2 s keep the label up until 5 s.
     */
    private fun showToast(txt: String) {
        binding.tvToast.show()
        binding.tvToast.text = txt
        // The pending hide is removed first, so an earlier message does not cut the new one short.
        mHandler.removeCallbacks(mHideToastTask)
        mHandler.postDelayed(mHideToastTask, 3000)
    }

    //展开快捷菜單
    private fun expandQuickMenuList() {
        // A list with only one item is not expanded.
        if (mCameraQuickSettingListAdapter.items.size == 1) {
            return
        }
        isExpandQuickList = true
        binding.flQuickTitle.gone()
        binding.ryMenuList.show()
    }

    //隐藏快捷菜單
    private fun hideQuickMenuList() {
        // Does nothing unless the list is open.
        if (!isExpandQuickList) {
            return
        }
        isExpandQuickList = false
        binding.ryMenuList.gone()
        binding.flQuickTitle.show()
    }

    //显示录制UI
    private fun showRecordingUi() {
        // Switches to the recording layout once, until hideRecordingUi or a reconnect clears
        // isShowRecording.
        if (isShowRecording) {
            return
        }
        // Every control except the shutter is locked, and the shutter is enabled below, so the
        // recording can be stopped.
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

    /**
     * Restores the normal layout after recording and stops the blinking record dot. The setting
     * row returns only if the user has not hidden the controls.
     */
    private fun hideRecordingUi() {
        AppLog.e("相机录制UI", "=====hideRecordingUi=========")
        with(binding) {
            fixSj30OrSj20()
            actionShutter.setState(RecordView.State.NORMAL)
            isShowRecording = false
            layoutRecording.gone()
            layoutControlMenu.show()
            tvRecordTime.text = "00:00:00"
            // With the controls hidden by a tap, the setting row and mode row stay hidden.
            if (!isHideControl) {
                layoutHideChangeNotRecording.show()
                layoutSettingMenu.show()
            }
            recordPointAnimation(false)
        }
    }

    /**
     * Posts the snapshot animation runnable on the source view, so it runs on that view's UI
     * thread; onRes is handed to the runnable.
     */
    private fun startScaleAndTranslateAnimation(
        source: View, onRes: (() -> Unit)? = null
    ) {
        val runnable = TakePhotoAnimationRunnable.obtain(source, onRes)
        source.post(runnable)
    }

    //展示拍照提示
    private fun showCaptureShootTip() {
        // Shows the shooting tip overlay, which cannot be dismissed by tapping outside it.
        isLoading = true
        activity?.let {
            LoadingUtils.showLoading(
                activity = it,
                tip = R.string.shotting.toResString(),
                isDismissOnTouchOutSide = false,
                isClickThrough = true
            )
        }

    }

    //展示延时拍照提示
    private fun showTimeLapseShootTip() {
        // Off camera Wi-Fi no tip is shown and isLoading is left unchanged.
        if (!CameraFactory.isConnectCameraWifi(this)) {
            return
        }
        isLoading = true
        activity?.let {
            LoadingUtils.showLoading(
                activity = it,
                tip = R.string.captureing.toResString(),
                isDismissOnTouchOutSide = false,
                isClickThrough = true
            )
        }
    }

    //隐藏拍照Tip
    private fun hideCaptureTip() {
        // Closes whichever capture tip is showing and clears isLoading.
        isLoading = false
        LoadingUtils.closeDialog()
        AppLog.d("卡满", "hideCaptureTip")
    }


    //开启wifi保活
    private fun toStartWifiKeepAlive() {
        // Starts the keep-alive service when notifications are allowed. Otherwise, on Android 13
        // and later, it asks for notification permission, unless an earlier denial was stored.
        if (ctx?.let { isNotifyOpen(it) } == true) {
            ctx?.let { WifiKeepAliveService.startService(it) }
        } else {
            // 请求通知权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // An earlier denial is stored as "1", and the permission request is then skipped.
                if (SpUtils.getString(ctx, "isDeniedNotifyPermission", "") == "1") {
                    return
                }
                binding.layoutNotifyTip.show()
                XXPermissions.with(this).permission(Permission.POST_NOTIFICATIONS)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                            if (allGranted) {
                                // A full grant clears the stored denial and starts the service.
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
                            // Any denial stores "1", so the request is skipped on later visits.
                            SpUtils.putString(ctx, "isDeniedNotifyPermission", "1")
                            // 关闭下
                            binding.layoutNotifyTip.gone()
                        }
                    })
            }
        }
    }

    /**
     * Blinks the record dot while recording and stops it otherwise. The animation is created once
     * and reused.
     */
    private fun recordPointAnimation(isStart: Boolean) {
        if (isStart) {
            if (mRecordPointAnimation == null) {
                // Fades from opaque to clear over 1000 ms and back, repeating without end, so one
                // blink cycle takes 2 s.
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

    /**
     * Hands every configuration change to the base class.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
        }

        super.onConfigurationChanged(newConfig)
    }

}
