/*
 * Same flag as CameraWifiConnectEvent, but a separate type, so receivers can tell the two apart by
 * class.
 */
package org.prirelio.sjcam.x.bean.event

data class FragmentCameraWifiConnectEvent(
    val isWifiConnect: Boolean = false
) {
}
