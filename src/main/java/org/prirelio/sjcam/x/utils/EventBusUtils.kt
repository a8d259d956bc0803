package org.prirelio.sjcam.x.utils

import org.greenrobot.eventbus.EventBus

object EventBusUtils {

    fun post(event: Any) {
        EventBus.getDefault().post(event)
    }

    /** Kept by the bus, so a subscriber that registers later still gets it. */
    fun postSticky(event: Any) {
        EventBus.getDefault().postSticky(event)
    }
}
