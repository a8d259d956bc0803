/*
 * Without an argument, the Bluetooth flag is read from App.instance each time an instance is
 * built.
 */
package org.prirelio.sjcam.x.bean.event

import org.prirelio.sjcam.x.App
import org.prirelio.sjcam.x.ext.isBluetoothEnabled

data class ReqPermissionStateEvent(
    val isBleOpen: Boolean = App.instance.isBluetoothEnabled()
) {
}
