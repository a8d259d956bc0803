/*
 * Handles the result of a camera connection attempt. On success it re-runs init with the isUsePlay
 * flag it was given. On error it hides loading and toasts the numeric code. Both callbacks do
 * nothing while the activity is not visible.
 */
package org.prirelio.sjcam.x.module.camera

import org.prirelio.sjcam.x.camera.bean.CameraInfoModel
import org.prirelio.sjcam.x.camera.callback.OnConnectionCameraListener
import org.prirelio.sjcam.x.log.AppLog
import org.prirelio.sjcam.x.utils.toast.ToastUtils

class BindFailConnectionListener(
    private val activity: CameraControlActivity,
    private val isUsePlay: Boolean
) : OnConnectionCameraListener {
    override fun onConnectionToCameraSuccess(cameraInfoModel: CameraInfoModel?) {
        if (!activity.isVisible) return
        AppLog.e("当前模式", "onConnectionToCameraSuccess")
        activity.init(isUsePlay)
    }

    override fun onCannectionToCameraError(code: Int) {
        if (!activity.isVisible) return
        activity.hideLoading()
        ToastUtils.showShort(code.toString())
    }
}
