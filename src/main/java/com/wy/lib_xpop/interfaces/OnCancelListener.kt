/*
 * Called by ConfirmPopupView's cancel button before the popup dismisses.
 */
package com.wy.lib_xpop.interfaces

fun interface OnCancelListener {
    fun onCancel()
}
