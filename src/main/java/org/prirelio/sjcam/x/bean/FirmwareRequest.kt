/*
 * Immutable value pairing Model and DeviceVersion strings with an Int flashType.
 */
package org.prirelio.sjcam.x.bean

data class FirmwareRequest(val Model: String, val DeviceVersion: String, val flashType: Int)
