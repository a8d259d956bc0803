/*
 * Response listener for SD card info in which both callbacks do nothing, so any result is
 * discarded.
 */
package org.prirelio.sjcam.x.module.camera

import org.prirelio.sjcam.x.camera.bean.SDCardInfo
import org.prirelio.sjcam.x.camera.callback.SJCamResponseListener

class SDCardInfoListener : SJCamResponseListener<SDCardInfo> {
    override fun onResponseSuccess(response: SDCardInfo?) {
    }

    override fun onResponseError(error: String?) {
    }
}
