/*
 * Checks whether a camera connection attempt may start. hasAllPermission passes only when the
 * runtime permissions are granted, Wi-Fi and the GPS location provider are on, Bluetooth is on for
 * the pairing path, and no VPN is active. When a VPN is found it shows a hint dialog whose action
 * opens Wi-Fi settings, then returns false. When a permission or switch is missing it returns
 * false without any prompt. The required permission sets depend on whether the device runs Android
 * 12 (API 31) or later.
 */
package org.prirelio.sjcam.x.camera.utils.cameraConnect

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Context
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Build
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.ext.DialogUtils
import org.prirelio.sjcam.x.ext.isBluetoothEnabled
import org.prirelio.sjcam.x.ext.isOpenVpn
import org.prirelio.sjcam.x.ext.jumpWifiSetting
import org.prirelio.sjcam.x.ext.toResString

object ConnectPermissionsHelper {

    /**
     * 连接相机前的权限及开关检测
     * @param isBleConnect true表示蓝牙配对，检查蓝牙相关权限和开关；false表示检查相机和定位权限
     */
    fun hasAllPermission(context: Activity, isBleConnect: Boolean): Boolean {
        // Permissions and switches are checked first, and the VPN check runs only once they all
        // pass, so a single call shows at most one dialog.
        return if (isPermissionHasAllow(context, isBleConnect)) {
            // 连接之前判断是否打开了vpn
            if (isOpenVpn(context)) {
                // The dialog's action opens Wi-Fi settings, but the method has already returned
                // false, so the caller must start the connection again once the user comes back.
                DialogUtils.showHintTipDialog(
                    context,
                    R.string.vpn_open_tip.toResString()
                ) { context.jumpWifiSetting() }
                false
            } else {//所有条件具备之后再去执行连接
                true
            }
        } else {
            false
        }

    }

    /**
     * @param isBle true表示蓝牙配对，需要检查蓝牙相关权限和蓝牙开关；false表示检查相机和定位权限
     * @return true : 所有权限都得到允许
     */
    @SuppressLint("MissingPermission")
    private fun isPermissionHasAllow(context: Context, isBle: Boolean): Boolean {
        // Both services are read fresh on each call, so switch changes made between attempts are
        // picked up without any caching.
        val wifiService = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val locationService = context.applicationContext?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // From API 31, Bluetooth scan and connect are runtime permissions and must be granted
        // along with location for the pairing path. Only the GPS provider is checked, so a
        // location mode with GPS off fails even if network location is on.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            //Android12蓝牙权限适配
            if (isBle) {
                (XXPermissions.isGranted(
                    context,
                    Permission.BLUETOOTH_SCAN,
                    Permission.BLUETOOTH_CONNECT,
                    Permission.ACCESS_FINE_LOCATION,
                    Permission.ACCESS_COARSE_LOCATION
                )
                        && wifiService.isWifiEnabled
                        && isBluetoothEnabled(context)
                        && locationService.isProviderEnabled(LocationManager.GPS_PROVIDER))
            } else {
                (XXPermissions.isGranted(
                    context,
                    Permission.CAMERA,
                    Permission.ACCESS_FINE_LOCATION,
                    Permission.ACCESS_COARSE_LOCATION
                )
                        && wifiService.isWifiEnabled
                        && locationService.isProviderEnabled(LocationManager.GPS_PROVIDER))
            }

        } else {
            // Below API 31 the pairing path checks only the two location permissions. The
            // non-pairing path is identical on both API branches: camera, location, Wi-Fi and GPS.
            if (isBle) {
                (wifiService.isWifiEnabled
                        && isBluetoothEnabled(context)
                        && (XXPermissions.isGranted(
                    context,
                    Permission.ACCESS_FINE_LOCATION,
                    Permission.ACCESS_COARSE_LOCATION
                ))
                        && locationService.isProviderEnabled(LocationManager.GPS_PROVIDER))
            } else {
                (XXPermissions.isGranted(
                    context,
                    Permission.CAMERA,
                    Permission.ACCESS_FINE_LOCATION,
                    Permission.ACCESS_COARSE_LOCATION
                )
                        && wifiService.isWifiEnabled
                        && locationService.isProviderEnabled(LocationManager.GPS_PROVIDER))
            }
        }
    }

    // 检测BLE是否开启
    private fun isBluetoothEnabled(activity: Activity): Boolean {
        val bluetoothManager =
            activity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val bluetoothAdapter = bluetoothManager.adapter
        // A device with no Bluetooth hardware has a null adapter, which counts as disabled.
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled
    }
}
