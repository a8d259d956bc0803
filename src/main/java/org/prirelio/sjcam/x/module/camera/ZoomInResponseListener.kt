/*
 * Reply handler for a zoom-in step sent by CameraScaleListener. Success sets the busy flag, so
 * later zoom-in steps in the same gesture are skipped until onScaleEnd clears it. Error sends
 * zoom(0) and clears the flag.
 */
package org.prirelio.sjcam.x.module.camera

import kotlin.jvm.internal.Ref

import org.prirelio.sjcam.x.camera.bean.SJCamResponse
import org.prirelio.sjcam.x.camera.callback.SJCamResponseListener
import org.prirelio.sjcam.x.log.AppLog

class ZoomInResponseListener(
    private val zoomInBusy: Ref.BooleanRef,
    private val activity: CameraControlActivity
) :
    SJCamResponseListener<SJCamResponse> {
    override fun onResponseSuccess(response: SJCamResponse?) {
        zoomInBusy.element = true
    }

    override fun onResponseError(error: String?) {
        activity.mCamera?.zoom(0, null)
        AppLog.e("Scale", "onResponseError")
        zoomInBusy.element = false
    }
}
