/*
 * Closed set of load states: two singletons, a generic Success payload and a nullable Error.
 */
package org.prirelio.sjcam.x.bean

sealed class LoadState {
    object Idle : LoadState()

    object Loading : LoadState()

    data class Success<out T>(val data: T) : LoadState()

    data class Error(val error: ErrorInfoBean?) : LoadState()
}
