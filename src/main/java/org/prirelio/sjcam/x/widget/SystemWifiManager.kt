/*
 * Keeps the device joined to one chosen Wi-Fi network. It stores the target SSID and password in
 * shared preferences and registers them with the system: a network suggestion on Android 10 and
 * later, or an added WifiConfiguration on older versions. It can also trigger a connection to an
 * already configured network. Every later step reads the stored pair: broadcast and
 * network-callback handlers call reconnectToTargetWifi, which feeds the pair back into
 * connectToTargetWifi, and the status checks compare the live SSID against it. Failures are logged
 * and reported as false or null rather than thrown.
 */
package org.prirelio.sjcam.x.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSuggestion
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

class SystemWifiManager(private val context: Context) {

    companion object {
        private const val TAG = "SystemWifiManager"
        private const val PREF_NAME = "wifi_config"
        private const val KEY_TARGET_SSID = "target_ssid"
        private const val KEY_TARGET_PASSWORD = "target_password"
    }

    /**
     * Looked up lazily from the application context on first use, while the other two lazies use
     * the given context directly.
     */
    private val wifiManager: WifiManager by lazy {
        context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }

    private val connectivityManager: ConnectivityManager by lazy {
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    /**
     * Both target keys live in this private preferences file: saveToPreferences writes them
     * together, and cleanup clears the whole file.
     */
    private val sharedPrefs: SharedPreferences by lazy {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    /**
     * 连接到目标WiFi（核心方法）
     */
    fun connectToTargetWifi(ssid: String, password: String? = null): Boolean {
        // Returns true only after a connection was triggered, or on Android 10+ when saving the
        // suggestion succeeded. With a null password nothing is saved, so even Android 10+ falls
        // through to the configured-network lookup. A found network is disconnected from, enabled,
        // and reconnected, and the method then waits one second before returning true. Any
        // exception yields false.
        return try {
            Log.d(TAG, "尝试连接到WiFi: $ssid")

            // 1. 保存WiFi信息
            if (password != null) {
                val saved = saveWifiToSystem(ssid, password)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // 网络建议由系统负责连接，无法通过已配置网络查找
                    return saved
                }
            }

            // 2. 检查是否已配置
            val existingConfig = findConfiguredNetwork(ssid)

            if (existingConfig != null) {
                // 3. 触发连接
                wifiManager.disconnect()
                // The true argument asks the system to disable other networks so this one is
                // attempted. A false result returns false without calling reconnect.
                val result = wifiManager.enableNetwork(existingConfig.networkId, true)

                if (result) {
                    wifiManager.reconnect()
                    Log.d(TAG, "成功触发WiFi连接: $ssid")

                    Thread.sleep(1000) // 等待连接建立
                    true
                } else {
                    false
                }
            } else {
                // 未配置时直接返回失败
                Log.d(TAG, "未找到已配置的网络: $ssid")
                false
            }
        } catch (e: Exception) {
            Log.e(TAG, "连接WiFi失败", e)
            false
        }
    }

     //重新连接到保存的WiFi
    private fun reconnectToTargetWifi(): Boolean {
        // Both values come from the preferences written together by saveToPreferences. A stored
        // SSID therefore normally has a password, so each reconnect runs the full save path again
        // before connecting.
        val ssid = sharedPrefs.getString(KEY_TARGET_SSID, null)
        val password = sharedPrefs.getString(KEY_TARGET_PASSWORD, null)

        if (ssid != null) {
            Log.d(TAG, "尝试重连到: $ssid")
            return connectToTargetWifi(ssid, password)
        }
        Log.d(TAG, "没有保存的WiFi配置")
        return false
    }

    /**
     * 查找已配置的网络
     */
    private fun findConfiguredNetwork(ssid: String): WifiConfiguration? {
        // getConfiguredNetworks is reached by reflection. A failure there, or an element that is
        // not a WifiConfiguration, lands in the catch and yields null.
        return try {
            val method = wifiManager.javaClass.getDeclaredMethod("getConfiguredNetworks")
            val configs = method.invoke(wifiManager) as? List<*>

            configs?.firstOrNull { config ->
                val cfg = config as WifiConfiguration
                // getSsidFromConfig strips one pair of quotes. The second test matches a config
                // whose SSID still carries quotes after that, e.g. a stored SSID with two quote
                // layers around Cam.
                getSsidFromConfig(cfg) == ssid ||
                        getSsidFromConfig(cfg) == "\"$ssid\""
            } as? WifiConfiguration
        } catch (e: Exception) {
            Log.e(TAG, "获取已配置网络失败", e)
            null
        }
    }

    /**
     * 从配置中提取SSID
     */
    private fun getSsidFromConfig(config: WifiConfiguration): String? {
        // Only one surrounding pair of quotes is removed, so "Cam" becomes Cam and an unquoted
        // value is returned unchanged. A lone quote character makes substring(1, 0) throw, which
        // the catch turns into null.
        return try {
            var ssid = config.SSID
            if (ssid?.startsWith("\"") == true && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length - 1)
            }
            ssid
        } catch (e: Exception) {
            Log.e(TAG, "获取SSID失败", e)
            null
        }
    }

    /**
     * 保存WiFi配置到系统
     */
    fun saveWifiToSystem(ssid: String, password: String): Boolean {
        Log.d(TAG, "保存WiFi配置: $ssid")

        // Preferences are written before the system save and are not rolled back, so the target
        // stays stored even when this method returns false.
        return try {
            // 保存到SharedPreferences
            saveToPreferences(ssid, password)

            // 根据Android版本选择保存方式
            val success = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                saveWithNewApi(ssid, password)
            } else {
                saveWithLegacyApi(ssid, password)
            }

            if (success) {
                Log.d(TAG, "WiFi配置保存成功")
            } else {
                Log.d(TAG, "WiFi配置保存失败")
            }

            success
        } catch (e: Exception) {
            Log.e(TAG, "保存WiFi配置异常", e)
            false
        }
    }

    private fun saveToPreferences(ssid: String, password: String) {
        sharedPrefs.edit()
            .putString(KEY_TARGET_SSID, ssid)
            .putString(KEY_TARGET_PASSWORD, password)
            .apply()
    }

    private fun saveWithLegacyApi(ssid: String, password: String): Boolean {
        return try {
            // 移除旧配置
            removeExistingConfig(ssid)

            // 创建新配置
            val config = createWifiConfigLegacy(ssid, password)

            // 添加到系统
            val networkId = wifiManager.addNetwork(config)

            // addNetwork signals failure with -1. The enableNetwork result below is not checked,
            // so true here means only that the config was added.
            if (networkId != -1) {
                // 启用网络并设为优先
                wifiManager.enableNetwork(networkId, true)

                // 保存配置
                wifiManager.saveConfiguration()

                Log.d(TAG, "网络配置添加成功，networkId: $networkId")
                true
            } else {
                Log.d(TAG, "添加网络配置失败")
                false
            }
        } catch (e: Exception) {
            Log.e(TAG, "使用传统API保存失败", e)
            false
        }
    }

    private fun saveWithNewApi(ssid: String, password: String): Boolean {
        return try {
            val suggestion = createWifiSuggestion(ssid, password)
            // The suggestion goes in as a one-element list, and the returned status code alone
            // decides success.
            val status = wifiManager.addNetworkSuggestions(listOf(suggestion))

            val success = status == 0 // STATUS_NETWORK_SUGGESTIONS_SUCCESS
            if (success) {
                Log.d(TAG, "网络建议添加成功")
            } else {
                Log.d(TAG, "网络建议添加失败，状态码: $status")
            }

            success
        } catch (e: Exception) {
            Log.e(TAG, "使用新API保存失败", e)
            false
        }
    }

    private fun createWifiConfigLegacy(ssid: String, password: String): WifiConfiguration {
        // WifiConfiguration takes the SSID and passphrase as quoted strings, which is why the
        // lookups strip one pair of quotes when comparing. Security is set to WPA-PSK with CCMP
        // for both cipher sets.
        return WifiConfiguration().apply {
            // 基本信息
            this.SSID = "\"$ssid\""
            this.preSharedKey = "\"$password\""

            // 加密类型：WPA-PSK
            this.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
            this.allowedProtocols.set(WifiConfiguration.Protocol.WPA)
            this.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP)
            this.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP)

            // 优先级（自动连接）
            this.status = WifiConfiguration.Status.ENABLED
            this.priority = 999 // 高优先级

            // 隐藏网络设置
            this.hiddenSSID = false

            // 其他设置
            this.BSSID = null // 接受任意AP
        }
    }

    private fun createWifiSuggestion(ssid: String, password: String): WifiNetworkSuggestion {
        // The builder takes the SSID and passphrase unquoted, unlike the legacy config.
        return WifiNetworkSuggestion.Builder()
            .setSsid(ssid)
            .setWpa2Passphrase(password)
            .setIsAppInteractionRequired(true) // 需要用户交互
            .setIsHiddenSsid(false)
            .setPriority(Int.MAX_VALUE) // 最高优先级
            .build()
    }

    /**
     * Matches on the stripped SSID only and removes every config whose unquoted SSID equals ssid.
     * saveConfiguration runs even when nothing matched, and errors are logged and swallowed.
     */
    private fun removeExistingConfig(ssid: String) {
        try {
            val method = wifiManager.javaClass.getDeclaredMethod("getConfiguredNetworks")
            val networks = method.invoke(wifiManager) as? List<WifiConfiguration>

            networks?.forEach { config ->
                if (getSsidFromConfig(config) == ssid) {
                    wifiManager.removeNetwork(config.networkId)
                    Log.d(TAG, "删除已有配置: $ssid")
                }
            }
            wifiManager.saveConfiguration()
        } catch (e: Exception) {
            Log.e(TAG, "删除配置失败", e)
        }
    }

    /**
     * 设置网络状态监听（自动重连）
     */
    private fun setupAutoConnect() {
        try {
            // Four actions are registered, but onReceive has branches for only three, so
            // supplicant state broadcasts pass through the when with no effect.
            val intentFilter = IntentFilter().apply {
                addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
                addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            }

            // cleanup later unregisters this receiver and tolerates it never having been
            // registered.
            context.registerReceiver(wifiStateReceiver, intentFilter)
            Log.d(TAG, "网络状态监听器已注册")
        } catch (e: Exception) {
            Log.e(TAG, "设置自动连接失败", e)
        }
    }

    /**
     * Property initializers run in the constructor, so this receiver exists before any method can
     * register it. Every branch ends in reconnectToTargetWifi, directly or through
     * checkCurrentWifiConnection, and so acts on the stored target.
     */
    private val wifiStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                when (intent.action) {
                    WifiManager.NETWORK_STATE_CHANGED_ACTION -> {
                        val networkInfo = intent.getParcelableExtra<android.net.NetworkInfo>(
                            WifiManager.EXTRA_NETWORK_INFO
                        )
                        networkInfo?.let {
                            Log.d(TAG, "网络状态变化: ${it.state}")
                            if (it.state == NetworkInfo.State.DISCONNECTED) {
                                // 尝试重连
                                Handler(Looper.getMainLooper()).postDelayed({
                                    reconnectToTargetWifi()
                                }, 3000)
                            }
                        }
                    }

                    WifiManager.WIFI_STATE_CHANGED_ACTION -> {
                        val wifiState = intent.getIntExtra(
                            WifiManager.EXTRA_WIFI_STATE,
                            WifiManager.WIFI_STATE_UNKNOWN
                        )
                        Log.d(TAG, "WiFi状态变化: $wifiState")

                        if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                            // WiFi开启后尝试连接
                            Handler(Looper.getMainLooper()).postDelayed({
                                reconnectToTargetWifi()
                            }, 2000)
                        }
                    }

                    ConnectivityManager.CONNECTIVITY_ACTION -> {
                        Log.d(TAG, "连接性变化")
                        // Any connectivity change compares the current SSID with the target and
                        // switches if they differ.
                        checkCurrentWifiConnection()
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "处理广播异常", e)
            }
        }
    }

    /**
     * 检查当前WiFi连接
     */
    private fun checkCurrentWifiConnection() {
        try {
            // The current SSID may arrive quoted, so one pair of quotes is removed before
            // comparing. For example, "Cam" against a stored Cam counts as a match and causes no
            // reconnect.
            val info = wifiManager.connectionInfo
            val currentSsid = info?.ssid
            val targetSsid = sharedPrefs.getString(KEY_TARGET_SSID, null)

            if (currentSsid != null && targetSsid != null) {
                val cleanSsid = if (currentSsid.startsWith("\"") && currentSsid.endsWith("\"")) {
                    currentSsid.substring(1, currentSsid.length - 1)
                } else {
                    currentSsid
                }

                // Any other name triggers reconnectToTargetWifi. Nothing happens when either SSID
                // is null.
                if (cleanSsid != targetSsid) {
                    Log.d(TAG, "当前连接的不是目标WiFi，尝试切换")
                    reconnectToTargetWifi()
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "检查当前连接失败", e)
        }
    }

    /**
     * 注册网络回调
     */
    private fun registerNetworkCallback() {
        try {
            // Only onLost acts; onAvailable and onCapabilitiesChanged just log.
            val callback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    Log.d(TAG, "网络可用")
                }

                override fun onLost(network: Network) {
                    super.onLost(network)
                    Log.d(TAG, "网络丢失")
                    // 网络丢失时尝试重连
                    Handler(Looper.getMainLooper()).postDelayed({
                        reconnectToTargetWifi()
                    }, 2000)
                }

                override fun onCapabilitiesChanged(
                    network: Network,
                    networkCapabilities: NetworkCapabilities
                ) {
                    super.onCapabilitiesChanged(network, networkCapabilities)
                    Log.d(TAG, "网络能力变化")
                }
            }

            // The request limits callbacks to networks using the Wi-Fi transport.
            val request = NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build()

            connectivityManager.registerNetworkCallback(request, callback)
            Log.d(TAG, "网络回调已注册")
        } catch (e: Exception) {
            Log.e(TAG, "注册网络回调失败", e)
        }
    }

    /**
     * 获取当前WiFi信息
     */
    fun getCurrentWifiInfo(): WifiInfo? {
        return try {
            // Returns the info as the system reports it, with no quote stripping of its SSID.
            wifiManager.connectionInfo
        } catch (e: Exception) {
            Log.e(TAG, "获取WiFi信息失败", e)
            null
        }
    }

    /**
     * 检查是否已连接到目标WiFi
     */
    fun isConnectedToTargetWifi(): Boolean {
        // Uses the same quote stripping as checkCurrentWifiConnection. Returns false when the
        // connection info, its SSID or the stored target is missing, or when an exception occurs.
        return try {
            val info = wifiManager.connectionInfo
            val targetSsid = sharedPrefs.getString(KEY_TARGET_SSID, null)

            if (info != null && targetSsid != null) {
                var currentSsid = info.ssid
                if (currentSsid != null) {
                    if (currentSsid.startsWith("\"") && currentSsid.endsWith("\"")) {
                        currentSsid = currentSsid.substring(1, currentSsid.length - 1)
                    }
                    return currentSsid == targetSsid
                }
            }
            false
        } catch (e: Exception) {
            Log.e(TAG, "检查连接状态失败", e)
            false
        }
    }

    /**
     * 清理资源
     */
    fun cleanup() {
        try {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered. Calling cleanup without prior registration, or twice, therefore only
                // logs.
                context.unregisterReceiver(wifiStateReceiver)
            } catch (e: IllegalArgumentException) {
                Log.d(TAG, "网络状态监听器未注册")
            }

            // 删除保存的配置
            val targetSsid = sharedPrefs.getString(KEY_TARGET_SSID, null)
            if (targetSsid != null) {
                // Uses the configured-network removal path whatever the Android version.
                removeExistingConfig(targetSsid)
            }

            // 清理SharedPreferences
            sharedPrefs.edit().clear().apply()

            Log.d(TAG, "清理完成")
        } catch (e: Exception) {
            Log.e(TAG, "清理失败", e)
        }
    }
}
