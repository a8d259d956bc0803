/*
 * Connection callback that calls init on success, except when the activity is hidden. Shared
 * preferences provide a one-time exception: the very first success forces isVisible to true and
 * stores "1" under the key. Errors only hide the loading dialog, and only while the activity is
 * visible.
 */
package org.prirelio.sjcam.x.module.camera

import org.prirelio.sjcam.x.camera.bean.CameraInfoModel
import org.prirelio.sjcam.x.camera.callback.OnConnectionCameraListener
import org.prirelio.sjcam.x.log.AppLog
import org.prirelio.sjcam.x.utils.SpUtils

class BindSuccessConnectionListener(
    private val activity: CameraControlActivity,
    private val isUsePlay: Boolean
) : OnConnectionCameraListener {
    override fun onConnectionToCameraSuccess(cameraInfoModel: CameraInfoModel?) {
        var record = SpUtils.getString(
            activity.activity,
            "IS_FIRST_JUMP_CameraControl", ""
        )
        val isFirst = record == ""
        // This is computed before the flag is stored, so it is true only when a record already
        // exists and the activity is hidden. On a first run with a hidden activity it is false,
        // and init still runs.
        var returnStatus = !(isFirst || activity.isVisible)
        if (record == "") {
            activity.isVisible = true
            SpUtils.putString(
                activity.activity,
                "IS_FIRST_JUMP_CameraControl", "1"
            )
        }

        if (returnStatus) {
            return
        }
        AppLog.e("当前模式", "onConnectionToCameraSuccess")
        activity.init(isUsePlay)
    }

    override fun onCannectionToCameraError(code: Int) {
        if (!activity.isVisible) return
        activity.hideLoading()
    }
}
