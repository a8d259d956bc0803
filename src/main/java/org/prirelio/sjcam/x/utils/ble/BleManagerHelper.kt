/*
 * Runs one Bluetooth LE session that finds a camera by name, connects to it and reads the camera's
 * WiFi SSID and password, reporting progress and results through BluetoothEventListener. startScan
 * fills mBleDevicesList through scanCallback, and the caller then picks a device for
 * connectDevice. From there gattCallback steps through service discovery, an MTU request, a
 * connection-status read, enabling notifications on the client configuration descriptor, a write
 * of "1", a wait for "#ST"/"#ED" notifications, and finally the SSID and password reads.
 * updateUUID must run before connecting, because every GATT lookup uses the UUID fields it fills.
 * Timeouts and retries run on several main-looper Handlers that share mutable flags, and clearAll
 * and release cancel them.
 */
package org.prirelio.sjcam.x.utils.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.text.Charsets
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.constant.CameraConstants
import org.prirelio.sjcam.x.ext.toResString
import org.prirelio.sjcam.x.log.AppLog

/**
 * BLE管理器：扫描相机、连接、设置通知并读取相机的WiFi信息（SSID/密码）。
 */
class BleManagerHelper(context: Context) {

    // 应用上下文
    private val appContext: Context = context.applicationContext

    /**
     * Resolved on first use from the system BluetoothManager and cached, null included; when it is
     * null, startScanInternal finds no scanner and reports SCAN_FAILED.
     */
    private val bluetoothAdapter: BluetoothAdapter? by lazy { (appContext.getSystemService(Context.BLUETOOTH_SERVICE) as? android.bluetooth.BluetoothManager)?.adapter }
    /**
     * Cleared at the start of each scan pass in startScanInternal; scanTimeOut uses it to choose
     * between another pass and SCAN_COMPLETE.
     */
    private val mBleDevicesList: MutableList<BluetoothDevice> = mutableListOf()
    /**
     * Taken from the adapter at each scan pass and set to null by stopScan, so the
     * flushPendingScanResults call in connectDevice, which runs after stopScan, is skipped by the
     * null-safe call.
     */
    private var bluetoothScanner: BluetoothLeScanner? = null
    /**
     * Kept by connectDevice so that handleConnectionFailure can reconnect to the same device;
     * startScanInternal clears it.
     */
    private var mCurrentBleDevice: BluetoothDevice? = null
    /**
     * GATT client of the current connection; gattCallback closes callbacks from any other client,
     * and the field becomes null after a disconnect or after a failure on this client.
     */
    private var currentGatt: BluetoothGatt? = null
    val tag = "BluetoothManager"

    // 扫描协程 Job
    private var scanJob: Job? = null


    // UUID 参数
    private var serviceUUID: UUID? = null
    /**
     * Service holding the write characteristic; it is looked up again on currentGatt for every
     * rewrite.
     */
    private var writeServerCharUUID: UUID? = null
    /**
     * This service must be present after discovery, and it hosts the connection-status
     * characteristic that is read first.
     */
    private var cameraConnectStatusServerUUID: UUID? = null
    /**
     * Characteristic that receives "1" once notifications are enabled; it must carry
     * PROPERTY_WRITE.
     */
    private var writeCharUUID: UUID? = null
    private var notifyCharUUID: UUID? = null
    private var ssidUUID: UUID? = null
    private var pwdUUID: UUID? = null
    /**
     * Its text answer decides whether the flow goes on: "#error:2#" and "#error:3#" stop it, and
     * any other text leads to notification setup.
     */
    private var cameraConnectUUID: UUID? = null

    // 核心状态变量
    private var isConnectBle = false
    /**
     * Set by release and cleared by startScan and connectDevice. While it is set, a late
     * STATE_CONNECTED is closed at once, no reconnect is scheduled, and the direct-read fallbacks
     * report errors instead.
     */
    private var isRelease = false
    /**
     * Set when the #ST timeout starts the SSID read, so that a later #ED returns early instead of
     * starting a second read; startScan clears it.
     */
    private var isToGetSSID = false
    /**
     * Makes the first onConnectionStateChange after startScan emit onConnecting; later callbacks
     * in the same session skip that branch.
     */
    private var isGetConnectStatus = false

    // 重试计数器
    private var reConnectionNum = 0
    /**
     * Counts rewrites after write timeouts; startScanInternal resets it, connectDevice does not.
     */
    private var reWriteNum = 0
    /**
     * Incremented as each scan pass starts, so during the first pass it is 1.
     */
    private var scanRetryCount = 0

    // 最大重试次数
    private val maxConnectionNum = 8
    /**
     * With 7 retries, a write whose callback never arrives is sent 8 times in all, taking about 8
     * × 18 s + 7 × 0.5 s = 147.5 s before the code falls back to reading the SSID directly.
     */
    private val maxRetryWriteNum = 7

    // 超时时间
    private val SCAN_PERIOD: Long = 45000
    /**
     * How long a sent write waits for onCharacteristicWrite before writeTimeoutRunnable retries
     * it.
     */
    private val WRITE_OPERATION_TIMEOUT: Long = 18000
    /**
     * With SCAN_PERIOD 45 s and MAX_SCAN_RETRY 3, an area with no matching device gives
     * SCAN_TIMEOUT after at most 45 + 5 + 45 + 5 + 45 = 145 s.
     */
    private val SCAN_INTERVAL: Long = 5000 // 扫描间隔时间（毫秒）
    /**
     * Counted from a writeDescriptor call that the stack accepted; if onDescriptorWrite has not
     * set isNotificationEnabled by then, NOTIFICATION_SETUP_TIMEOUT is reported.
     */
    private val NOTIFICATION_SETUP_TIMEOUT: Long = 8000 // 通知设置超时

    /**
     * Holds the SSID between the SSID read and the password read, so that the password callback
     * can deliver both together.
     */
    private var ssid = ""
    /**
     * onConnecting and onDeviceListUpdated are posted to the main thread, while onOperationFailed
     * and onCharacteristicRead are called on whatever thread raises the event.
     */
    private var eventListener: BluetoothEventListener? = null
    /**
     * Runs the GATT steps the flow posts (discoverServices, reads, reconnects, rewrites after a
     * notification wait) and listener posts; clearAll drops everything queued on it.
     */
    private val mHandler = Handler(Looper.getMainLooper()) // 主线程 Handler

    /**
     * Each kind of timer has its own main-looper Handler, so one kind can be cancelled as a whole
     * with removeCallbacksAndMessages(null) without touching the others.
     */
    private val mWriteHandler = Handler(Looper.getMainLooper()) // 写操作超时 Handler
    private val mScanHandler = Handler(Looper.getMainLooper()) // 扫描超时 Handler
    private val mNotifyHandler = Handler(Looper.getMainLooper()) // 通知设置超时 Handler
    private val mNotifyWaitHandler = Handler(Looper.getMainLooper()) // 通知等待超时 Handler
    private val mStTimeOutHandler = Handler(Looper.getMainLooper()) // #ST超时Handler
    private val MAX_SCAN_RETRY = 3 // 最大扫描重试次数
    /**
     * A notification containing this text ends the wait after the write and starts the SSID read.
     */
    private val wifiOpenByCameraEndText = "#ED"
    
    // #ST/#ED 相关变量
    private var hasReceivedST = false
    /**
     * Read only to log the delay from #ST to #ED; it is reset to 0 on #ED or when the #ST timeout
     * runs.
     */
    private var stNotificationTime: Long = 0
    /**
     * If #ED has not arrived 2000 ms after the latest #ST, the SSID read starts anyway.
     */
    private val ST_TIMEOUT_DELAY = 2000L // 2秒超时延迟
    
    // 通知等待相关变量
    private var notificationWaitTimeoutRunnable: Runnable? = null
    /**
     * True from a successful write until a notification arrives or the wait is stopped; the posted
     * wait runnable checks it, so a wait stopped after posting does nothing.
     */
    private var isWaitingForNotification = false
    private val NOTIFICATION_WAIT_TIMEOUT = 10000L // 10秒通知等待超时
    /**
     * Reset by connectDevice. With MAX_NOTIFICATION_WAIT_RETRY of 1, a silent camera gets one
     * repeat write 500 ms after the first 10 s wait expires, and after a second silent wait the
     * SSID is read directly.
     */
    private var notificationWaitRetryCount = 0 // 通知等待重试计数
    private val MAX_NOTIFICATION_WAIT_RETRY = 1 // 最大通知等待重试次数
    /**
     * Only the latest #ST timeout is kept; each new #ST cancels the earlier one, so repeated #ST
     * signals push the deadline forward.
     */
    private var stTimeoutRunnable: Runnable? = null // ST超时Runnable

    /**
     * Replaces any earlier listener; every listener call is null-safe, so events raised before a
     * listener is set are dropped.
     */
    @SuppressLint("MissingPermission")
    fun setEventListener(listener: BluetoothEventListener) {
        eventListener = listener
    }

    // 扫描相关变量
    private var isStartScan = false
    /**
     * True between sending a write and its callback or exception; writeTimeoutRunnable retries
     * only while it is set.
     */
    private var isWaitingForWriteCallback = false
    /**
     * Saved by setupNotificationAfterDiscovery so that disableNotification can turn off the same
     * characteristic after the password read.
     */
    private var notifyCharacteristic: BluetoothGattCharacteristic? = null

    /**
     * onCharacteristicRead fires with both SSID and password; onOperationFailed carries failures
     * and also the SCAN_COMPLETE outcome.
     */
    interface BluetoothEventListener {
        fun onConnecting()
        fun onDeviceListUpdated(devices: BluetoothDevice)
        fun onCharacteristicRead(ssid: String, pwd: String)
        fun onOperationFailed(code: StatusCode)
    }

    // 连接超时检测
    private var isHasGetConnectStatus = false
    /**
     * isHasGetConnectStatus, just above, is what the connect timeout checks; every
     * onConnectionStateChange sets it, whatever the state or status.
     */
    private var isServiceDiscovered = false // 标记服务是否已发现

    /**
     * Resets the session flags, drops timers queued on the scan and main handlers, tears down any
     * existing GATT client through prepareScan, then starts a scan pass on an IO coroutine.
     * Calling it again restarts the session from scratch.
     */
    @SuppressLint("MissingPermission")
    fun startScan() {
        isGetConnectStatus = false
        isStartScan = true
        isRelease = false
        isToGetSSID = false
        scanRetryCount = 0
        hasReceivedNotification = false

        // 清空扫描队列
        bluetoothScanner?.flushPendingScanResults(scanCallback)

        // Clearing mHandler also drops reconnects or discoverServices calls queued by an earlier
        // session, so they cannot run into the new one.
        mScanHandler.removeCallbacksAndMessages(null)
        mHandler.removeCallbacksAndMessages(null)
        
        // 断开并关闭当前连接
        prepareScan()

        // 在协程中启动扫描
        scanJob = CoroutineScope(Dispatchers.IO).launch {
            startScanInternal()
        }
    }

    /**
     * Runs one scan pass. startScan calls it once and scanTimeOut calls it for each retry, and
     * every call resets the chosen device and the reconnect and write counters.
     */
    private fun startScanInternal() {
        mCurrentBleDevice = null
        reConnectionNum = 0
        reWriteNum = 0

        // No ScanFilter is passed below, so every advertiser is reported and scanCallback filters
        // by name.
        val settingsBuilder = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
            .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)

        bluetoothScanner = bluetoothAdapter?.bluetoothLeScanner
        mBleDevicesList.clear()
        if (bluetoothScanner == null) {
            AppLog.e(tag, "BluetoothScanner为空，无法启动扫描")
            notifyError(StatusCode.SCAN_FAILED)
            return
        }

        AppLog.e(tag, "开始新的蓝牙扫描")
        settingsBuilder.apply {
            // A report delay of 0 asks for one callback per result instead of batched results.
            if (bluetoothAdapter?.isOffloadedScanBatchingSupported == true) {
                setReportDelay(0L)
            }
        }
        val settings = settingsBuilder.build()
        val scanFilters: MutableList<ScanFilter> = ArrayList()

        scanRetryCount++
        try {
            // The timeout is posted only after startScan returns; if startScan throws, no timeout
            // is scheduled and SCAN_TIMEOUT is reported at once.
            bluetoothScanner?.startScan(
                scanFilters,
                settings,
                scanCallback
            )
            AppLog.e(tag, "启动扫描，重试次数: $scanRetryCount")

            // 设置扫描超时
            mScanHandler.postDelayed(scanTimeOut, SCAN_PERIOD)
        } catch (e: Exception) {
            AppLog.e(tag, "启动扫描异常: " + e.message)
            notifyError(StatusCode.SCAN_TIMEOUT)
        }
    }

    /**
     * Ends the current pass. If no matching device was seen, another pass follows after
     * SCAN_INTERVAL until MAX_SCAN_RETRY passes have run. Example: after passes 1 and 2 the count
     * is below 3, so the scan retries; after pass 3 the count is 3 and SCAN_TIMEOUT is reported.
     */
    private val scanTimeOut = Runnable {
        stopScan()

        if (mBleDevicesList.isEmpty()) {
            AppLog.e(tag, "扫描超时，未找到设备，当前重试次数: $scanRetryCount")

            if (scanRetryCount < MAX_SCAN_RETRY) {
                AppLog.e(tag, "准备第" + (scanRetryCount + 1) + "次重试扫描")
                mScanHandler.postDelayed({ startScanInternal() }, SCAN_INTERVAL)
            } else {
                AppLog.e(tag, "达到最大重试次数，扫描失败")
                notifyError(StatusCode.SCAN_TIMEOUT)
            }
        } else {
            // SCAN_COMPLETE goes through onOperationFailed even though devices were found; the
            // devices themselves were already delivered by onDeviceListUpdated.
            notifyError(StatusCode.SCAN_COMPLETE)
        }
    }

    /**
     * Unnamed devices and names containing the excluded substring are skipped; any other device is
     * reported if its name contains an entry of CameraConstants.mBleConnectDevicesList.
     */
    private val scanCallback: ScanCallback = object : ScanCallback() {
        @SuppressLint("MissingPermission")
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            try {
                val device = result.device
                if (device.name == null) return

                if (device.name?.contains("midea") == true) return

                AppLog.e(tag, "scan====name====all=====" + device.name)

                // 从常量中读取连接的设备类型
                val deviceName = device.name ?: ""
                // The loop breaks after the first matching entry, so one scan result is reported
                // once even when several entries match.
                for (s in CameraConstants.mBleConnectDevicesList) {
                    if (deviceName.contains(s)) {
                        AppLog.e(tag, "scan====name====" + device.name)
                        // A device is appended only the first time its name is seen. At timeout
                        // the list is only checked for emptiness.
                        var deviceOld: BluetoothDevice? = null
                        for (ble in mBleDevicesList) {
                            if (ble.name == device.name) {
                                deviceOld = ble
                                break
                            }
                        }
                        // onDeviceListUpdated below still fires for every matching result, repeats
                        // of a known name included, so the listener sees repeated advertisements
                        // of the same device.
                        if (deviceOld == null) {
                            mBleDevicesList.add(device)
                        }
                        // 通知UI更新设备列表
                        notifyDeviceListUpdated(device)
                        break // 找到匹配项后跳出循环
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Any scan start failure from the stack maps to SCAN_FAILED, and no retry is made.
        override fun onScanFailed(errorCode: Int) {
            notifyError(StatusCode.SCAN_FAILED)
        }
    }

    /**
     * Stops the platform scan, removes the pending scanTimeOut, forgets the scanner and cancels
     * the scan job.
     */
    @SuppressLint("MissingPermission")
    fun stopScan() {
        try {
            AppLog.e(tag, "stopScan")
            // 停止扫描
            bluetoothScanner?.stopScan(scanCallback)
            mScanHandler.removeCallbacks(scanTimeOut)
            bluetoothScanner = null
            scanJob?.cancel()
            scanJob = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stops scanning, resets the per-connection flags and timers, opens a GATT connection over LE
     * transport with autoConnect false, and arms a 20 s connection timeout.
     * handleConnectionFailure also calls it for reconnects, which is why it leaves reConnectionNum
     * alone.
     */
    @SuppressLint("MissingPermission")
    fun connectDevice(device: BluetoothDevice) {
        AppLog.e(tag, "=====！！！！=====蓝牙连接===connectDevice==")
        mCurrentBleDevice = device
        stopScan()
        bluetoothScanner?.flushPendingScanResults(scanCallback) // 刷新待处理的扫描结果
        isRelease = false
        isHasGetConnectStatus = false
        isServiceDiscovered = false
        isWaitingForWriteCallback = false
        isNotificationEnabled = false

        // 重置通知监控状态
        hasReceivedNotification = false
        notificationWaitRetryCount = 0
        // Write and descriptor timeouts left from an earlier attempt are removed so that they
        // cannot report against this connection.
        mWriteHandler.removeCallbacks(writeTimeoutRunnable)
        mNotifyHandler.removeCallbacks(notificationTimeoutRunnable)

        // 使用BluetoothDevice.TRANSPORT_LE指定低功耗传输
        AppLog.e(tag, "connectDevice=====")
        // gattCallback compares every incoming client with this reference and closes any other
        // one.
        currentGatt = device.connectGatt(appContext, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
        AppLog.e(tag, "connectDevice=====currentGatt===" + currentGatt)
        AppLog.e(tag, "connectDevice发起连接=====mConnectTimeOutHandler=======" + mConnectTimeOutHandler)
        // 设置高优先级连接
        currentGatt?.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH)
        // Fires only if no connection-state callback of any kind arrived in 20 s, because every
        // such callback cancels it.
        mConnectTimeOutHandler.postDelayed({
            AppLog.e(tag, "=======蓝牙连接超时！！！========isHasGetConnectStatus=======$isHasGetConnectStatus")
            if (!isHasGetConnectStatus) notifyError(StatusCode.CONNECTION_TIME_OUT)
        }, mConnectTimeOutTime)
    }

    // GATT 回调：处理连接、服务发现、通知订阅、#ST超时及读写
    private val gattCallback = object : BluetoothGattCallback() {
        // The checks run in this order: a non-success status is handled first, even for an
        // outdated client; then callbacks from a client other than currentGatt are closed; only
        // after that is newState acted on.
        @SuppressLint("MissingPermission")
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            AppLog.e(tag, "具体的蓝牙设备名称====" + gatt.device.name)
            AppLog.e(tag, "连接状态=======status======$status==============newState========$newState=========之前的蓝牙gatt=====$currentGatt")

            mConnectTimeOutHandler.removeCallbacksAndMessages(null)
            isHasGetConnectStatus = true
            if (!isGetConnectStatus) {
                isGetConnectStatus = true
                notifyConnecting()
            }

            when {
                // 连接失败
                status != BluetoothGatt.GATT_SUCCESS -> {
                    AppLog.e(tag, "蓝牙连接异常断开，Status: $status")
                    // The failed client is closed here, but currentGatt is cleared only when it is
                    // this client; handleConnectionFailure runs in both cases.
                    gatt.close()
                    if (gatt == currentGatt) {
                        currentGatt = null
                        isConnectBle = false
                    }
                    handleConnectionFailure()
                }
                // 非当前 gatt 的回调
                currentGatt != null && currentGatt != gatt -> {
                    AppLog.e(tag, "收到过期或非当前 Gatt 的回调，立即关闭以防泄露")
                    gatt.close()
                }
                else -> {
                    when (newState) {
                        BluetoothProfile.STATE_CONNECTED -> {
                            // A connection that completes after release is closed at once and all
                            // timers are cleared.
                            if (isRelease) {
                                AppLog.e(tag, "强制断开蓝牙连接")
                                gatt.close()
                                clearAll()
                            } else {
                                isConnectBle = true
                                AppLog.e(tag, "蓝牙已连接")
                                // Discovery is posted 300 ms later on mHandler, so a clearAll
                                // within that window cancels it.
                                mHandler.postDelayed({
                                    gatt.discoverServices()
                                }, 300)
                            }
                        }
                        BluetoothProfile.STATE_CONNECTING -> {
                            AppLog.e(tag, "正在连接")
                            notifyConnecting()
                        }
                        BluetoothProfile.STATE_DISCONNECTED -> {
                            // 清理状态并清空 GATT 引用
                            AppLog.e(tag, "======当前蓝牙断联=======")
                            // A disconnect with a success status resets the write and notification
                            // state but schedules no reconnect; only non-success statuses go
                            // through handleConnectionFailure.
                            isWaitingForWriteCallback = false
                            isNotificationEnabled = false
                            mWriteHandler.removeCallbacks(writeTimeoutRunnable)
                            mNotifyHandler.removeCallbacks(notificationTimeoutRunnable)

                            // 断开后，停止当前扫描
                            if (!isRelease) {
                                stopScan()
                            }
                            gatt.close()
                            // After release, clearAll runs here too, which removes timers posted
                            // between release and this callback.
                            if (isRelease) clearAll()
                            currentGatt = null
                        }
                    }
                }
            }
        }

        // On success, checks that the connection-status service exists and then requests a larger
        // MTU; onMtuChanged continues the flow. If the service is missing, the cache is refreshed
        // and discovery runs again when the refresh reports success.
        @SuppressLint("MissingPermission")
        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            AppLog.e(tag, "onServicesDiscovered, status: $status")

            // After a failed discovery the cache is refreshed but discovery is not restarted; the
            // listener gets SERVICE_DISCOVERY_FAILED.
            if (status != 0) { // GATT_SUCCESS = 0
                refreshDeviceCache(gatt)
                notifyError(StatusCode.SERVICE_DISCOVERY_FAILED)
                return
            }

            // 标记服务已发现
            isServiceDiscovered = true

            val service = gatt.getService(cameraConnectStatusServerUUID)

            if (service == null) {
                AppLog.e(tag, "严重错误：服务发现成功但未找到指定UUID服务，可能是缓存问题")
                // 立即刷新缓存并重新发现
                if (refreshDeviceCache(gatt)) {
                    AppLog.e(tag, "已刷新缓存，重新发现服务")
                    gatt.discoverServices()
                } else {
                    notifyError(StatusCode.SERVICE_DISCOVERY_FAILED)
                }
                return
            }
            AppLog.e(tag, "服务校验通过，请求MTU")
            // 256 is the requested ATT MTU; the stack may grant less, and onMtuChanged goes on
            // either way.
            gatt.requestMtu(256)
        }

        @SuppressLint("MissingPermission")
        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
            AppLog.e(tag, "MTU改变: $mtu, 状态: $status")
            // The read chain starts once the MTU exchange completes, with the default MTU if the
            // request failed. The flow is:
            // connection-status read, then notification setup, then write "1", then wait for
            // #ST/#ED, then SSID read, then password read.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                AppLog.e(tag, "MTU请求失败，使用默认MTU继续")
            }
            run {
                // Posting moves the first read from the GATT callback thread to the main thread,
                // where the timers of this class also run.
                mHandler.post {
                    // If the status service is no longer found, or cameraConnectUUID is null,
                    // nothing is read and no error is reported.
                    if (gatt.getService(cameraConnectStatusServerUUID) != null) {
                        cameraConnectUUID?.let {
                            startReadOperations(cameraConnectStatusServerUUID, it, gatt)
                        }
                    }
                }
            }
        }

        // 处理#ST信号和通知数据
        @SuppressLint("MissingPermission")
        override fun onCharacteristicChanged(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic
        ) {
            // 收到数据后，立即清除超时
            stopNotificationWaitTimeout()

            // 获取数据
            val data = characteristic.value
            AppLog.e(tag, "收到通知数据，特征UUID: ${characteristic.uuid}")
            AppLog.e(tag, "数据长度: ${data.size}, 十六进制: ${toHexString(data)}")

            // 尝试显示为UTF-8文本
            try {
                // Markers are found with contains, so #ST and #ED may share one packet or carry
                // other text. Example: a single notification "#ST#ED" schedules the 2 s timeout in
                // the #ST branch, then the #ED branch cancels it and starts the SSID read at once.
                val textData = String(data, Charsets.UTF_8)
                AppLog.e(tag, "数据内容(UTF-8): $textData")

                // 检查是否是目标特征的通知
                if (characteristic.uuid == notifyCharUUID) {
                    // Only notifications from notifyCharUUID drive the flow, but a notification
                    // from any characteristic has already stopped the wait timer above.
                    hasReceivedNotification = true
                    // 检查#ST信号
                    if (textData.contains("#ST")) {
                        AppLog.e(tag, "收到#ST信号，开始等待#ED")
                        hasReceivedST = true
                        // Used only to log how long #ED took after #ST.
                        stNotificationTime = System.currentTimeMillis()
                        
                        // 取消之前的超时Runnable
                        stTimeoutRunnable?.let { mStTimeOutHandler.removeCallbacks(it) }
                        
                        // 设置ST超时，2秒后强制开始读取
                        stTimeoutRunnable = Runnable {
                            AppLog.e(tag, "ST超时（2秒内未收到ED），开始读取操作")
                            hasReceivedST = false
                            stNotificationTime = 0
                            // 检查当前状态是否允许执行读取操作
                            if (!isRelease && currentGatt != null) {
                                // isToGetSSID is set before the read, so an #ED arriving
                                // afterwards returns early instead of starting a second SSID read.
                                mHandler.post {
                                    isToGetSSID = true
                                    startReadOperations(serviceUUID, ssidUUID, gatt)
                                }
                            } else {
                                AppLog.e(tag, "当前已释放或未连接，不执行读取操作")
                            }
                        }
                        // Posted on its own handler, so later #ST or #ED signals and
                        // clearAllHandlers can cancel it without touching other timers.
                        stTimeoutRunnable?.let { mStTimeOutHandler.postDelayed(it, ST_TIMEOUT_DELAY) }
                    }
                    if (textData.contains(wifiOpenByCameraEndText)) {
                        // Once the #ST timeout has started the SSID read, a late #ED is ignored.
                        if (isToGetSSID) {
                            return
                        }
                        AppLog.e(tag, "收到#ED信号，开始执行读取操作")
                        
                        // 取消ST超时Runnable
                        stTimeoutRunnable?.let { mStTimeOutHandler.removeCallbacks(it) }
                        stTimeoutRunnable = null
                        
                        // 计算从#ST到#ED的时间
                        if (hasReceivedST && stNotificationTime > 0) {
                            val endTime = System.currentTimeMillis()
                            val duration = endTime - stNotificationTime
                            AppLog.e(tag, "从ST到ED耗时: ${duration}ms")
                        }
                        
                        hasReceivedST = false
                        stNotificationTime = 0
                        // The service lookup uses the gatt of this callback, while
                        // performReadOperations sends the read itself through currentGatt.
                        mHandler.post {
                            startReadOperations(serviceUUID, ssidUUID, gatt)
                        }
                    }
                }
            } catch (e: Exception) {
                // A decoding or logging error ends the handling of this notification without
                // telling the listener.
                AppLog.e(tag, "数据无法转换为UTF-8文本")
            }
        }

        // 通知设置完成回调
        @SuppressLint("MissingPermission")
        override fun onDescriptorWrite(
            gatt: BluetoothGatt,
            descriptor: BluetoothGattDescriptor,
            status: Int
        ) {
            AppLog.e(tag, "描述符写入状态: $status, UUID: ${descriptor.characteristic.uuid}")

            // A failed descriptor write of any kind, including the disable write from
            // disableNotification, reports NOTIFICATION_SETUP_FAILED.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Successful descriptor writes for other characteristics, and writes that disable
                // notifications, are ignored here. Only the notify characteristic moves the flow on
                // to the write.
                if (descriptor.characteristic.uuid == notifyCharUUID &&
                    descriptor.value?.contentEquals(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE) != true
                ) {
                    // notificationTimeoutRunnable checks this flag, so a timeout that runs before
                    // it is removed still reports nothing.
                    isNotificationEnabled = true
                    // 取消通知设置超时
                    mNotifyHandler.removeCallbacks(notificationTimeoutRunnable)
                    // 通知设置成功后，执行写操作
                    AppLog.e(tag, "通知/指示设置成功")
                    // The write service is looked up on this callback's client, and
                    // performWriteOperation sends the write through currentGatt.
                    val service = gatt.getService(writeServerCharUUID)
                    if (service != null) {
                        AppLog.e(tag, "开始执行写操作")
                        performWriteOperation(
                            service
                        )
                    } else {
                        notifyError(StatusCode.SERVICE_DISCOVERY_FAILED)
                    }
                }
            } else {
                AppLog.e(tag, "通知设置失败，状态: $status")
                notifyError(StatusCode.NOTIFICATION_SETUP_FAILED)
            }
        }

        @SuppressLint("MissingPermission")
        override fun onCharacteristicWrite(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            status: Int
        ) {
            AppLog.e(tag, "onCharacteristicWrite======status: $status")

            // 写操作已完成回调
            isWaitingForWriteCallback = false
            // Both outcomes remove the write timeout, so writeTimeoutRunnable retries only writes
            // whose callback never arrives; a failed status is reported at once without a retry.
            mWriteHandler.removeCallbacks(writeTimeoutRunnable)

            if (status != BluetoothGatt.GATT_SUCCESS) {
                notifyError(StatusCode.WRITE_FAILED)
                return
            }
            AppLog.e(tag, "写入特征成功")
            // The 10 s notification wait starts only after a successful write callback; the
            // #ST/#ED notifications are expected to follow it.
            startNotificationWaitTimeout()
            AppLog.e(tag, "写入成功，等待设备通知以开始读取操作")
        }

        @SuppressLint("MissingPermission")
        override fun onCharacteristicRead(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            status: Int
        ) {
            AppLog.e(tag, "onCharacteristicRead, status: $status")
            // Reads are told apart by characteristic UUID, compared as strings: the
            // connection-status answer leads to notification setup, the SSID read starts the
            // password read, and the password read ends the flow. Any non-success status reports
            // READ_FAILED without a retry.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                AppLog.e(tag, "读取成功=====当前uid====" + characteristic.uuid)
                val uuid = characteristic.uuid.toString()
                if (uuid == pwdUUID.toString()) {
                    val pwd = String(characteristic.value, Charsets.UTF_8)
                    AppLog.e(tag, "获取到wifi信息的密码")
                    // Delivers the ssid field stored by the SSID read together with this password;
                    // notifications are then turned off, and onDescriptorWrite ignores the success
                    // of that disable write.
                    eventListener?.onCharacteristicRead(ssid, pwd)
                    // 读取完成后禁用通知
                    disableNotification()
                    AppLog.e(tag, "开始wifi连接=====$eventListener")
                } else if (uuid == ssidUUID.toString()) {
                    // Stored, not delivered: the listener receives it only together with the
                    // password.
                    ssid = String(characteristic.value, Charsets.UTF_8)
                    AppLog.e(tag, "获取到wifi信息的ssid===$ssid")

                    // The password is read from the same service as the SSID, serviceUUID.
                    pwdUUID?.let { pwdUUID ->
                        serviceUUID?.let {
                            performReadOperations(it, gatt, pwdUUID)
                        }
                    }
                } else if (uuid == cameraConnectUUID.toString()) {
                    // 相机连接状态特征
                    val errorCode = String(characteristic.value, Charsets.UTF_8)
                    // The answer is compared as exact text, so any value other than the two error
                    // strings lets the flow continue.
                    AppLog.e(tag, "获取到相机连接状态=========$errorCode")
                    when (errorCode) {
                        "#error:2#" -> {
                            // Both camera error answers end the flow here: nothing further is
                            // started.
                            notifyError(StatusCode.CAMERA_CONNECT_BY_OTHER)
                        }

                        "#error:3#" -> {
                            notifyError(StatusCode.CAMERA_NOT_CONNECT_BAN)
                        }

                        else -> {
                            // Notification setup starts only from here, so the write of "1", which
                            // follows it, is sent only after the camera accepted the connection.
                            setupNotificationAfterDiscovery(gatt)
                        }
                    }
                } else {
                    AppLog.e(tag, "读取特征失败: ${characteristic.uuid}")
                    if (reConnectionNum > maxConnectionNum) {
                        notifyError(StatusCode.READ_FAILED)
                    }
                }
            } else {
                AppLog.e(tag, "读取失败，状态: $status")
                notifyError(StatusCode.READ_FAILED)
            }
        }
    }

    /**
     * release uses this. It refreshes the cache, asks the client to disconnect and clears the
     * timers, but does not close the client or clear currentGatt; the STATE_DISCONNECTED callback,
     * seeing isRelease, does both.
     */
    private fun disconnectCurrentGatt() {
        if (currentGatt == null) {
            AppLog.e(tag, "当前无连接，无需断开")
            return
        }
        try {
            AppLog.e(tag, "执行主动断开连接")
            refreshDeviceCache(currentGatt)
            currentGatt?.disconnect()
            clearAll()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            AppLog.e(tag, "执行主动断开连接异常====" + e.message)
        }
    }
    /**
     * startScan uses this. Unlike disconnectCurrentGatt, it closes the client right after
     * disconnect, so this client sends no further callbacks.
     */
    private fun prepareScan() {
        if (currentGatt == null) {
            AppLog.e(tag, "当前无连接，无需断开")
            return
        }
        try {
            AppLog.e(tag, "执行主动断开连接")
            refreshDeviceCache(currentGatt)
            currentGatt?.disconnect()
            currentGatt?.close()
            clearAll()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            AppLog.e(tag, "执行主动断开连接异常====" + e.message)
        }
    }
    // 核心写操作逻辑
    private fun performWriteOperation(service: BluetoothGattService) {
        // Requires PROPERTY_WRITE on the write characteristic and sends the single UTF-8 byte "1"
        // with WRITE_TYPE_DEFAULT; every call arms a fresh write timeout.
        val writeChar = service.getCharacteristic(writeCharUUID)
        if (writeChar != null) {
            if (isWritable(writeChar)) {
                isWaitingForWriteCallback = true
                // Armed before sending, so a write the stack refuses without throwing is caught
                // only by this timeout, 18 s later.
                mWriteHandler.postDelayed(writeTimeoutRunnable, WRITE_OPERATION_TIMEOUT)
                try {
                    // Android 13 (API 33) added the writeCharacteristic overload that takes the
                    // value; older versions need the value set on the characteristic first.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        currentGatt?.writeCharacteristic(
                            writeChar, "1".toByteArray(Charsets.UTF_8),
                            BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                        )
                    } else {
                        writeChar.value = "1".toByteArray(Charsets.UTF_8)
                        currentGatt?.writeCharacteristic(writeChar)
                    }
                    AppLog.e(tag, "写操作已发送")
                } catch (e: Exception) {
                    AppLog.e(tag, "写操作异常: ${e.message}")
                    // A write that throws is reported at once and not retried, so its timeout has
                    // to be removed here.
                    isWaitingForWriteCallback = false
                    mWriteHandler.removeCallbacks(writeTimeoutRunnable)
                    notifyError(StatusCode.WRITE_FAILED)
                }
            } else {
                notifyError(StatusCode.WRITE_FAILED)
            }
        } else {
            notifyError(StatusCode.WRITE_CHAR_NOT_FOUND)
        }
    }

    /**
     * Runs on mWriteHandler after WRITE_OPERATION_TIMEOUT and does nothing if the write callback
     * arrived in the meantime.
     */
    private val writeTimeoutRunnable = Runnable {
        if (isWaitingForWriteCallback) {
            AppLog.e(tag, "写操作超时，未收到回调")
            isWaitingForWriteCallback = false
            retryWriteOperation()
        }
    }

    private fun retryWriteOperation() {
        // Example with maxRetryWriteNum 7: the first timeout raises reWriteNum to 1 and rewrites
        // after 500 ms; the eighth timeout finds 7, which is not below 7, and switches to the
        // direct read.
        if (reWriteNum < maxRetryWriteNum) {
            reWriteNum++
            AppLog.e(tag, "重试写操作，次数: $reWriteNum")
            
            // 停止通知等待超时
            stopNotificationWaitTimeout()

            // The rewrite goes through currentGatt; if the connection is gone, the service lookup
            // yields null and nothing is sent.
            mWriteHandler.postDelayed({
                // 重新执行写操作
                currentGatt?.getService(writeServerCharUUID)?.let {
                    performWriteOperation(it)
                }
            }, 500)

        } else {
            AppLog.e(tag, "达到最大写操作重试次数，尝试直接读取")

            // Giving up on the write does not fail the flow: while connected and not released, the
            // SSID is read directly, and only otherwise is WRITE_TIMEOUT reported.
            mWriteHandler.post {
                if (!isRelease && currentGatt != null) {
                    AppLog.e(tag, "写操作重试失败，尝试直接读取SSID")
                    startReadOperations(serviceUUID, ssidUUID, currentGatt!!)
                } else {
                    notifyError(StatusCode.WRITE_TIMEOUT)
                }
            }
        }
    }

    // 通知设置，非阻塞
    @SuppressLint("MissingPermission")
    private fun setupNotificationAfterDiscovery(gatt: BluetoothGatt) {
        // With no notify UUID this returns without reporting an error.
        if (notifyCharUUID == null) {
            AppLog.e(tag, "通知特征UUID为空，跳过设置")
            return
        }

        var targetCharacteristic: BluetoothGattCharacteristic? = null
        // Every discovered service is searched, not only serviceUUID; the loop does not break, so
        // if several services hold the UUID, the last one found is used.
        for (service in gatt.services) {
            for (char in service.characteristics) {
                if (char.uuid == notifyCharUUID) {
                    targetCharacteristic = char
                    AppLog.e(tag, "找到通知特征在服务: ${service.uuid}")
                }
            }
        }

        if (targetCharacteristic == null) {
            AppLog.e(tag, "在所有服务中均未找到通知特征: $notifyCharUUID")
            notifyError(StatusCode.NOTIFICATION_CHAR_NOT_FOUND)
            return
        }
        
        notifyCharacteristic = targetCharacteristic

        // 打印特征的所有可用属性
        AppLog.e(tag, "=== 通知特征属性分析 ===")
        AppLog.e(tag, "UUID: ${targetCharacteristic.uuid}")
        AppLog.e(tag, "属性值: ${targetCharacteristic.properties}")
        AppLog.e(tag, "二进制属性: ${Integer.toBinaryString(targetCharacteristic.properties)}")

        // 检查各种属性
        val properties = targetCharacteristic.properties
        AppLog.e(
            tag,
            "支持通知(NOTIFY): ${(properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0}"
        )
        AppLog.e(
            tag,
            "支持指示(INDICATE): ${(properties and BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0}"
        )
        AppLog.e(
            tag,
            "支持读: ${(properties and BluetoothGattCharacteristic.PROPERTY_READ) != 0}"
        )
        AppLog.e(
            tag,
            "支持写: ${(properties and BluetoothGattCharacteristic.PROPERTY_WRITE) != 0}"
        )

        val hasNotificationSupport =
            (properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
        val canIndicate =
            (properties and BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0

        // At least one of NOTIFY or INDICATE is required; when both are present, indication is
        // chosen below.
        if (!canIndicate && !hasNotificationSupport) {
            AppLog.e(tag, "特征既不支持通知也不支持指示")
            notifyError(StatusCode.NOTIFICATION_SETUP_FAILED)
            return
        }

        // 尝试设置通知
        try {
            // This only enables local delivery of changes; the camera starts sending only after
            // the descriptor write below.
            val notificationResult =
                gatt.setCharacteristicNotification(targetCharacteristic, true)
            AppLog.e(tag, "设置特征通知结果: $notificationResult")
            if (!notificationResult) {
                AppLog.e(tag, "设置特征通知失败")
                notifyError(StatusCode.NOTIFICATION_SETUP_FAILED)
                return
            }
            // This is the Bluetooth standard Client Characteristic Configuration Descriptor, whose
            // value tells the peer to send notifications or indications.
            val descriptor =
                targetCharacteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"))
            if (descriptor != null) {
                AppLog.e(tag, "找到客户端特征配置描述符")
                val valueToWrite = when {
                    canIndicate -> {
                        AppLog.e(tag, "使用指示(Indicate)配置: ENABLE_INDICATION_VALUE")
                        BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                    }

                    else -> {
                        AppLog.e(tag, "使用通知(Notify)配置: ENABLE_NOTIFICATION_VALUE")
                        BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    }
                }
                // The value is stored on the descriptor before writing, on every API level;
                // onDescriptorWrite reads descriptor.value back to tell an enable from a disable.
                descriptor.value = valueToWrite
                val writeResult = gatt.writeDescriptor(descriptor)
                AppLog.e(tag, "写入描述符结果: $writeResult")
                if (writeResult) {
                    // Armed only when the stack accepted the write; a refused write is reported at
                    // once instead.
                    mNotifyHandler.postDelayed(
                        notificationTimeoutRunnable,
                        NOTIFICATION_SETUP_TIMEOUT
                    )
                    AppLog.e(tag, "开始设置${if (canIndicate) "指示(Indicate)" else "通知(Notify)"}，等待回调")
                } else {
                    AppLog.e(tag, "写入描述符失败")
                    notifyError(StatusCode.NOTIFICATION_SETUP_FAILED)
                }
            } else {
                AppLog.e(tag, "未找到客户端特征配置描述符")
                notifyError(StatusCode.NOTIFICATION_SETUP_FAILED)
            }
        } catch (e: Exception) {
            AppLog.e(tag, "设置通知异常: ${e.message}")
            e.printStackTrace()
            notifyError(StatusCode.NOTIFICATION_SETUP_FAILED)
        }
    }

    /**
     * Turns notifications off, locally and on the camera, for the characteristic saved during
     * setup, and does nothing if setup never saved one. onDescriptorWrite recognises the DISABLE
     * value and does not run the write step again.
     */
    @SuppressLint("MissingPermission")
    fun disableNotification() {
        notifyCharacteristic?.let { characteristic ->
            try {
                currentGatt?.setCharacteristicNotification(characteristic, false)
                
                // 写入描述符以禁用通知
                val descriptor = characteristic.getDescriptor(
                    UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
                )
                if (descriptor != null) {
                    descriptor.value = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                    currentGatt?.writeDescriptor(descriptor)
                }
                
                isNotificationEnabled = false
                mNotifyHandler.removeCallbacks(notificationTimeoutRunnable)
                
                AppLog.e(tag, "已禁用通知/指示")
            } catch (e: Exception) {
                AppLog.e(tag, "禁用通知异常: ${e.message}")
            }
        }
    }

    /**
     * Reports a timeout only if onDescriptorWrite did not enable notifications within 8 s; no
     * retry follows.
     */
    private val notificationTimeoutRunnable = Runnable {
        if (!isNotificationEnabled) {
            AppLog.e(tag, "通知设置超时")
            notifyError(StatusCode.NOTIFICATION_SETUP_TIMEOUT)
        }
    }

    // 状态标志
    private var hasReceivedNotification = false
    /**
     * Set by a successful enable in onDescriptorWrite; connectDevice, a disconnect, a connection
     * failure and disableNotification clear it.
     */
    private var isNotificationEnabled = false



    // 状态检查
    private fun isWritable(characteristic: BluetoothGattCharacteristic): Boolean {
        // Only PROPERTY_WRITE counts, so a characteristic offering only write-without-response
        // fails this check.
        return characteristic.properties and BluetoothGattCharacteristic.PROPERTY_WRITE != 0
    }

    private fun isReadable(characteristic: BluetoothGattCharacteristic): Boolean {
        // performReadOperations uses this check; a characteristic without PROPERTY_READ gets
        // READ_FAILED.
        return characteristic.properties and BluetoothGattCharacteristic.PROPERTY_READ != 0
    }

    /**
     * Replaces any earlier wait with a new 10 s one; the wrapper checks isWaitingForNotification
     * when it runs, so a wait stopped after posting has no effect.
     */
    @SuppressLint("MissingPermission")
    private fun startNotificationWaitTimeout() {
        isWaitingForNotification = true
        notificationWaitTimeoutRunnable?.let {
            mNotifyWaitHandler.removeCallbacks(
                it
            )
        }
        val runnable = Runnable {
            if (isWaitingForNotification) {
                AppLog.e(tag, "通知等待超时，启动处理")
                notificationWaitTimeoutRunnableCode.run()
            }
        }
        notificationWaitTimeoutRunnable = runnable
        mNotifyWaitHandler.postDelayed(runnable, NOTIFICATION_WAIT_TIMEOUT)
    }
    /**
     * Example with MAX_NOTIFICATION_WAIT_RETRY 1: the first expiry raises the count to 1 and
     * rewrites after 500 ms; the next expiry finds 1, which is not below 1, and reads the SSID
     * directly.
     */
    private val notificationWaitTimeoutRunnableCode = Runnable{
        AppLog.e(tag, "等待通知超时，当前重试次数: $notificationWaitRetryCount")
        if (notificationWaitRetryCount < MAX_NOTIFICATION_WAIT_RETRY) {
            notificationWaitRetryCount++
            AppLog.e(tag, "重试第${notificationWaitRetryCount}次等待通知")
            // 延时500ms后重新执行写操作
            mHandler.postDelayed({
                currentGatt?.getService(writeServerCharUUID)?.let {
                    performWriteOperation(it)
                }
            }, 500)
        } else {
            AppLog.e(tag, "达到最大通知等待重试次数")
            mHandler.post {
                if (!isRelease && currentGatt != null) {
                    AppLog.e(tag, "通知等待超时，尝试直接读取SSID")
                    startReadOperations(serviceUUID, ssidUUID, currentGatt!!)
                } else {
                    notifyError(StatusCode.NOTIFICATION_SETUP_TIMEOUT)
                }
            }
        }
    }

    /**
     * Called on every notification, before each rewrite and from clearAll; when no wait is pending
     * it only logs and resets the fields.
     */
    private fun stopNotificationWaitTimeout() {
        AppLog.e(tag, "停止通知等待超时")
        isWaitingForNotification = false
        notificationWaitTimeoutRunnable?.let { mNotifyWaitHandler.removeCallbacks(it) }
        notificationWaitTimeoutRunnable = null
    }

    private fun performReadOperations(
        serverUUID: UUID?,
        gatt: BluetoothGatt,
        childUUID: UUID?
    ) {
        // Starts a single read. If currentGatt accepts it, the method returns and the result
        // arrives in onCharacteristicRead; the service is looked up on the given client while the
        // read goes through currentGatt.
        AppLog.e(tag, "开始并行读取操作")
        val service = gatt.getService(serverUUID)
        if (service != null) {
            val characteristic = service.getCharacteristic(childUUID)
            if (characteristic != null) {
                if (isReadable(characteristic)) {
                    // 当前无 gatt 时按未找到特征处理
                    if (currentGatt?.readCharacteristic(characteristic) == true) {
                        return
                    }
                } else {
                    AppLog.e(tag, "特征不可读: $childUUID")
                    notifyError(StatusCode.READ_FAILED)
                    return
                }
            }
            // Reached both when the characteristic is missing and when readCharacteristic did not
            // return true, for example while another GATT operation is still outstanding; both
            // cases report READ_CHAR_NOT_FOUND.
            AppLog.e(tag, "未找到读取特征: $childUUID")
            notifyError(StatusCode.READ_CHAR_NOT_FOUND)
        } else {
            AppLog.e(tag, "未找到服务: $serverUUID")
            notifyError(StatusCode.SERVICE_DISCOVERY_FAILED)
        }
    }

    private fun startReadOperations(
        serverUUID: UUID?,
        childUUID: UUID?,
        gatt: BluetoothGatt
    ) {
        AppLog.e(tag, "开始执行读取操作")
        // Null UUIDs are reported as READ_CHAR_NOT_FOUND instead of being passed to the GATT
        // lookups.
        if (childUUID == null || serverUUID == null) {
            AppLog.e(tag, "SSID UUID为空，无法读取")
            notifyError(StatusCode.READ_CHAR_NOT_FOUND)
            return
        }
        performReadOperations(serverUUID, gatt, childUUID)
    }

    fun updateUUID(ssid: String) {
        AppLog.e(tag, "updateUUID====ssid====$ssid")
        // The list for the key must hold at least seven UUID strings, in this order: SSID/password
        // service, write service, connection-status service, write characteristic, SSID
        // characteristic, password characteristic, connection-status characteristic. Each string
        // is lowercased before it is parsed.
        val uuids = CameraConstants.mBleConnectUUIDList.getOrDefault(ssid, emptyList())
        serviceUUID =
            UUID.fromString(uuids[0].lowercase(Locale.getDefault()))
        writeServerCharUUID =
            UUID.fromString(uuids[1].lowercase(Locale.getDefault()))
        cameraConnectStatusServerUUID =
            UUID.fromString(uuids[2].lowercase(Locale.getDefault()))
        writeCharUUID =
            UUID.fromString(uuids[3].lowercase(Locale.getDefault()))
        // Parsed from the same entry as writeCharUUID, so the write and the notifications use one
        // characteristic.
        notifyCharUUID =
            UUID.fromString(uuids[3].lowercase(Locale.getDefault()))
        ssidUUID =
            UUID.fromString(uuids[4].lowercase(Locale.getDefault()))
        pwdUUID =
            UUID.fromString(uuids[5].lowercase(Locale.getDefault()))

        cameraConnectUUID = UUID.fromString(uuids[6].lowercase(Locale.getDefault()))

    
        AppLog.e(
            tag,
            "updateUUID====serviceUUID====$serviceUUID=========writeCharUUID====$writeCharUUID======cameraConnectStatusServerUUID=========$cameraConnectStatusServerUUID" +
                    "=========notifyCharUUID====$notifyCharUUID=========ssidUUID======$ssidUUID==========pwdUUID=======$pwdUUID" +
                    "==========cameraConnectUUID=======$cameraConnectUUID"
        )

    }
    /**
     * Connection timeout in ms used by connectDevice; each reconnect arms a new one.
     */
    private var mConnectTimeOutTime: Long = 20000
    /**
     * Kept separate so that onConnectionStateChange can clear it with
     * removeCallbacksAndMessages(null) without touching other timers.
     */
    private val mConnectTimeOutHandler = Handler(Looper.getMainLooper())
    
    // ========== 核心连接管理 ==========
    private fun handleConnectionFailure() {
        // Called for every non-success connection status. Example with maxConnectionNum 8:
        // failures 1 to 8 each schedule connectDevice after 1 s and raise reConnectionNum to 8;
        // the ninth reports CONNECTION_FAILED. After release, nothing is scheduled or reported.
        AppLog.e(tag, "蓝牙断开连接")

        // 清理所有连接相关状态

        isConnectBle = false
        isWaitingForWriteCallback = false
        isNotificationEnabled = false
        mWriteHandler.removeCallbacks(writeTimeoutRunnable)
        mNotifyHandler.removeCallbacks(notificationTimeoutRunnable)

        // 重连
        if (reConnectionNum < maxConnectionNum && !isRelease) {
            // Only startScanInternal resets this count, so the attempts are shared across the
            // whole session rather than counted per connectDevice call.
            reConnectionNum++
            mHandler.postDelayed(
                {
                    mCurrentBleDevice?.let {
                        connectDevice(it)
                    }
                },
                1000
            )
        } else if (!isConnectBle && !isRelease) {
            notifyError(StatusCode.CONNECTION_FAILED)
        }
    }


    /**
     * Two lowercase hex digits per byte with no separators; used only for logging.
     */
    private fun toHexString(bytes: ByteArray): String {
        return bytes.joinToString("") { "%02x".format(it) }
    }

    // 释放：停止扫描并断开连接
    fun release() {
        // Repeated calls are ignored until startScan or connectDevice clears isRelease.
        if (isRelease) {
            return
        }
        isRelease = true
        stopScan()
        // The client is closed later, in the STATE_DISCONNECTED callback, which sees isRelease
        // set.
        disconnectCurrentGatt() // 断开蓝牙连接
    }
    /**
     * Stops the notification wait and empties every handler queue, including reconnects and reads
     * queued on mHandler; it does not touch the GATT client.
     */
    private fun clearAll() {
        stopNotificationWaitTimeout() // 停止通知等待超时
        clearAllHandlers() // 清空所有定时器
        AppLog.e(tag, "release完成222222")
    }
    @SuppressLint("MissingPermission")
    private fun refreshDeviceCache(gatt: BluetoothGatt?): Boolean {
        // Calls the hidden BluetoothGatt refresh method by reflection to drop the stack's cached
        // services; any exception, including the method being absent, gives false.
        if (gatt == null) return false

        return try {
            val localMethod = gatt.javaClass.getMethod("refresh")
            if (localMethod != null) {
                val result = localMethod.invoke(gatt) as Boolean
                AppLog.e(tag, "清除蓝牙缓存结果: $result")
                result
            } else {
                false
            }
        } catch (e: Exception) {
            AppLog.e(tag, "清除蓝牙缓存异常: " + e.message)
            false
        }
    }

    /**
     * Covers all seven handlers of this class.
     */
    private fun clearAllHandlers() {
        mNotifyWaitHandler.removeCallbacksAndMessages(null)
        mStTimeOutHandler.removeCallbacksAndMessages(null)
        mNotifyHandler.removeCallbacksAndMessages(null)
        mScanHandler.removeCallbacksAndMessages(null)
        mWriteHandler.removeCallbacksAndMessages(null)
        mHandler.removeCallbacksAndMessages(null)
        mConnectTimeOutHandler.removeCallbacksAndMessages(null)
    }

    // ===================== Helpers =====================
    private fun notifyDeviceListUpdated(bluetoothDevice: BluetoothDevice) {
        // Delivered on the main thread, in the order of the scan results.
        mHandler.post {
            eventListener?.onDeviceListUpdated(bluetoothDevice)
        }
    }

    /**
     * Unlike the other notify helpers, this calls the listener synchronously on the current
     * thread, which may be a Bluetooth callback thread, the scan coroutine's IO thread or the main
     * thread.
     */
    private fun notifyError(statusCode: StatusCode) {
        AppLog.e(tag, "操作失败======eventListener========$eventListener")
        eventListener?.onOperationFailed(statusCode)
        AppLog.e(tag, "[${statusCode.code}] ${statusCode.defaultMessage}")
    }

    /**
     * Posted to the main thread; it can fire more than once per session, for the first state
     * callback and for each STATE_CONNECTING.
     */
    private fun notifyConnecting() {
        mHandler.post {
            eventListener?.onConnecting()
        }
    }
    
    // 错误码定义与默认描述
    enum class StatusCode(val code: Int) {
        // 扫描相关 10x
        SCAN_NOT_FOUND(101),
        SCAN_FAILED(102),
        SCAN_TIMEOUT(103),
        SCAN_COMPLETE(104),

        // 连接相关 20x
        CONNECTION_FAILED(201),
        CONNECTION_RETRY_EXHAUSTED(202),
        CONNECTION_TIME_OUT(203),

        // 服务发现 30x
        SERVICE_DISCOVERY_FAILED(301),

        // 写操作 40x
        WRITE_CHAR_NOT_FOUND(401),
        WRITE_FAILED(402),
        WRITE_TIMEOUT(403),

        // 读操作 50x
        READ_CHAR_NOT_FOUND(501),
        READ_FAILED(502),

        // 通知设置 60x
        NOTIFICATION_CHAR_NOT_FOUND(601),
        NOTIFICATION_SETUP_FAILED(602),
        NOTIFICATION_SETUP_TIMEOUT(603),

        // 相机侧状态 70x
        CAMERA_CONNECT_BY_OTHER(701),
        CAMERA_NOT_CONNECT_BAN(702),

        // 释放 80x
        BLE_RELEASE(801);

        /**
         * Text used for logging; the two camera-side codes resolve string resources through
         * toResString, and the other codes use fixed text.
         */
        val defaultMessage: String
            get() = when (this) {
                SCAN_NOT_FOUND -> "没有找到相关蓝牙设备"
                SCAN_FAILED -> "扫描启动失败"
                SCAN_TIMEOUT -> "扫描超时"
                SCAN_COMPLETE -> "扫描完成"
                CONNECTION_FAILED -> "连接失败"
                CONNECTION_RETRY_EXHAUSTED -> "超过最大重试次数"
                SERVICE_DISCOVERY_FAILED -> "服务发现失败"
                WRITE_CHAR_NOT_FOUND -> "写特征未找到"
                WRITE_FAILED -> "写入操作失败"
                WRITE_TIMEOUT -> "写入操作超时"
                READ_CHAR_NOT_FOUND -> "读特征未找到"
                READ_FAILED -> "读取操作失败"
                NOTIFICATION_CHAR_NOT_FOUND -> "通知特征未找到"
                NOTIFICATION_SETUP_FAILED -> "通知设置失败"
                NOTIFICATION_SETUP_TIMEOUT -> "通知设置超时"
                CAMERA_CONNECT_BY_OTHER -> R.string.camera_has_connect_by_other.toResString()
                CAMERA_NOT_CONNECT_BAN -> R.string.camera_can_not_connect_by_ban.toResString()
                BLE_RELEASE -> "蓝牙释放完成"
                CONNECTION_TIME_OUT -> "蓝牙连接超时"
            }
    }
}
