/*
 * Callback set for the camera-connection screens, fired as Bluetooth scanning starts, fails or
 * stops and when a camera connects. Only onCameraConnect must be implemented; every other hook has
 * an empty default body, so an implementer overrides just the states it shows.
 */
package org.prirelio.sjcam.x.camera.utils.cameraConnect

import org.prirelio.sjcam.x.camera.bean.CameraInfoModel

interface CameraConnectUiUpdateListener {
    /**
     * 扫描的时候出现错误时的UI
     */
    fun bleScanFailUi() {}

    /**
     * 开始蓝牙扫描时的UI
     */
    fun onBleStartUi() {}

    /**
     * 连接上相机后，界面UI的更新
     * @param model 相机信息
     */
    fun onCameraConnect(model: CameraInfoModel)

    /**
     * 停止扫描的时候，界面UI的更新
     */
    fun onStopBleUi() {}

    /**
     * 停止WiFi连接停止蓝牙扫描后展示UI的更新
     */
    fun showConnectUi() {}

    /**
     * 停止蓝牙扫描但是没有连接上相机时候的UI
     */
    fun showStopBleScanUi() {}
}
