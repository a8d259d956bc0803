/*
 * Permission prompt item holding a title, content, a mutable requested flag and an optional type
 * key.
 */
package org.prirelio.sjcam.x.bean

data class CameraConnectPermissionBean(
    val title: String,
    val content: String,
    var isReq: Boolean = false,
    var pType: String? = null,
) {

    /**
     * Plain string keys that are meant for pType.
     */
    companion object{
        const val CAMERA = "CAMERA"
        const val ACCESS_COARSE_LOCATION = "ACCESS_COARSE_LOCATION"
        const val WIFI = "is_wifi"
        const val BlESWICH = "BleSWICH"
        const val GPS_PROVIDER = "GPS_PROVIDER"
        const val BLUETOOTH_CONNECT = "BLUETOOTH_CONNECT"
    }
}
