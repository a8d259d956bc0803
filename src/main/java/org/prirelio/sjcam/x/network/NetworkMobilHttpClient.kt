/*
 * Builds OkHttp clients that can send traffic over a cellular network. The constructor prepares
 * one TLS context from the platform's default trust store. setupMobileNetworkMonitoring records
 * the cellular network the system reports, and createMobileBoundClient opens sockets through it
 * when one is known. Before that call, with a null manager, or while no cellular network is up,
 * callers get createDefaultClient, which uses the same TLS setup but the default route.
 */
package org.prirelio.sjcam.x.network

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import java.net.Socket
import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient

class NetworkMobilHttpClient {
    /**
     * Written only by the callback in setupMobileNetworkMonitoring; null means no cellular network
     * is known.
     */
    private var mobileNetwork: Network? = null
    private lateinit var sslSocketFactory: SSLSocketFactory
    private lateinit var trustManager: X509TrustManager

    init {
        initSSLContext()
    }

    private fun initSSLContext() {
        try {
            // Create and initialize the SSL context
            val sslContext = SSLContext.getInstance("TLS")
            val trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory fall back to the platform's default trusted
            // certificates.
            trustManagerFactory.init(null as KeyStore?)

            // Get the trust manager
            val trustManagers = trustManagerFactory.trustManagers
            if (trustManagers.isEmpty()) {
                throw IllegalStateException("No trust managers found")
            }
            // Only the first trust manager is used. If it is not an X509TrustManager, the
            // ClassCastException is wrapped below like any other failure.
            trustManager = trustManagers[0] as X509TrustManager

            sslContext.init(null, arrayOf(trustManager), null)
            sslSocketFactory = sslContext.socketFactory
        } catch (e: Exception) {
            // A setup failure aborts construction, so no instance exists with its lateinit fields
            // unset.
            throw RuntimeException("Failed to initialize SSL context", e)
        }
    }

    fun createMobileBoundClient(): OkHttpClient {
        if (mobileNetwork == null) {
            return createDefaultClient()
        }

        return try {
            // Create SSLSocketFactory
            val networkAwareSSLSocketFactory = createNetworkAwareSslSocketFactory(mobileNetwork!!)

            OkHttpClient.Builder()
                .socketFactory(mobileNetwork!!.socketFactory)
                .sslSocketFactory(networkAwareSSLSocketFactory, trustManager)
                .build()
        } catch (e: Exception) {
            // If building the bound client throws, the caller still gets a client on the default
            // route.
            createDefaultClient()
        }
    }

    private fun createNetworkAwareSslSocketFactory(network: Network): SSLSocketFactory {
        // Wrap the default factory so that every created socket gets configured
        return object : DelegatingSSLSocketFactory(sslSocketFactory) {
            override fun configureSocket(socket: Socket): Socket {
                if (socket is SSLSocket) {
                    // Enable every protocol and cipher suite the socket supports
                    socket.enabledProtocols = socket.supportedProtocols
                    socket.enabledCipherSuites = socket.supportedCipherSuites
                }
                return socket
            }
        }
    }

    fun createDefaultClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .sslSocketFactory(sslSocketFactory, trustManager)
            .build()
    }

    fun setupMobileNetworkMonitoring(connectivityManager: ConnectivityManager?) {
        val request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()

        val networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                // A newly available cellular network replaces any stored one.
                mobileNetwork = network
            }

            override fun onLost(network: Network) {
                // The field is cleared only when the lost network is the stored one; losing a
                // different network keeps the current value.
                if (mobileNetwork == network) {
                    mobileNetwork = null
                }
            }
        }

        connectivityManager?.registerNetworkCallback(request, networkCallback)
    }
}
