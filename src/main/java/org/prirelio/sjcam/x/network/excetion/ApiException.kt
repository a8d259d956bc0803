package org.prirelio.sjcam.x.network.excetion

/**
 * 接口返回的业务错误，code 为接口的错误码
 */
class ApiException(val code: Int, message: String?) : Exception(message)
