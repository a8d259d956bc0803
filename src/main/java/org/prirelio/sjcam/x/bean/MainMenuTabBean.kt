/*
 * Tab entry; changing the mutable isSel switches which icon currentIcon returns on each read.
 */
package org.prirelio.sjcam.x.bean

data class MainMenuTabBean(
    var isSel: Boolean = false,
    var iconNor: Int,
    var iconSel: Int,
    val txt: String
) {

    val currentIcon: Int get() = if (isSel) iconSel else iconNor
}
