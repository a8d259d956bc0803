/*
 * Holds two Retrofit services for the firmware server: version checks with Gson conversion, and
 * streamed firmware downloads with raw bodies. Each is built on first use and reused afterwards.
 */
package org.prirelio.sjcam.x.network.api

import okhttp3.ResponseBody
import org.prirelio.sjcam.x.bean.FirmwareRequest
import org.prirelio.sjcam.x.bean.FirmwareResponse
import org.prirelio.sjcam.x.bean.HandlerFirmwareRequest
import org.prirelio.sjcam.x.network.EndPoints
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * 固件服务器的接口：版本检查走 BASE_VERSION_URL，固件文件下载走 BASE_DOWNLOAD_URL
 */
object RetrofitManager {

    private val mVersionService: VersionService by lazy {
        Retrofit.Builder()
            .baseUrl(EndPoints.BASE_VERSION_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(VersionService::class.java)
    }

    private val mDownloadService: DownloadService by lazy {
        // No converter is added because the download methods return ResponseBody, which Retrofit
        // handles itself.
        Retrofit.Builder()
            .baseUrl(EndPoints.BASE_DOWNLOAD_URL)
            .build()
            .create(DownloadService::class.java)
    }

    fun getVersionService(): VersionService = mVersionService

    fun getDownloadService(): DownloadService = mDownloadService
}

/**
 * 固件版本检查
 */
interface VersionService {
    @POST(EndPoints.FIRMWARE_VERSION_URL)
    fun getFirmwareVersion(@Body request: FirmwareRequest): Call<FirmwareResponse>

    @POST(EndPoints.HANDLER_FIRMWARE_VERSION_URL)
    fun getHandlerFirmwareVersion(@Body request: HandlerFirmwareRequest): Call<FirmwareResponse>
}

/**
 * 固件文件下载
 */
interface DownloadService {
    @Streaming
    @GET
    suspend fun getFirmware(@Url url: String): Response<ResponseBody>

    @Streaming
    @GET
    suspend fun getHandlerFirmware(@Url url: String): Response<ResponseBody>
}
