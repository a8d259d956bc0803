/*
 * Like FirmwareRequest but without DeviceVersion: only Model and an Int flashType.
 */
package org.prirelio.sjcam.x.bean

data class HandlerFirmwareRequest(val Model: String, val flashType: Int)
