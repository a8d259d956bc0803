/*
 * Reads system state at call time: whether an activity is gone, notification permission, VPN use,
 * and Bluetooth presence and state. The Bluetooth helpers return false when no adapter exists.
 */
package org.prirelio.sjcam.x.ext

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.core.app.NotificationManagerCompat

// 页面是否已关闭（null、正在结束或已销毁）
fun isDestroy(activity: Activity?): Boolean {
    return activity == null || activity.isFinishing || activity.isDestroyed
}

// 通知权限是否打开
fun isNotifyOpen(ctx: Context): Boolean {
    return NotificationManagerCompat.from(ctx).areNotificationsEnabled()
}

// 当前网络是否走 VPN
fun isOpenVpn(ctx: Context): Boolean {
    val manager = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // No active network, or no capabilities for it, yields false rather than throwing.
    val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
    return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
}

// 蓝牙适配器，设备没有蓝牙时为 null
fun Context.getBluetoothAdapter(): BluetoothAdapter? {
    // The cast is nullable, so a missing Bluetooth service gives a null adapter instead of a cast
    // exception.
    return (getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter
}

val Context.isBluetoothSupported: Boolean
    get() = getBluetoothAdapter() != null

// 蓝牙是否打开
fun Context.isBluetoothEnabled(): Boolean {
    return getBluetoothAdapter()?.isEnabled == true
}

@JvmName("isBluetoothEnabledOf")
fun isBluetoothEnabled(ctx: Context?): Boolean = ctx?.isBluetoothEnabled() == true
