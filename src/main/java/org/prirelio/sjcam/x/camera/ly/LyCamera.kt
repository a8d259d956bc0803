/*
 * Drives one camera over a command protocol (the LYCameraProtocol singleton) and an event socket
 * (the SocketHelper singleton), both of which this object joins in its init block. connection()
 * starts the socket and then, on the protocol's executor, reads the mode, maps it to a stored mode
 * and a stream URL, and may switch modes first. reqOther then reads the record time and all
 * settings, and the settings XML is parsed into the shared SJCamManager map and setting categories
 * before success is posted on the UI thread. Later commands such as settings, mode and sensor
 * changes and reset resync all settings before they call their listener. Battery state is polled
 * every 30 s on a main-thread handler and paused during charging and mode or sensor changes.
 * Camera-pushed events arrive in onReadData, which updates the recording, charging and setting
 * state and forwards event codes to mEvent.
 */
package org.prirelio.sjcam.x.camera.ly

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Xml
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import org.prirelio.sjcam.x.App
import org.prirelio.sjcam.x.bean.CameraInfoBean
import org.prirelio.sjcam.x.camera.bean.CameraInfoModel
import org.prirelio.sjcam.x.camera.bean.CameraModelCategory
import org.prirelio.sjcam.x.camera.bean.LYCamResponse
import org.prirelio.sjcam.x.camera.bean.SDCardInfo
import org.prirelio.sjcam.x.camera.bean.SJCamManager
import org.prirelio.sjcam.x.camera.bean.SJCamResponse
import org.prirelio.sjcam.x.camera.callback.CamEvent
import org.prirelio.sjcam.x.camera.callback.CameraCallBack
import org.prirelio.sjcam.x.camera.callback.ICamera
import org.prirelio.sjcam.x.camera.callback.OnConnectionCameraListener
import org.prirelio.sjcam.x.camera.callback.ResponseCallback
import org.prirelio.sjcam.x.camera.callback.SJCamResponseListener
import org.prirelio.sjcam.x.camera.factory.CameraFactory
import org.prirelio.sjcam.x.camera.network.LYCameraProtocol
import org.prirelio.sjcam.x.camera.network.SocketHelper
import org.prirelio.sjcam.x.camera.tools.SJCamTools
import org.prirelio.sjcam.x.camera.utils.syncSettingParamsBecauseOfChangeModel
import org.prirelio.sjcam.x.constant.CameraConstants
import org.prirelio.sjcam.x.log.AppLog
import org.prirelio.sjcam.x.utils.GsonUtils
import org.prirelio.sjcam.x.utils.SpUtils
import org.prirelio.sjcam.x.utils.ThreadUtils
import org.xmlpull.v1.XmlPullParser

/**
 * Registering with both singletons in init means command replies reach onResponseCallback and
 * socket pushes reach onReadData, onConnected and onDisconnect.
 */
class LyCamera : ICamera(), ResponseCallback, SocketHelper.SocketListener {

    /**
     * Receives battery level and record time updates; release() sets it to null, so pushes after
     * release go nowhere.
     */
    private var cameraCallBack: CameraCallBack? = null
    /**
     * Written from the connect-time mode read, the record time read, socket events 2020 and 3020,
     * enterMediaLib and setRecording; release() resets it.
     */
    override var isRecording = false
        private set
    /**
     * True only after a connect-time status of 7; cleared by a status of 6 at connect and by 3020
     * statuses -22, -7 and -11.
     */
    private var isTakingPictures = false
    /**
     * Guards connection() from running its full sequence twice and release() from running when
     * nothing is connected; shutDownCamera clears it before the command is sent.
     */
    private var isConnection = false
    /**
     * Set by 3020 status 22 and cleared by status 23, connection() and release(); while true,
     * startBatter does not poll and 8003 battery pushes are dropped.
     */
    private var isCharging = false
    /**
     * Set when the camera announces its Wi-Fi shutdown (3020 status 21), so onDisconnect does not
     * emit 1001 a second time; onConnected resets it.
     */
    private var isDisConnectByEvent = false
    /**
     * Whether the last setCameraSettingPageParam call produced setting categories.
     */
    private var isSettingParsed = false
    /**
     * Fallback stream URL that getVideoPlayUrl returns only when the model string is in neither
     * the video nor the photo group.
     */
    private var mVideoUrl: String = CameraFactory.LY_URL_VIDEO
    override var cameraInfoModel: CameraInfoModel? = null
        private set
    /**
     * True between onResume and onPause; a charge-end event restarts battery polling only while it
     * is true.
     */
    private var isResume: Boolean = false
    /**
     * Main-looper handler that runs battery polling, the live view delay and the post-reset delay,
     * so those bodies run on the main thread; release() removes everything queued on it.
     */
    private val mHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Sends command 3016 and takes the reply's status as the mode, folding 2 to 1, 5 to 4 and 7 to
     * 6 before storing and syncing it; for example status 5 is stored as mode 4, and 3 stays 3.
     */
    override fun getCamModel(onRes: () -> Unit) {
        LYCameraProtocol.getInstance().sendCmd2(3016, object : SJCamResponseListener<LYCamResponse> {
            override fun onResponseSuccess(response: LYCamResponse?) {
                // A null reply or a null status returns here without calling onRes, so the
                // caller's continuation never runs.
                val model = response?.status ?: return
                val model1 = when (model) {
                    2 -> 1
                    5 -> 4
                    7 -> 6
                    else -> model
                }

                AppLog.e("相机录制UI", "======一开始======isRecording=======" + isRecording)
                cameraInfoModel?.mode = model1
                AppLog.e("相机模式", "======getCameraModel()======" + getCameraModel() + "======model=======" + model)
                syncCamMode(model1)
                onRes()
            }

            // Errors are dropped and onRes is not called; reSetCamera then never reaches its
            // settings resync or its listener.
            override fun onResponseError(error: String?) {
            }
        })
    }

    /**
     * Delay in milliseconds between battery reads; the next read is scheduled only after a
     * successful one.
     */
    private val SETTING_BATTERY_STATE_TIME = 30 * 1000

    /**
     * Registration happens once per instance.
     */
    init {
        LYCameraProtocol.getInstance().setResponseCallback(this)
        SocketHelper.getInstance().addSocketListener(this)
    }

    /**
     * 连接摄像头
     */
    override fun connection(listener: OnConnectionCameraListener?) {
        // The full sequence runs only on the first call: it resets charging, ignores a null
        // listener, starts the socket and then does the blocking reads on the protocol executor; a
        // repeat call while connected only resyncs the clock and never calls the listener.
        isCharging = false
        AppLog.e("相机连接", "connection=====")
        if (listener == null) {
            AppLog.e("相机连接", "listener is null")
            return
        }
        AppLog.e("相机首次连接", "isConnection======$isConnection")
        // This early return does not call the listener.
        if (isConnection) {//已经连接了
            syncCameraClock()
            return
        }
        // Set before the queued work starts, so a second call made while connecting takes the
        // early branch above.
        this.isConnection = true
        //监听socket
        startSocketHelper()
        // The body runs on the protocol executor, where sendCmd returns its reply directly;
        // reqOther depends on that.
        LYCameraProtocol.getInstance().execute {
            isRecording = false
            // Any countdown kept from an earlier session is cleared before the camera's own value
            // is read below.
            syncCaptureTimeLapseCountDownTime(0)


            //获取相机型号
            cameraInfoModel = CameraFactory.currentCameraInfo
            //当前相机的模式
            AppLog.e("相机连接", "当前相机模式为====" + getCameraModel())
            // Preset to 1, so if GET_MODEL returns null the mode stays 1 and initialisation still
            // goes on through the elvis branch below.
            cameraInfoModel?.mode = 1
            val response: LYCamResponse? = LYCameraProtocol.getInstance().sendCmd(LyCmd.GET_MODEL)
            // Maps the raw status: 2 becomes 1; 5 becomes 4 and marks recording; 7 becomes 6 and
            // marks a picture in progress; 6 stays 6 and clears it; 0 and 4 keep their value and
            // also read the countdown.
            response?.apply {
                var model = status
                if (status == 2) {
                    model = 1
                } else if (status == 0 || status == 4) {
                    try {
                        val strStatus: String? = countdown
                        // For example a countdown of "12" sets isRecording and syncs 12; "0" and
                        // "error" skip the parse, and any other non-numeric text throws into the
                        // catch, which leaves the flags as they were.
                        if ("0" != strStatus && "error" != strStatus) {
                            val time = Integer.parseInt(strStatus)
                            // 说明当前相机正在录制,或者正在延时摄影
                            if (time > 0) {
                                isRecording = true
                            }
                            syncCaptureTimeLapseCountDownTime(time)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (status == 5) {
                    model = 4
                    isRecording = true
                } else if (6 == status) {
                    isTakingPictures = false
                } else if (7 == status) {
                    model = 6
                    isTakingPictures = true
                }

                AppLog.e("相机录制UI", "======一开始======isRecording=======$isRecording")
                cameraInfoModel?.mode = model
                // Statuses 0, 4 and 6 use the photo stream URL; all others, including 2, 5 and 7,
                // use the video URL.
                if (status == 0 || status == 4 || status == 6) {
                    mVideoUrl = CameraFactory.LY_URL_PHOTO
                } else {
                    mVideoUrl = CameraFactory.LY_URL_VIDEO
                }
                AppLog.e("相机模式", "======getCameraModel()======" + getCameraModel() + "======model=======" + status)
                // For status 2 a mode change is sent before initialisation continues; both
                // callbacks pass true so reqOther is queued back on the protocol executor instead
                // of running in the callback.
                if (status == 2) {
                    if (getCameraModel() === -1) {
                        AppLog.e("相机模式", "======切换到录像模式")
                        changeCameraModel(1, false, object : SJCamResponseListener<SJCamResponse> {
                            override fun onResponseSuccess(response: SJCamResponse?) {
                                CameraConstants.notShowCameraControlLoading = true
                                initOtherConnect(true, listener)
                            }

                            override fun onResponseError(msg: String?) {
                                initOtherConnect(true, listener)
                            }
                        })
                    } else {
                        // Stored modes 15 and 12 are switched to 4 and 13 to 0; any other mode is
                        // sent back unchanged, for example 3 sends 3.
                        val changeModel = if (getCameraModel() == 15 || getCameraModel() == 12) {
                            4
                        } else if (getCameraModel() == 13) {
                            0
                        } else {
                            getCameraModel()
                        }
                        AppLog.e("相机模式", "======切换到$changeModel=====模式")
                        changeCameraModel(changeModel, false, object : SJCamResponseListener<SJCamResponse> {
                            override fun onResponseSuccess(response: SJCamResponse?) {
                                CameraConstants.notShowCameraControlLoading = true
                                initOtherConnect(true, listener)
                            }

                            override fun onResponseError(msg: String?) {
                                initOtherConnect(true, listener)
                            }
                        })
                    }
                } else {
                    // With status 8, a model string that contains none of the listed substrings is
                    // switched to mode 1 with no listener, and the return skips initOtherConnect,
                    // so the connection listener is not called on this path.
                    if (status == 8) {
                        cameraInfoModel?.cameraModel?.apply {
                            if (!contains("580-SJ10_580")
                                && !contains("580-C300")
                                && !contains("580-C200Pro")
                                && !contains("580-C110+")
                                && !contains("580-SJ20_580")
                                && !contains("530-SJ30")
                                && !contains("565-C110")
                                && !contains("565-C100P")
                                && !contains("580-C110+_AIC")
                                && !contains("580-SJ6Ultra")
                                && !contains("568-C400")
                            ) {
                                changeCameraModel(1, false, null)
                                return@execute
                            }
                        }
                    }
                    syncCamMode(model)
                    //初始化其他配置
                    initOtherConnect(listener = listener)
                }
            } ?: initOtherConnect(listener = listener)
        }

    }

    /**
     * Skipped while charging, because the charge-end event restarts polling itself.
     */
    override fun startBatter() {
        if (!isCharging) {
            startGetBatteryState()
        }
    }

    /**
     * 初始化其他配置
     */
    private fun initOtherConnect(isMainThread: Boolean = false, listener: OnConnectionCameraListener?) {
        // True queues reqOther on the protocol executor; false runs it inline, which is only
        // correct on that executor because reqOther makes blocking sendCmd calls.
        if (isMainThread) {
            LYCameraProtocol.getInstance().execute {
                reqOther(listener)
            }
        } else {
            reqOther(listener)
        }
    }

    /**
     * Reads the record time, then all settings; a null settings reply reports error 2, a parse
     * failure returns because error 1 was already posted, and success syncs the clock before
     * posting success on the UI thread.
     */
    private fun reqOther(listener: OnConnectionCameraListener?) {
        //录制时间
        val response: LYCamResponse? = LYCameraProtocol.getInstance().sendCmd(LyCmd.RECORD_TIME)
        response?.apply {
            val recordeTime = SJCamTools.strToInt(value)
            cameraInfoModel?.recordeTime = recordeTime
            if (!isRecording) {
                // This can only set the flag: for example "37" becomes 37 and marks recording,
                // while "0" leaves it false, and a flag already true from the mode read is never
                // cleared here.
                isRecording = recordeTime != 0 && recordeTime > 0
                AppLog.e("相机录制UI", "======reqOther======isRecording=======$isRecording")
            }
        }
        //获取设置项参数
        val responseSetting = LYCameraProtocol.getInstance().sendCmd(LyCmd.GET_ALLSETTING_VALUE)
        if (responseSetting != null) {
            setCameraSettingPageParam(responseSetting, listener)
            // setCameraSettingPageParam reports its outcome through this flag and has already
            // posted onCannectionToCameraError(1), so returning prevents a second callback.
            if (!isSettingParsed) {
                return
            }
            //同步相机时钟
            syncCameraClock()
            //连接成功
            ThreadUtils.runOnUiThread {
                AppLog.e("相机录制UI", "|======isRecording=======$isRecording")
                // The flag is set on the UI thread just before the listener in both the success
                // and the error branch.
                CameraConstants.cameraProcessTask = true
                listener?.onConnectionToCameraSuccess(cameraInfoModel)
            }
        } else {
            ThreadUtils.runOnUiThread {
                CameraConstants.cameraProcessTask = true
                listener?.onCannectionToCameraError(2)
            }
        }
    }

    /**
     * 设置相机默认设置页面的参数
     */
    override fun setCameraSettingPageParam(response: LYCamResponse?, listener: OnConnectionCameraListener?) {
        // Parses the XML settings into the shared SJCamManager map and derives tvMode, builds the
        // setting categories for the current model, keeps only those with model_type 1 or 2, and
        // syncs their default values from the map; when no categories can be built, the listener
        // (if any) gets error 1.
        var map: Map<String, String>? = null
        // When the reply or its data is null, the shared map keeps its previous contents and map
        // stays null for the default sync below.
        response?.data?.let {
            map = parseParamsValue(it)
            map?.apply {
                SJCamManager.getSjCamManager().map = this
                val tvModeValue = get("3009")
                // A value of "1" gives tvMode 2; "0", any other value, or a missing key gives
                // tvMode 1.
                cameraInfoModel?.tvMode = if (TextUtils.equals(tvModeValue, "1")) 2 else 1
            }
        }
        // 设置项
        val settingCategories = setCameraParams(App.instance.applicationContext, cameraInfoModel, null)
        if (settingCategories == null || settingCategories.isEmpty()) {
            AppLog.log(4, "相机设置项参数解析失败：--->>>" + cameraInfoModel?.cameraModel)
            AppLog.file("同步相机设置", "相机设置项参数解析失败：--->>>" + cameraInfoModel?.cameraModel)
            ThreadUtils.runOnUiThread {
                listener?.onCannectionToCameraError(1)
            }
            // reqOther checks this flag; syncDefaultSetting ignores it and calls its onRes anyway.
            isSettingParsed = false
            return
        }
        SJCamManager.getSjCamManager().settingCategory = settingCategories
        isSettingParsed = true
        // The filtered copy is filled from settingCategories before clear() is called on the
        // shared list, so the filter still has its input if both names refer to the same list
        // object.
        val list = arrayListOf<CameraModelCategory> ()
        for (category in settingCategories) {
            if (category.model_type == 1 || category.model_type == 2) {
                list.add(category)
            }
        }
        SJCamManager.getSjCamManager().settingCategory.clear()
        SJCamManager.getSjCamManager().settingCategory.addAll(list)
        //同步默认的设置项进去
        syncSettingDefaultValue(map)

        //530-SJ30 去掉 model 为 9 的设置项
        cameraInfoModel?.cameraModel?.apply {
            // Substring match, so every model string containing this text loses the categories
            // whose model is 9.
            if (contains("530-SJ30")) {
                val mSettingCategory = SJCamManager.getSjCamManager().settingCategory.filter {
                    it.model != 9
                }
                SJCamManager.getSjCamManager().settingCategory.clear()
                SJCamManager.getSjCamManager().settingCategory.addAll(mSettingCategory)
            }
        }
    }

    /**
     * 同步相机当前时间
     */
    private fun syncCameraClock() {
        // Sends the date and then the time as two separate commands with no listener, so neither
        // result is checked; Locale.US keeps the digits ASCII whatever the device locale.
        val date = Date()
        val dateformat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val dateStr = dateformat.format(date)
        LYCameraProtocol.getInstance().sendCmdWithStr(LyCmd.SET_DATA, dateStr, null)

        val dateformat1 = SimpleDateFormat("HH:mm:ss", Locale.US)
        val timeStr = dateformat1.format(Date())
        LYCameraProtocol.getInstance().sendCmdWithStr(LyCmd.SET_DATA_TIME, timeStr, null)
    }

    /**
     * Reflects the flag kept by the connect-time mode read and by 3020 events.
     */
    override val isTakingPicture: Boolean
        get() = isTakingPictures

    override fun setRecording(isRecording: Boolean) {
        this.isRecording = isRecording
    }

    /**
     * Does nothing unless connected; it stops polling, drops pending protocol calls and every
     * queued handler task, including live view and reset delays, but leaves the socket running and
     * mEvent set.
     */
    override fun release() {
        if (!isConnection) {
            return
        }
        stopRefreshBatteryStatus()
        this.isRecording = false
        AppLog.e("网络请求", "=======LyCamera====release")
        this.isConnection = false
        clearNetCall()
        isCharging = false
        mHandler.removeCallbacksAndMessages(null)
        cameraCallBack = null
    }

    /**
     * Battery polling is stopped for the length of the switch; a successful reply patches the
     * resolution and 9022 items in the mode categories, writes the new sensor value into the
     * shared map and then resyncs all settings.
     */
    override fun changeSensor(listener: SJCamResponseListener<Int>?) {
        stopRefreshBatteryStatus()
        // Parsing the literal yields the command number 9041.
        LYCameraProtocol.getInstance().sendCmd(Integer.parseInt("9041"),
                object : SJCamResponseListener<SJCamResponse> {
                    override fun onResponseSuccess(response: SJCamResponse?) {
                        // A null response on success throws here. sensorValue is written back below
                        // as the new string value of key "9041".
                        val sensorValue = response!!.stateCode
                        val res = response.res
                        val golf = response.golf

                        AppLog.d("changeSensor", "change camera $res")
                        //动态修改设置项
                        if (getCameraModel() == 1 || getCameraModel() == 3 || getCameraModel() == 9 || getCameraModel() == 10 || getCameraModel() == 8) {
                            for (category in SJCamManager.getSjCamManager().settingCategory) {
                                if (category.model == 10 || category.model == 3 || category.model == 9 || category.model == 1 || category.model == 8) {
                                    if ("2002" == category.settingItem[0].cmd) {
                                        category.settingItem[0].setCmdAndValue(res)
                                    }
                                    if ("9022" == category.settingItem[0].cmd) {
                                        category.settingItem[0].setCmdAndValue(golf)
                                    }
                                }
                            }

                        }
                        SJCamManager.getSjCamManager().map.remove("9041")
                        SJCamManager.getSjCamManager().map.put("9041", sensorValue.toString())
                        // Battery polling was stopped above and restarts once the settings resync
                        // answers. On resync failure the listener gets the error.
                        syncDefaultSetting({
                            CameraConstants.cameraProcessTask = true
                            postResponseListener(listener, sensorValue, null)
                            startGetBatteryState()
                        }, {
                            CameraConstants.cameraProcessTask = true
                            postResponseListener(null, null, listener)
                            startGetBatteryState()
                        })
                    }

                    // Battery polling is not restarted on this path.
                    override fun onResponseError(msg: String?) {
                        CameraConstants.cameraProcessTask = true
                        postResponseListener(null, null, listener)
                    }
                })
    }

    override fun clearNetCall() {
        LYCameraProtocol.getInstance().release()
    }

    override fun stopSocketHelper() {
        SocketHelper.getInstance().release()
    }

    /**
     * The flag is set after onCameraResume returns; battery polling is not restarted here.
     */
    override fun onResume() {
        onCameraResume()
        this.isResume = true
    }

    /**
     * Pausing cancels queued battery reads, and isResume false keeps a charge-end event from
     * restarting them.
     */
    override fun onPause() {
        onCameraPause()
        this.isResume = false
        stopRefreshBatteryStatus()
    }

    /**
     * A zero delay makes the first read run on the main thread at the next loop pass rather than
     * inline.
     */
    internal fun startGetBatteryState() {
        mHandler.postDelayed(mBatteryRun, 0)
    }

    /**
     * A single Runnable instance lets removeCallbacks in stopRefreshBatteryStatus cancel every
     * queued post of it.
     */
    private val mBatteryRun: Runnable = Runnable {
        batteryState()
    }

    override fun stopRefreshBatteryStatus() {
        mHandler.removeCallbacks(mBatteryRun)
    }

    override fun setCameraCallBack(cameraCallBack: CameraCallBack?) {
        this.cameraCallBack = cameraCallBack
    }

    override fun setCameraHasConnection(isCameraHasConnection: Boolean) {
        this.isConnection = isCameraHasConnection
    }

    /**
     * Each successful reply posts the level to cameraCallBack on the UI thread and queues the next
     * read 30 s later; a reply that is not isSuccess ends the chain without rescheduling, and an
     * error also cancels it.
     */
    private fun batteryState() {
        AppLog.e("电池", "获取电池信息")
        LYCameraProtocol.getInstance().sendCmd(LyCmd.GET_BATTERY, object : SJCamResponseListener<SJCamResponse> {
            override fun onResponseSuccess(response: SJCamResponse?) {
                if (response?.isSuccess == true) {
                    val battery = SJCamTools.strToInt(response.value)
                    ThreadUtils.runOnUiThread {
                        cameraCallBack?.onCameraBatteryChange(battery)
                    }
                    mHandler.postDelayed(mBatteryRun, SETTING_BATTERY_STATE_TIME.toLong())//再次执行
                }
            }

            override fun onResponseError(msg: String?) {
                AppLog.e("电池", "====onResponseError===$msg")
                stopRefreshBatteryStatus()
            }
        })
    }

    /**
     * Returns when the socket is already connected; otherwise init must come before startSocket so
     * the socket has the host, event port and the 100000 value to use.
     */
    override fun startSocketHelper() {
        AppLog.d("网络连接绑定", "==========startSocket=============")
        if (SocketHelper.getInstance().isConnect) {
            return
        }
        SocketHelper.getInstance().init(CameraFactory.LY_IP, CameraFactory.LY_CAM_EVENT_PORT, 100000)
        SocketHelper.getInstance()?.startSocket()
    }

    /**
     * Stops polling and sends MODE_CHANGE; on stateCode 0 or 1 it stores the mode and URL (except
     * for mode 2), resyncs settings, restarts live view, then calls the listener and restarts
     * polling; any other stateCode or a null reply calls neither listener path.
     */
    override fun changeCameraModel(model: Int, isRefreshVideo: Boolean, listener: SJCamResponseListener<SJCamResponse>?) {
        stopRefreshBatteryStatus()
        AppLog.e("切换相机模式", "changeCameraModel=====start====model===$model")
        //同步相机模式
        syncCameraModel(true)
        LYCameraProtocol.getInstance().sendCmdWithPar(LyCmd.MODE_CHANGE, model, object : SJCamResponseListener<SJCamResponse> {
            override fun onResponseSuccess(response: SJCamResponse?) {
                val stateCode = response?.stateCode
                AppLog.e("切换相机模式", "changeCameraModel=====onResponseSuccess===response.isSuccess()=====$stateCode")
                // && binds tighter than ||, so this reads as a non-null reply with stateCode 0 or
                // 1; for example 1 proceeds and 3 does nothing.
                if (response != null && stateCode == 0 || response != null && stateCode == 1) {
                    // Mode 2 is also what enterMediaLib sends; it leaves mVideoUrl and the stored
                    // mode untouched.
                    if (model != 2) {
                        // For example model 4 selects the photo URL and model 11 the video URL.
                        mVideoUrl = if (model == 1 || model == 3 || model == 8 || model == 9 || model == 10 || model == 11) {
                            CameraFactory.LY_URL_VIDEO
                        } else {
                            CameraFactory.LY_URL_PHOTO
                        }
                        AppLog.e("播放", "changeCameraModel=====model===$model")
                        syncCamMode(model)//同步相机模式
                    }
                    //同步设置项参数
                    syncDefaultSetting({
                        AppLog.d("changeCameraModel", "拉取菜单")
                        // The Boolean from live view is not checked, so the listener gets success
                        // whether live view started or not.
                        startLiveVideoStream(false, isRefreshVideo, onRes = {
                            CameraConstants.cameraProcessTask = true
                            AppLog.e("播放", "切换模式成功======准备回调给activity")
                            postResponseListener(listener, response, null)
                            if (model == 9) {
                                // Only a switch to mode 9 runs this extra sync for setting key
                                // 3060, after the listener has been called.
                                syncSettingParamsBecauseOfChangeModel(SJCamManager.getSjCamManager().settingCategory, "3060")
                            }
                            startGetBatteryState()
                        })
                    }, {
                        AppLog.e("切换相机模式", "changeCameraModel=====onResponseError===")
                        CameraConstants.cameraProcessTask = true
                        postResponseListener(null, null, listener)
                        startGetBatteryState()
                    })
                }
            }

            override fun onResponseError(msg: String?) {
                CameraConstants.cameraProcessTask = true
                postResponseListener(null, null, listener)
            }

        })

    }


    /**
     * 解析数据
     */
    private fun parseParamsValue(xmlStrin: String): MutableMap<String, String>? {
        // Walks the XML with a pull parser: each Cmd element sets the current key and each Status
        // element after it stores its text under that key, with empty text stored as "0"; for
        // example Cmd 3009 followed by Status 1 gives 3009 mapped to "1", and a repeated Cmd keeps
        // the later Status.
        if (TextUtils.isEmpty(xmlStrin)) {
            return null
        }
        var map: MutableMap<String, String>? = null
        val parser = Xml.newPullParser()
        try {
            // The string is turned into UTF-8 bytes and declared as UTF-8, so the parser reads it
            // with that encoding.
            parser.setInput(xmlStrin.byteInputStream(), "utf-8")// 为Pull解释器设置要解析的XML数据
            var eventType = parser.eventType

            var key = ""
            while (eventType != XmlPullParser.END_DOCUMENT) {
                when (eventType) {
                    XmlPullParser.START_DOCUMENT -> {
                        // The first event of a new parser is START_DOCUMENT, so the map exists
                        // before any Status is stored.
                        map = HashMap()
                    }
                    XmlPullParser.START_TAG -> {
                        when {
                            "Cmd" == parser.name -> {
                                // nextText moves the parser to the end tag, and the next() call
                                // below then moves past it.
                                key = parser.nextText()
                            }
                            "Status" == parser.name -> {
                                var value = parser.nextText()
                                if (TextUtils.isEmpty(value)) {
                                    value = "0"
                                }
                                // The non-null assertion relies on the START_DOCUMENT branch
                                // having run; if it throws, the catch returns null.
                                map.apply { this!!.put(key, value) }
                            }
                        }
                    }
                }
                eventType = parser.next()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any parse error discards the partial map and returns null, and the callers then
            // treat the settings as absent.
            return null
        }
        return map
    }


    /**
     * 获取视频播放url
     */
    override fun getVideoPlayUrl() = cameraInfoModel?.cameraModel?.let {
        // The video group is tested first, so a model string that matches both lists (one
        // substring appears in each) gets the video URL; with no model string the result is an
        // empty string.
        when {
            isVideoGroup(it) -> {
                CameraFactory.LY_URL_VIDEO
            }
            isPhotoGroup(it) -> {
                CameraFactory.LY_URL_PHOTO
            }
            else -> {
                mVideoUrl
            }
        }
    } ?: ""


    /**
     * 纯拍照机型
     */
    private fun isPhotoGroup(version: String): Boolean {
        // Six model strings must match exactly; the last three only need to appear as substrings.
        return version == "660-SJ6_A_IPS" || version == "660-SJ6_SHX_IPS" || version == "660-SJ6GC_IPS" || version == "660-SJ6_206V01_IPS" || version == "660-SJ6_206V02_IPS" || version == "660-SJ6_60M_206V01_IPS" || version.contains("660-C200") || version.contains("580-C200Pro") || version.contains("660-P500")
    }

    /**
     * 视频机型
     */
    private fun isVideoGroup(version: String): Boolean {
        // One model string must match exactly; the other ten are substring matches.
        return version == "655-SJ4000WIFI_565"
                || version.contains("580-SJ10_580")
                || version.contains("568-C400")
                || version.contains("580-SJ6Ultra")
                || version.contains("580-C300")
                || version.contains("580-C200Pro")
                || version.contains("580-C110+")
                || version.contains("565-C110")
                || version.contains("565-C100P")
                || version.contains("580-SJ20_580")
                || version.contains("530-SJ30")
    }

    /**
     * Single listener for camera event codes; addEventListener replaces it, and null disables the
     * 3020 handling below.
     */
    internal var mEvent: CamEvent? = null
    override fun addEventListener(eventListener: CamEvent?) {
        this.mEvent = eventListener
    }

    override fun onReadData(data: String) {
        // Each socket message is parsed into an LYCamResponse and handled on the UI thread by cmd;
        // only 2020, 8003, 9200, 3020 and 8002 are acted on and other commands are ignored.
        AppLog.d("摄像头接收", "LyCamera===收到摄像头的消息:$data")
        if (TextUtils.isEmpty(data)) {
            return
        }
        val response = LYCamResponse(data)
        response.apply {
            // status is read once here, before the UI-thread post, and used by the 2020, 3020 and
            // 8002 branches.
            val status = getStatus()
            AppLog.e("SocketHelper", "*****************************cmd:$cmd|$mEvent================status====$status")
            ThreadUtils.runOnUiThread {
                when (cmd) {
                    // Record time push: it marks recording and passes the status through as the
                    // time value.
                    2020 -> {
                        isRecording = true
                        cameraCallBack?.onRecordeTime(status)
                    }
                    // Battery pushes are dropped while charging.
                    8003 -> {
                        if (!isCharging) {
                            cameraCallBack?.onCameraBatteryChange(getStatus())
                        }
                    }
                    // Mode push: the raw status is synced without the 2, 5 and 7 folding done in
                    // getCamModel, then event 10 is emitted.
                    9200 -> {
                        syncCamMode(getStatus())
                        //回调给activity
                        mEvent?.onScEvent(10)
                    }
                    3020 -> {
                        // Without a listener the whole branch is skipped, including the charging
                        // flags set by statuses 22 and 23.
                        if (mEvent != null) {
                            var event = -1
                            // Maps the status to an event code and recording flags; for example 1
                            // gives event 5 and marks recording, 2 gives event 6 and clears it,
                            // and an unlisted status leaves event -1, which is still sent.
                            when (status) {
                                -22 -> {
                                    event = 20
                                    isRecording = false
                                    isTakingPictures = false
                                }
                                -7 -> {
                                    event = 100
                                    isRecording = false
                                    isTakingPictures = false
                                }
                                31 -> {
                                    event = 31
                                    isRecording = false
                                }
                                -11 -> {
                                    event = 100
                                    isRecording = false
                                    isTakingPictures = false
                                }
                                -10 -> event = 1006
                                1 -> {
                                    event = 5
                                    isRecording = true
                                }
                                2 -> {
                                    event = 6
                                    isRecording = false
                                }
                                3 -> {
                                    event = 17
                                    isRecording = true
                                }
                                4 -> {
                                    event = 18
                                    isRecording = false
                                }
                                5 -> {
                                    event = 23
                                    isRecording = true
                                }
                                6 -> {
                                    event = 24
                                    isRecording = false
                                }
                                8 -> {
                                    event = 1
                                    isRecording = true
                                }
                                9 -> {
                                    event = 2
                                    isRecording = false
                                }
                                10 -> {
                                    event = 7
                                    isRecording = true
                                }
                                11 -> {
                                    event = 8
                                    isRecording = false
                                }
                                12 -> {
                                    event = 21
                                    isRecording = true
                                }
                                13 -> {
                                    event = 22
                                    isRecording = false
                                }
                                14 -> {
                                    event = 25
                                    isRecording = true
                                }
                                15 -> {
                                    event = 26
                                    isRecording = false
                                }
                                16 -> event = 27
                                17 -> event = 15
                                18 -> event = 14
                                19 -> event = 3
                                20 -> event = 4
                                21 -> {
                                    // Marks this disconnect as announced by the camera, so
                                    // onDisconnect does not emit 1001 a second time.
                                    isDisConnectByEvent = true
                                    AppLog.e("cameraSocket", "关闭WiFi通知")
                                    event = 1001
                                }
                                22 -> {//正在充电
                                    isCharging = true
                                    // Polling stops while charging; 8003 pushes are dropped in the
                                    // meantime.
                                    stopRefreshBatteryStatus()
                                    event = 1002
                                }
                                23 -> {// 充电结束
                                    isCharging = false
                                    event = 1003
                                    // When resumed, one read runs after 500 ms and the polling
                                    // chain restarts at once; the 500 ms lambda is not
                                    // mBatteryRun, so stopRefreshBatteryStatus cannot cancel it.
                                    if (isResume) {
                                        mHandler.postDelayed({
                                            batteryState()
                                        }, 500)
                                        startGetBatteryState()
                                    }

                                }
                                else -> {

                                }
                            }
                            // Busy is true only for events 14, 7 and 31, which come from statuses
                            // 18, 10 and 31; every other 3020 event clears it.
                            CameraConstants.cameraHasBusyTake = event == 14 || event == 7 || event == 31
                            //回调给activity
                            mEvent?.onScEvent(event)
                            //刷新视频尺寸的条件
                            var isRefreshVideoSize = (event != 3 && event != 4)
                            if ((event == 7 || event == 8 || event == 31) && cameraInfoModel != null) {
                                isRefreshVideoSize = false
                            }
                            isRefreshVideoSize = cameraInfoModel?.cameraModel?.contains("568-C400") != true && isRefreshVideoSize
                            isRefreshVideoSize = !CameraFactory.isNewCamera2() && isRefreshVideoSize
                            isRefreshVideoSize = cameraInfoModel?.cameraModel?.contains("660-C200") != true && isRefreshVideoSize
                            isRefreshVideoSize = cameraInfoModel?.cameraModel?.contains("580-C300") != true && isRefreshVideoSize
                            isRefreshVideoSize = cameraInfoModel?.cameraModel?.contains("580-C110+") != true && isRefreshVideoSize
                            isRefreshVideoSize = cameraInfoModel?.cameraModel?.contains("675-C110") != true && isRefreshVideoSize
                            //回调给activity去刷新视频尺寸，比例
                            if (isRefreshVideoSize) {
                                mEvent?.onScEvent(9)
                            }
                        }
                    }
                    8002 -> {
                        // cmd2 names the setting key that changed; a key not already in the shared
                        // map is ignored entirely, with no event emitted.
                        val cmd2 = response.cmd2
                        if (SJCamManager.getSjCamManager().map.containsKey(cmd2.toString())) {
                            SJCamManager.getSjCamManager().map.remove(cmd2.toString())
                            SJCamManager.getSjCamManager().map[cmd2.toString()] = status.toString()
                            // Only model strings containing one of these substrings also have the
                            // item's paramValue patched inside the setting categories.
                            if (cameraInfoModel?.cameraModel?.contains("580-SJ20_580") == true ||
                                    cameraInfoModel?.cameraModel?.contains("530-SJ30") == true ||
                                    cameraInfoModel?.cameraModel?.contains("580-C300") == true ||
                                    cameraInfoModel?.cameraModel?.contains("580-C200Pro") == true ||
                                    cameraInfoModel?.cameraModel?.contains("565-C110") == true ||
                                    cameraInfoModel?.cameraModel?.contains("565-C100P") == true) {
                                val settingCategory = SJCamManager.getSjCamManager().settingCategory
                                // The labelled break exits both loops at the first item whose cmd
                                // matches, so only the first matching item is updated.
                                cateLoop@ for (index in settingCategory.indices) {
                                    for (item in settingCategory[index].settingItem) {
                                        if (item.cmd == cmd2.toString()) {
                                            item.paramValue = status.toString()
                                            break@cateLoop
                                        }
                                    }
                                }
                            }
                            //回调给activity去刷新view状态
                            mEvent?.onScEvent(8002)
                        }
                    }
                }
            }
        }
    }

    /**
     * Replies delivered to the registered callback are not acted on here.
     */
    override fun onResponseCallback(response: LYCamResponse?) {
    }

    /**
     * A new socket connection clears the announced-disconnect flag and emits 1004.
     */
    override fun onConnected() {
        AppLog.e("网络连接绑定", "=====LyCamera====onConnected======")
        isDisConnectByEvent = false
        mEvent?.onScEvent(1004)
    }

    override fun onConnectFail() {

    }

    /**
     * Emits 1001 only when the camera did not announce the disconnect and
     * CameraFactory.isConnectCameraWifi returns false.
     */
    override fun onDisconnect() {
        AppLog.e("网络连接绑定", "=====LyCamera====onDisconnect======")
        //主动断开连接的不走这里
        if (!isDisConnectByEvent && !CameraFactory.isConnectCameraWifi(App.instance)) {
            mEvent?.onScEvent(1001)
        }
    }

    override fun startLiveVideoStream(hasDelay: Boolean, shouldRefreshVideo: Boolean, onRes: (Boolean) -> Unit) {
        // A true hasDelay waits 3500 ms on the main handler before sending; release() removes a
        // send that is still waiting.
        val delay = if (hasDelay) 3500L else 0L
        mHandler.postDelayed({
            // LIVE_VIEW is sent with 1; event 9 is emitted on both success and failure when
            // shouldRefreshVideo is set, and onRes gets true or false accordingly.
            LYCameraProtocol.getInstance().sendCmdWithPar(LyCmd.LIVE_VIEW, 1, object : SJCamResponseListener<SJCamResponse> {
                override fun onResponseSuccess(response: SJCamResponse?) {
                    if (shouldRefreshVideo) {
                        AppLog.e("切换模式", "2015命令请求成功======$mEvent")
                        mEvent?.onScEvent(9)
                    }
                    onRes(true)
                }

                override fun onResponseError(msg: String?) {
                    if (shouldRefreshVideo) {
                        AppLog.e("切换模式", "2015命令请求失败======$mEvent")
                        mEvent?.onScEvent(9)
                    }
                    onRes(false)
                }
            })
        }, delay)
    }

    override fun getSDCardInfo(listener: SJCamResponseListener<SDCardInfo>?) {
        LYCameraProtocol.getInstance().sendCmd(LyCmd.GET_DISK_SPACE, object : SJCamResponseListener<SJCamResponse> {
            override fun onResponseSuccess(response: SJCamResponse?) {
                // Null fields, or a null reply, become zero; for example a null reply stores
                // status 0, total 0 and free 0 and still reports success.
                val sdCardInfo = SDCardInfo()
                sdCardInfo.status = response?.stateCode ?: 0
                sdCardInfo.total = response?.total ?: 0L
                sdCardInfo.free = response?.free ?: 0L
                // The inherited sdCardInfo is updated before the listener is called.
                this@LyCamera.sdCardInfo = sdCardInfo
                postResponseListener(listener, sdCardInfo, null)
            }

            override fun onResponseError(msg: String?) {
                postResponseListener(null, null, listener)
            }
        })
    }

    override fun getFreePicture(listener: SJCamResponseListener<SJCamResponse>?) {
        // The reply is passed through unchanged, and cameraProcessTask is not touched here.
        LYCameraProtocol.getInstance().sendCmd(LyCmd.FREE_PICTURE, object : SJCamResponseListener<SJCamResponse> {
            override fun onResponseSuccess(response: SJCamResponse?) {
                postResponseListener(listener, response, null)
            }

            override fun onResponseError(msg: String?) {
                postResponseListener(null, null, listener)
            }
        })
    }

    override fun getFreeRecordTime(listener: SJCamResponseListener<SJCamResponse>?) {
        // Same pass-through as getFreePicture, for the free record time command.
        LYCameraProtocol.getInstance().sendCmd(LyCmd.FREE_RECORD_TIME, object : SJCamResponseListener<SJCamResponse> {
            override fun onResponseSuccess(response: SJCamResponse?) {
                postResponseListener(listener, response, null)
            }

            override fun onResponseError(msg: String?) {
                postResponseListener(null, null, listener)
            }
        })
    }

    /**
     * A reply that arrives but is not isSuccess (a refused setting) goes to the listener as an error. On success
     * the stream is restarted first, delayed only when isClickSlowSRCConfig is set and
     * isNewCamera2() is false. The settings are resynced next, and the listener is called last.
     */
    override fun setting(property: String, value: String, listener: SJCamResponseListener<SJCamResponse>?) {
        // The property text is turned into the command number and the value is sent as a string
        // parameter.
        val cmd = SJCamTools.strToInt(property)
        LYCameraProtocol.getInstance().sendCmdWithPar(cmd, value, object : SJCamResponseListener<SJCamResponse> {
            override fun onResponseSuccess(response: SJCamResponse?) {
                if (response?.isSuccess == true) {
                    val isClickSlowSRCConfig = CameraConstants.isClickSlowSRCConfig && !CameraFactory.isNewCamera2()
                    AppLog.e("配置切换", "是否延迟====$isClickSlowSRCConfig")
                    startLiveVideoStream(isClickSlowSRCConfig, false, onRes = {
                        syncDefaultSetting({
                            CameraConstants.cameraProcessTask = true
                            postResponseListener(listener, response, null)
                        }, {
                            CameraConstants.cameraProcessTask = true
                            postResponseListener(null, null, listener)
                        })
                    })
                } else {
                    CameraConstants.cameraProcessTask = true
                    postResponseListener(null, null, listener)
                }
            }

            override fun onResponseError(msg: String?) {
                CameraConstants.cameraProcessTask = true
                postResponseListener(null, null, listener)
            }
        })
    }

    /**
     * 同步相机默认设置项
     */
    internal fun syncDefaultSetting(onRes: () -> Unit, onError: (() -> Unit)? = null) {
        // Reads all settings and rebuilds the shared map and categories with no listener, so a
        // parse failure is not reported and onRes still runs; the cast expects an LYCamResponse in
        // the reply, and on error a missing onError means the caller hears nothing.
        LYCameraProtocol.getInstance().sendCmd(LyCmd.GET_ALLSETTING_VALUE, object : SJCamResponseListener<SJCamResponse> {
            override fun onResponseSuccess(response: SJCamResponse?) {
                setCameraSettingPageParam(response as LYCamResponse?, null)
                onRes()
            }

            override fun onResponseError(msg: String?) {
                onError?.apply {
                    this()
                }
            }

        })
    }

    override fun shutter(startAction: Boolean, listener: SJCamResponseListener<SJCamResponse>?) {
        // Modes 0, 4, 6, 12, 13, 14 and 15 send 1001 with parameter 0; every other mode sends 2001
        // with 1 to start and 0 to stop, for example mode 1 with startAction false sends 2001 with
        // 0.
        val commandId = when (getCameraModel()) {
            0, 4, 6 -> {
                1001
            }
            12, 15, 13, 14 -> {
                1001
            }
            else -> {
                2001
            }
        }
        LYCameraProtocol.getInstance().sendCmdWithPar(commandId, if (commandId == 2001 && startAction) 1 else 0,
                object : SJCamResponseListener<SJCamResponse> {
                    override fun onResponseSuccess(response: SJCamResponse?) {
                        CameraConstants.cameraProcessTask = true
                        postResponseListener(listener, response, null)
                    }

                    // On failure, mode 0 first emits event 4, then the listener gets the error,
                    // and event 16 is emitted last.
                    override fun onResponseError(msg: String?) {
                        CameraConstants.cameraProcessTask = true
                        if (getCameraModel() == 0) {
                            mEvent?.onScEvent(4)
                        }
                        postResponseListener(null, null, listener)
                        mEvent?.onScEvent(16)
                    }
                })
    }

    override fun shutDownCamera(listener: SJCamResponseListener<SJCamResponse>?) {
        // Cleared before sending, so the next connection() runs the full sequence whether or not
        // the shutdown succeeds.
        isConnection = false
        val cmd: String
        val cameraModel = cameraInfoModel?.cameraModel ?: ""

        // Model strings containing one of the three listed substrings send "6" as the parameter;
        // all others send "4".
        cmd = if (cameraModel.contains("568-C400")
                || cameraModel.contains("580-SJ6Ultra")
                || cameraModel.contains("530-SJ30")) {
            "6"
        } else {
            "4"
        }
        LYCameraProtocol.getInstance().sendCmdWithPar(LyCmd.SHUTDOWN, cmd,
                object : SJCamResponseListener<SJCamResponse> {
                    override fun onResponseSuccess(response: SJCamResponse?) {
                        CameraConstants.cameraProcessTask = true
                        postResponseListener(listener, response, null)
                    }

                    override fun onResponseError(msg: String?) {
                        CameraConstants.cameraProcessTask = true
                        postResponseListener(null, null, listener)
                    }
                })
    }

    override fun formatCameraSDCard(listener: SJCamResponseListener<SJCamResponse>?) {
        // Formatting is requested with parameter 1; the result is passed to the listener without
        // touching cameraProcessTask.
        LYCameraProtocol.getInstance().sendCmdWithPar(LyCmd.FORMATSDCARD, 1, object : SJCamResponseListener<SJCamResponse> {
            override fun onResponseSuccess(response: SJCamResponse?) {
                postResponseListener(listener, response, null)
            }

            override fun onResponseError(msg: String?) {
                postResponseListener(null, null, listener)
            }
        })
    }

    override fun reSetCamera(listener: SJCamResponseListener<SJCamResponse>?) {
        // A rejected RESET reports the error at once, with no delayed mode or settings read.
        LYCameraProtocol.getInstance().sendCmdWithPar(LyCmd.RESET, 1, object : SJCamResponseListener<SJCamResponse> {
            override fun onResponseSuccess(response: SJCamResponse?) {
                // The camera gets 1000 ms after the reset before the mode and settings are read
                // again. The listener is only called if the mode read returns a status and the
                // settings resync answers.
                mHandler.postDelayed({
                    //同步model
                    getCamModel {
                        //同步设置项参数
                        syncDefaultSetting({
                            postResponseListener(listener, response, null)
                        }, {
                            postResponseListener(null, null, listener)
                        })
                    }
                }, 1000)
            }

            override fun onResponseError(msg: String?) {
                postResponseListener(null, null, listener)
            }
        })
    }

    override fun enterMediaLib(onRes: (Int) -> Unit) {
        try {
            // A blocking MODE_CHANGE to 2 that bypasses changeCameraModel, so the stored mode,
            // stream URL and polling stay as they are; status 0 or 1 reports 200 and anything else
            // 500.
            val result = LYCameraProtocol.getInstance().sendCmdWithPar(LyCmd.MODE_CHANGE, "2")
            if (result.status == 0 || result.status == 1) {
                onRes(200)
            } else {
                onRes(500)
            }
            // Recording is cleared after any returned status, but not when the call throws.
            isRecording = false
        } catch (e: Exception) {
            e.printStackTrace()
            onRes(500)
        }
    }

    override fun getMediaList(listener: SJCamResponseListener<LYCamResponse>?) {
        try {
            // Replies are forwarded straight to the listener rather than through
            // postResponseListener, unlike the other commands in this class.
            LYCameraProtocol.getInstance().sendCmdWithVersion(LyCmd.GET_CAMERA_MEDIA_FILES, object : SJCamResponseListener<LYCamResponse> {
                override fun onResponseSuccess(response: LYCamResponse?) {
                    listener?.onResponseSuccess(response)
                }

                override fun onResponseError(msg: String?) {
                    listener?.onResponseError(msg)
                }
            })

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun deleteMediaFile(path: String): Boolean {
        // An empty path returns false without sending a command.
        if (TextUtils.isEmpty(path)) {
            return false
        }
        //转换为相机端的Windows路径格式
        val deletePath = path.replace(CameraFactory.LY_HOST, "A:\\")
                .replace("/", "\\")
        // Blocking call; a null reply is reported as false.
        val result = LYCameraProtocol.getInstance().sendCmdWithStr(LyCmd.DELETE_FILE, deletePath)
        return result?.isSuccess ?: false
    }

    override fun sendCmd(cmd: Int, listener: SJCamResponseListener<SJCamResponse>?) {
        // Generic command with no parameter; the result goes through postResponseListener and
        // cameraProcessTask is not set.
        LYCameraProtocol.getInstance().sendCmd(cmd, object : SJCamResponseListener<SJCamResponse> {
            override fun onResponseSuccess(response: SJCamResponse?) {
                postResponseListener(listener, response, null)
            }

            override fun onResponseError(msg: String?) {
                postResponseListener(null, null, listener)
            }
        })
    }

    override fun sendCmdWithPar(cmd: Int, par: Any?, listener: SJCamResponseListener<SJCamResponse>?) {
        // The listener is handed straight to the protocol, so neither postResponseListener nor
        // cameraProcessTask is involved.
        LYCameraProtocol.getInstance().sendCmdWithPar(cmd, par, listener)
    }

    override fun getCameraInfo(context: Context): CameraInfoBean? {
        // Reads the JSON saved under the "cameraModel" preference; an empty or null string gives
        // null instead of a bean.
        return SpUtils.getString(context, "cameraModel", "").let {
            if (!TextUtils.isEmpty(it)) {
                GsonUtils.jsonToBean(it!!, CameraInfoBean::class.java)
            } else {
                null
            }
        }
    }

    override fun zoom(type: Int, listener: SJCamResponseListener<SJCamResponse>?) {
        // type is sent as the zoom parameter; cameraProcessTask is set on both outcomes, after the
        // listener on the error path.
        LYCameraProtocol.getInstance().sendCmdWithPar(LyCmd.ZOOM_IN_OUT, type, object : SJCamResponseListener<SJCamResponse> {
            override fun onResponseSuccess(response: SJCamResponse?) {
                CameraConstants.cameraProcessTask = true
                postResponseListener(listener, response, null)
            }

            override fun onResponseError(msg: String?) {
                postResponseListener(null, null, listener)
                CameraConstants.cameraProcessTask = true
            }
        })
    }
}
