package com.wy.lib_xpop.interfaces

import com.wy.lib_xpop.core.BasePopupView

/**
 * Popup life-cycle callback; override only what is needed.
 */
open class SimpleCallback {

    /** Runs each time the popup is about to be shown. */
    open fun beforeShow(popupView: BasePopupView) {}

    /** Runs once the popup has been taken away. */
    open fun onDismiss(popupView: BasePopupView?) {}

    /**
     * Runs on back press while the popup is shown. Returning true means the back press is handled
     * here, and the popup is not dismissed by it.
     */
    open fun onBackPressed(popupView: BasePopupView?): Boolean {
        return false
    }
}
