/*
 * Called by ConfirmPopupView's confirm button before the popup dismisses.
 */
package com.wy.lib_xpop.interfaces

fun interface OnConfirmListener {
    fun onConfirm()
}
