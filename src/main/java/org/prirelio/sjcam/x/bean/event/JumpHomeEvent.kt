/*
 * Carries a single flag, isBackToShow, which stays true unless the sender passes false.
 */
package org.prirelio.sjcam.x.bean.event

data class JumpHomeEvent(
    val isBackToShow: Boolean = true
) {
}
