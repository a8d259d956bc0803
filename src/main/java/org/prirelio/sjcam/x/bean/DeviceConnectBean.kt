/*
 * Connection record; deviceName defaults to empty and isShowTip to true.
 */
package org.prirelio.sjcam.x.bean

data class DeviceConnectBean(
    val ssid: String,
    val remoteDevice: String,
    val deviceName: String = "",
    val isShowTip: Boolean = true,
)
