/*
 * A Retrofit converter factory that claims only response bodies declared as LYCamResponse; the
 * private constructor leaves create() as the way to obtain one.
 */
package org.prirelio.sjcam.x.camera.converter

import java.lang.reflect.Type
import okhttp3.ResponseBody
import org.prirelio.sjcam.x.camera.bean.LYCamResponse
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * 相机响应转换工厂：只把 LYCamResponse 交给 LYCamResponseConverter，其他类型返回 null 交给下一个工厂(Scalars)
 */
class LYCameraResponseConverterFactory private constructor() : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        // Exact type equality: a subclass or a parameterized type falls through to the next
        // factory.
        return if (type == LYCamResponse::class.java) LYCamResponseConverter() else null
    }

    companion object {
        @JvmStatic
        fun create(): LYCameraResponseConverterFactory = LYCameraResponseConverterFactory()
    }
}
