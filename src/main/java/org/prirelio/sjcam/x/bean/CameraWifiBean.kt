package org.prirelio.sjcam.x.bean

/**
 * 连接相机传输的数据
 */
data class CameraWifiBean(val ssid: String, val pwd: String)
