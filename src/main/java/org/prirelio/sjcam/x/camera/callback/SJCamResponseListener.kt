package org.prirelio.sjcam.x.camera.callback

/**
 * desc   : 用于接收命令的栈，回调方法
 *
 * @see LYCamResponse
 */

interface SJCamResponseListener<in T> {
    /**
     * 栈执行成功
     * @param response 获取到的响应参数
     */
    fun onResponseSuccess(response: T?)

    /**
     * The error may be null; postResponseListener passes null whenever its model is not a String.
     */
    fun onResponseError(error: String?)
}
