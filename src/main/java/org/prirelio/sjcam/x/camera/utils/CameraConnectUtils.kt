/*
 * Drives the phone-to-camera connection flow in one of two ways: a QR-code scan whose text
 * supplies the camera Wi-Fi name and password, or a Bluetooth LE scan in which the user picks a
 * device in the connect dialog and the camera sends its Wi-Fi credentials back over BLE. Both
 * paths then join that Wi-Fi through WifiManagerHelper and check the camera through CameraFactory,
 * saving the results to SharedPreferences and reporting to CameraConnectUiUpdateListener. Progress
 * is tracked in the shared CameraConstants.mCurrentConnectStatus, which gates bleConnect and is
 * moved to failure or idle states by the dialog and error callbacks.
 * CameraConstants.isCameraDialogClose lets closeConnect abort steps after the dialog has been
 * closed. setContext must be called first, because nearly every entry point returns early without
 * a live Activity and FragmentManager, and the observed lifecycle's onDestroy releases BLE, the
 * Wi-Fi callback, dialogs and queued Handler tasks.
 */
package org.prirelio.sjcam.x.camera.utils

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.wy.lib_xpop.core.BasePopupView
import java.lang.ref.WeakReference
import org.prirelio.sjcam.x.App
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.bean.CameraInfoBean
import org.prirelio.sjcam.x.bean.CameraWifiBean
import org.prirelio.sjcam.x.bean.DeviceConnectBean
import org.prirelio.sjcam.x.camera.CameraConnectStatus
import org.prirelio.sjcam.x.camera.factory.CameraFactory
import org.prirelio.sjcam.x.camera.network.WifiManagerHelper
import org.prirelio.sjcam.x.camera.utils.cameraConnect.CameraConnectUiUpdateListener
import org.prirelio.sjcam.x.camera.utils.cameraConnect.ConnectPermissionsHelper
import org.prirelio.sjcam.x.constant.CameraConstants
import org.prirelio.sjcam.x.dialog.CameraConnectDialogFragment
import org.prirelio.sjcam.x.ext.DialogUtils
import org.prirelio.sjcam.x.ext.isOppoDevice
import org.prirelio.sjcam.x.ext.isShowWlanFailTip
import org.prirelio.sjcam.x.ext.jumpWifiSetting
import org.prirelio.sjcam.x.ext.toResString
import org.prirelio.sjcam.x.log.AppLog
import org.prirelio.sjcam.x.utils.GsonUtils
import org.prirelio.sjcam.x.utils.LoadingUtils
import org.prirelio.sjcam.x.utils.SpUtils
import org.prirelio.sjcam.x.utils.ble.BleManagerHelper

/**
 * 相机模块通用的管理类
 */
class CameraConnectUtils(lifecycleOwner: LifecycleOwner) : DefaultLifecycleObserver {

    /**
     * Held weakly so that this object, which lives as long as the observed lifecycle, does not
     * keep a FragmentManager alive; a cleared reference makes the dialog-based steps return early.
     */
    private var fragmentManagerWeakRef: WeakReference<FragmentManager>? = null
    /**
     * Read only through getValidContext, so an Activity that is finishing or destroyed is treated
     * the same as a missing one.
     */
    private var contextWeakRef: WeakReference<Activity>? = null

    // 获取有效的 Activity（未被销毁时返回，否则返回 null）
    private fun getValidContext(): Activity? {
        val context = contextWeakRef?.get()
        // For example, once the user backs out, isFinishing turns true and every caller gets null,
        // so steps such as showScan or showConnectDialog do nothing instead of showing UI on an
        // Activity that is going away.
        return if (context == null || context.isFinishing || context.isDestroyed) null else context
    }

    // 回调接口：用于处理相机连接、UI 更新、Wi-Fi 连接等相关的回调
    private var mCameraConnectUiUpdateListener: CameraConnectUiUpdateListener? = null

    // 设置 UI 更新状态的回调
    fun setUiUpdateListener(listener: CameraConnectUiUpdateListener?) {
        // Passing null, as onDestroy does, silences every UI callback, because each call site
        // reaches the listener through a safe call.
        mCameraConnectUiUpdateListener = listener
    }

    // 蓝牙管理辅助类：负责处理蓝牙的扫描、连接等操作
    private val mBleHelper: BleManagerHelper = BleManagerHelper(App.getInstance())

    // 蓝牙设备连接对象
    private var mCurrentConnectBleDevice: BluetoothDevice? = null

    // 扫描到的蓝牙设备列表
    private val mBleDeviceList: MutableList<DeviceConnectBean> = ArrayList()

    // UI 线程的 Handler，用于异步操作
    private val mHandler: Handler = Handler(Looper.getMainLooper())

    // 当前设备的蓝牙名称
    private var mCurrentDeviceBleName: String = ""

    // 创建连接弹窗时使用的同步锁
    private val lock = Any()

    // 上一次蓝牙设备是否能够被扫描到
    private var isLastBleCanSearch = false

    // 用于存储弹窗显示标志，避免重复显示
    private var isShow = false  // 标记是否显示了弹窗

    // 当前扫描二维码请求码
    private var mCurrentScanCodeRequestCode = 0
    private var mScanCodeTipsDialog: BasePopupView? = null

    // 初始化类并绑定 Fragment 的生命周期
    init {
        // 绑定生命周期方法
        lifecycleOwner.lifecycle.addObserver(this)
    }

    /**
     * 设置上下文（主要是获取 fragmentManager 和 Activity）
     * @param context Activity 实例
     * @param fragmentManager FragmentManager 实例
     */
    fun setContext(context: Activity, fragmentManager: FragmentManager){
        // Must run before startScan, connectionByBle and the other entry points; both references
        // are replaced on each call, so the latest Activity and FragmentManager win.
        contextWeakRef = WeakReference(context)
        fragmentManagerWeakRef = WeakReference(fragmentManager)
    }


    /**
     * 扫码功能
     * @param scanRequestCode 扫描请求码
     */
    fun startScan(scanRequestCode: Int) {
        // Returns before anything is reset when the FragmentManager is gone, so a scan request
        // made before setContext leaves the current BLE session and the status untouched.
        val fragmentManager = fragmentManagerWeakRef?.get() ?: return
        // Clears the flag that onConnectFail sets, so the new scan attempt does not carry the
        // error state of an earlier one.
        CameraConstants.connectCameraError = false
        // Kept so that the permission callbacks in connectCameraWifiByCode and connectCameraByCode
        // can reopen the scanner later with the same request code; only this method stores it.
        mCurrentScanCodeRequestCode = scanRequestCode
        //停止之前的ble
        releaseBleByScan()
        CameraFactory.currentCameraInfo = null
        // The Activity is checked only after releaseBleByScan, so the BLE session is stopped even
        // when the Activity is already gone.
        val context = getValidContext() ?: return
        //检查权限
        val allPermissionGranted = ConnectPermissionsHelper.hasAllPermission(context, false)
        // The permission check here passes false, the same value connectWifi passes for the scan
        // path (isBle false), as opposed to true on the Bluetooth path.
        if (allPermissionGranted) {
            //直接扫码
            showScan(scanRequestCode)
        } else {
            CameraDialogUtils.showPermissionReqDialog(context, fragmentManager, false) {
                    isGranted ->
                if (!isGranted) {
                    showScan(scanRequestCode)
                }
            }
        }
    }

    /**
     * 扫码时停止ble
     */
    private fun releaseBleByScan(){
        // Runs the full stop sequence before a QR scan, so that a running BLE scan or connection
        // cannot deliver credentials into the new attempt.
        releaseBle()
        CameraDialogUtils.dismissConnectDialog()
        mCameraConnectUiUpdateListener?.onStopBleUi()
        // Resetting to CONNECT_IDE puts the status back into one that bleConnect accepts, so the
        // user can switch to Bluetooth afterwards.
        CameraConstants.mCurrentConnectStatus = CameraConnectStatus.CONNECT_IDE
        // Drops any pending delayed work, such as the 4000 ms Wi-Fi start queued by
        // wifiConnectByCode or the 500 ms error posts from onOperationFailed.
        mHandler.removeCallbacksAndMessages(null)
    }



    /**
     * 更换相机需要ble搜索
     */
    fun startScanByChangeCamera(scanRequestCode: Int) {
        //停止之前的ble
        releaseBleByScan()
        // Unlike startScan, this path does not clear connectCameraError or
        // CameraFactory.currentCameraInfo and does not store the request code, so later permission
        // callbacks reuse the code saved by the last startScan.
        val context = getValidContext() ?: return
        val fragmentManager = fragmentManagerWeakRef?.get() ?: return
        //检查权限
        val allPermissionGranted = ConnectPermissionsHelper.hasAllPermission(context, false)
        if (allPermissionGranted) {
            //直接扫码
            showScan(scanRequestCode)
        } else {
            CameraDialogUtils.showPermissionReqDialog(context, fragmentManager, false) {
                    isGranted ->
                if (!isGranted) {
                    showScan(scanRequestCode)
                }
            }
        }
    }

    /**
     * 显示扫码界面
     * @param scanRequestCode 扫描请求码
     */
    private fun showScan(scanRequestCode: Int) {
        // Clearing isCameraDialogClose re-arms the checks done by closeConnect, which
        // connectCamera runs at the end of both the scan and the Bluetooth paths.
        CameraConstants.isCameraDialogClose = false
        val context = getValidContext() ?: return
        toScan(context, scanRequestCode)
    }

    /**
     * 跳转到扫码界面
     * @param scanRequestCode 扫描请求码
     */
    private fun toScan(activity: Activity, scanRequestCode: Int) {
        // Launches the HMS Scan Kit scanner limited to QR codes, with photo mode off; codeScan
        // reads the result Intent that comes back for this request code.
        ScanUtil.startScan(
            activity, scanRequestCode, HmsScanAnalyzerOptions.Creator()
                .setHmsScanTypes(HmsScan.QRCODE_SCAN_TYPE)
                .setViewType(1)
                .setPhotoMode(false)
                .create()
        )
    }

    /**
     * 扫码结果处理
     * @param data 扫码返回的 Intent 数据
     */
    fun codeScan(data: Intent?) {
        // A null Intent, a missing scan result or an empty value ends here with no status change
        // and no UI, so a cancelled scan leaves the state that startScan set.
        if (data != null) {
            //扫描结果分析
            val obj = data.getParcelableExtra("SCAN_RESULT") as HmsScan?
            if (!TextUtils.isEmpty(obj?.getOriginalValue())) {
                val qrCode = obj?.getOriginalValue()
                AppLog.d("code Scan", "QRCode:$qrCode")
                // Only values that contain '#' are treated as camera codes; any other value is
                // logged and then ignored.
                if (qrCode != null && qrCode.contains("#")) {
                    // Trailing empty fields are removed before the size check. Example:
                    // 'a#net#key' gives [a, net, key], so ssid is net and pwd is key; 'a#net#'
                    // gives [a, net], size 2, so no connection starts.
                    val array = qrCode.split("#".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    // Only the second and third fields are used; any fields after the third are
                    // ignored.
                    val ssid = if (array.size >= 3) array[1] else null
                    val pwd = if (array.size >= 3) array[2] else null
                    if (ssid != null && pwd != null) {
                        // Set before wifiConnectByCode, which then moves it to
                        // CONNECTING_CODE_SCAN_WIFI; while the status is CONNECT_BY_SCAN,
                        // bleConnect refuses to start.
                        CameraConstants.mCurrentConnectStatus = CameraConnectStatus.CONNECT_BY_SCAN
                        // The code carries no BSSID, so null is passed on to WifiManagerHelper.
                        wifiConnectByCode(ssid, pwd, null)
                    }
                }
            }
        }
    }


    /**
     * 通过蓝牙进行连接操作。
     */
    fun connectionByBle() {
        // Both flags are reset so that closeConnect and the error state left by an earlier attempt
        // do not abort or mark this one.
        CameraConstants.isCameraDialogClose = false
        CameraConstants.connectCameraError = false
        CameraFactory.currentCameraInfo = null
        val context = getValidContext() ?: return
        val allPermissionGranted = ConnectPermissionsHelper.hasAllPermission(context, true)

        if (allPermissionGranted) {
            // 如果没有连接相机 Wi-Fi，则显示连接 UI
            if (!CameraFactory.isConnectCameraWifi(context)) {
                // The connect UI is shown only when the phone is not already on the camera Wi-Fi,
                // because in that case bleConnect skips scanning and goes straight to
                // connectCamera.
                mCameraConnectUiUpdateListener?.showConnectUi()
            }
            bleConnect()
        } else {
            val fragmentManager = fragmentManagerWeakRef?.get() ?: return
            CameraDialogUtils.showPermissionReqDialog(context, fragmentManager, true) {isGranted ->
                    if (isGranted) {
                        // Bluetooth starts only when the permission dialog reports a grant; after
                        // a refusal nothing else happens.
                        bleConnect()
                    }
                }
        }
    }

    /**
     * 蓝牙连接的具体操作。
     */
    private fun bleConnect() {
        // 根据连接状态判断是否需要启动蓝牙连接
        if ((CameraConstants.mCurrentConnectStatus == CameraConnectStatus.CONNECT_IDE
                    || CameraConstants.mCurrentConnectStatus == CameraConnectStatus.CONNECT_FAIL
                    || CameraConstants.mCurrentConnectStatus == CameraConnectStatus.CONNECTING_BLE_FAIL
                    || CameraConstants.mCurrentConnectStatus == CameraConnectStatus.CONNECT_CHANGE
                    || CameraConstants.mCurrentConnectStatus == CameraConnectStatus.CONNECT_NET_DISCONNECT
                    || CameraConstants.mCurrentConnectStatus == CameraConnectStatus.CONNECT_WIFI_RETRY
                    || CameraConstants.mCurrentConnectStatus == CameraConnectStatus.CONNECTING_BLE_CONNECT_WIFI_FAIL) && CameraConstants.mCurrentConnectStatus != CameraConnectStatus.CONNECT_BY_SCAN
        ) {
            // Reached only when the shared status is one of the idle, failure or retry states
            // listed above. In any other state, for example CONNECTING_BIE during a running scan
            // or CONNECT_WIFI_SUCCESS during the camera check, bleConnect returns without doing
            // anything, so repeated calls cannot start a second scan.
            val context = getValidContext()
            //已经连接相机wifi
            if (context != null && CameraFactory.isConnectCameraWifi(context) && CameraConstants.mCurrentConnectStatus != CameraConnectStatus.CONNECT_CHANGE) {
                // When the phone is already on the camera Wi-Fi, BLE is skipped and the connection
                // goes straight to connectCamera with the current network name, except in
                // CONNECT_CHANGE, which always takes the BLE path.
                AppLog.e("相机蓝牙连接", "=====bleConnect======已经连接相机wifi了=========相机连接弹窗是否开启======${CameraDialogUtils.isCameraConnectDialogShow()}")
                if (!CameraDialogUtils.isCameraConnectDialogShow()) {
                    AppLog.e(
                        "相机蓝牙连接", "=============当前wifi的ssid=========" + getCurrentWifiSSID()
                    )
                    // Only one connect dialog is created. Passing false marks it as a Wi-Fi
                    // dialog, so closing it does not call releaseBle.
                    showConnectDialog(false, getRealWifiName())
                }
                // With this status, closing the dialog makes its dismiss callback map the status
                // to CONNECTING_BLE_CONNECT_WIFI_FAIL, a state that bleConnect accepts again.
                CameraConstants.mCurrentConnectStatus = CameraConnectStatus.CONNECTING_BLE_CONNECT_WIFI
                CameraDialogUtils.updateConnectDialog(R.string.wifi_connnecting.toResString())
                AppLog.e("连接进度", "==============开始连接相机========")
                //连接相机
                connectCamera(getRealWifiName())
            } else {
                // CONNECTING_BIE is not in the accepted list above, so a second connectionByBle
                // call during the scan does nothing.
                CameraConstants.mCurrentConnectStatus = CameraConnectStatus.CONNECTING_BIE
                AppLog.e(mBleHelper.tag, "开启蓝牙连接=====")
                mCameraConnectUiUpdateListener?.onBleStartUi()

                // 清空原有蓝牙设备列表并启动扫描
                mBleDeviceList.clear()  //在扫描蓝牙设备开始前
                // The list is cleared first so that devices from an earlier scan never appear in
                // the new dialog.
                mBleHelper.startScan()

                // 初始化相机连接弹窗状态
                isLastBleCanSearch = false
                // Reset for each scan: isShow allows a single dialog creation for this scan, and
                // isLastBleCanSearch stays false until a callback finds the saved device.
                isShow = false

                // 设置蓝牙事件监听器
                mBleHelper.setEventListener(object : BleManagerHelper.BluetoothEventListener {
                    // Makes the dialog closable again; the connect click in showConnectDialog
                    // disables closing before it calls connectDevice.
                    override fun onConnecting() {
                        // 开始连接蓝牙设备
                        CameraDialogUtils.getCurrentConnectDialog()?.setCanClose(true)
                    }

                    /**
                     * 当设备列表更新时调用
                     * 该方法在扫描到新的 BLE 设备时触发，负责更新设备列表并处理 UI 更新逻辑。
                     */
                    override fun onDeviceListUpdated(device: BluetoothDevice) {
                        // Runs once for each scan result; any exception is caught below, so one
                        // bad device cannot stop later results from reaching the dialog.
                        try {
                            // The name can be null for a device that does not advertise one; it is
                            // stored as it is in both name fields of the bean.
                            val deviceName = device.name
                            AppLog.e("蓝牙连接", "===onDeviceListUpdated=======搜索到蓝牙address名称=======${device.address}")

                            // 将新的设备信息添加到设备列表中
                            val deviceBean = DeviceConnectBean(
                                    deviceName,
                                    device.address,
                                    deviceName
                                )
                            // Duplicates are filtered by DeviceConnectBean equality, the same rule
                            // that distinct() applies below.
                            if (deviceBean !in mBleDeviceList) mBleDeviceList.add(deviceBean)

                            val context = getValidContext() // 获取当前活动的 Activity
                            if(context != null){
                                // onCharacteristicRead saves the last successful device as JSON
                                // under lastBleConnectDevices; an empty value skips the check for
                                // the last device.
                                val lastBleConnectInfo =
                                    SpUtils.getString(context, "lastBleConnectDevices", "")!!
                                if (lastBleConnectInfo.isNotEmpty()) {
                                    val lastDevice =
                                        GsonUtils.jsonToBean(
                                            lastBleConnectInfo,
                                            DeviceConnectBean::class.java
                                        )
                                    // isLastBleCanSearch is sticky: once any result's address
                                    // matches the saved record's remoteDevice, it stays true until
                                    // the next bleConnect. A null saved record compares as false.
                                    AppLog.e(
                                        mBleHelper.tag,
                                        "更新设备信息========mBleDeviceList====name====$deviceName===address=========${device.address}================last.name====${lastDevice?.deviceName}"
                                    )
                                    // 判断上次连接的设备是否可以搜索到
                                    isLastBleCanSearch = isLastBleCanSearch ||
                                        lastDevice?.remoteDevice.equals(device.address)
                                    AppLog.e(mBleHelper.tag, "========isLastBleCanSearch=======$isLastBleCanSearch")
                                }
                            }


                            // 去除重复的设备
                            val newList = mBleDeviceList.distinct().toMutableList()

                            // 如果连接已经关闭，直接返回
                            if (closeConnect()){
                                // Once the dialog has been closed, results are still added to
                                // mBleDeviceList, but no dialog is created or updated.
                                return
                            }

                            // 日志输出：显示相关信息
                            AppLog.e(
                                "蓝牙顶顶顶顶",
                                "isShow=====${isShow}=========newList=======size=======${newList.size}========CameraDialogUtils.isCameraConnectDialogShow()============${CameraDialogUtils.isCameraConnectDialogShow()}"
                            )

                            // 在同步锁内检查是否需要创建新的连接弹窗
                            synchronized(lock) {
                                // isShow covers the gap in which showConnectDialog has been
                                // requested but isCameraConnectDialogShow may not report it yet,
                                // so rapid callbacks cannot create two dialogs; the lock keeps the
                                // check and the set together.
                                if (!CameraDialogUtils.isCameraConnectDialogShow()
                                    && newList.isNotEmpty() // 当设备列表不能为空
                                    && !isShow
                                ) { // 如果连接弹窗没有显示
                                    AppLog.e("蓝牙顶顶顶顶", "准备创建蓝牙连接dialog")
                                    isShow = true // 设置标志位，表示已经显示了连接弹窗
                                    // 显示连接弹窗
                                    showConnectDialog(
                                        true, ""
                                    ) {  connectCameraDialog ->
                                        // 如果上次连接的设备可以被扫描到，则更新UI
                                        if (isLastBleCanSearch) {
                                            // On first creation, the device list and the
                                            // last-device marker are applied in onDialogShow, once
                                            // the dialog exists.
                                            connectCameraDialog.updateLastDeviceUi(true)
                                        }
                                        connectCameraDialog.updateDeviceList(newList)
                                    }
                                }
                            }

                            // 更新已经显示的连接弹窗的设备列表
                            val connectCameraDialog = CameraDialogUtils.getCurrentConnectDialog()
                            // Later results refresh the open dialog with the whole deduplicated
                            // list, not only the new device.
                            if (CameraDialogUtils.isCameraConnectDialogShow()) {
                                // 如果上次连接的设备可以被扫描到，则更新UI
                                if (isLastBleCanSearch && connectCameraDialog != null) {
                                    connectCameraDialog.updateLastDeviceUi(true)
                                }
                                connectCameraDialog?.updateDeviceList(newList)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()  // 捕获任何异常并打印堆栈信息
                        }
                    }

                    // 当特征读取时触发
                    override fun onCharacteristicRead(ssid: String, pwd: String) {
                        // Fires when the camera has returned its Wi-Fi name and password over BLE.
                        CameraConstants.mCurrentConnectStatus =
                            CameraConnectStatus.CONNECTING_BLE_GET_WIFI_SUCCESS
                        AppLog.e(
                            "连接进度",
                            "=======准备开始wifi连接=====ssid$ssid=="
                        )
                        AppLog.e(
                            "相机连接",
                            "=======onCharacteristicRead=========closeConnect======" + closeConnect()
                        )

                        // BLE is released before the Wi-Fi join, and the closeConnect check comes
                        // after it, so a closed dialog still ends the BLE session but never starts
                        // the join.
                        releaseBle()
                        if (closeConnect()) {
                            return
                        }

                        AppLog.e("相机连接", "=======onCharacteristicRead==========")

                        // 连接 WiFi 网络
                        wifiConnectByBle(ssid, pwd, null)
                        // The dialog text switches to the Wi-Fi step. When isOppoDevice() is true
                        // on Android 10 or later, wifiConnectByBle waits for a click on a hint
                        // dialog before the join starts.
                        CameraDialogUtils.updateConnectDialog(R.string.wifi_connnecting.toResString())
                        // Saving needs the device chosen in the connect dialog; when no device was
                        // recorded, nothing is written.
                        mCurrentConnectBleDevice?.let { bleDevice ->
                            val name = if (bleDevice.name != null) {
                                bleDevice.name
                            } else {
                                // Falls back to the name the connect dialog passed when the device
                                // reports no name of its own.
                                mCurrentDeviceBleName
                            }

                            val address = bleDevice.address
                            // Stores the Wi-Fi name, the device address and the display name with
                            // the flag set to true; the next scan reads this record back in
                            // onDeviceListUpdated.
                            val newDevice = DeviceConnectBean(ssid, address, name, true)
                            val newDeviceStr = GsonUtils.serializedToJson(newDevice)
                            getValidContext()?.let { context ->
                                //将wifi信息保存
                                val cameraWifiInfo = GsonUtils.serializedToJson(
                                    CameraWifiBean(
                                        ssid,
                                        pwd
                                    )
                                )
                                // The credentials are kept under cameraWifiInfo; onConnectFail
                                // clears this key whenever it offers a retry.
                                SpUtils.putString(
                                    context,
                                    "cameraWifiInfo",
                                    cameraWifiInfo
                                )
                                SpUtils.putString(context, "lastBleConnectDevices", newDeviceStr)
                            }
                        }
                    }

                    // 当操作失败时触发
                    override fun onOperationFailed(
                        statusCode: BleManagerHelper.StatusCode
                    ) {
                        // Each group of codes ends in its own status and UI. The scan-failure
                        // group also dismisses the dialog, while the connection-failure groups
                        // keep it open and write the error into it.
                        when (statusCode) {
                            BleManagerHelper.StatusCode.SCAN_FAILED,
                            BleManagerHelper.StatusCode.SCAN_NOT_FOUND,
                            BleManagerHelper.StatusCode.SCAN_TIMEOUT -> {
                                // 如果扫描失败、未找到设备或扫描超时，关闭连接并更新UI
                                CameraDialogUtils.dismissConnectDialog()
                                // CONNECTING_BLE_FAIL is accepted by bleConnect, so the user can
                                // start again right away.
                                CameraConstants.mCurrentConnectStatus =
                                    CameraConnectStatus.CONNECTING_BLE_FAIL
                                AppLog.e(mBleHelper.tag, "蓝牙扫描失败===UI处理")
                                mCameraConnectUiUpdateListener?.bleScanFailUi()
                                fragmentManagerWeakRef?.get()?.run {
                                    getValidContext()?.let {
                                        // The Bluetooth tip is shown only when both the
                                        // FragmentManager and a live Activity are still present.
                                        CameraDialogUtils.showBleNotOpenTip(
                                            it,
                                            this
                                        )
                                    }
                                }
                            }

                            BleManagerHelper.StatusCode.CONNECTION_FAILED -> {
                                // 如果连接失败，更新连接状态并显示错误信息
                                AppLog.e(mBleHelper.tag, "蓝牙连接失败===UI处理")
                                // Checked first, so a dialog that was closed during the connection
                                // gets no error, and closeConnect has already set the status to
                                // CONNECT_IDE.
                                if (closeConnect()) {
                                    return
                                }
                                CameraDialogUtils.showError(R.string.ble_connect_fail.toResString() + ":" + statusCode.code)
                                CameraConstants.mCurrentConnectStatus =
                                    CameraConnectStatus.CONNECTING_BLE_FAIL
                                CameraDialogUtils.updateConnectDialog(R.string.ble_connect_fail.toResString() + ":" + statusCode.code)
                                mCameraConnectUiUpdateListener?.bleScanFailUi()
                                fragmentManagerWeakRef?.get()?.run {
                                    getValidContext()?.let {
                                        CameraDialogUtils.showBleNotOpenTip(
                                            it,
                                            this
                                        )
                                    }
                                }
                            }

                            BleManagerHelper.StatusCode.CONNECTION_TIME_OUT -> {
                                // 超时
                                val connectCameraDialog =
                                    CameraDialogUtils.getCurrentConnectDialog()
                                // The dialog is made closable again so that the user can leave
                                // after the timeout.
                                connectCameraDialog?.setCanClose(true)
                                CameraDialogUtils.showError(R.string.ble_connect_fail.toResString() + ":" + statusCode.code)
                                CameraConstants.mCurrentConnectStatus =
                                    CameraConnectStatus.CONNECTING_BLE_FAIL
                                CameraDialogUtils.updateConnectDialog(R.string.ble_connect_fail.toResString() + ":" + statusCode.code)
                                mCameraConnectUiUpdateListener?.bleScanFailUi()
                                fragmentManagerWeakRef?.get()?.run {
                                    getValidContext()?.let {
                                        CameraDialogUtils.showBleNotOpenTip(
                                            it,
                                            this
                                        )
                                    }
                                }
                            }

                            // These failures keep the dialog open and show the status code in it.
                            BleManagerHelper.StatusCode.CONNECTION_RETRY_EXHAUSTED,
                            BleManagerHelper.StatusCode.SERVICE_DISCOVERY_FAILED,
                            BleManagerHelper.StatusCode.WRITE_CHAR_NOT_FOUND,
                            BleManagerHelper.StatusCode.WRITE_FAILED,
                            BleManagerHelper.StatusCode.READ_CHAR_NOT_FOUND,
                            BleManagerHelper.StatusCode.READ_FAILED,
                            BleManagerHelper.StatusCode.WRITE_TIMEOUT -> {
                                CameraConstants.mCurrentConnectStatus =
                                    CameraConnectStatus.CONNECTING_BLE_FAIL
                                AppLog.e(mBleHelper.tag, "====连接异常===" + statusCode.code)
                                // The error is posted 500 ms later on the main Handler;
                                // releaseBleByScan, a successful connectCamera or release remove
                                // it if they run first.
                                mHandler.postDelayed({
                                    CameraDialogUtils.updateConnectDialog(R.string.ble_connect_fail.toResString() + ":" + statusCode.code)
                                    CameraDialogUtils.showError(R.string.ble_connect_fail.toResString() + ":" + statusCode.code)
                                }, 500)
                            }

                            BleManagerHelper.StatusCode.SCAN_COMPLETE -> {
                                AppLog.e(
                                    mBleHelper.tag,
                                    "BleManager.StatusCode.SCAN_COMPLETE"
                                )
                                // A scan that ends without a chosen device goes back to
                                // CONNECT_IDE, so bleConnect accepts the next request.
                                CameraConstants.mCurrentConnectStatus =
                                    CameraConnectStatus.CONNECT_IDE
                                mCameraConnectUiUpdateListener?.showStopBleScanUi()
                            }

                            // These codes change neither the status nor the UI.
                            BleManagerHelper.StatusCode.BLE_RELEASE,
                            BleManagerHelper.StatusCode.NOTIFICATION_CHAR_NOT_FOUND,
                            BleManagerHelper.StatusCode.NOTIFICATION_SETUP_FAILED,
                            BleManagerHelper.StatusCode.NOTIFICATION_SETUP_TIMEOUT -> {
                                // 不做处理
                            }
                            BleManagerHelper.StatusCode.CAMERA_CONNECT_BY_OTHER,
                            BleManagerHelper.StatusCode.CAMERA_NOT_CONNECT_BAN -> {
                                CameraConstants.mCurrentConnectStatus =
                                    CameraConnectStatus.CONNECTING_BLE_FAIL
                                // These codes carry their own message, which is shown both in the
                                // dialog and as an error.
                                CameraDialogUtils.updateConnectDialog(statusCode.defaultMessage)
                                CameraDialogUtils.showError(statusCode.defaultMessage)
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * 显示连接对话框
     * @param isBleConnect 是否是蓝牙连接
     * @param ssid Wi-Fi 的 SSID
     * @param onDialogShow 对话框显示后的回调
     */
    private fun showConnectDialog(
        isBleConnect: Boolean,
        ssid: String,
        onDialogShow: ((CameraConnectDialogFragment) -> Unit)? = null
    ) {
        AppLog.e("相机连接", "=====showConnectDialog==========")
        // Returns without showing anything when the FragmentManager or the Activity is gone; in
        // that case onDialogShow is not invoked.
        val fragmentManager = fragmentManagerWeakRef?.get() ?: return
        val context = getValidContext() ?: return
        CameraDialogUtils.showCameraConnectDialog(context,
            fragmentManager, ssid, isBleConnect, onDialogShow,
            { bleDevice, ssid ->
                try {
                    // 点击连接后的回调
                    mBleHelper.stopScan()
                    mCameraConnectUiUpdateListener?.showStopBleScanUi()  //只是停止扫描 不停止ble
                    // Here ssid is the name the dialog passes along with the chosen device; it is
                    // kept as the fallback name for onCharacteristicRead.
                    mCurrentDeviceBleName = ssid
                    if (bleDevice != null) {
                        AppLog.e(mBleHelper.tag, "=====开始蓝牙连接======")
                        // Recorded so that onCharacteristicRead can save this device as the last
                        // connected one.
                        mCurrentConnectBleDevice = bleDevice
                        val deviceName = if (bleDevice.name != null) {
                            bleDevice.name
                        } else {
                            ssid
                        }
                        AppLog.e(mBleHelper.tag, "=======获取到的蓝牙名称======" + deviceName)
                        // getDeviceNameByBle maps the BLE name to a device type, which updateUUID
                        // hands to the helper before connectDevice is called.
                        val currentDevice = CameraConstants.getDeviceNameByBle(deviceName)
                        AppLog.e(mBleHelper.tag, "=====currentDevice=====" + currentDevice)
                        mBleHelper.updateUUID(currentDevice)
                        // Closing is blocked while the BLE link is made; onConnecting and
                        // CONNECTION_TIME_OUT allow it again.
                        CameraDialogUtils.getCurrentConnectDialog()?.setCanClose(false)
                        mBleHelper.connectDevice(bleDevice)
                    } else {
                        AppLog.e(
                            mBleHelper.tag,
                            "无法找到蓝牙设备========获取到的蓝牙设备为null==========="
                        )
                        // A click that comes with no device shows the Bluetooth tip instead of
                        // connecting.
                        CameraDialogUtils.showBleNotOpenTip(context, fragmentManager)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }) {
            // 对话框被取消时的回调
            AppLog.e(
                "相机连接",
                "=====onConnectDialogDismiss================当前相机状态========" + CameraConstants.mCurrentConnectStatus
            )
            // Mapping the in-progress states to their failure states lets bleConnect accept the
            // next attempt, since it refuses CONNECTING_BIE itself. A dismiss after success finds
            // CONNECT_SUCCESS and leaves it as it is.
            if (CameraConstants.mCurrentConnectStatus != CameraConnectStatus.CONNECT_SUCCESS) {
                // 根据连接状态设置当前状态
                when (CameraConstants.mCurrentConnectStatus) {
                    CameraConnectStatus.CONNECTING_BIE -> {
                        CameraConstants.mCurrentConnectStatus =
                            CameraConnectStatus.CONNECTING_BLE_FAIL
                    }

                    CameraConnectStatus.CONNECTING_BLE_CONNECT_WIFI -> {
                        CameraConstants.mCurrentConnectStatus =
                            CameraConnectStatus.CONNECTING_BLE_CONNECT_WIFI_FAIL
                    }

                    else -> {
                        // Every other unfinished state, including the scan-path states, becomes
                        // CONNECT_IDE.
                        CameraConstants.mCurrentConnectStatus = CameraConnectStatus.CONNECT_IDE
                    }
                }
            }
            AppLog.e("BluetoothManager", "=====onConnectDialogDismiss======")
            // Only a Bluetooth dialog releases BLE when it closes; the Wi-Fi dialog opened by the
            // scan path or by bleConnect's camera-Wi-Fi branch leaves BLE alone.
            if (isBleConnect) {
                releaseBle()
            }
            mCameraConnectUiUpdateListener?.showStopBleScanUi()
        }
    }


    /**
     * 通过 Wi-Fi 进行连接（扫码方式）。
     * @param ssid Wi-Fi 网络名称
     * @param password Wi-Fi 密码
     * @param bssid 路由器 MAC 地址
     */
    private fun wifiConnectByCode(ssid: String, password: String, bssid: String?) {
        try {
            // With no live Activity, the status and the dialog stay untouched and nothing is
            // queued.
            val context = getValidContext() ?: return
            // Marks the scan Wi-Fi step; if the dialog is closed in this state, its dismiss
            // callback resets the status to CONNECT_IDE.
            CameraConstants.mCurrentConnectStatus =
                CameraConnectStatus.CONNECTING_CODE_SCAN_WIFI
            // The dialog opens at once, but the Wi-Fi join starts 4000 ms later on the main
            // Handler; releaseBleByScan, a successful connectCamera or release cancel it if they
            // run first.
            showConnectDialog(false, ssid)
            AppLog.e("网络连接", "开始进行扫码配网连接流程")

            // 延时连接 Wi-Fi
            mHandler.postDelayed({
                // When isOppoDevice() is true on Android 10 (API 29) or later, the join waits
                // until the user presses the hint dialog built around the SSID; without that press
                // no connection starts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isOppoDevice()) {
                    DialogUtils.showTitleHintTipDialog(
                        context,
                        R.string.oppo_wifi_connect_tip_title.toResString(),
                        R.string.oppo_wifi_connect_tip_title1.toResString() +
                                R.string.oppo_wifi_connect_tip_content1.toResString() + ssid + R.string.display.toResString() +
                                R.string.oppo_wifi_connect_tip_title2.toResString() +
                                R.string.oppo_wifi_connect_tip_conntent2.toResString() + "\n" +
                                R.string.oppo_wifi_connect_tip_title3.toResString() +
                                R.string.oppo_wifi_connect_tip_content4.toResString(),
                        Gravity.START,
                        onClick = {
                            connectCameraWifiByCode(ssid, password, bssid)
                        },
                    )
                } else {
                    connectCameraWifiByCode(ssid, password, bssid)
                }
            }, 4000)
        } catch (e: Exception) {
            // Catches only failures during setup; the delayed lambda runs later, outside this try.
            e.printStackTrace()
            AppLog.e("网络连接", "WiFi 连接过程中发生异常${e.message}")
        }
    }

    /**
     * 通过蓝牙进行 Wi-Fi 连接。
     * @param ssid Wi-Fi 网络名称
     * @param password Wi-Fi 密码
     * @param bssid 路由器 MAC 地址
     */
    fun wifiConnectByBle(ssid: String, password: String, bssid: String?) {
        // When the dialog is already closed, this returns before the status is set, and
        // closeConnect has left it at CONNECT_IDE.
        if (closeConnect()) {
            return
        }
        try {
            // Set before the isOppoDevice() hint, so closing the dialog while the hint waits maps
            // the status to CONNECTING_BLE_CONNECT_WIFI_FAIL.
            CameraConstants.mCurrentConnectStatus =
                CameraConnectStatus.CONNECTING_BLE_CONNECT_WIFI
            AppLog.e("网络连接", "开始进行蓝牙配网连接流程")
            // The same isOppoDevice() gate as in wifiConnectByCode, but without the delay; with no
            // live Activity, both the hint and the join are skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isOppoDevice()) {
                getValidContext()?.run {
                    DialogUtils.showTitleHintTipDialog(
                        this,
                        R.string.oppo_wifi_connect_tip_title.toResString(),
                        R.string.oppo_wifi_connect_tip_title1.toResString() +
                                R.string.oppo_wifi_connect_tip_content1.toResString() + ssid + R.string.display.toResString() +
                                R.string.oppo_wifi_connect_tip_title2.toResString() +
                                R.string.oppo_wifi_connect_tip_conntent2.toResString() + "\n" +
                                R.string.oppo_wifi_connect_tip_title3.toResString() +
                                R.string.oppo_wifi_connect_tip_content4.toResString(),
                        Gravity.START,
                        onClick = {
                            connectCameraWifiByBle(ssid, password, bssid)
                        },
                    )
                }
            } else {
                AppLog.e("相机连接", "=======wifiConnectByBle==========")
                connectCameraWifiByBle(ssid, password, bssid)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppLog.e("网络连接", "WiFi 连接过程中发生异常" + e.message)  // 捕获异常信息
        }
    }

    /**
     * 通过扫码连接相机 Wi-Fi。
     * @param ssid Wi-Fi 网络名称
     * @param password Wi-Fi 密码
     * @param bssid 路由器 MAC 地址
     */
    private fun connectCameraWifiByCode(ssid: String, password: String, bssid: String?) {
        // Returns quietly without a FragmentManager; without an Activity, the permission check is
        // skipped and connectWifi is called directly.
        val fragmentManager = fragmentManagerWeakRef?.get() ?: return
        val context = getValidContext()
        if (context != null && !ConnectPermissionsHelper.hasAllPermission(context, false)) {
            // A missing scan permission marks the scan Wi-Fi step as failed and closes the dialog
            // before asking again.
            CameraConstants.mCurrentConnectStatus =
                CameraConnectStatus.CONNECTING_CODE_SCAN_WIFI_FAIL
            AppLog.e("wifi连接异常", "==========connectCamera==========没有权限")
            CameraDialogUtils.dismissConnectDialog()
            CameraDialogUtils.showPermissionReqDialog(context, fragmentManager, false) {
                    isGranted ->
                if (!isGranted) {
                    toScan(context, mCurrentScanCodeRequestCode)
                }
            }
            // After a permission request the scan Wi-Fi join does not resume here; only the
            // permission callback can reopen the scanner.
            return
        }
        // 开始尝试连接相机的 Wi-Fi
        connectWifi(false, ssid, password, bssid)
    }

    /**
     * 通过扫码连接相机。
     * @param ssid Wi-Fi 网络名称
     */
    private fun connectCameraByCode(ssid: String) {
        // Called from onConnectSuccess on the scan path; it checks the scan permission set again
        // before handing over to connectCamera.
        val fragmentManager = fragmentManagerWeakRef?.get() ?: return
        val context = getValidContext() ?: return
        if (!ConnectPermissionsHelper.hasAllPermission(context, false)) {
            AppLog.e("wifi连接异常", "==========connectCamera==========没有权限")
            CameraDialogUtils.dismissConnectDialog()
            CameraDialogUtils.showPermissionReqDialog(context, fragmentManager, false) {
                    isGranted ->
                if (!isGranted) {
                    toScan(context, mCurrentScanCodeRequestCode)
                }
            }
            return
        }
        AppLog.e("相机连接", "======connectCameraByCode============")
        connectCamera(ssid)
    }

    /**
     * 通过蓝牙连接相机 Wi-Fi。
     * @param ssid Wi-Fi 网络名称
     * @param password Wi-Fi 密码
     * @param bssid 路由器 MAC 地址
     */
    private fun connectCameraWifiByBle(ssid: String, password: String, bssid: String?) {
        val fragmentManager = fragmentManagerWeakRef?.get() ?: return
        val context = getValidContext() ?: return
        val allPermissionGranted =
            ConnectPermissionsHelper.hasAllPermission(context, true)
        // A missing Bluetooth permission sets CONNECTING_BLE_CONNECT_WIFI_FAIL, which bleConnect
        // accepts, so a grant can restart the flow through connectionByBle.
        if (!allPermissionGranted) {
            CameraConstants.mCurrentConnectStatus =
                CameraConnectStatus.CONNECTING_BLE_CONNECT_WIFI_FAIL
            AppLog.e("wifi连接异常", "==========connectCamera==========没有权限")
            CameraDialogUtils.dismissConnectDialog()
            CameraDialogUtils.showPermissionReqDialog(context, fragmentManager, true) {
                    isGranted ->
                if (isGranted) {
                    // A grant restarts the whole Bluetooth flow instead of resuming the Wi-Fi join
                    // with these credentials.
                    connectionByBle()
                }
            }
            return
        }
        // 开始尝试连接相机的 Wi-Fi
        connectWifi(true, ssid, password, bssid)
    }

    /**
     * 扫码和蓝牙连接都是连接相机wifi，扫码可以不用开启蓝牙
     */
    private fun connectWifi(
        isBle: Boolean,
        ssid: String, password: String, bssid: String?
    ) {
        // isBle selects the permission set and, in the callbacks below, whether closeConnect can
        // abort and which failure status is set.
        val fragmentManager = fragmentManagerWeakRef?.get() ?: return
        val context = getValidContext()
        // With no live Activity, the permission check is skipped and the join goes ahead.
        if (context != null && !ConnectPermissionsHelper.hasAllPermission(context, isBle)) {
            // 权限请求结束后无论结果如何都重新尝试连接
            CameraDialogUtils.showPermissionReqDialog(context, fragmentManager, isBle) {
                    isGranted ->
                connectWifi(isBle, ssid, password, bssid)
            }
            return
        }
        // The callback is registered on the shared WifiManagerHelper instance before connectWifi
        // is called at the end of this method, replacing any earlier callback; release() clears
        // it.
        AppLog.e("相机wifi网络连接", "相机wifi网络连接开始====")
        // 设置 Wi-Fi 连接回调
        WifiManagerHelper.getInstance().setConnectCallBack(object :
            WifiManagerHelper.ConnectionCallBack {
            // These parameters shadow the outer ones, so ssid here is the value WifiManagerHelper
            // reports.
            override fun onConnectSuccess(ssid: String?, password: String?, bssid: String?) {
                AppLog.e("相机wifi连接", "成功")
                val context = getValidContext() ?: return
                try {
                    if (context.isFinishing) {
                        // 如果活动已经结束，则直接返回
                        return
                    }
                    AppLog.e("相机wifi连接", "=========closeConnect(isBle)========" + closeConnect(isBle))
                    // On the scan path, closeConnect(false) always returns false, so only the
                    // Bluetooth path stops here after the dialog has closed.
                    if (closeConnect(isBle)) {
                        return
                    }
                    // CONNECT_WIFI_SUCCESS is not in bleConnect's accepted list, so a Bluetooth
                    // request made during the camera check is ignored.
                    CameraConstants.mCurrentConnectStatus = CameraConnectStatus.CONNECT_WIFI_SUCCESS
                    // 更新连接对话框，提示 "相机连接中"
                    CameraDialogUtils.updateConnectDialog(R.string.camera_connecting.toResString())
                    AppLog.e("网络连接", "wifi连接成功")
                    // 连接成功后，根据连接类型进行后续操作
                    if (isBle) {
                        // A null SSID from the helper becomes an empty string, which connectCamera
                        // then saves as currentConnectCameraSSID.
                        connectCameraByBle(ssid ?: "")
                    } else {
                        connectCameraByCode(ssid ?: "")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }


            override fun onConnectFail() {
                // A closed Bluetooth dialog ends failure handling here, so no retry prompt appears
                // and the retry count is not raised.
                if (closeConnect(isBle)) {
                    return
                }
                // 根据连接类型设置连接状态
                if (isBle) {
                    // While retries remain, this value is overwritten with CONNECT_WIFI_RETRY just
                    // below, so it stays only after the last allowed failure.
                    CameraConstants.mCurrentConnectStatus =
                        CameraConnectStatus.CONNECTING_BLE_CONNECT_WIFI_FAIL
                } else {
                    CameraConstants.mCurrentConnectStatus =
                        CameraConnectStatus.CONNECTING_CODE_SCAN_WIFI_FAIL
                }
                AppLog.e(
                    "相机连接",
                    "====connectWifi=======onConnectFail======mWifiRetryConnectCount=======" + CameraConstants.mWifiRetryConnectCount
                )
                // connectCameraError stays true until startScan or connectionByBle clears it.
                CameraConstants.connectCameraError = true
                // The shared counter rises on each failure. For example, with mWifiRetryMax at 3
                // and the count starting at 0, the first two failures offer a retry and the third
                // goes straight to the final tip.
                CameraConstants.mWifiRetryConnectCount++
                if (CameraConstants.mWifiRetryConnectCount < CameraConstants.mWifiRetryMax) {
                    // CONNECT_WIFI_RETRY is accepted by bleConnect, so the user can also restart
                    // by Bluetooth instead of using the retry dialog.
                    CameraConstants.mCurrentConnectStatus = CameraConnectStatus.CONNECT_WIFI_RETRY  //表示允许重试状态
                    // With no live Activity, the prompt is skipped and the status stays at
                    // CONNECT_WIFI_RETRY.
                    val context = getValidContext() ?: return
                    // The saved credentials are cleared whenever a retry is offered.
                    SpUtils.putString(context, "cameraWifiInfo", "")
                    // onClick repeats connectWifi with the same credentials and isBle flag, which
                    // registers the callback again. onUnOk closes the dialog and shows one tip,
                    // chosen in this order: isShowWlanFailTip, then mobile data, then the Wi-Fi
                    // failure tip.
                    DialogUtils.showTitleHintTipDialog(context,
                        R.string.hint_tip.toResString(), R.string.camera_wifi_connect_fail.toResString(), onCancelTxt = R.string.retry,
                        onClick = {
                            connectWifi(isBle, ssid, password, bssid)
                        }, onUnOk = {
                            CameraDialogUtils.dismissConnectDialog()
                            context.run {
                                if (isShowWlanFailTip()) {
                                    DialogUtils.showHintTipDialog(
                                        this,
                                        R.string.code_scan_not_support.toResString()
                                    ) {
                                        // The action on this tip opens the system Wi-Fi settings
                                        // through jumpWifiSetting.
                                        jumpWifiSetting(this)
                                    }
                                }else if (WifiManagerHelper.getInstance().isMobileDataEnabled()) {
                                    //开启了数据网络
                                    fragmentManagerWeakRef?.get()
                                        ?.run { CameraDialogUtils.showMobileDataOpenTip(context, this) }
                                } else {
                                    CameraDialogUtils.showWifiConnectFailTip(
                                        context,
                                        ssid, fragmentManager
                                    )
                                }
                            }
                        })
                } else {
                    // 重试次数已用完
                    val context = getValidContext() ?: return
                    // Once retries are used up, the same tip chain runs at once, without a retry
                    // prompt.
                    CameraDialogUtils.dismissConnectDialog()
                    context.run {
                        if (isShowWlanFailTip()) {
                            DialogUtils.showHintTipDialog(
                                this,
                                R.string.code_scan_not_support.toResString()
                            ) {
                                jumpWifiSetting(this)
                            }
                        } else if (WifiManagerHelper.getInstance().isMobileDataEnabled()) {
                            //开启了数据网络
                            fragmentManagerWeakRef?.get()
                                ?.run { CameraDialogUtils.showMobileDataOpenTip(context, this) }
                        } else {
                            CameraDialogUtils.showWifiConnectFailTip(
                                context,
                                ssid, fragmentManager
                            )
                        }
                    }
                }
            }
        })
        // 调用 Wi-Fi 管理类的连接方法
        WifiManagerHelper.getInstance().connectWifi(ssid, password, bssid, mHandler)
    }

    /**
     * 蓝牙连接相机。
     * @param ssid Wi-Fi 网络名称
     */
    private fun connectCameraByBle(ssid: String) {
        val fragmentManager = fragmentManagerWeakRef?.get() ?: return
        val context = getValidContext() ?: return
        // The Bluetooth-path counterpart of connectCameraByCode: it checks the Bluetooth
        // permission set and restarts connectionByBle after a grant.
        if (!ConnectPermissionsHelper.hasAllPermission(context, true)) {   //没有权限
            AppLog.e("相机连接", "==========connectCamera==========没有权限")
            CameraDialogUtils.dismissConnectDialog()
            CameraDialogUtils.showPermissionReqDialog(context, fragmentManager, true) {
                    isGranted ->
                if (isGranted) {
                    connectionByBle()
                }
            }
            return
        }
        AppLog.e("相机连接", "=======connectCameraByBle==========")
        connectCamera(ssid)
    }

    /**
     * 连接相机。
     * @param ssid Wi-Fi 网络名称
     */
    fun connectCamera(ssid: String) {
        AppLog.e("相机连接", "==========connectCamera=====${ssid}")
        val context = getValidContext()
        // A live Activity that CameraFactory.isConnection rejects stops here with no status or UI
        // change. With no Activity the check is skipped, but context1 below is null too, so
        // nothing runs.
        if (context != null && !CameraFactory.isConnection(context)) {
            return
        }
        CameraConstants.isChangeCamera = false
        val context1 = getValidContext()
        // The result arrives in the isCameraConnection callback; both branches check closeConnect
        // first, so a closed dialog leaves the status at CONNECT_IDE and nothing is shown.
        context1?.let {
            // 检查相机是否已连接
            CameraFactory.isCameraConnection(it) { isConnection, errorCode ->
                if (isConnection) {
                    // 相机连接成功，更新状态
                    if (context1.isFinishing) {
                        return@isCameraConnection
                    }
                    if (closeConnect()) {
                        return@isCameraConnection
                    }
                    // CONNECT_SUCCESS is set before the dialog is dismissed, so the dismiss
                    // callback in showConnectDialog keeps it.
                    CameraConstants.mCurrentConnectStatus = CameraConnectStatus.CONNECT_SUCCESS

                    // 更新连接对话框，提示 "相机连接中"
                    CameraDialogUtils.updateConnectDialog(R.string.camera_connecting.toResString())

                    // 获取相机信息
                    val currentCameraInfo = CameraFactory.currentCameraInfo
                    // currentCameraInfo is read after isCameraConnection reports success;
                    // startScan and connectionByBle clear it at the start of an attempt.
                    AppLog.e("连接进度", "onConnectionToCameraSuccess")

                    // 保存当前连接的相机 SSID 到 SharedPreferences
                    context1.let { context ->
                        SpUtils.putString(context, "currentConnectCameraSSID", ssid)
                    }
                    AppLog.e("相机连接", "=============onConnectionToCameraSuccess")

                    // The camera model is stored as JSON of a CameraInfoBean under cameraModel;
                    // missing fields are saved as empty strings, and flash stays nullable.
                    context1.let { context ->
                        // 设置使用的相机类型
                        CameraFactory.setUseCameraModel(context, currentCameraInfo?.cameraModel)
                        // 保存相机信息到 SharedPreferences
                        val cameraInfo = CameraInfoBean(
                            currentCameraInfo?.cameraModel ?: "",
                            currentCameraInfo?.firVersion ?: "",
                            currentCameraInfo?.cameraName ?: "",
                            currentCameraInfo?.flash
                        )
                        SpUtils.putString(
                            context,
                            "cameraModel",
                            GsonUtils.serializedToJson(cameraInfo)
                        )
                        // onCameraConnect is called only when currentCameraInfo is not null; the
                        // values saved above are written either way.
                        AppLog.e("相机连接", "连接成功准备跳转")
                    }

                    // 通知 UI 相机已连接
                    currentCameraInfo?.let { it1 ->
                        mCameraConnectUiUpdateListener?.onCameraConnect(it1)
                    }

                    // 关闭连接相关的对话框和加载动画
                    CameraDialogUtils.dismissConnectDialog()
                    // Clearing the Handler also drops any pending 500 ms BLE error posts, so a
                    // late error cannot appear after success.
                    LoadingUtils.closeDialog()

                    // 移除所有待处理的 Handler 任务
                    mHandler.removeCallbacksAndMessages(null)
                } else {
                    // 处理相机连接失败的情况
                    // 检查是否需要关闭连接
                    if (closeConnect()) {
                        return@isCameraConnection
                    }

                    // 更新连接状态为失败
                    CameraConstants.mCurrentConnectStatus = CameraConnectStatus.CONNECT_FAIL
                    // CONNECT_FAIL is in bleConnect's accepted list, so Bluetooth can be started
                    // again right away.
                    AppLog.e("相机连接", "=====connectCamera=====连接失败")

                    // 关闭加载动画
                    LoadingUtils.closeDialog()

                    // 记录连接相机时出现的错误码
                    AppLog.e("相机连接", "=============onCannectionToCameraError======errorCode=========" + errorCode)
                    // After a failure, the tip depends on the network. If mobile data is on, the
                    // data tip is shown. Otherwise only a phone still on camera Wi-Fi gets a tip,
                    // chosen by errorCode, and codes other than -1 to -4 show nothing.
                    CameraDialogUtils.dismissConnectDialog()

                    // 检查网络是否通过移动数据连接或已连接相机的 Wi-Fi
                    if (WifiManagerHelper.getInstance().isMobileDataEnabled()) {
                        // 如果使用的是移动数据连接，提示用户开启 Wi-Fi
                        fragmentManagerWeakRef?.get()?.run {
                            CameraDialogUtils.showMobileDataOpenTip(context1, this)
                        }
                    } else {
                        // 如果已连接相机的 Wi-Fi 网络
                        if (CameraFactory.isConnectCameraWifi(context1)) {
                            // 根据错误码显示不同的提示
                            when (errorCode) {
                                -4 -> {
                                    // 如果网络绑定错误，显示 Wi-Fi 连接失败提示
                                    AppLog.e(mBleHelper.tag, "=====connectCamera=====网络绑定失败")
                                    AppLog.e("dialog====dismiss", "=============onBindFail")
                                    fragmentManagerWeakRef?.get()?.let { fragmentManager ->
                                        CameraDialogUtils.showWifiConnectFailTip(
                                            context1, ssid, fragmentManager
                                        )
                                    }
                                }

                                -3 -> {
                                    // 显示 Wi-Fi 未连接提示
                                    DialogUtils.showHintTipDialog(
                                        context1,
                                        R.string.camera_wifi_not_connect.toResString()
                                    )
                                }

                                -2 -> {
                                    // 显示不支持设备的提示信息
                                    DialogUtils.showHintTipDialog(
                                        context1,
                                        R.string.not_support_device.toResString()
                                    )
                                }

                                -1 -> {
                                    // 显示 Wi-Fi 未连接对话框
                                    fragmentManagerWeakRef?.get()?.let { fragmentManager ->
                                        CameraDialogUtils.showWifiNotConnectDialog(
                                            errorCode,
                                            fragmentManager
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 确定是否应该关闭连接，并更新连接状态。
     * @param isBle 布尔值，判断是否处于蓝牙连接
     * @return 返回 true，如果连接对话框被关闭并且连接状态已经更新为 CONNECT_IDE；否则返回 false
     */
    private fun closeConnect(isBle: Boolean = true): Boolean {
        // The scan-path callbacks in connectWifi pass false and are never aborted by this check;
        // the Bluetooth path and every caller using the default are.
        if (!isBle) return false

        // 打印当前的连接对话框状态
        AppLog.e(
            "相机wifi连接",
            "=====CameraConstants.isCameraDialogClose=======" + CameraConstants.isCameraDialogClose
        )

        // 检查相机对话框是否已关闭
        return if (CameraConstants.isCameraDialogClose) {
            // 更新连接状态为 CONNECT_IDE
            CameraConstants.mCurrentConnectStatus = CameraConnectStatus.CONNECT_IDE
            // Each true result also sets CONNECT_IDE, including the calls made inside log messages
            // in onCharacteristicRead and onConnectSuccess.
            true
        } else {
            false
        }
    }

    /**
     * 生命周期事件：当 Fragment 或 Activity 销毁时被调用。
     * @param owner 当前的生命周期所有者
     */
    override fun onDestroy(owner: LifecycleOwner) {
        // Runs automatically because init registered this object as an observer. The listener is
        // cleared before release(), so UI callbacks fired while dialogs are torn down find no
        // listener; the weak references are then cleared, so later calls return early.
        super.onDestroy(owner)
        AppLog.e("BluetoothManager", "onDestroy")

        // 清空 UI 更新监听器
        setUiUpdateListener(null)

        // 释放资源
        release()

        // 清除弱引用
        contextWeakRef?.clear()
        fragmentManagerWeakRef?.clear()
    }

    /**
     * 释放蓝牙设备资源，停止蓝牙扫描和连接。
     */
    fun releaseBle() {
        AppLog.e("BluetoothManager", "===CameraConnectUtils releaseBle======")
        // Only the BLE helper is released here; the status, dialogs and Handler tasks stay as they
        // are, which is why releaseBleByScan and release add those steps.
        mBleHelper.release()  // 释放蓝牙助手资源
    }

    /**
     * 释放相机连接、Wi-Fi 和蓝牙资源，并取消所有未执行的 Handler 任务。
     */
    fun release() {
        // Teardown order: the Wi-Fi callback goes first so that a late result cannot reach this
        // object, then BLE, the tip and connect dialogs, and finally queued Handler work such as
        // the delayed Wi-Fi join.
        AppLog.e("BluetoothManager", "===CameraConnectUtils release======")

        // 取消 Wi-Fi 连接的回调
        WifiManagerHelper.getInstance().setConnectCallBack(null)

        // 释放蓝牙资源
        releaseBle()

        // 关闭相关的 Dialog 弹窗
        DialogUtils.dismissTipDialog() // 关闭提示弹窗
        mScanCodeTipsDialog?.dismiss()
        CameraDialogUtils.release()  // 释放相机连接相关对话框

        // 取消所有未执行的 Handler 消息
        mHandler.removeCallbacksAndMessages(null)
    }

}
