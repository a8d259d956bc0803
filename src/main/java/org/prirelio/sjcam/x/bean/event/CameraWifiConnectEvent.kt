/*
 * Carries one Wi-Fi connection flag, false unless given. It is a data class, so instances compare
 * by value.
 */
package org.prirelio.sjcam.x.bean.event

data class CameraWifiConnectEvent(
    val isWifiConnect: Boolean = false
) {
}
