/*
 * Reports a connection attempt's result: a model on success, an integer code on failure.
 */
package org.prirelio.sjcam.x.camera.callback

import org.prirelio.sjcam.x.camera.bean.CameraInfoModel

/**
 * Des: 连接到相机的回调
 */
interface OnConnectionCameraListener {
    fun onConnectionToCameraSuccess(model: CameraInfoModel?)

    fun onCannectionToCameraError(code: Int)
}
