/*
 * Handles the camera's reply to a format request from SDCardInfoActivity. Success toasts the
 * format-success text, closes loading and asks for fresh card info. Error closes loading and
 * toasts the error string.
 */
package org.prirelio.sjcam.x.module.camera

import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.camera.bean.SJCamResponse
import org.prirelio.sjcam.x.camera.callback.SJCamResponseListener
import org.prirelio.sjcam.x.ext.toResString
import org.prirelio.sjcam.x.utils.toast.ToastUtils

class FormatResponseListener(private val activity: SDCardInfoActivity) :
    SJCamResponseListener<SJCamResponse> {
    override fun onResponseSuccess(response: SJCamResponse?) {
        ToastUtils.showShort(R.string.format_success.toResString())
        activity.hideLoading()
        activity.updateSDCardInfo()
    }

    override fun onResponseError(error: String?) {
        activity.hideLoading()
        ToastUtils.showShort(error)
    }
}
