/*
 * Reply handler for a zoom-out step sent by CameraScaleListener. Success logs and sets the busy
 * flag, so further zoom-out steps are skipped until onScaleEnd clears it. Error sends zoom(0),
 * clears the flag and logs.
 */
package org.prirelio.sjcam.x.module.camera

import kotlin.jvm.internal.Ref

import org.prirelio.sjcam.x.camera.bean.SJCamResponse
import org.prirelio.sjcam.x.camera.callback.SJCamResponseListener
import org.prirelio.sjcam.x.log.AppLog

class ZoomOutResponseListener(
    private val zoomOutBusy: Ref.BooleanRef,
    private val activity: CameraControlActivity
) :
    SJCamResponseListener<SJCamResponse> {
    override fun onResponseSuccess(response: SJCamResponse?) {
        AppLog.d("Scale", "缩小 onResponseSuccess")
        zoomOutBusy.element = true
    }

    override fun onResponseError(error: String?) {
        activity.mCamera?.zoom(0, null)
        zoomOutBusy.element = false
        AppLog.d("Scale", "缩小 onResponseError")
    }
}
