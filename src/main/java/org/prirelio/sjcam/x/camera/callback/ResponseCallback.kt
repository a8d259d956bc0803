/*
 * A single-method callback that delivers a possibly null LYCamResponse.
 */
package org.prirelio.sjcam.x.camera.callback

import org.prirelio.sjcam.x.camera.bean.LYCamResponse

/**
 * Des: 相机参数设置回调
 */
interface ResponseCallback {
    fun onResponseCallback(response: LYCamResponse?)
}
