/*
 * Collects helpers for a Wi-Fi-connected camera app. It reads Wi-Fi state and resolves the router
 * address of the connected Wi-Fi, trying link-property routes first and DHCP info as the fallback.
 * It picks setting items out of the category list held by SJCamManager, using the camera's mode
 * number and model string, and shapes them into rows for a picker. It also converts times and byte
 * sizes to text. Much of it reads string values from SJCamManager.map under numeric keys.
 * getCameraQuickSetting writes CameraConstants.mCameraMenuStatus as a side effect, and
 * updateItemList rewrites setting items in place, so the order of calls affects what later readers
 * see.
 */
package org.prirelio.sjcam.x.camera.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Build
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.Locale
import org.prirelio.sjcam.x.App
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.bean.CamSettingItemBean
import org.prirelio.sjcam.x.camera.bean.CameraInfoModel
import org.prirelio.sjcam.x.camera.bean.CameraModelCategory
import org.prirelio.sjcam.x.camera.bean.SJCamManager
import org.prirelio.sjcam.x.camera.bean.SJCameraSettingItem
import org.prirelio.sjcam.x.camera.callback.ICamera
import org.prirelio.sjcam.x.constant.CameraConstants
import org.prirelio.sjcam.x.constant.CameraConstants.CameraMenuStatus.STATUS_LOOPER
import org.prirelio.sjcam.x.constant.CameraConstants.CameraMenuStatus.STATUS_SLOW
import org.prirelio.sjcam.x.constant.CameraConstants.CameraMenuStatus.STATUS_TIME
import org.prirelio.sjcam.x.constant.CameraConstants.CameraMenuStatus.STATUS_TIME_LAPSE
import org.prirelio.sjcam.x.ext.isHonorDevice
import org.prirelio.sjcam.x.ext.isHuaWeiDevice
import org.prirelio.sjcam.x.ext.toResString
import org.prirelio.sjcam.x.log.AppLog

/**
 * MODEL_TYPE_DEFAULT and MODEL_TYPE_C1XX are matched against CameraModelCategory.model_type in
 * findSettingItemByType. CMD_CODE_CAPTURE is the cmd searched for in that lookup.
 */
private const val MODEL_TYPE_DEFAULT = 4
private const val CMD_CODE_CAPTURE = "1002"
private const val MODEL_TYPE_C1XX = 2
// 判断 WiFi 是否已经打开
fun isWifiOpened(context: Context): Boolean {
    val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    return wifiManager.isWifiEnabled
}

/**
 * int 值转ip
 */
fun intIPToIp(ip: Int): String {
    // The int holds the first octet in its lowest byte, so the bytes are read from low to high.
    // Example: 0x0101A8C0 gives 192.168.1.1. Masking with 0xFF keeps each octet in 0..255, even
    // for negative ints.
    return "${ip and 0xFF}.${ip shr 8 and 0xFF}.${ip shr 16 and 0xFF}.${ip shr 24 and 0xFF}"
}

/**
 * 获取路由ip 方案2：通过 DhcpInfo 获取路由信息
 */
fun getWifiRemoteIp2(context: Context): String {
    val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
    val dhcpInfo = wifiManager.dhcpInfo
    dhcpInfo?.let {
        val ip: Int = if (dhcpInfo.gateway != 0) {
            dhcpInfo.gateway
        } else {
            dhcpInfo.serverAddress
        }
        return intIPToIp(ip).trim()
    }
    // Reached only when dhcpInfo is null.
    return ""
}

fun getRealWifiName(): String {
    // The quote handling removes the first double quote wherever it is, then cuts from the last
    // remaining quote to the end. Example: "\"Cam_01\"" gives Cam_01. An SSID without quotes is
    // returned unchanged.
    var ssid = getCurrentWifiSSID()
    //去除首尾的双引号
    ssid = ssid.replaceFirst("\"".toRegex(), "")
    val endIndex = ssid.lastIndexOf("\"")
    if (endIndex >= 0) {
        ssid = ssid.substring(0, endIndex)
    }
    return ssid
}

/**
 * 获取当前连接Wi-Fi的名称
 */
fun getCurrentWifiSSID(): String {
    val wifiManager = App.instance.getSystemService(Context.WIFI_SERVICE) as WifiManager
    val wifiInfo = wifiManager.connectionInfo
    // A null SSID from WifiManager becomes an empty string.
    return wifiInfo.ssid ?: ""
}

/**
 * 获取路由ip，华为/荣耀设备使用方案2，其他设备使用方案1
 */
fun getWifiRemoteIp(context: Context): String {
    // Devices for which the Huawei or Honor checks are true skip the route scan and read DHCP info
    // directly. All other devices take the route-based path, which itself falls back to DHCP.
    if (isHuaWeiDevice() || isHonorDevice()){
        return getWifiRemoteIp2(context)
    }
    return getWifiRemoteIpNew(context)
}
/**
 * 获取路由ip 方案1
 */
private fun getWifiRemoteIpNew(context: Context): String {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    var gatewayIp: String? = null

    // Below Android Q the route scan is skipped and only the DHCP fallback is used.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        try {
            // 获取当前活跃网络
            val activeNetwork = connectivityManager.activeNetwork
            val allNetworks = connectivityManager.allNetworks

            // 遍历所有WiFi网络，优先使用无互联网能力、非活跃或受限的WiFi网络
            for (network in allNetworks) {
                val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
                if (networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true) {
                    val isStandardWiFi = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    val isActiveNetwork = network == activeNetwork
                    val isRestricted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                            !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)

                    // The first pass prefers a Wi-Fi network that lacks internet capability, is
                    // not the active network, or is restricted (restriction is checked only on
                    // Android R and up). Example: Wi-Fi without internet while mobile data is
                    // active is picked here. The loop stops at the first network that yields a
                    // gateway.
                    if (!isStandardWiFi || !isActiveNetwork || isRestricted) {
                        val linkProperties = connectivityManager.getLinkProperties(network)
                        gatewayIp = getGatewayFromLinkProperties(linkProperties)
                        if (gatewayIp != null) break
                    }
                }
            }

            // 如果还没找到，尝试获取任何WiFi网络的网关
            if (gatewayIp == null) {
                for (network in allNetworks) {
                    val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
                    if (networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true) {
                        val linkProperties = connectivityManager.getLinkProperties(network)
                        gatewayIp = getGatewayFromLinkProperties(linkProperties)
                        if (gatewayIp != null) break
                    }
                }
            }

            // 如果找到了网关IP，进行处理
            gatewayIp?.let {
                // convertToIPv4 throws unless the address is an IPv4-mapped IPv6 address. Any
                // exception here lands in the catch below and falls back to the DHCP reading.
                val address = InetAddress.getByName(it)
                return if (address is Inet6Address) {
                    AppLog.e("camerType", "当前IP====11111=====" + convertToIPv4(it))
                    convertToIPv4(it)
                } else {
                    AppLog.e("camerType", "当前IP====22222=====" + it)
                    it
                }
            }

            // The DHCP fallback is evaluated twice here, once for the log and once for the
            // returned value.
            AppLog.e("camerType", "当前IP====33333======" + getWifiRemoteIpLast(context))
            return getWifiRemoteIpLast(context)
        } catch (e: Exception) {
            // Any failure in the route scan or the address conversion ends in the DHCP-based
            // result instead of propagating.
            e.printStackTrace()
            return getWifiRemoteIpLast(context)
        }
    }

    return getWifiRemoteIpLast(context)
}
fun getGatewayFromLinkProperties(linkProps: LinkProperties?): String? {
    if (linkProps == null) return null

    // 遍历所有路由条目
    for (route in linkProps.routes) {
        // 检查是否有网关（Android 10+ API）
        val hasGateway = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            route.hasGateway()
        } else {
            // Below Q every route is treated as having a gateway, and the null and zero-address
            // filters below do the screening.
            true // 低版本默认有网关
        }

        if (hasGateway) {
            val gateway = route.gateway
            if (gateway != null) {
                val gatewayAddress = gateway.hostAddress
                // 过滤掉无效的地址（如0.0.0.0或::）
                if (!gatewayAddress.isNullOrEmpty() &&
                    gatewayAddress != "0.0.0.0" &&
                    gatewayAddress != "::") {

                    // 如果是IPv6且包含IPv4映射地址，转为IPv4
                    if (gateway is Inet4Address) {
                        return gatewayAddress
                    } else if (gatewayAddress.startsWith("::ffff:")) {
                        val ipv4 = gatewayAddress.substring(7)
                        if (ipv4 != "0.0.0.0") return ipv4
                    }
                }
            }
        }
    }
    return null
}

/**
 * 获取路由ip 方案3
 */
private fun getWifiRemoteIpLast(context: Context): String {
    try {
        val wifiManager =
            context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val dhcpInfo = wifiManager.dhcpInfo ?: return ""
        // Same preference as getWifiRemoteIp2: gateway first, then DHCP server. When both are 0,
        // the result is empty.
        val ipAddress = when {
            dhcpInfo.gateway != 0 -> dhcpInfo.gateway
            dhcpInfo.serverAddress != 0-> dhcpInfo.serverAddress
            else -> return ""
        }
        val ipToIp = intIPToIp(ipAddress).trim()
        return if ("0.0.0.0" == ipToIp){
            ""
        }else{
            ipToIp
        }
    } catch (e: Exception) {

    }
    return ""
}
/**
 * Only bytes 0, 1, 10 and 11 are checked for the mapped pattern; the last four bytes become the
 * dotted result. Example: ::ffff:c0a8:0101 gives 192.168.1.1. Any other input throws
 * IllegalArgumentException, and an unparsable string throws UnknownHostException.
 */
@Throws(UnknownHostException::class)
fun convertToIPv4(ipv6: String): String {
    val inetAddress = InetAddress.getByName(ipv6)

    if (inetAddress is Inet6Address) {
        val octets = inetAddress.address
        // 检查是否为IPv4映射IPv6地址
        if (octets[0].toInt() == 0 && octets[1].toInt() == 0 &&
            octets[10].toInt() == 0xFF.toByte().toInt() && octets[11].toInt() == 0xFF.toByte().toInt()) {
            // 提取IPv4部分
            return String.format(Locale.US, "%d.%d.%d.%d",
                octets[12].toInt() and 0xFF,
                octets[13].toInt() and 0xFF,
                octets[14].toInt() and 0xFF,
                octets[15].toInt() and 0xFF)
        }
    }
    throw IllegalArgumentException("非IPv4映射地址");
}

/**
 * 获取连接wifi后的ip地址
 */
fun getIpAddress(context: Context): String {
    val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    return intIPToIp(wifiManager.connectionInfo.ipAddress)
}

/**
 * 把秒转换为时分秒
 */
fun formatTime(second: Int): String {
    var hour: Int
    var minute: Int
    var second1: Int
    // temp is the number of seconds past whole hours. Example: 3725 gives hour 1 and temp 125, so
    // minute 2 and second 5, which is "01:02:05". Hours are not capped, so 360000 gives
    // "100:00:00".
    val temp = second % 3600
    if (second >= 3600) {//秒数不小于1个小时
        hour = second / 3600
        if (temp != 0) {//秒数不是整小时
            if (temp >= 60) {//秒数不小于1分钟
                minute = temp / 60 //剩下秒数可以组成的分钟数
                second1 = temp % 60 //剩下秒可以组成钟之后剩下的秒数
                if (second1 == 0) {
                    second1 = 0
                }
            } else {//秒数不足1分钟
                minute = 0
                second1 = temp
            }
        } else {//秒数正好是整小时
            minute = 0
            second1 = 0
        }
    } else {//秒数不足1小时
        hour = 0
        minute = second / 60
        second1 = second % 60
        if (second1 == 0) {
            second1 = 0
        }
    }
    return String.format("%02d:%02d:%02d", hour, minute, second1)
}

/**
 * 把影动转换的时分秒转换成秒
 */

fun formatTimeHHmmssReverse(time: String): Int {
    // The string needs at least three colon-separated numeric parts. Fewer parts throw an index
    // exception, and non-digits throw NumberFormatException. Extra parts are ignored. Example:
    // "01:02:05" gives 3725, and "01:02:" fails because the trailing empty part is dropped.
    val regex = Regex(":")
    val parts = regex.split(time).dropLastWhile { it.isEmpty() }
    val partsArray = parts.toTypedArray()
    val h = partsArray[0].toInt()
    val m = partsArray[1].toInt()
    val s = partsArray[2].toInt()
    return h * (60 * 60) + m * 60 + s
}

/**
 * 获取当前相机分辨率显示文本
 */
fun updateCameraResolutionUi(
    mSJCameraManager: SJCamManager,
    mCamera: ICamera
): String {
    // Returns the resolution text to display. It is empty when no resolution setting exists or
    // when anything throws, for example indexing an empty list.
    try {
        val cameraResolutionSetting = getCameraResolutionSetting(mSJCameraManager, mCamera)
        var tvName = ""
        if (cameraResolutionSetting != null) {
            // For SJ20_580 with cmd 2002, the last list entry is shown when map key 9041 is "0"
            // and key 9031 is "1"; otherwise defaultValue is shown.
            if (mCamera.cameraInfoModel?.cameraModel?.contains("580-SJ20_580") == true && "2002" == cameraResolutionSetting.cmd) {
                if ("0" == mSJCameraManager.map?.get("9041")) {
                    //如果不是补光相机
                    if ("1" == mSJCameraManager.map?.get("9031")){
                        //如果是竖屏相机
                        tvName = cameraResolutionSetting.list[cameraResolutionSetting.list.size - 1].value
                    }else {
                        //如果不是竖屏相机
                        tvName = cameraResolutionSetting.defaultValue
                    }
                } else {
                    tvName = cameraResolutionSetting.defaultValue
                }

            } else {
                if (mCamera.cameraInfoModel?.cameraModel?.contains("568-C400") == true) {
                    // For C400, the listed mode numbers show defaultValue. Other modes with key
                    // 9031 equal to "1" show the first entry containing "1080P 30FPS" with "(V)"
                    // appended.
                    if (listOf(0,14,13,6,4,15,12,8,5).contains(mCamera.cameraModel)){
                        tvName = cameraResolutionSetting.defaultValue
                    }else {
                        if ("1" == mSJCameraManager.map?.get("9031")) {
                            var selectedResolution = cameraResolutionSetting.list.find {
                                it.value.contains("1080P 30FPS")
                            }?.value
                            selectedResolution = "$selectedResolution(V)"
                            tvName = selectedResolution
                        } else {
                            tvName = cameraResolutionSetting.defaultValue
                        }
                    }
                } else {
                    tvName = cameraResolutionSetting.defaultValue
                }
            }
        }
        return tvName
    } catch (e: Exception) {
        e.printStackTrace()
        return ""
    }
}

/**
 * The setting is chosen by the mode number in mCamera.cameraModel. Modes 0, 4, 6, 12, 13, 14 and
 * 15 search by model_type for cmd 1002. Modes 1, 3, 9 and 10 go through handleRecordModes, which
 * may rewrite the item's list in place. Mode 11 looks for cmd 9031 in model 11. Any other mode
 * returns null.
 */
fun getCameraResolutionSetting(
    mSJCameraManager: SJCamManager,
    mCamera: ICamera
): SJCameraSettingItem? {
    try {
        val categoryList = mSJCameraManager.settingCategory ?: return null

        val currentModel = mCamera.cameraModel
        val is675or660orC100 = (mCamera.cameraInfoModel?.cameraModel?.contains("675-C110") == true)
                || (mCamera.cameraInfoModel?.cameraModel?.contains("660-C200") == true)
                || (mCamera.cameraInfoModel?.cameraModel?.contains("672-C100") == true)
        // 是否使用自定义分辨率
        val isUseDIYResolution = if (isLosslessVerticalScreenEnabled(mSJCameraManager)){
            true
        }else{
            if (mCamera.cameraInfoModel?.cameraModel?.contains("580-SJ20_580") == true && isLightCam(mSJCameraManager)) true else isCameraVerticalScreenEnabled(SJCamManager.getSjCamManager())
        }
        var currentSetting: SJCameraSettingItem? = null
        when (currentModel) {
            0, 4, 6, 12, 13, 14, 15 -> {

                // model_type 4 is searched by default, and model_type 2 for the three model
                // strings tested above.
                currentSetting = findSettingItemByType(categoryList, if (!is675or660orC100) MODEL_TYPE_DEFAULT else MODEL_TYPE_C1XX, CMD_CODE_CAPTURE)
            }
            1, 3, 9, 10 -> {
                currentSetting = handleRecordModes(categoryList, mCamera.cameraInfoModel, isUseDIYResolution,isLightCam(mSJCameraManager))
            }

            11 -> {
                currentSetting = findSettingItem(categoryList, listOf(11), "9031")
            }
        }

        return currentSetting
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * 处理录像相关模式的分辨率设置
 */
private fun handleRecordModes(
    categoryList: List<CameraModelCategory>,
    cameraInfoModel: CameraInfoModel?,
    isUseDIYResolution: Boolean,
    isLightCam : Boolean
): SJCameraSettingItem? {
    // The base item is the first cmd 2002 item among categories with model 1, 10 or 3. If it is
    // absent, nothing is returned even though the final search below also admits model 9.
    val baseSetting = findSettingItem(
        categoryList,
        listOf(1, 10,3),
        "2002"
    )
    if (baseSetting == null) {
        return null
    }
    // The branches are tried in order and the first match returns. Each passes updateItemList the
    // full value list and then the substrings whose matching values are kept.
    if (isUseDIYResolution && cameraInfoModel?.cameraModel?.contains("580-SJ6Ultra") == true) {
        return updateItemList(baseSetting, CameraConstants.excludeSj6UltraNormalResolution,CameraConstants.excludeSj6UltraLosslessVerticalScreenCam)
    }
    if (isUseDIYResolution && cameraInfoModel?.cameraModel?.contains("530-SJ30") == true) {
        val filterResolution  = if (isLightCam){
            CameraConstants.excludeLosslessVerticalScreenDayResolutionByNight
        }else{
            CameraConstants.excludeLosslessVerticalScreenDayResolutionByDay
        }
        return updateItemList(baseSetting, CameraConstants.excludedIndicesForLightCamForSj30Real,filterResolution )
    }

    if (isUseDIYResolution && cameraInfoModel?.cameraModel?.contains("580-SJ20_580") == true) {

        val keptValues = if (isLightCam) {
            CameraConstants.nightResolutionForSj20
        } else {
            if (isCameraVerticalScreenEnabled(SJCamManager.getSjCamManager())) {
                CameraConstants.verticalResolutionForSj20
            }else{
                // dropLast(1) removes the last day resolution from the kept substrings, so it
                // survives only if another kept string is contained in it.
                CameraConstants.dayResolutionForSJ20.dropLast(1)
            }
        }
        return updateItemList(baseSetting, CameraConstants.dayResolutionForSJ20,keptValues )
    }
    if (isUseDIYResolution && cameraInfoModel?.cameraModel?.contains("568-C400") == true) {
        return updateItemList(baseSetting, CameraConstants.excludeC400NormalResolution,CameraConstants.excludeC400FileterResolution)
    }
    if (!isUseDIYResolution && cameraInfoModel?.cameraModel?.contains("530-SJ30") == true) {
        val keptValues = if (isLightCam) {
            CameraConstants.excludedIndicesForLightCam
        } else {
            CameraConstants.excludedIndicesForLightCamForSj30Real
        }
        return updateItemList(baseSetting, CameraConstants.excludedIndicesForLightCamForSj30Real,keptValues )
    }
    if (!isUseDIYResolution && cameraInfoModel?.cameraModel?.contains("580-SJ6Ultra") == true) {
        return updateItemList(baseSetting, CameraConstants.excludeSj6UltraNormalResolution,CameraConstants.excludeSj6UltraNormalResolution)
    }
    if (!isUseDIYResolution && cameraInfoModel?.cameraModel?.contains("580-SJ20_580") == true) {
        return updateItemList(baseSetting, CameraConstants.dayResolutionForSJ20,CameraConstants.dayResolutionForSJ20.dropLast(1))
    }

    // No model-specific branch applied, so a fresh search that also admits model 9 returns the
    // first matching item in category order, unfiltered.
    return findSettingItem(categoryList, listOf(1, 10,3,9), "2002")
}

/**
 * 安全更新设置项列表
 */
private fun updateItemList(setting: SJCameraSettingItem, allValues: List<String>, keptValues: List<String>): SJCameraSettingItem {
    // This rewrites the setting item in place, so the object held in the category list changes for
    // every later reader. Each entry's command and realIndex are its position in allValues, not its
    // position in the filtered list.
    setting.list = allValues.mapIndexed { index, value ->
        SJCameraSettingItem.Items().apply {
            this.value = value
            this.command = index.toString()
            realIndex = index
        }
    }
    // An item is kept when its value contains any string of the second list as a substring. Values
    // containing "8K" are never kept, even when they match. Example: allValues [A, B, C] with only
    // C matching gives one item whose command is "2".
    val filteredList = setting.list.mapIndexedNotNull { index, item ->
        keptValues.forEach { keptValue ->
            if (item.value.contains(keptValue)) {
                if (item.value.contains("8K")) {

                } else {
                    item.command = index.toString()
                    item.realIndex = index
                    return@mapIndexedNotNull item
                }

            }
        }
        null
    }
    // When exactly one item survives, paramValue becomes its command, which is its index in
    // allValues. Example: only the third value kept gives paramValue "2". With zero or several
    // survivors, paramValue is left unchanged.
    if (filteredList.size == 1) {
        val item = filteredList[0]
        setting.paramValue = item.command
    }
    setting.list = filteredList
    return setting
}

/**
 * 根据快速设置类型获取快速设置的枚举类型
 */
fun getCamSettingListTool(
    quickSettingType: Int,
    mCamera: ICamera,
    mSJCameraManager: SJCamManager,
    onRes: ((defSelectPos: Int, nowSelectPos: Int) -> Unit)? = null
): List<CamSettingItemBean> {
    // Type 0 lists the resolution setting and any other type lists the mode's quick setting; the
    // quick path also updates CameraConstants.mCameraMenuStatus. defSelectPos is the index of
    // defaultValue in the item list, or -1 if absent. nowSelectPos is the last selected row in the
    // returned data. On an exception the result is an empty list and onRes is not called.
    try {
        var defSelectPos = -1
        var nowSelectPos = -1
        val data = ArrayList<CamSettingItemBean>()
        val settingItem = if (quickSettingType == 0) {
            getResolutionSetting(mCamera,mSJCameraManager)
        } else {
            getQuickSetting(mCamera,mSJCameraManager)
        }
        settingItem?.apply {
            defSelectPos = list.indexOfFirst {
                it.value == defaultValue
            }
            // The resolution setting is looked up again even when settingItem already is it; its
            // defaultValue drives the C400 and 565 branches.
            val settingCameraResolution = getResolutionSetting(mCamera,mSJCameraManager)

            val cameraResolution = settingCameraResolution?.defaultValue
            // For SJ20_580 with cmd 9022, a light cam gets only the first entry and other cameras
            // get every entry. An empty list throws on list[0] and ends in the empty result.
            if (mCamera.cameraInfoModel?.cameraModel?.contains("580-SJ20_580") == true && "9022" == cmd) {
                if (isLightCam(mSJCameraManager)){
                    data.add(CamSettingItemBean(list[0].value, list[0].value == defaultValue).apply {
                        if (isSel) nowSelectPos    = 0
                    })
                }else{
                    list.forEachIndexed { index, items ->
                        data.add(CamSettingItemBean(items.value, items.value == defaultValue).apply {
                            if (isSel) nowSelectPos = index
                        })
                    }
                }

            } else {
                if (mCamera.cameraInfoModel?.cameraModel?.contains("565-C110") == true || mCamera.cameraInfoModel?.cameraModel?.contains(
                        "565-C100P"
                    ) == true
                ) {
                    // For 565-C110 and 565-C100P loop recording, a resolution containing "4K"
                    // replaces the list with two fixed rows. Their selection follows
                    // paramValueIndex 0 or 1 rather than defaultValue.
                    if (cmd == "2003") {
                        val cameraLoopRecord = getResolutionSetting(mCamera,mSJCameraManager)
                        val isInSupport4k =
                            cameraLoopRecord?.defaultValue?.contains("4K") ?: false
                        if (isInSupport4k) {
                            data.add(CamSettingItemBean(toResString(R.string.close), paramValueIndex == 0).apply {
                                if (isSel) nowSelectPos = 0
                            })
                            data.add(CamSettingItemBean(toResString(R.string.one_minute), 1 == paramValueIndex).apply {
                                if (isSel) nowSelectPos = 1
                            })
                        } else {
                            list.forEachIndexed { index, items ->
                                data.add(CamSettingItemBean(items.value, items.value == defaultValue).apply {
                                    if (isSel) nowSelectPos = index
                                })
                            }
                        }
                    } else {
                        list.forEachIndexed { index, items ->
                            data.add(CamSettingItemBean(items.value, items.value == defaultValue).apply {
                                if (isSel) nowSelectPos = index
                            })
                        }
                    }
                } else if (mCamera.cameraInfoModel?.cameraModel?.contains("568-C400") == true && "9015" == cmd && cameraResolution?.contains(
                        "24M"
                    ) == true
                ) {
                    defSelectPos = list.indexOfFirst {
                        it.value == defaultValue
                    }
                    // C400 cmd 9015 with a 24M resolution hides the last entry when there are four
                    // or more. If the default is not among the shown rows, the last shown row is
                    // marked selected instead.
                    val defValue = defaultValue
                    var isExistDefValue = false
                    var shownList: List<SJCameraSettingItem.Items> = list
                    if (list.size >= 4) {
                        // Only a copy is shortened, so the setting's own list keeps every entry.
                        shownList = list.dropLast(1)
                    }
                    shownList.forEachIndexed { index, items ->
                        if (items.value == defValue) {
                            isExistDefValue = true
                        }
                        data.add(CamSettingItemBean(items.value, items.value == defValue).apply {
                            if (isSel) nowSelectPos = index
                        })
                    }
                    // Example: entries [a, b, c, d] with default d show a, b and c. None matches,
                    // so c is selected with nowSelectPos 2 while defSelectPos stays 3. An empty
                    // list makes data[-1] throw, and the catch returns an empty list.
                    if (!isExistDefValue) {//如果可供选择的分辨率没有此时默认的,那么将最后一个位置为选中
                        data[data.size - 1].isSel = true
                        nowSelectPos = data.size - 1
                    }
                } else if (mCamera.cameraInfoModel?.cameraModel?.contains("530-SJ30") == true && "9022" == cmd && isLightCam(mSJCameraManager)) {
                    // For an SJ30 light cam, only the first entry is offered, and nowSelectPos is
                    // 0 even when that entry is not the default.
                    data.add(CamSettingItemBean(list[0].value, list[0].value == defaultValue))
                    nowSelectPos = 0
                } else {
                    // Each entry becomes one row, selected when its value equals defaultValue.
                    // With duplicate values, nowSelectPos ends at the last match.
                    list.forEachIndexed { index, items ->
                        data.add(CamSettingItemBean(items.value, items.value == defaultValue).apply {
                            if (isSel) nowSelectPos = index
                        })
                    }
                }
            }
        }

        onRes?.invoke(defSelectPos, nowSelectPos)

        return data
    } catch (e: Exception) {
        e.printStackTrace()
        return ArrayList()
    }
}

/**
 * 获取当前模式下快速选项数据
 */
private fun getQuickSetting(mCamera: ICamera, mSJCameraManager: SJCamManager): SJCameraSettingItem? {
    // Both wrappers only reorder the arguments for the public lookups.
    return getCameraQuickSetting(mSJCameraManager, mCamera)
}

/**
 * 获取当前模式下分辨率设置
 */
private fun getResolutionSetting(mCamera: ICamera, mSJCameraManager: SJCamManager): SJCameraSettingItem? {
    return getCameraResolutionSetting(mSJCameraManager, mCamera)
}
/**
 * Besides returning the mode's quick setting, each matched mode writes
 * CameraConstants.mCameraMenuStatus, so calling this changes shared menu state. Unlisted modes
 * leave that state alone and return null, as does a missing category list or any exception.
 */
fun getCameraQuickSetting(
    mSJCameraManager: SJCamManager,
    mCamera: ICamera,

): SJCameraSettingItem? {
    try {
        val categoryList = mSJCameraManager.settingCategory ?: return null
        val currentModel = mCamera.cameraModel
        var currentSetting: SJCameraSettingItem? = null
        // 675-C110 and 672-C100 use their own mode table and always return from inside this block,
        // even when no mode matched.
        if (mCamera.cameraInfoModel?.cameraModel?.contains("675-C110") == true || mCamera.cameraInfoModel?.cameraModel?.contains(
                "672-C100"
            ) == true
        ) {
            when (currentModel) {
                1 -> {
                    CameraConstants.mCameraMenuStatus = STATUS_LOOPER
                    currentSetting = findSettingItem(categoryList, listOf(1, 10, 11), "2003")
                }

                3 -> {
                    CameraConstants.mCameraMenuStatus = STATUS_TIME_LAPSE
                    currentSetting = findSettingItem(categoryList, listOf(3), "2019")
                }

                6 -> {
                    CameraConstants.mCameraMenuStatus = STATUS_LOOPER
                    currentSetting = findSettingItem(categoryList, listOf(6), "9015")
                }

                10 -> {
                    CameraConstants.mCameraMenuStatus = STATUS_LOOPER
                    currentSetting = findSettingItem(categoryList, listOf(1, 10, 11), "9032")
                }

                11 -> {
                    CameraConstants.mCameraMenuStatus = STATUS_LOOPER
                    currentSetting = findSettingItem(categoryList, listOf(1, 10, 11), "2003")
                }

                0, 14, 13 -> {
                    CameraConstants.mCameraMenuStatus = STATUS_TIME
                    currentSetting = findSettingItem(categoryList, listOf(0), "9010")
                }

            }
            return currentSetting
        }
        // For all other models, modes 1, 10 and 11 look up cmd 2003 by model_type 3, while modes
        // 4, 12 and 15 share the model 4 item for cmd 1012.
        when (currentModel) {
            1 -> {
                CameraConstants.mCameraMenuStatus = STATUS_LOOPER
                currentSetting = findSettingItemByType(categoryList,3, "2003")
            }

            4 -> {
                CameraConstants.mCameraMenuStatus = STATUS_TIME_LAPSE
                currentSetting = findSettingItem(categoryList, listOf(4), "1012")
            }

            8 -> {
                CameraConstants.mCameraMenuStatus = STATUS_SLOW
                currentSetting = findSettingItem(categoryList, listOf(8), "9022")
            }

            12, 15 -> {
                CameraConstants.mCameraMenuStatus = STATUS_TIME_LAPSE
                currentSetting = findSettingItem(categoryList, listOf(4), "1012")
            }

            3 -> {
                CameraConstants.mCameraMenuStatus = STATUS_TIME_LAPSE
                currentSetting = findSettingItem(categoryList, listOf(3), "2019")
            }

            6 -> {
                CameraConstants.mCameraMenuStatus = STATUS_TIME_LAPSE
                currentSetting = findSettingItem(categoryList, listOf(6), "9015")
            }


            9 -> {
                CameraConstants.mCameraMenuStatus = STATUS_TIME_LAPSE
                currentSetting = findSettingItem(categoryList, listOf(9), "9021")
            }

            10, 11 -> {
                CameraConstants.mCameraMenuStatus = STATUS_LOOPER
                currentSetting = findSettingItemByType(categoryList, 3, "2003")
            }

            0, 14, 13 -> {
                CameraConstants.mCameraMenuStatus = STATUS_TIME
                currentSetting = findSettingItem(categoryList, listOf(0), "9010")
            }

        }
        return currentSetting

    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}
/**
 * Every item whose cmd matches is reset to "0" in every category, so duplicates across modes are
 * all cleared. Nothing is returned and nothing happens when no item matches.
 */
fun syncSettingParamsBecauseOfChangeModel(
    categories: List<CameraModelCategory>,
    cmd: String
) {
    // 1. 遍历categories列表
    for (category in categories) {
        // 2. 获取category中SettingItem列表
        val settingItems = category.settingItem
        for (settingItem in settingItems) {
            // 3. 遍历SettingItem列表，如果当前循环的某一个子项SettingItem的CMD字段，与传进来的cmd字段相同
            if (settingItem.cmd == cmd) {
                // 4. 将该子项的value值置为0
                settingItem.paramValue = "0"
            }
        }
    }
}

/**
 * 通过cmd返回SJCameraSettingItem
 */
fun findSettingByCMD(
    categories: List<CameraModelCategory>,
    cmd: String
): SJCameraSettingItem? {
    // Returns the first item with that cmd in category order, regardless of mode, or null if none
    // matches; categories without items are skipped.
    return categories
        .asSequence()
        .flatMap { category ->
            // 处理可能的null值，并遍历分类下的设置项
            (category.settingItem ?: emptyList()).asSequence()
        }
        .find { item ->
            item.cmd == cmd
        }
}

/**
 * 根据模式和命令查找设置项
 * @param categoryList 分类列表
 * @param validModes 有效的模式列表
 * @param targetCmd 目标命令
 * @return 找到的设置项或null
 */
private fun findSettingItem(
    categoryList: List<CameraModelCategory>,
    validModes: List<Int>,
    targetCmd: String
): SJCameraSettingItem? {
    // The result follows category order, not the order of validModes. Example: with categories
    // model 3 then model 1 both holding the cmd, validModes [1, 10, 3] returns the model 3 item.
    return categoryList
        .asSequence()
        .filter { it.model in validModes }
        .flatMap { (it.settingItem ?: emptyList()).asSequence() }
        .find { it.cmd == targetCmd }
}

/**
 * 根据模式类型和命令查找设置项
 * @param categoryList 分类列表
 * @param validModes 模式类型
 * @param targetCmd 目标命令
 * @return 找到的设置项或null
 */
private fun findSettingItemByType(
    categoryList: List<CameraModelCategory>,
    validModes: Int,
    targetCmd: String
): SJCameraSettingItem? {
    // Same first-match-in-category-order search, but on model_type equality instead of membership
    // in a list of modes.
    return categoryList
        .asSequence()
        .filter { it.model_type == validModes }
        .flatMap { (it.settingItem ?: emptyList()).asSequence() }
        .find { it.cmd == targetCmd }
}

/**
 * 把字节转换为合适的内存大小单位（如KB, MB, GB）
 *
 * 该函数接收字节数作为输入，并返回一个字符串，表示该字节数在合适的内存大小单位（B, KB, MB, GB）中的表示。
 * 输出结果将保留指定的小数位数。
 *
 * @param byteSize 字节大小，非负数，单位：B
 * @param precision 保留小数位数，非负数
 * @return 返回表示内存大小的字符串
 */
fun byte2FitMemorySize(byteSize: Long, precision: Int): String {
    // A negative precision throws IllegalArgumentException, and a negative size gives "0MB". Units
    // step by powers of 1024 with a dot as the decimal mark. Example: 1536 with precision 1 gives
    // "1.5KB".
    require(precision >= 0) { "precision shouldn't be less than zero!" }

    return when {
        byteSize < 0 -> "0MB"
        byteSize < 1024 -> String.format(Locale.US, "%.${precision}fB", byteSize.toDouble())
        byteSize < 1048576 -> String.format(Locale.US, "%.${precision}fKB", byteSize.toDouble() / 1024)
        byteSize < 1073741824 -> String.format(Locale.US, "%.${precision}fMB", byteSize.toDouble() / 1048576)
        else -> String.format(Locale.US, "%.${precision}fGB", byteSize.toDouble() / 1073741824)
    }
}
/**
 * 判断当前相机界面是否应该有缩放功能
 */
fun isSupportZoom(
    mCamera: ICamera,
    mSJCameraManager: SJCamManager,
): Boolean {
    // Zoom is offered only when the relevant zoom, pan and tilt values in SJCamManager.map are all
    // zero or absent. A value that is not an integer throws in toInt and the result is false.
    try {
        val currentModel = mCamera.cameraModel
        val deviceTypeCodeStr = mCamera.cameraInfoModel?.cameraModel
        // Modes 1, 3, 8, 9, 10 and 11 check the recording-related keys; every other mode checks
        // only key 9019.
        val videoFlag = when (currentModel) {
            1, 3, 8, 9, 10, 11 -> {
                // Mode 8 counts its preview zoom as 0; 675-C110 reads key 9035 and other models
                // read key 2022.
                val previewZoomValue = if (currentModel != 8) {
                    if (deviceTypeCodeStr?.contains("675-C110") == true) {
                        mSJCameraManager.map["9035"]?.toInt() ?: 0
                    }else{
                        mSJCameraManager.map["2022"]?.toInt() ?: 0
                    }
                } else {
                    0
                }

                val isRecordingZoomDevice = deviceTypeCodeStr?.contains("568-C400") == true ||
                    deviceTypeCodeStr?.contains("580-SJ6Ultra") == true ||
                    deviceTypeCodeStr?.contains("530-SJ30") == true
                val videoRecordingZoomValue = if (isRecordingZoomDevice) {
                    // For C400, SJ6Ultra and SJ30, key 2022 decides, falling back to the preview
                    // value. The others read key 9025.
                    mSJCameraManager.map["2022"]?.toInt() ?: previewZoomValue
                } else {
                    mSJCameraManager.map["9025"]?.toInt() ?: 0
                }
                // A missing pan value counts as 0 on the three recording-zoom devices. On other
                // devices it takes the 9025-based value, so a nonzero value there blocks zoom
                // twice over.
                val panValue = mSJCameraManager.map["9003"]?.toInt()
                    ?: if (isRecordingZoomDevice) 0 else videoRecordingZoomValue
                val tiltValue = mSJCameraManager.map["9005"]?.toInt() ?: 0

                if (isRecordingZoomDevice) {
                    videoRecordingZoomValue == 0 && panValue == 0 && tiltValue == 0
                } else {
                    previewZoomValue == 0 && panValue == 0 && tiltValue == 0
                }
            }
            else -> {
                (mSJCameraManager.map["9019"]?.toInt() ?: 0) == 0
            }
        }

        if (!videoFlag) return false
        // Once the values allow zoom, the five listed model strings still refuse it in mode 8, and
        // every other model allows it in every mode.
        if ( deviceTypeCodeStr?.contains("580-C300") != true &&
            deviceTypeCodeStr?.contains("660-C200") != true &&
            deviceTypeCodeStr?.contains("568-C400") != true &&
            deviceTypeCodeStr?.contains("580-SJ6Ultra") != true &&
            deviceTypeCodeStr?.contains("530-SJ30") != true
            ){
            return true

        }else{
            return !(currentModel == 8)
        }

    } catch (e: Exception) {
        e.printStackTrace()
        return false
    }
}

/**
 * True only for the exact string "1" under key 9041; a missing key gives false.
 */
fun isLightCam(mSJCameraManager: SJCamManager): Boolean {
    return ("1" == mSJCameraManager.map?.get("9041"))
}

/**
 * 获取实时更改竖屏在map中是否开启
 */
fun isCameraVerticalScreenEnabled(mSJCameraManager: SJCamManager): Boolean {
    return try {
        // Trimming lets " 1" count as on; anything else, or a missing key, is off.
        mSJCameraManager.map?.get("9031")?.trim() == "1"
    } catch (e: Exception) {
        false
    }
}

/**
 * 获取是否开启了无损画质中的竖屏模式
 */
fun isLosslessVerticalScreenEnabled(mSJCameraManager: SJCamManager): Boolean {
    return try {
        // Reads the paramValue of the first cmd 3060 item across all categories; a missing item
        // means off.
        findSettingByCMD(mSJCameraManager.settingCategory, "3060")?.paramValue?.trim() == "1"
    } catch (e: Exception) {
        false
    }
}


 /**
  * Takes the first run of digits followed by "fps" in any case, with optional whitespace between
  * them. Example: "1080P 30FPS" gives 30. Text without such a match, or digits too large for an
  * Int, gives null.
  */
 fun String.extractFrameRate(): Int? {
    val regex = Regex("(\\d+)\\s*fps", RegexOption.IGNORE_CASE)
    return regex.find(this)?.groupValues?.get(1)?.toIntOrNull()
}
