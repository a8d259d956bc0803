/*
 * Default ErrorHandlerConfig that turns a caught exception into an ErrorInfoBean with a fixed code
 * and a localized message chosen by exception type, and reports every failure except a
 * cancellation.
 */
package org.prirelio.sjcam.x.base

import com.google.gson.JsonSyntaxException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.bean.ErrorInfoBean
import org.prirelio.sjcam.x.ext.toResString
import org.prirelio.sjcam.x.network.excetion.ApiException

object DefaultErrorConfig: ErrorHandlerConfig {
    override fun mapException(e: Exception, api: String): ErrorInfoBean {
        // Branches are tried in order; ApiException keeps its own code and message, falling back
        // to the api_error text when the message is null.
        return when (e) {
            is ApiException -> ErrorInfoBean(e.code, e.message ?: toResString(R.string.api_error), e, api)
            is ConnectException -> ErrorInfoBean(10000, toResString(R.string.connect_error), e, api)
            is UnknownHostException -> ErrorInfoBean(20000, toResString(R.string.no_internet_connection), e, api)
            is SocketTimeoutException -> ErrorInfoBean(30000, toResString(R.string.net_work_connect_time_out), e, api)
            is NoRouteToHostException -> ErrorInfoBean(40000, toResString(R.string.no_route_to_host_error), e, api)
            is JsonSyntaxException -> ErrorInfoBean(60000, toResString(R.string.data_parsing_error), e, api)
            is CancellationException -> ErrorInfoBean(70000, toResString(R.string.cancel_request), e, api)
            else -> ErrorInfoBean(99999, toResString(R.string.other_exception) + e.message, e, api)
        }
    }
    override fun isCriticalError(e: Exception, api: String): Boolean {
        // Coroutine cancellation throws this same class on the JVM, so cancelled requests are not
        // reported.
        return e !is CancellationException
    }
}
