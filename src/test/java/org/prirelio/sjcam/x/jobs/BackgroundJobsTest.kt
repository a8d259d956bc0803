/*
 * Tests the Wi-Fi keep-alive service and the Bluetooth and Wi-Fi state receiver, with the app
 * joined to the network of the camera that CameraStandIn serves. The first test starts
 * MainActivity and probes the camera version. It then opens CameraControlActivity and checks that
 * this started WifiKeepAliveService, builds that service to inspect its foreground notification
 * and Wi-Fi lock, and finally makes the network callbacks report the camera network lost. The
 * second test leaves the camera network first and drives CameraConstants.mCurrentConnectStatus
 * through broadcasts. Both tests touch process-wide state, which stop() undoes in a set order.
 */
package org.prirelio.sjcam.x.jobs

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.prirelio.sjcam.x.AppHost
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.camera.CameraConnectStatus
import org.prirelio.sjcam.x.camera.factory.CameraFactory
import org.prirelio.sjcam.x.camera.utils.CameraDialogUtils
import org.prirelio.sjcam.x.constant.CameraConstants
import org.prirelio.sjcam.x.module.camera.CameraControlActivity
import org.prirelio.sjcam.x.network.EndPoints
import org.prirelio.sjcam.x.service.WifiKeepAliveService
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.CameraStandIn

/** The camera Wi-Fi kept alive while camera control runs, and the Wi-Fi / Bluetooth state receiver. */
@RunWith(RobolectricTestRunner::class)
class BackgroundJobsTest {

    private lateinit var camera: CameraStandIn

    @Before
    fun start() {
        // Each run serves a new temp card folder.
        camera = CameraStandIn.start(EndPoints.CAMERA_IP, File(java.nio.file.Files.createTempDirectory("sjcam-bg").toFile(), "card"))
        AppHost.joinCameraWifi()
    }

    @After
    fun stop() {
        // Order matters here: the screens go first, then the process-wide network and socket
        // helpers, then the camera server and the app's camera state.
        AppHost.finishAll()
        // what MainActivity.onDestroy releases: the helper is process-wide and would stay on this test's network
        org.prirelio.sjcam.x.camera.network.CameraWifiNetWorkHelper.unRegeditNetWork()
        org.prirelio.sjcam.x.camera.factory.CameraFactory.getCamera()?.stopSocketHelper()
        camera.close()
        AppHost.cameraGone()
    }

    @Test
    fun keepAliveStartsWithCameraControlAndStopsWhenTheCameraWifiGoes() {
        val main = AppHost.startMain()
        var probe: Boolean? = null
        // Polls up to 10 s for the version answer, running the app 50 ms at a time. The result is
        // not asserted; the wait only lets CameraFactory learn the camera before control opens.
        CameraFactory.getCameraVersion { ok, _ -> probe = ok }
        val end = System.currentTimeMillis() + 10_000
        while (probe == null && System.currentTimeMillis() < end) AppHost.idle(50)
        AppHost.start(Intent(main, CameraControlActivity::class.java))
        AppHost.idle(1000)
        // nextStartedService pops the oldest recorded start intent, and the assert needs that to
        // be the keep-alive service.
        val started = shadowOf(AppHost.app).nextStartedService
        assertEquals(WifiKeepAliveService::class.java.name, started?.component?.className)

        // Robolectric records startService but creates no service, so the test builds one from the
        // recorded intent and runs onStartCommand to reach the notification and the lock.
        val service = Robolectric.buildService(WifiKeepAliveService::class.java, started).create().startCommand(0, 1).get()
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals(service.getString(R.string.camera_connect_keep), shadowOf(notification).contentTitle)
        val wifi = AppHost.app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // While the service runs, exactly one Wi-Fi lock is held.
        assertEquals(1, shadowOf(wifi).activeLockCount)

        // the camera's network is lost: the connection helper stops the service
        val cm = AppHost.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Taken while still connected, so onLost can be told which network went.
        val cameraNetwork = cm.activeNetwork!!
        // Runs the main looper's clock 4 s on, so delayed work posted while camera control opened
        // has run before the network goes.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4))
        AppHost.dropWifi()
        // Robolectric does not fire network callbacks on its own, so every registered callback is
        // told about the loss. toList copies the set first, because a callback may unregister
        // while it is being called.
        shadowOf(cm).networkCallbacks.toList().forEach { it.onLost(cameraNetwork) }
        AppHost.idle()
        // Drains every recorded stop intent until nextStoppedService returns null, so the
        // keep-alive stop is found wherever it falls.
        val stopped = generateSequence { shadowOf(AppHost.app).nextStoppedService }.toList()
        assertTrue(stopped.any { it.component?.className == WifiKeepAliveService::class.java.name })
    }

    @Test
    fun stateReceiverTellsTheConnectPageWhenBluetoothOrWifiSwitches() {
        // off the camera's network, so no connect of the app's own moves the status meanwhile
        AppHost.dropWifi()
        val main = AppHost.startMain()
        val bluetooth = (AppHost.app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        // a BLE search is running when Bluetooth goes off
        CameraConstants.mCurrentConnectStatus = CameraConnectStatus.CONNECTING_BIE
        // The adapter's reported state is set to off before the broadcast, and the broadcast
        // itself carries no EXTRA_STATE.
        shadowOf(bluetooth).setState(BluetoothAdapter.STATE_OFF)
        bluetooth.disable()
        main.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED))
        AppHost.idle()
        assertEquals(CameraConnectStatus.CONNECTING_BLE_FAIL, CameraConstants.mCurrentConnectStatus)
        assertTrue(CameraDialogUtils.getPermissionReqDialog() != null)   // the prerequisites sheet asks for Bluetooth

        // a Wi-Fi switch reaches the page the same way
        CameraConstants.mCurrentConnectStatus = CameraConnectStatus.CONNECTING_BIE
        main.sendBroadcast(Intent(WifiManager.WIFI_STATE_CHANGED_ACTION))
        AppHost.idle()
        // Bluetooth is still off from the first half, and the Wi-Fi broadcast leaves the same
        // CONNECTING_BLE_FAIL status.
        assertEquals(CameraConnectStatus.CONNECTING_BLE_FAIL, CameraConstants.mCurrentConnectStatus)
    }
}
