/*
 * Watches Wi-Fi networks through a ConnectivityManager callback and picks out the camera network
 * by its default-route gateway, which must equal CameraFactory.LY_IP. Registering checks the
 * active network at once. After that, onAvailable and onCapabilitiesChanged feed
 * checkAndTrackNetwork, which debounces and then tests the gateway 500 ms later on the main
 * looper. On a match it stores the network. If the shared CameraConstants status is
 * CONNECT_NET_DISCONNECT or CONNECT_IDE and the camera Wi-Fi is joined, it probes the camera and
 * posts a sticky CameraWifiConnectEvent. onLost of the stored network marks the status
 * disconnected, stops WifiKeepAliveService and posts a failure event.
 */
package org.prirelio.sjcam.x.camera.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import org.prirelio.sjcam.x.App
import org.prirelio.sjcam.x.bean.event.CameraWifiConnectEvent
import org.prirelio.sjcam.x.camera.CameraConnectStatus
import org.prirelio.sjcam.x.camera.factory.CameraFactory
import org.prirelio.sjcam.x.constant.CameraConstants
import org.prirelio.sjcam.x.ext.postSticky
import org.prirelio.sjcam.x.log.AppLog
import org.prirelio.sjcam.x.service.WifiKeepAliveService

object CameraWifiNetWorkHelper {

    // 目标网络信息
    private var targetNetwork: Network? = null
    private var isTargetNetworkConnected = false
    /**
     * Kept from registration so that unRegeditNetWork unregisters through the same manager
     * instance.
     */
    private var connectivityManager: ConnectivityManager? = null

    // 防抖相关
    private var lastNetworkCheckTime = 0L
    /**
     * Window after a target match in which further checks are skipped. A check
     * 2.9 s after the last one is dropped, and one at 3.1 s runs.
     */
    private const val NETWORK_CHECK_INTERVAL = 3000L // 3秒防抖
    /**
     * Delayed checks are posted here, so the gateway test and the state writes it makes run on the
     * main thread, not on the callback thread.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Holds the single pending delayed check. Scheduling a new one cancels the old one, so only
     * the last network reported within 500 ms is tested.
     */
    private var checkRunnable: Runnable? = null

    // 注册标记，防止重复注册
    private var isRegistered = false

    // 目标网关地址
    private val TARGET_GATEWAY = CameraFactory.LY_IP

    /**
     * 注册网络回调
     */
    fun regeditNetWork() {
        // Repeated calls return here, so the callback is registered at most once until
        // unRegeditNetWork runs.
        if (isRegistered) {
            return
        }
        connectivityManager = App.instance.applicationContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        connectivityManager?.registerNetworkCallback(
            NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build(),
            cameraNetworkCallback
        )
        isRegistered = true
        AppLog.e("网络连接绑定", "注册网络回调")
        // Callbacks only report later changes, so an already-active camera network is checked once
        // right away.
        checkCurrentNetwork()
    }

    /**
     * 解注册网络回调
     */
    fun unRegeditNetWork() {
        if (!isRegistered) {
            return
        }

        // 取消所有延迟执行的任务
        checkRunnable?.let { handler.removeCallbacks(it) }
        // Dropping the pending 500 ms check means no network is tracked after unregistration.
        checkRunnable = null

        // If unregisterNetworkCallback throws, the error is only logged, isRegistered stays true,
        // and the fields below are still cleared.
        try {
            connectivityManager?.unregisterNetworkCallback(cameraNetworkCallback)
            isRegistered = false
            AppLog.e("网络连接绑定", "注销网络回调")
        } catch (e: Exception) {
            AppLog.e("网络连接绑定", "注销网络回调失败: ${e.message}")
        }

        // 清理资源
        connectivityManager = null
        targetNetwork = null
        // lastNetworkCheckTime is kept, so registering again within 3 s of the last match skips
        // the initial check.
        isTargetNetworkConnected = false
    }

    /**
     * 检查当前网络是否为目标网络
     */
    private fun checkAndTrackNetwork(network: Network?) {
        // Only a successful match updates lastNetworkCheckTime, so non-camera networks never open
        // the window. For example, after a match at t=10000, a call at 12000 gives 2000 < 3000 and
        // is dropped, while one at 13500 gives 3500 and is scheduled.
        val currentTime = System.currentTimeMillis()

        // 防抖处理
        if (currentTime - lastNetworkCheckTime < NETWORK_CHECK_INTERVAL) {
            AppLog.e("网络连接绑定", "网络检查过于频繁，跳过此次检查")
            return
        }

        // 取消之前的检查任务
        checkRunnable?.let { handler.removeCallbacks(it) }

        // 创建延迟检查任务
        checkRunnable = Runnable {
            // Runs 500 ms after the event, so the network may be gone by then.
            // getNetworkCapabilities can then return null, which isTargetGateway rejects.
            if (isTargetGateway(network)) {
                AppLog.e("网络连接绑定", "发现目标网络，开始跟踪")
                targetNetwork = network
                isTargetNetworkConnected = true
                // The debounce window starts at the match, after the delay, not at the event that
                // scheduled it.
                lastNetworkCheckTime = System.currentTimeMillis()

                // 目标网络可用，尝试连接相机
                handleTargetNetworkAvailable()
            } else {
                AppLog.e("网络连接绑定", "非目标网络，不跟踪")
            }
        }

        // 延迟500ms检查，避免网络状态抖动
        handler.postDelayed(checkRunnable!!, 500)
    }

    /**
     * 处理目标网络可用
     */
    private fun handleTargetNetworkAvailable() {
        AppLog.e("网络连接绑定", "当前连接状态=======${CameraConstants.mCurrentConnectStatus}")
        // The camera is probed only from these two states. Any other status leaves a match tracked
        // but without a probe.
        if (CameraConstants.mCurrentConnectStatus == CameraConnectStatus.CONNECT_NET_DISCONNECT ||
            CameraConstants.mCurrentConnectStatus == CameraConnectStatus.CONNECT_IDE
        ) {
            AppLog.e("网络连接绑定", "目标网络可用，尝试连接相机")

            // 先检查是否已经连接到相机 WiFi
            if (CameraFactory.isConnectCameraWifi(App.instance)) {
                // 如果已经连接到相机 WiFi，直接调用 showCameraConnect()
                showCameraConnect { isConnected ->
                    if (isConnected) {
                        AppLog.e("网络连接绑定", "=========handleTargetNetworkAvailable======相机连接成功，准备通知各个界面刷新数据")
                        // The event is sticky so that screens subscribing later still receive it.
                        // CONNECT_RECONNECT then blocks further probes from this method until the
                        // status returns to one of the two states.
                        postSticky(CameraWifiConnectEvent(true))
                        CameraConstants.mCurrentConnectStatus = CameraConnectStatus.CONNECT_RECONNECT
                    } else {
                        AppLog.e("网络连接绑定", "=========handleTargetNetworkAvailable=======相机连接失败")
                        // The status is left unchanged on failure, so the next match after the 3 s
                        // window probes again.
                        postSticky(CameraWifiConnectEvent(false))
                    }
                }
            }
        }
    }

    /**
     * 处理目标网络丢失
     */
    private fun handleTargetNetworkLost() {
        // 正在连接或重试 WiFi 时不处理
        if (CameraConstants.mCurrentConnectStatus == CameraConnectStatus.CONNECTING_BLE_CONNECT_WIFI
            || CameraConstants.mCurrentConnectStatus == CameraConnectStatus.CONNECTING_CODE_SCAN_WIFI
            || CameraConstants.mCurrentConnectStatus == CameraConnectStatus.CONNECT_WIFI_RETRY) {
            // During these connect or retry flows the loss is ignored here, although onLost has
            // already cleared the target and called forceDisconnect.
            return
        }
        AppLog.e("网络连接绑定", "目标网络丢失，检查相机连接状态")
        // Clears the debounce window, so a network reported right after the loss is
        // checked.
        lastNetworkCheckTime = 0L
        // 设置网络断开状态
        CameraConstants.mCurrentConnectStatus = CameraConnectStatus.CONNECT_NET_DISCONNECT
        // 相机 WiFi 也断开了，停止后台服务并通知界面更新
        WifiKeepAliveService.stopService(App.instance)
        // The sticky false event reaches screens that subscribe after the loss too.
        postSticky(CameraWifiConnectEvent(false))
    }

    /**
     * 判断是否为目标网络（网关是否为 192.168.1.254）
     */
    private fun isTargetGateway(network: Network?): Boolean {
        // Any exception from the lookups is logged and counted as not the target.
        try {
            val connectivityManager = App.instance.applicationContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            // 1. 检查是否是 Wi-Fi 网络
            val capabilities = connectivityManager?.getNetworkCapabilities(network)
            // An unknown network (null capabilities) or a non-Wi-Fi transport is rejected before
            // routes are read.
            if (capabilities == null || !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return false
            }
            // 2. 检查网关地址是否为 192.168.1.254
            val linkProperties = connectivityManager?.getLinkProperties(network)
            val routes = linkProperties?.routes
            // Takes the first default route that has a gateway; a network with only local routes
            // yields null and is rejected.
            val gateway = routes?.firstOrNull { it.isDefaultRoute && it.gateway != null }?.gateway
            if (gateway != null) {
                val gatewayAddress = gateway.hostAddress
                AppLog.e("网络连接绑定", "当前网关地址: $gatewayAddress, 目标网关: $TARGET_GATEWAY")
                // Compares the textual form of the address with the constant by string equality,
                // so hostAddress must format the address exactly as LY_IP is written.
                return gatewayAddress == TARGET_GATEWAY
            } else {
                AppLog.e("网络连接绑定", "无法获取网关地址")
            }
        } catch (e: Exception) {
            AppLog.e("网络连接绑定", "获取网关地址失败: ${e.message}")
        }
        return false
    }

    /**
     * 检查当前是否连接的是目标网络
     */
    private fun checkCurrentNetwork() {
        // activeNetwork may be mobile data; isTargetGateway then rejects it as non-Wi-Fi.
        val network = (App.instance.applicationContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetwork
        network?.let {
            AppLog.e("网络连接绑定", "检查当前活动网络")
            checkAndTrackNetwork(it)
        } ?: run {
            AppLog.e("网络连接绑定", "当前没有活动网络")
        }
    }

    /**
     * 检查相机连接状态
     */
    private fun showCameraConnect(callback: (Boolean) -> Unit) {
        // The second value from the probe is discarded; only the connected flag reaches the
        // caller.
        CameraFactory.isCameraConnection(App.instance) { isConnected, _ ->
            callback.invoke(isConnected)
        }
    }

    /**
     * Camera网络连接回调
     */
    private val cameraNetworkCallback: ConnectivityManager.NetworkCallback =
        object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                AppLog.e("网络连接绑定", "=================onAvailable, network: $network")
                // Only schedules the check here; the gateway lookup runs later on the main
                // handler.
                checkAndTrackNetwork(network)
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                AppLog.e("网络连接", "=================onLost, network: $network")

                // 只处理目标网络的断开
                if (network == targetNetwork) {
                    AppLog.e("网络连接", "目标网络断开")
                    // Only the network stored on a gateway match gets here. Clearing it means a
                    // repeated onLost for the same network is ignored.
                    isTargetNetworkConnected = false
                    targetNetwork = null
                    // Called before handleTargetNetworkLost's status guard, so it runs even during
                    // connect or retry flows.
                    WifiManagerHelper.getInstance().forceDisconnect()
                    handleTargetNetworkLost()
                } else {
                    AppLog.e("网络连接", "非目标网络断开，忽略")
                }
            }

            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities)
                AppLog.e("网络连接绑定", "=================onCapabilitiesChanged")
                // Capability updates for one network can arrive many times. Before a match each
                // one restarts the 500 ms check; after a match the 3 s window drops them.
                checkAndTrackNetwork(network)
            }

            override fun onUnavailable() {
                super.onUnavailable()
                AppLog.e("网络连接绑定", "=================onUnavailable")
            }

            // Only logged; the target stays stored until onLost reports the same network.
            override fun onLosing(network: Network, maxMsToLive: Int) {
                super.onLosing(network, maxMsToLive)
                AppLog.e("网络连接绑定", "=================onLosing, maxMsToLive: $maxMsToLive")
            }
        }
}
