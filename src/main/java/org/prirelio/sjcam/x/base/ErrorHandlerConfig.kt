/*
 * Maps a failed request's exception to an ErrorInfoBean and decides whether it is reported.
 */
package org.prirelio.sjcam.x.base

import org.prirelio.sjcam.x.bean.ErrorInfoBean

interface ErrorHandlerConfig {
    fun mapException(e: Exception, api: String): ErrorInfoBean
    fun isCriticalError(e: Exception, api: String): Boolean
}
