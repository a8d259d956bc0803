/*
 * Error record with code, message and optional throwable; only apiFrom can be reassigned after
 * creation.
 */
package org.prirelio.sjcam.x.bean

data class ErrorInfoBean(
    val code: Int,
    val message: String,
    val throwable: Throwable?,
    var apiFrom: String
) {


    override fun toString(): String {
        return "ErrorInfoBean(code=$code, message=$message, throwable=$throwable, apiFrom=$apiFrom)"
    }


}
