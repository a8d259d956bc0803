/*
 * Detects and connects to an LY-protocol camera over Wi-Fi, then turns its GET_VERSION reply into
 * a CameraInfoModel and a parsed list of setting categories. A connection check confirms that the
 * Wi-Fi remote address equals LY_IP and binds the process to that Wi-Fi. It then sends GET_VERSION
 * through the shared mProtocol, and parseCameraInfo and setCameraParams must both succeed before
 * the caller is told of success. The singleton holds mutable state in mCamera, mCameraType and
 * currentCameraInfo, and getCamera can only create an LyCamera after isConnection has set the type
 * to 2. Callbacks receive (success, code) pairs: 0 for success, -1 for retry or bind failure, -2
 * for unusable settings, -3 for no camera Wi-Fi, and -4 for the IP-conflict error or a bind
 * failure.
 */
package org.prirelio.sjcam.x.camera.factory

import android.content.Context
import android.text.TextUtils
import kotlin.coroutines.resume
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import org.prirelio.sjcam.x.App
import org.prirelio.sjcam.x.bean.CameraInfoBean
import org.prirelio.sjcam.x.camera.bean.CameraInfoModel
import org.prirelio.sjcam.x.camera.bean.CameraModelCategory
import org.prirelio.sjcam.x.camera.bean.LYCamResponse
import org.prirelio.sjcam.x.camera.callback.ICamera
import org.prirelio.sjcam.x.camera.callback.SJCamResponseListener
import org.prirelio.sjcam.x.camera.ly.LyCamera
import org.prirelio.sjcam.x.camera.ly.LyCmd
import org.prirelio.sjcam.x.camera.network.LYCameraProtocol
import org.prirelio.sjcam.x.camera.network.WifiManagerHelper
import org.prirelio.sjcam.x.camera.param.CameraParamPresenter
import org.prirelio.sjcam.x.camera.tools.SJCamTools
import org.prirelio.sjcam.x.camera.utils.getWifiRemoteIp
import org.prirelio.sjcam.x.camera.utils.isWifiOpened
import org.prirelio.sjcam.x.constant.CameraConstants
import org.prirelio.sjcam.x.log.AppLog
import org.prirelio.sjcam.x.network.EndPoints
import org.prirelio.sjcam.x.utils.GsonUtils
import org.prirelio.sjcam.x.utils.SpUtils
import org.prirelio.sjcam.x.utils.ThreadUtils

object CameraFactory {

        /**
         * Model identifiers use a prefix-name form that matches the "first-second" string
         * parseCameraInfo builds from a version reply, and the isNewCamera checks test them as
         * substrings.
         */
        const val SJ11 = "580-SJ10_580"
        /**
         * SJ6Ultra
         */
        const val SJ6Ultra = "580-SJ6Ultra"
        const val SJ30 = "530-SJ30"
        const val SJ20 = "580-SJ20_580"

        const val C100 = "672-C100"
        const val C110_565 = "565-C110"
        const val C100_4653 = "672-C100_4653"
        const val C110 = "675-C110"
        const val C300 = "580-C300"
        const val C200 = "660-C200"
        const val C200_PRO = "580-C200Pro"
        const val C100_PRO = "565-C100P"
        const val C110_PRO_AIC = "580-C110+_AIC"
        const val C110_PRO = "580-C110+"

        const val C100_PLUS = "675-C100+"
        const val C400 = "568-C400"

        /**
         * Every URL below is built from this one address, so changing EndPoints.CAMERA_IP moves
         * the request, download, stream and host endpoints together.
         */
        @JvmField val LY_IP: String = EndPoints.CAMERA_IP
        val lyRequestBaseUrl = "http://$LY_IP/?custom=1"
        val VIDEO_DOWNLOAD_URL = "http://$LY_IP/DCIM/MOVIE/"
        val PIC_DOWNLOAD_URL = "http://$LY_IP/DCIM/PHOTO/"
        @JvmField val LY_HOST = "http://$LY_IP/"
        val LY_URL_VIDEO = "rtsp://$LY_IP:554/xxx.mp4"
        val LY_URL_PHOTO = "http://$LY_IP:8192"
        const val LY_CAM_EVENT_PORT = 3333

    /**
     * Cached camera instance, created lazily by getCamera or isConnection and never cleared in
     * this object.
     */
    private var mCamera : ICamera? = null

    @JvmField
    val mProtocol: LYCameraProtocol = LYCameraProtocol.getInstance()

    /**
     * 重试次数
     */
    private var mReconnectMax = 12

    /**
     * Returns the cached camera and creates an LyCamera only when mCameraType is 2, so before
     * isConnection has seen camera Wi-Fi this returns null.
     */
    fun getCamera(): ICamera?{
        if (mCamera == null && mCameraType == 2){
            mCamera = LyCamera()
        }
        return mCamera
    }

    var currentCameraInfo: CameraInfoModel? = null

    /**
     * When Wi-Fi is on but joined to a different network, mCameraType is left unchanged; only
     * Wi-Fi being off resets it to 3.
     */
    fun isConnection(ctx: Context): Boolean{
        val wifiOpened = isWifiOpened(ctx)
        return if (wifiOpened){
            val isCameraConnect = isConnectCameraWifi(ctx)
            if (isCameraConnect){
                mCameraType = 2
                if (mCamera == null) mCamera = LyCamera()
                return true
            }else{
                false
            }
        }else {
            mCameraType = 3
            false
        }
    }

    /**
     * Holds 0 until isConnection first changes it, 2 after camera Wi-Fi is detected, and 3 when
     * Wi-Fi is off.
     */
    private var mCameraType: Int = 0

    fun getCameraType(): Int {
        return mCameraType
    }


    /**
     * Sends a single GET_VERSION probe bounded by a 3000 ms timeout; the timeout is caught and
     * mapped to false, while any other cancellation still reaches the caller.
     */
    suspend fun isCameraConnect(): Boolean {
        return try {
            withTimeout(3000) {
                suspendCancellableCoroutine { continuation ->
                    mProtocol.sendCmdWithVersion(LyCmd.GET_VERSION, object :
                        SJCamResponseListener<LYCamResponse> {
                        override fun onResponseError(error: String?) {
                            // 连接失败：记录日志并返回 false
                            AppLog.log("gggggg","相机连接失败 == $error")
                            continuation.resume(false)
                        }
                        override fun onResponseSuccess(response: LYCamResponse?) {
                            // 连接成功：记录日志并返回 true
                            AppLog.log("gggggg","相机连接成功 == $response")
                            continuation.resume(true)
                        }
                    })
                }
            }
        } catch (e: TimeoutCancellationException) {
            AppLog.log("gggggg","相机连接超时")
            // 超时处理：返回 false
            false
        }
    }

    /**
     * Sends GET_VERSION up to mReconnectMax times and rebinds the process to Wi-Fi between
     * attempts. With the default of 12, the twelfth error leads to a thirteenth sendRequest call,
     * which fails the guard and reports (false, -1).
     */
    fun getCameraVersion(onReq: (Boolean, Int)-> Unit){
        var isRequestCompleted = false
        var currentRetry = 0
        // The limit is copied once, so changing mReconnectMax while retries are running does not
        // affect this sequence.
        val maxRetries = mReconnectMax

        fun sendRequest() {
            if (!isRequestCompleted && currentRetry < maxRetries) {  // 只有当请求未完成且未超过重试次数时继续发送
                currentRetry++
                AppLog.e("网络测试", "第${currentRetry}次请求")
                mProtocol.sendCmdWithVersion(
                    LyCmd.GET_VERSION,
                    object : SJCamResponseListener<LYCamResponse> {
                        override fun onResponseSuccess(response: LYCamResponse?) {
                            CameraConstants.isCameraConnectBySplash = true
                            isRequestCompleted = true  // 设置请求已完成
                            // A null response leaves currentCameraInfo null, which setCameraParams
                            // rejects, so the caller receives -2.
                            currentCameraInfo = response?.let { parseCameraInfo(it) }
                            // The success and -2 outcomes reach onReq on the UI thread; the error
                            // paths call onReq on whichever thread delivers the listener or bind
                            // callback.
                            ThreadUtils.runOnUiThread {
                                if (setCameraParams(App.getInstance().applicationContext, currentCameraInfo).isNullOrEmpty()) {
                                    AppLog.log(
                                        4,
                                        "相机设置项参数解析失败：--->>>" + currentCameraInfo?.cameraModel
                                    )
                                    AppLog.file("相机连接", "相机设置项参数解析失败：--->>>" + currentCameraInfo?.cameraModel)
                                    onReq(false, -2)
                                } else {
                                    onReq(true, 0)
                                }
                            }

                        }

                        override fun onResponseError(error: String?) {
                            CameraConstants.connectCameraError = true
                            // This exact error string stops retrying at once with -4, and no
                            // rebind is attempted.
                            if (error == "3012IP冲突"){
                                onReq(false,-4)
                                return
                            }
                            // 请求失败处理，不取消，继续发送请求
                            WifiManagerHelper.getInstance().unBindProcessNetwork()
                            WifiManagerHelper.getInstance().bindProcessToWifi(object :
                                WifiManagerHelper.BindWifiCallBack {
                                override fun onBindSuccess() {
                                    AppLog.e("网络连接", "请求失败，原因：$error")
                                    sendRequest()
                                }

                                override fun onBindFail() {
                                    // A failed rebind ends the retry loop with -1.
                                    onReq(false, -1)
                                }
                            })
                        }
                    })
            } else {
                // 如果请求已完成或已超过最大重试次数，回调最终失败信息
                onReq(false, -1)
            }
        }

        sendRequest()  // 开始第一次请求
    }

    /**
     * Runs a full check: it clears all network bindings, confirms camera Wi-Fi, binds to it and
     * hands off to getCameraVersion. Wi-Fi being off or a different network reports -3 on the UI
     * thread.
     */
    fun isCameraConnection(ctx: Context, onReq: (Boolean,Int)-> Unit){
        if (isWifiOpened(ctx)){
            AppLog.e("网络连接绑定", "==========isCameraConnection====CameraFactory=====isCameraConnection=======刚开始===========")
            WifiManagerHelper.getInstance().unBindAllNetWork()
            val connectCameraWifi = isConnectCameraWifi(ctx)
            if (connectCameraWifi) {
                WifiManagerHelper.getInstance()
                    .bindProcessToWifi(object : WifiManagerHelper.BindWifiCallBack {

                        override fun onBindSuccess() {
                            getCameraVersion(onReq)
                        }

                        override fun onBindFail() {
                            onReq(false, -4)
                        }
                    })
            } else {
                ThreadUtils.runOnUiThread {
                    onReq(false, -3)
                }
            }
        } else {
            ThreadUtils.runOnUiThread {
                onReq(false, -3)
            }
        }
    }

    /**
     * A single-attempt variant with no retry: on error it rebinds with a null callback and reports
     * -1 without waiting for the bind to finish.
     */
    fun isCameraConnectionSplash(onReq: (Boolean,Int)-> Unit){
        mProtocol.sendCmdWithVersion(
            LyCmd.GET_VERSION,
            object : SJCamResponseListener<LYCamResponse> {
                override fun onResponseSuccess(response: LYCamResponse?) {
                    CameraConstants.isCameraConnectBySplash = true
                    // Clearing first means that if parseCameraInfo throws, no info from an earlier
                    // camera is left behind.
                    currentCameraInfo = null
                    currentCameraInfo = response?.let { parseCameraInfo(it) }
                    AppLog.e("网络连接", "==========isCameraConnection====CameraFactory=====isCameraConnection=======onResponseError===========")
                    ThreadUtils.runOnUiThread {
                        if (setCameraParams(App.getInstance().applicationContext, currentCameraInfo).isNullOrEmpty()) {
                            AppLog.log(4,"相机设置项参数解析失败：--->>>"+currentCameraInfo?.cameraModel)
                            AppLog.file("相机连接", "相机设置项参数解析失败：--->>>"+currentCameraInfo?.cameraModel)
                            onReq(false, -2)
                        }else{
                            onReq(true, 0)
                        }
                    }

                }

                override fun onResponseError(error: String?) {
                    CameraConstants.connectCameraError = true
                    AppLog.e("网络连接", "==========isCameraConnection====CameraFactory=====isCameraConnection=======onResponseError===========$error")
                    WifiManagerHelper.getInstance().unBindProcessNetwork()
                    WifiManagerHelper.getInstance().bindProcessToWifi(null)
                    onReq(false, -1)
                    return
                }
            })
    }

    /**
     * 判断是否连接上相机的WiFi
     */
    fun isConnectCameraWifi(ctx: Context): Boolean{
        val wifiRemoteIp = getWifiRemoteIp(ctx)
        AppLog.e("网络连接绑定","===IP==="+wifiRemoteIp)
        // Returns true only when the remote address string exactly equals LY_IP and Wi-Fi is on; a
        // null address never matches.
        return TextUtils.equals(wifiRemoteIp, LY_IP) && SJCamTools.isWifiOpened(ctx)
    }

    fun setUseCameraModel(context: Context?, model: String?) {
        // Stores the value under the same cameraModel key that getCameraInfo later reads back and
        // parses as JSON.
        SpUtils.putString(context, "cameraModel", model)
    }

    /**
     * Splits key into a high part q (key / 10000) and four low digits, and accepts it when q
     * equals a number rebuilt from those digits, each shifted by 9 or 8 modulo 10. For example,
     * key 20201234 has digits 1, 2, 3, 4, giving an expected q of 2*1000 + 0*100 + 2*10 + 0 =
     * 2020, so it returns true.
     */
    private fun isSJCAMER(key: Int):Boolean{
        val b = key % 10000
        val q = key/10000
        val qian = b / 1000
        val bai = (b % 1000) / 100
        val shi = (b % 100) / 10
        val ge = b % 10
        if (q == (shi + 9) % 10 * 1000 + (qian + 9) % 10 * 100 + (ge + 8) % 10 * 10 + (bai + 8) % 10) {
            return true
        }
        return false
    }

    /**
     * Returns true when the current camera's model contains any of five identifiers and false when
     * there is no camera. Each getCamera call here may itself create an LyCamera when mCameraType
     * is 2.
     */
    fun isNewCamera(): Boolean{
        val camera = getCamera()
        return camera?.cameraInfoModel?.cameraModel?.contains(C110_PRO_AIC) == true || (getCamera()?.cameraInfoModel?.cameraModel?.contains(SJ6Ultra) == true)
                || (getCamera()?.cameraInfoModel?.cameraModel?.contains(SJ30) == true) || (getCamera()?.cameraInfoModel?.cameraModel?.contains(
            C110_565
        ) == true) || (getCamera()?.cameraInfoModel?.cameraModel?.contains(C100_PRO) == true)
    }

    /**
     * Runs the same five-identifier test as isNewCamera but reads the model only once.
     */
    fun isNewCamera2(): Boolean{
        val model = getCamera()?.cameraInfoModel?.cameraModel
        return (model?.contains(C110_PRO_AIC) == true) || (model?.contains(SJ6Ultra) == true)
                || (model?.contains(SJ30) == true) || (model?.contains(
            C110_565
        ) == true) || (model?.contains(C100_PRO) == true)
    }
    /**
     * Returns null when nothing is stored or the stored string is empty; otherwise GsonUtils maps
     * the stored JSON into a CameraInfoBean.
     */
    fun getCameraInfo(context: Context): CameraInfoBean?{
        val cameraModelJson = SpUtils.getString(context,"cameraModel"
            ,"")
        AppLog.d("wwwwwww","cameraModel "+cameraModelJson)
        val cameraInfoBean: CameraInfoBean?  = if (TextUtils.isEmpty(cameraModelJson)){
            null
        }else{
            GsonUtils.jsonToBean(cameraModelJson!!, CameraInfoBean::class.java)
        }
        return cameraInfoBean
    }

    /**
     * Builds the model string from the reply. With two or more strings it joins the first two with
     * a hyphen: ["580","SJ6Ultra","1.0"] gives the model "580-SJ6Ultra", the name SJ6Ultra and the
     * firmware 1.0.
     */
    private fun parseCameraInfo(result: LYCamResponse): CameraInfoModel {
        val responseValue = result.strings
        var ret = result.string
        val cameraInfoModel = CameraInfoModel()
        val flash = result.flash
        if (responseValue != null && responseValue.size >= 2) {
            ret = "${responseValue[0]}-${responseValue[1]}"
            // 固件版本可能缺失
            cameraInfoModel.firVersion = responseValue.getOrNull(2)
            cameraInfoModel.cameraName = responseValue[1]
        } else if (!TextUtils.equals(ret, "660")) {
            val type = isSJCAMER(SJCamTools.strToInt(mProtocol.sendCmd(3027).value))
            ret = if (type) {
                "SJCAM655"
            } else {
                ""
            }
        }
        cameraInfoModel.flash = flash
        cameraInfoModel.cameraModel = ret
        return cameraInfoModel
    }

    /**
     * Returns null for missing info or an empty model, and also when getParams or
     * parseCameraParamsv2 throws. Callers treat both null and an empty list as the -2 failure.
     */
    private fun setCameraParams(context: Context, cameraInfo: CameraInfoModel?): List<CameraModelCategory>? {

        if (cameraInfo == null || TextUtils.isEmpty(cameraInfo.cameraModel)) {
            return null
        }
        val presenter = CameraParamPresenter(context)
        try {
            val cameraParam = presenter.getParams(
                cameraInfo.cameraModel,
                cameraInfo.firVersion,
                null
            )
            val categories: List<CameraModelCategory> = presenter.parseCameraParamsv2(cameraParam)
            return categories
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }





}
