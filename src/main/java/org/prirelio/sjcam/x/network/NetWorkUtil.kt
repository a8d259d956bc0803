/*
 * Holds shared network helpers. There is one Retrofit instance aimed at the camera address from
 * EndPoints, built on an OkHttp client that uses only HTTP/1.1 and ignores system proxies. There
 * are also two connectivity checks: isNetworkAvailable only asks the system whether any network is
 * connected, while isInternetAvailableAsync actually requests a probe URL on the IO dispatcher.
 */
package org.prirelio.sjcam.x.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.localebro.okhttpprofiler.OkHttpProfilerInterceptor
import java.io.IOException
import java.net.HttpURLConnection
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.net.URL
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Dns
import okhttp3.OkHttpClient
import okhttp3.Protocol
import org.prirelio.sjcam.x.camera.api.LyCmdApi
import org.prirelio.sjcam.x.camera.converter.LYCameraResponseConverterFactory
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

object NetWorkUtil {

    private val TIMEOUT = 60L
    private val okhttpProfile by lazy { OkHttpProfilerInterceptor() }
    private val httpCameraOkHttpClient: OkHttpClient by lazy {
        // Always connect directly to the camera, bypassing any proxy
        OkHttpClient.Builder()
            .proxySelector(object : ProxySelector() {
                // Returning NO_PROXY for every URI makes OkHttp connect directly even when a
                // system proxy is set.
                override fun select(uri: URI?): MutableList<Proxy> {
                    return java.util.Collections.singletonList(Proxy.NO_PROXY)
                }

                override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) {
                }
            })
            .protocols(listOf(Protocol.HTTP_1_1))
            .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
            .dns(Dns.SYSTEM)
            .build()

    }

    /**
     * This is built when NetWorkUtil is first touched, which also creates httpCameraOkHttpClient
     * at that moment. Retrofit tries converter factories in the order they were added, so the LY
     * camera converter gets first pick and scalars handles what it declines.
     */
    private val lyCameraRetrofit: Retrofit = Retrofit.Builder()
        .baseUrl("http://${EndPoints.CAMERA_IP}/?custom=1")
        .addConverterFactory(LYCameraResponseConverterFactory.create())
        .addConverterFactory(ScalarsConverterFactory.create())
        .client(httpCameraOkHttpClient)
        .build()

    fun getLyCameraService(): LyCmdApi {
        // Each call makes a new LyCmdApi proxy, but all of them share this one Retrofit and
        // client.
        return lyCameraRetrofit.create(LyCmdApi::class.java)
    }

    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = manager.allNetworkInfo
        for (info in networkInfo) {
            // The first CONNECTED network returns true; an empty or all-disconnected list gives
            // false. This shows a link exists, not that the internet is reachable.
            if (info.state == NetworkInfo.State.CONNECTED) {
                return true
            }
        }
        return false
    }

    suspend fun isInternetAvailableAsync(): Boolean {
        return withContext(Dispatchers.IO) {
            // Any failure here, such as a bad URL, a connect timeout after 1.5 s or an IO error,
            // becomes false.
            try {
                val url = URL(EndPoints.INTERNET_PROBE_URL)
                val urlConnection = url.openConnection() as HttpURLConnection
                try {
                    urlConnection.connectTimeout = 1500
                    urlConnection.connect()
                    // Only status 200 counts, so 204 or 404 give false. The finally block
                    // disconnects even if reading the status throws.
                    urlConnection.responseCode == 200
                } finally {
                    urlConnection.disconnect()
                }
            } catch (e: Exception) {
                false
            }
        }
    }
}
