/*
 * Reads each Retrofit response body fully into a string and wraps that unparsed text in an
 * LYCamResponse.
 */
package org.prirelio.sjcam.x.camera.converter

import okhttp3.ResponseBody
import org.prirelio.sjcam.x.camera.bean.LYCamResponse
import retrofit2.Converter

class LYCamResponseConverter : Converter<ResponseBody, LYCamResponse> {
    override fun convert(value: ResponseBody): LYCamResponse {
        val body = value.string()
        return LYCamResponse(body)
    }
}
