/*
 * Abstract base for a camera connection. Subclasses supply the sockets, live stream, commands and
 * media access, while this class keeps shared state: the current mode, the parsed setting
 * categories and one resolution item per mode. Setup runs setCameraParams, which fetches parameter
 * JSON through CameraParamPresenter, parses it into categories, stores them and picks resolutions
 * from them. The map form of syncSettingDefaultValue then fills each item's paramValue from a map
 * keyed by command and publishes the list to the SJCamManager singleton. The single-key form
 * writes into the manager's map and into matching items in both the local and the manager's
 * categories, and postResponseListener delivers results on the UI thread.
 */
package org.prirelio.sjcam.x.camera.callback

import android.content.Context
import android.text.TextUtils
import org.prirelio.sjcam.x.bean.CameraInfoBean
import org.prirelio.sjcam.x.camera.bean.CameraInfoModel
import org.prirelio.sjcam.x.camera.bean.CameraModelBean
import org.prirelio.sjcam.x.camera.bean.CameraModelCategory
import org.prirelio.sjcam.x.camera.bean.LYCamResponse
import org.prirelio.sjcam.x.camera.bean.SDCardInfo
import org.prirelio.sjcam.x.camera.bean.SJCamManager
import org.prirelio.sjcam.x.camera.bean.SJCamResponse
import org.prirelio.sjcam.x.camera.bean.SJCameraSettingItem
import org.prirelio.sjcam.x.camera.callback.CamMode.Companion.CAMERA_MODEL_CAPTURE_SHOOT
import org.prirelio.sjcam.x.camera.callback.CamMode.Companion.CAMERA_MODEL_CAR
import org.prirelio.sjcam.x.camera.callback.CamMode.Companion.CAMERA_MODEL_RECORD_SLOWLY
import org.prirelio.sjcam.x.camera.callback.CamMode.Companion.CAMERA_MODEL_RECORD_VERTICAL
import org.prirelio.sjcam.x.camera.callback.CamMode.Companion.CAPTURE
import org.prirelio.sjcam.x.camera.callback.CamMode.Companion.CAPTURE_TIMELAPSE
import org.prirelio.sjcam.x.camera.callback.CamMode.Companion.RECORD
import org.prirelio.sjcam.x.camera.callback.CamMode.Companion.RECORD_TIMELAPSE
import org.prirelio.sjcam.x.camera.param.CameraParamPresenter
import org.prirelio.sjcam.x.camera.param.ParamInterceptor
import org.prirelio.sjcam.x.log.AppLog
import org.prirelio.sjcam.x.utils.ThreadUtils

/**
 * desc   : 相机接口
 * 此类实现了相机的基本想法：如：连接相机，发送命令控制相机，对相机的远程控制操作等等
 */
abstract class ICamera {

    /**
     * 相机参数设置类，用等获取并且整理相机的设置信息
     */
    private val cameraModelCategories: MutableList<CameraModelCategory> = ArrayList()

    /**
     * 存储相机SDCard卡的信息
     */
    lateinit var sdCardInfo: SDCardInfo

    /**
     * 当前相机的模式
     */
    private var mCamMode = -1

    /**
     * 录影分辩率
     */
    private var mVideoResolution: SJCameraSettingItem? = null

    /**
     * 拍照分辩率
     */
    private var mImageResolution: SJCameraSettingItem? = null

    /**
     * 拍照连拍分辨率
     */
    private var mShootResolution: SJCameraSettingItem? = null

    /**
     * 缩时录影分辨率
     */
    private var mTlVideoResolution: SJCameraSettingItem? = null

    /**
     * 纵向录影分辩率
     */
    private var mVerVideoResolution: SJCameraSettingItem? = null

    /**
     * Written only through syncCameraModel, so outside code can read it but cannot assign it.
     */
    var isChangeCameraModel = false
        private set

    //创建成功之后，给出，倒计时拍照时候的，倒计时时长
    var captureTimeLapseCountDownTime = 0
        /**
         * Stays 0 until syncCaptureTimeLapseCountDownTime stores a value. This class does not
         * interpret the number.
         */
        private set

    //记录当前选中的相机模式Bean
    private var mCurrentSelCameraModel: CameraModelBean? = null

    /**
     * 判断当前的相机有没有播放录像
     */
    private var isPreviewVideo = false

    /**
     * 初始化连接，获取相机配置设置
     */
    abstract fun connection(listener: OnConnectionCameraListener?)


    /**
     * 设置相机参数设置数据的处理
     */
    protected fun setCameraParams(
        context: Context?,
        model: CameraInfoModel?,
        interceptor: ParamInterceptor?
    ): List<CameraModelCategory>? {
        // 如果 model 为空或没有相机型号，直接返回 null
        if (model == null || TextUtils.isEmpty(model.cameraModel)) {
            // Returning before the clear keeps any previously loaded categories when the model or
            // its camera model is missing.
            return null
        }

        // Clearing first means that if fetching or parsing throws, the categories stay empty.
        // Later calls to syncSettingDefaultValue then log and return.
        cameraModelCategories.clear()

        // A new presenter is built on every call with the given context, which may be null.
        val cameraParamPresenter = CameraParamPresenter(context)
        return try {
            // The JSON is chosen by camera model and firmware version, and the interceptor is
            // handed through unchanged.
            val pramsJson =
                cameraParamPresenter.getParams(
                    model.cameraModel,
                    model.firVersion,
                    interceptor
                )
            val list = cameraParamPresenter.parseCameraParamsv2(pramsJson)
            // initCameraData must run before initData, because initData reads only the categories
            // that initCameraData stores.
            initCameraData(list)
            initData()
            list
        } catch (e: Exception) {
            // Any exception from fetching, parsing or picking resolutions is printed and becomes a
            // null result, the same as a missing model. A matched category with an empty
            // settingItem list makes initData throw here. By then the categories are already
            // stored and earlier resolutions are already set.
            e.printStackTrace()
            null
        }
    }

    /**
     * 设置相机参数设置数据的处理
     */
    private fun initCameraData(settingCategorys: List<CameraModelCategory>) {

        SJCamManager.getSjCamManager().map
        // Replaces the list rather than appending to it, so repeated setup never duplicates
        // categories.
        cameraModelCategories.clear()
        cameraModelCategories.addAll(settingCategorys)

    }

    /**
     * 初始化分辨率数据
     */
    private fun initData() {
        // With no categories, every resolution field keeps the value it held before.
        if (cameraModelCategories.size == 0) {
            return
        }
        for (categoryBean in cameraModelCategories) {

            //分别取出拍照，视频，视频分辨率
            when (categoryBean.model) {
                // With two or more items the second is used, otherwise the first. For example,
                // items [A, B, C] give B and [A] gives A.
                CAPTURE -> {
                    mImageResolution = if (categoryBean.settingItem.size >= 2) {
                        categoryBean.settingItem[1]
                    }else{
                        categoryBean.settingItem[0]
                    }
                }

                // Car recording shares the video resolution field, so whichever of RECORD or
                // CAMERA_MODEL_CAR appears later in the list decides it.
                RECORD, CAMERA_MODEL_CAR -> {
                    mVideoResolution = categoryBean.settingItem[0]
                }

                RECORD_TIMELAPSE -> {
                    mTlVideoResolution = categoryBean.settingItem[0]
                }

                // These two modes match but set nothing. Mode codes not listed are skipped in the
                // same way.
                CAPTURE_TIMELAPSE -> {}

                CAMERA_MODEL_RECORD_SLOWLY -> {}

                CAMERA_MODEL_CAPTURE_SHOOT -> {
                    mShootResolution = if (categoryBean.settingItem.size >= 2) {
                        categoryBean.settingItem[1]
                    }else{
                        categoryBean.settingItem[0]
                    }
                }

                CAMERA_MODEL_RECORD_VERTICAL -> {
                    mVerVideoResolution = categoryBean.settingItem[0]
                }
            }
        }
    }

    /**
     * 同步相机模式
     */
    fun syncCamMode(mCamMode: Int) {
        // Stores the mode as given, with no range check. The value stays -1 until the first sync.
        this.mCamMode = mCamMode
    }

    /**
     * 当前设备正在使用的模式
     *
     * @return 当前的相机模式
     */
    fun getCameraModel(): Int {
        return this.mCamMode
    }

    /**
     * Same value as getCameraModel(), for callers that read it as a property.
     */
    val cameraModel: Int
        /**
         * Reads the same field as getCameraModel(). JvmName keeps this generated getter from
         * clashing on the JVM with that method's identical signature.
         */
        @JvmName("cameraModel") get() = this.mCamMode

    fun syncCameraModel(isChangeCameraModel: Boolean) {
        this.isChangeCameraModel = isChangeCameraModel
    }

    fun syncCaptureTimeLapseCountDownTime(captureTimeLapseCountDownTime: Int) {
        this.captureTimeLapseCountDownTime = captureTimeLapseCountDownTime
    }

    /**
     * Keeps the caller's object itself, so later changes to its isSel field are visible through
     * currentSelCameraModelBean.
     */
    fun syncCurrentSelCameraModelBean(mCurrentSelCameraModel: CameraModelBean?) {
        this.mCurrentSelCameraModel = mCurrentSelCameraModel
    }

    val currentSelCameraModelBean: CameraModelBean?
        get() = this.mCurrentSelCameraModel

    /**
     * 同步相机设置页面的默认设置值，值为空时使用 "0"
     */
    protected fun syncSettingDefaultValue(defaultValues: Map<String, String>?) {
        // Categories must first be loaded by setCameraParams. With none, or with a null or empty
        // map, no item and no manager state changes.
        if (cameraModelCategories.size == 0 || defaultValues == null || defaultValues.isEmpty()) {
            AppLog.e(
                "同步相机设置",
                "syncSettingDefaultValue--->>>失败！SJCameraSettingItem:List or defaultValues:Map is null"
            )
            return
        }

        for (modelBean in cameraModelCategories) {

            for (itemBean in modelBean.settingItem) {
                // Command 2002 takes its value from key 9040 when key 9041 holds exactly "1".
                // Otherwise it uses its own key, like every other item.
                if (itemBean.cmd == "2002") {
                    // Kotlin's nullable equals gives false when 9041 is absent, so a missing flag
                    // falls to the normal branch.
                    val isSouXiang = defaultValues["9041"].equals("1")
                    if (isSouXiang) {
                        // For example, a map holding "9041" to "1" but no "9040" sets paramValue
                        // to "0", even when "2002" itself has a value.
                        itemBean.paramValue = defaultValues["9040"].let { if (TextUtils.isEmpty(it)) "0" else it }
                    } else {
                        itemBean.paramValue = defaultValues[itemBean.cmd].let { if (TextUtils.isEmpty(it)) "0" else it }
                    }
                } else {
                    itemBean.paramValue = defaultValues[itemBean.cmd].let { if (TextUtils.isEmpty(it)) "0" else it }
                }
            }

        }
        //还要把这个对象设置进去，供上层的设置页面读取数据->然后刷新对应的设置子页签
        SJCamManager.getSjCamManager().settingCategory = cameraModelCategories
    }

    /**
     * 同步相机的具体的某一个数据
     */
    protected fun syncSettingDefaultValue(key: String?, value: String?) {
        // The singleton's map is updated first, and only for keys it already holds, so a new key
        // is never added to it.
        val sjCamManager = SJCamManager.getSjCamManager()

        val params = sjCamManager.map
        if (params != null && params.containsKey(key)) {
            params.remove(key)
            params[key] = value
        }
        // The map update above still runs when the key or value is empty. The category updates
        // below are skipped in that case, or when no categories are loaded.
        if (cameraModelCategories.isEmpty() || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) return

        // 更新 model_type 为 1 或 2 的 model 中的值
        for (modelBean in cameraModelCategories) {
            // Only local categories whose model_type is 1 or 2 change. Others keep their earlier
            // value for this key.
            if (modelBean.model_type == 1 || modelBean.model_type == 2) {
                for (itemBean in modelBean.settingItem) {
                    if (itemBean.cmd == key) {
                        itemBean.paramValue = value
                    }
                }
            }
        }

        // 更新主要model中的值
        for (modelBean in sjCamManager.currentVideoCategory.settingItem) {
            // The manager's current video, photo and setting categories are each searched on their
            // own, and every item whose cmd matches receives the value.
            if (modelBean.cmd == key) {
                modelBean.paramValue = value
            }
        }
        // 更新拍摄model中的值
        for (modelBean in sjCamManager.currentPhotoCategory.settingItem) {
            if (modelBean.cmd == key) {
                modelBean.paramValue = value
            }
        }

        // 更新当前model中的值
        for (modelBean in sjCamManager.currentSettingCategory.settingItem) {
            if (modelBean.cmd == key) {
                modelBean.paramValue = value
            }
        }
    }

    /**
     * Both listeners are checked only inside the posted block. If neither is given, the block runs
     * and does nothing.
     */
    fun <T : Any?> postResponseListener(
        successListener: SJCamResponseListener<T>?,
        model: T?,
        errorListener: SJCamResponseListener<T>?
    ) {
        // Success gets the model when a success listener is given; otherwise error gets the model
        // when it is a String, otherwise null.
        ThreadUtils.runOnUiThread {
            // A present success listener always wins, so a null model reaches
            // onResponseSuccess(null) and never the error listener.
            if (successListener != null) successListener.onResponseSuccess(model)
            else errorListener?.onResponseError(
                if (model is String) model else null
            )
        }
    }


    /**
     * 恢复录像(app切到前台)
     */
    fun onCameraResume() {
        // Only sets the flag. Subclasses read it through isPreviewVideo().
        isPreviewVideo = true
    }

    /**
     * 暂停录像(app切到后台)
     */
    fun onCameraPause() {
        isPreviewVideo = false
    }

    /**
     * Visible to subclasses only. The flag starts false and stays so until onCameraResume runs.
     */
    protected fun isPreviewVideo(): Boolean {
        return isPreviewVideo
    }

    /**
     * 启动app的时候调用此方法，初始化ble连接的socket
     */
    abstract fun startSocketHelper()

    abstract fun stopSocketHelper()

    /**
     * 初始化相机基本参数==相机型号，机器码，wifi参数，硬件版本号,软件版本号
     *
     * 初始化rtsp连接的url
     */
    abstract fun setCameraSettingPageParam(
        response: LYCamResponse?,
        listener: OnConnectionCameraListener?
    )

    /**
     * 获取相机模式
     */
    abstract fun getCamModel(onRes: () -> Unit)


    /**
     * 开始监听相机电量变化
     */
    abstract fun startBatter()

    /**
     * 停止监听相机电量变化
     */
    abstract fun stopRefreshBatteryStatus()

    /**
     * 连续变焦请求
     */
    abstract fun zoom(type: Int, listener: SJCamResponseListener<SJCamResponse>?)

    /**
     * 读取剩余图片数
     */
    abstract fun getFreePicture(listener: SJCamResponseListener<SJCamResponse>?)

    /**
     * 读取剩余录像时间
     */
    abstract fun getFreeRecordTime(listener: SJCamResponseListener<SJCamResponse>?)

    /**
     * 重置
     */
    abstract fun reSetCamera(listener: SJCamResponseListener<SJCamResponse>?)

    /**
     * 断开
     */
    abstract fun release()

    /**
     * 读取到meida文件列表
     */
    abstract fun getMediaList(listener: SJCamResponseListener<LYCamResponse>?)

    /**
     * 删除文件
     */
    abstract fun deleteMediaFile(path: String): Boolean

    /// camera rtsp
    abstract fun getVideoPlayUrl(): String

    /**
     * Same value as getVideoPlayUrl(), for callers that read it as a property.
     */
    val videoPlayUrl: String
        /**
         * Delegates to the abstract getVideoPlayUrl(), so each read asks the subclass again.
         * JvmName avoids the same JVM signature clash as cameraModel.
         */
        @JvmName("videoPlayUrl") get() = getVideoPlayUrl()

    /**
     * 切换相机模式
     *
     * @param model          相机模式： 0 拍照 1 录像 2 回放 ...
     * @param isRefreshVideo 切换之后是否需要请求媒体流，在照片回放模式中有时候不需要媒体流
     * @param listener       切换成功的返回
     */
    abstract fun changeCameraModel(
        model: Int,
        isRefreshVideo: Boolean = true,
        listener: SJCamResponseListener<SJCamResponse>?
    )


    /**
     * 执行相机快门拍照或录像
     *  @param startAction true:start record or capture， false:stop record or capture
     * @param listener    拍照或者开始录像之后回调；
     */
    abstract fun shutter(
        startAction: Boolean,
        listener: SJCamResponseListener<SJCamResponse>?
    )

    /**
     * 读取Sd卡的信息:已用容量，总容量
     */
    abstract fun getSDCardInfo(listener: SJCamResponseListener<SDCardInfo>?)

    /**
     * 设置相机参数
     *
     * @param property  参数
     * @param value     参数值
     * @param listener  单项设置的控制命令响应
     */
    abstract fun setting(property: String, value: String, listener: SJCamResponseListener<SJCamResponse>?)

    /**
     * 格式化相机SD卡
     */
    abstract fun formatCameraSDCard(listener: SJCamResponseListener<SJCamResponse>?)

    /**
     * 发送控制命令
     *
     * @param cmd 控制命令
     * @param listener
     */
    abstract fun sendCmd(cmd: Int, listener: SJCamResponseListener<SJCamResponse>?)

    /**
     * @param cmd
     * @param par
     * @param listener
     */
    abstract fun sendCmdWithPar(
        cmd: Int,
        par: Any?,
        listener: SJCamResponseListener<SJCamResponse>?
    )

    /**
     * 请求修改相机视角
     *
     * @param listener 切换视角回调
     */
    abstract fun changeSensor(listener: SJCamResponseListener<Int>?)

    abstract fun setCameraHasConnection(isCameraHasConnection: Boolean)

    /**
     * 连接相机== rtsp 理论上只需要连接一次即可
     *
     * @param lonRes 连接结果
     */
    abstract fun startLiveVideoStream(hasDelay: Boolean = true, shouldRefreshVideo: Boolean = true ,lonRes: (Boolean) -> Unit)

    /**
     * 获取相机信息参数， 包括相机蓝牙，wifi的名字、密码等等参数
     */
    abstract fun getCameraInfo(context: Context): CameraInfoBean?

    /**
     * 获取相机信息模型
     */
    abstract val cameraInfoModel: CameraInfoModel?

    abstract fun addEventListener(eventListener: CamEvent?)

    abstract fun setCameraCallBack(cameraCallBack: CameraCallBack?)

    abstract fun clearNetCall()


    abstract fun shutDownCamera(listener: SJCamResponseListener<SJCamResponse>?)

    abstract fun setRecording(isRecording :Boolean)

    /**
     * Read-only here, while setRecording takes the new state, so each subclass keeps the two
     * consistent.
     */
    abstract val isRecording: Boolean

    abstract val isTakingPicture: Boolean

    abstract fun onPause()

    abstract fun onResume()

    /**
     * The result arrives as an Int through the callback, and the subclass sets its meaning.
     */
    abstract fun enterMediaLib(onRes :(Int)-> Unit)
}
