package org.prirelio.sjcam.x

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.IpPrefix
import android.net.LinkProperties
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.RouteInfo
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import java.io.File
import java.net.InetAddress
import java.nio.file.Files
import org.prirelio.sjcam.x.network.EndPoints
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo
import org.robolectric.util.ReflectionHelpers

/**
 * The host's part of a run, and nothing of the app's: the stand-in camera and firmware server on this
 * machine (the addresses come from the app's settings, set to 127.0.0.1 by the pom), the phone's
 * Wi-Fi state, launching what the app starts, and reading what the screens show.
 */
object AppHost {
    const val CAMERA_SSID = "SJCAM-C110+"

    val app: android.app.Application get() = RuntimeEnvironment.getApplication()

    /** Starts the stand-in camera with an empty card and the firmware server with an empty folder. */
    fun startStandIns(): File {
        val root = Files.createTempDirectory("sjcam-host").toFile()
        standIns += standin.CameraStandIn.start(EndPoints.CAMERA_IP, File(root, "card"))
        standIns += standin.FirmwareStandIn.start(File(root, "firmware").apply { mkdirs() }, EndPoints.BASE_VERSION_URL)
        return root
    }

    /** The phone's Wi-Fi is on and joined to the camera's network, whose gateway is the camera. */
    fun joinCameraWifi(ssid: String = CAMERA_SSID) {
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifi.isWifiEnabled = true
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("\"$ssid\"") })
        val gateway = InetAddress.getByName(EndPoints.CAMERA_IP)
        shadowOf(wifi).setDhcpInfo(DhcpInfo().apply {
            val b = gateway.address
            this.gateway = (b[0].toInt() and 0xff) or ((b[1].toInt() and 0xff) shl 8) or
                ((b[2].toInt() and 0xff) shl 16) or ((b[3].toInt() and 0xff) shl 24)
            serverAddress = this.gateway
        })
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        shadowOf(cm).setActiveNetworkInfo(info)
        val network = cm.activeNetwork!!
        shadowOf(cm).setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        })
        shadowOf(cm).setLinkProperties(network, LinkProperties().apply {
            interfaceName = "wlan0"
            addRoute(RouteInfo(IpPrefix("0.0.0.0/0"), gateway, "wlan0"))
        })
    }

    /** The phone's Wi-Fi goes off. */
    fun dropWifi() {
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifi.isWifiEnabled = false
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)
    }

    /** Launches the launcher activity that the manifest names. */
    fun launch(): ActivityController<out Activity> =
        start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    /** Launches the next activity the app started, if any. */
    fun followStarted(): ActivityController<out Activity>? =
        shadowOf(app).nextStartedActivity?.let { start(it) }

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): ActivityController<out Activity> {
        // An activity that finished goes away, as the system does; its window stays otherwise.
        running.filter { it.get().isFinishing }.forEach { it.pause().stop().destroy(); running.remove(it) }
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().also { running += it; idle() }
    }

    private val running = ArrayList<ActivityController<out Activity>>()

    /** Runs what is due on the main looper, giving the app's background threads time to answer. */
    fun idle(millis: Long = 0) {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (millis > 0) {
                Thread.sleep(20)
                // The main looper's clock keeps pace, so the app's delayed work and timeouts come due.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            }
        } while (System.currentTimeMillis() < end)
    }

    /** Every window on screen, bottom to top. */
    fun windows(): List<View> =
        ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews").toList()

    /** The visible texts of a view tree, in drawing order. */
    fun texts(root: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /** The first view with this id in any window, top window first. */
    fun <T : View> find(id: Int): T? = windows().asReversed().firstNotNullOfOrNull { it.findViewById<T>(id) }

    /** One line per window, the last on top: the activity it belongs to, or the popup's view, and its texts. */
    fun describe(activity: Activity): String = windows().filter { it.isShown }.joinToString("\n") { root ->
        val owner = if (root === activity.window.decorView) activity.javaClass.simpleName
        else "popup " + ((root as? ViewGroup)?.takeIf { it.childCount > 0 }?.getChildAt(0) ?: root).javaClass.simpleName
        "[$owner] " + texts(root).joinToString(" | ")
    }

    /** The system's network callbacks the app registered or requested. */
    private fun networkCallbacks(): List<ConnectivityManager.NetworkCallback> =
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).networkCallbacks.toList()

    /** The phone leaves the camera's Wi-Fi: the system reports the network lost. */
    fun loseCameraWifi() {
        val network = (app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetwork!!
        dropWifi()
        networkCallbacks().forEach { it.onLost(network) }
    }

    /** The phone is (again) on the camera's Wi-Fi: the system reports the network available. */
    fun cameraWifiAvailable(ssid: String = CAMERA_SSID) {
        joinCameraWifi(ssid)
        val network = (app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetwork!!
        networkCallbacks().forEach { it.onAvailable(network) }
    }

    /** A requested Wi-Fi network could not be joined: the system reports it unavailable. */
    fun wifiUnavailable() = networkCallbacks().forEach { it.onUnavailable() }

    /** The user taps the topmost view of the activity's window (an overlay such as a guide). */
    fun tapTop(activity: Activity) {
        val decor = activity.window.decorView as ViewGroup
        decor.getChildAt(decor.childCount - 1).performClick()
        idle()
    }

    /** The activities started so far go away (end of a run), so their teardown runs. */
    fun finishAll() {
        running.asReversed().forEach { runCatching { it.pause().stop().destroy() } }
        running.clear()
        idle()
        standIns.forEach { it.close() }
        standIns.clear()
    }

    private val standIns = ArrayList<java.io.Closeable>()

    /** The system hands the result of a finished activity to the activity that asked for it. */
    fun deliverResult(from: Activity, to: Activity) {
        val shadow = shadowOf(from)
        shadowOf(to).receiveResult(from.intent, shadow.resultCode, shadow.resultIntent)
        idle()
    }
}
