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
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID(ssid) })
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
        running.filter { it.get().isFinishing }.forEach {
            if (!it.get().isDestroyed) runCatching { it.pause().stop().destroy() }
            running.remove(it)
        }
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().also { running += it; idle() }
    }

    private val running = ArrayList<ActivityController<out Activity>>()

    /** Runs what is due on the main looper, giving the app's background threads time to answer. */
    fun idle(millis: Long = 0) {
        var clock = System.currentTimeMillis()
        val end = clock + millis
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (millis > 0) {
                Thread.sleep(20)
                // The main looper's clock keeps pace with the wall clock, however slow the machine,
                // so the app's delayed work and timeouts come due as its threads' answers do.
                val now = System.currentTimeMillis()
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(now - clock))
                clock = now
            }
        } while (System.currentTimeMillis() < end)
    }

    /** Runs the app until [done] holds, as long as the stand-ins' answers take, at most 15 s. */
    fun until(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) idle(50)
        return done()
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
        running.asReversed().forEach { if (!it.get().isDestroyed) runCatching { it.pause().stop().destroy() } }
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

    /** Launches the app as the user does (agreeing to the privacy dialog) and returns the main screen. */
    fun startMain(): org.prirelio.sjcam.x.module.MainActivity {
        installProviders()
        // the phone's storage has room (Robolectric reports 0 free blocks by default)
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 shl 20, 1 shl 19, 1 shl 19)
        var screen = launch()
        find<View>(R.id.action_confirm)?.performClick()
        idle(2500)
        while (screen.get() !is org.prirelio.sjcam.x.module.MainActivity) screen = followStarted()!!
        idle(500)
        return screen.get() as org.prirelio.sjcam.x.module.MainActivity
    }

    /** The text of the last toast the app's ToastUtils showed. */
    fun lastToast(): String? =
        org.robolectric.shadows.ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.message)?.text?.toString()

    /** Creates the content providers the manifest declares, as Android does before the app starts (Robolectric does not). */
    @Suppress("UNCHECKED_CAST")
    fun installProviders() {
        val info = app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PROVIDERS)
        info.providers?.forEach {
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<android.content.ContentProvider>, it.authority)
        }
    }

    /** Creates and starts the next service the app started; a later bindService to it gets its binder. */
    fun followStartedService(): android.app.Service? {
        val intent = shadowOf(app).nextStartedService ?: return null
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<android.app.Service>
        val service = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get()
        shadowOf(app).setComponentNameAndServiceForBindService(intent.component, service.onBind(intent))
        idle()
        return service
    }

    /** Creates a service the app binds with BIND_AUTO_CREATE, as the system would, so binding gets its binder. */
    fun createForBinding(cls: Class<out android.app.Service>): android.app.Service {
        val intent = Intent(app, cls)
        val service = Robolectric.buildService(cls, intent).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(intent.component, service.onBind(intent))
        return service
    }

    /**
     * The phone's media store, which Robolectric lacks: rows in an in-memory SQLite table (the
     * collection's kind, "images" or "video", in a column), files under the app's cache as the
     * `_data` path names them. Installed by [installMediaStore].
     */
    class MediaStoreHost : android.content.ContentProvider() {
        private lateinit var db: android.database.sqlite.SQLiteDatabase
        override fun onCreate(): Boolean {
            db = android.database.sqlite.SQLiteDatabase.create(null)
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, kind TEXT, _display_name TEXT, mime_type TEXT," +
                " relative_path TEXT, is_pending INTEGER, _data TEXT, _size INTEGER, date_added INTEGER)")
            return true
        }
        private fun where(uri: android.net.Uri, selection: String?, args: Array<out String>?): Pair<String, Array<String>> {
            val id = uri.lastPathSegment?.toLongOrNull()
            val own = if (id != null) "_id = ?" else "kind = ?"
            val ownArg = id?.toString() ?: uri.pathSegments[1]
            return (if (selection.isNullOrBlank()) own else "($selection) AND $own") to (args.orEmpty().toList() + ownArg).toTypedArray()
        }
        override fun insert(uri: android.net.Uri, values: android.content.ContentValues?): android.net.Uri {
            val v = android.content.ContentValues(values)
            v.put("kind", uri.pathSegments[1])
            v.put("date_added", System.currentTimeMillis() / 1000)
            v.put("relative_path", (v.getAsString("relative_path") ?: "DCIM").trimEnd('/') + "/")   // as MediaStore keeps it
            if (!v.containsKey("_data")) v.put("_data", File(context!!.cacheDir,
                "storage/emulated/0/" + v.getAsString("relative_path") + v.getAsString("_display_name")).path)
            return android.content.ContentUris.withAppendedId(uri, db.insert("files", null, v))
        }
        override fun query(uri: android.net.Uri, projection: Array<out String>?, selection: String?,
                           args: Array<out String>?, sort: String?): android.database.Cursor {
            val (w, a) = where(uri, selection, args)
            return db.query("files", projection?.map { it }?.toTypedArray(), w, a, null, null, sort)
        }
        override fun update(uri: android.net.Uri, values: android.content.ContentValues?, selection: String?, args: Array<out String>?): Int {
            val (w, a) = where(uri, selection, args)
            val v = android.content.ContentValues(values)
            path(uri)?.let { v.put("_size", File(it).length()) }
            return db.update("files", v, w, a)
        }
        override fun delete(uri: android.net.Uri, selection: String?, args: Array<out String>?): Int {
            path(uri)?.let { File(it).delete() }
            val (w, a) = where(uri, selection, args)
            return db.delete("files", w, a)
        }
        override fun getType(uri: android.net.Uri): String? =
            db.rawQuery("SELECT mime_type FROM files WHERE _id = ?", arrayOf(uri.lastPathSegment)).use { if (it.moveToFirst()) it.getString(0) else null }
        override fun openFile(uri: android.net.Uri, mode: String): android.os.ParcelFileDescriptor {
            val file = File(path(uri) ?: throw java.io.FileNotFoundException(uri.toString()))
            file.parentFile?.mkdirs()
            return android.os.ParcelFileDescriptor.open(file, android.os.ParcelFileDescriptor.parseMode(mode))
        }
        /** The items of the last delete request the app made; the user's "Allow" deletes them. */
        var deleteRequest: List<android.net.Uri> = emptyList()
        /** MediaStore.createDeleteRequest: a pending intent for the system's confirmation screen. */
        override fun call(method: String, arg: String?, extras: android.os.Bundle?): android.os.Bundle? {
            if (method != "create_delete_request") return null
            val clip = extras!!.getParcelable("clip_data", android.content.ClipData::class.java)!!
            deleteRequest = (0 until clip.itemCount).map { clip.getItemAt(it).uri }
            return android.os.Bundle().apply { putParcelable("result", android.app.PendingIntent.getActivity(context, 0,
                Intent("android.provider.action.DELETE_REQUEST"), android.app.PendingIntent.FLAG_IMMUTABLE)) }
        }
        private fun path(uri: android.net.Uri): String? =
            db.rawQuery("SELECT _data FROM files WHERE _id = ?", arrayOf(uri.lastPathSegment)).use { if (it.moveToFirst()) it.getString(0) else null }
    }

    /** The media store, on a mounted primary volume (MediaStore lists the volumes of StorageManager). */
    fun installMediaStore(): MediaStoreHost {
        shadowOf(app.getSystemService(android.os.storage.StorageManager::class.java)).addStorageVolume(
            org.robolectric.shadows.StorageVolumeBuilder("emulated", File(app.cacheDir, "storage/emulated/0"), "Internal",
                android.os.Process.myUserHandle(), android.os.Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build())
        return Robolectric.setupContentProvider(MediaStoreHost::class.java, android.provider.MediaStore.AUTHORITY)
    }

    /** Stops the stand-ins [startStandIns] started (Robolectric resets the properties that hold them after a test). */
    fun stopStandIns() {
        for (key in listOf("standin.camera", "standin.firmware")) (System.getProperties()[key] as? java.io.Closeable)?.close()
        cameraGone()
    }

    /**
     * Waits until the app's event socket has seen the closed camera and its read and send loops have
     * ended, as they would before a camera comes back: a loop still running when the next test's
     * socket connects keeps going on it and holds one of the socket's two threads.
     */
    fun cameraGone() {
        val end = System.currentTimeMillis() + 3000
        fun looping() = Thread.getAllStackTraces().any { (thread, stack) ->
            thread.name == "Socket-Worker-Thread" && stack.any { it.methodName == "readWork" || it.methodName == "sendWork" }
        }
        while ((org.prirelio.sjcam.x.camera.network.SocketHelper.isConnect || looping()) && System.currentTimeMillis() < end) Thread.sleep(20)
    }
}
