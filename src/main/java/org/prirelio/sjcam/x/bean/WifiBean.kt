/*
 * Mutable pair of a Wi-Fi name and a password, where the password may be omitted at construction.
 */
package org.prirelio.sjcam.x.bean

data class WifiBean(
    var name: String,
    var password: String = ""
) {
}
