/*
 * Immutable record of ten fields, nine strings plus an Int deviceType, carried as
 * FirmwareResponse's optional data.
 */
package org.prirelio.sjcam.x.bean

data class FirmwareData(
    val download_url: String,
    val hash: String,
    val firmware_size: String,
    val device_logo: String,
    val firmware_version: String,
    val firmware_model: String,
    val firmware_postfix: String,
    val deviceType: Int,
    val upgrade_desc: String,
    val firmware_min_version: String
)
