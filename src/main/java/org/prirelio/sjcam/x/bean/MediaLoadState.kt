/*
 * Models a media load as Loading, Error or Success, and only Error can carry a code other than the
 * default 0.
 */
package org.prirelio.sjcam.x.bean

sealed class MediaLoadState(val code: Int = 0) {
    class Loading : MediaLoadState()
    class Error(code: Int = 0) : MediaLoadState(code)
    class Success : MediaLoadState()
}
