/*
 * Reply wrapper; isSuccess needs code 200 and non-null data, so the defaults fail.
 */
package org.prirelio.sjcam.x.bean

data class FirmwareResponse(
    val code: Int = -1,
    val message: String = "",
    val count: Int = 0,
    val data: FirmwareData? = null
) {
    val isSuccess: Boolean
        get() = code == 200 && data != null
}
