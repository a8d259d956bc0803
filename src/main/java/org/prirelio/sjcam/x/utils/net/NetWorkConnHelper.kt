/*
 * Watches the system's default network through a ConnectivityManager callback and hands each
 * change to one listener on the main thread. Transports are turned into the legacy
 * ConnectivityManager type constants. An instance holds at most one registered callback: listener
 * replaces any earlier registration, and delivery stops only when unListener is called.
 */
package org.prirelio.sjcam.x.utils.net

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper

/**
 * 网络连接变化监听：每次网络连上或断开，在主线程回调当前的连接类型
 */
class NetWorkConnHelper {

    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    interface OnNetWorkConnListener {
        /**
         * @param type ConnectivityManager.TYPE_WIFI, TYPE_MOBILE or TYPE_ETHERNET; -1 when no
         * network is connected
         */
        fun onNetWorkConnListener(type: Int)
    }

    fun listener(context: Context, listener: OnNetWorkConnListener) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Drops a previous registration first, so calling listener twice does not leave two
        // callbacks reporting to old listeners.
        unListener(context)
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                // Runs on a ConnectivityManager thread; the type is read there, and only the call
                // into the listener is posted to the main thread.
                val type = getConnType(manager.getNetworkCapabilities(network))
                mainHandler.post { listener.onNetWorkConnListener(type) }
            }

            // Reported as -1 without looking at other networks; a later onAvailable for the next
            // default network reports its type.
            override fun onLost(network: Network) {
                mainHandler.post { listener.onNetWorkConnListener(-1) }
            }
        }
        networkCallback = callback
        manager.registerDefaultNetworkCallback(callback)
    }

    fun unListener(context: Context) {
        val callback = networkCallback ?: return
        // Cleared before unregistering, so a second unListener call returns early instead of
        // unregistering the same callback twice.
        networkCallback = null
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        manager.unregisterNetworkCallback(callback)
    }

    private fun getConnType(networkCapabilities: NetworkCapabilities?): Int {
        val capabilities = networkCapabilities ?: return -1
        return when {
            // Checked in this order, so a network that carries both wifi and cellular transports
            // is reported as wifi.
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> ConnectivityManager.TYPE_WIFI
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> ConnectivityManager.TYPE_MOBILE
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> ConnectivityManager.TYPE_ETHERNET
            else -> -1
        }
    }
}
