package org.prirelio.sjcam.x.jobs

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Context
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.prirelio.sjcam.x.AppHost
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.camera.CameraConnectStatus
import org.prirelio.sjcam.x.constant.CameraConstants
import org.prirelio.sjcam.x.module.camera.CameraControlActivity
import org.prirelio.sjcam.x.utils.SpUtils
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** Jobs 3 and 5 of the guide: connect by QR code and the prerequisites sheet. */
@RunWith(RobolectricTestRunner::class)
class ConnectJobsTest {

    @After
    fun tearDown() = AppHost.finishAll()

    /** A returning user starts the app with Wi-Fi on but not on the camera's network. */
    private fun startOffCamera(grant: Boolean, wifiOn: Boolean = true): Activity {
        AppHost.startStandIns()
        SpUtils.putBoolean(AppHost.app, "PrivacyDialog", true)
        SpUtils.putString(AppHost.app, "isFirstInstall", "1")
        AppHost.dropWifi()
        @Suppress("DEPRECATION")
        (AppHost.app.getSystemService(Context.WIFI_SERVICE) as WifiManager).isWifiEnabled = wifiOn
        if (grant) {
            shadowOf(AppHost.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
            shadowOf(AppHost.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true)
            shadowOf((AppHost.app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter).setEnabled(true)
        }
        AppHost.launch()
        AppHost.idle(2500)
        return AppHost.followStarted()!!.get().also { AppHost.idle(1500) }
    }

    /** The user taps "scan QR code", confirms the tip and the scan screen reads this code. */
    private fun scan(main: Activity, code: String) {
        AppHost.find<View>(R.id.layout_code_connect)!!.performClick()
        AppHost.idle(500)
        AppHost.find<View>(R.id.actionConfirm)!!.performClick()
        AppHost.idle(500)
        val scanner = AppHost.followStarted()!!.get()
        val root = scanner.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup
        (root.getChildAt(1) as EditText).setText(code)
        (root.getChildAt(2) as Button).performClick()
        AppHost.deliverResult(scanner, main)
    }

    private fun shown(id: Int) = AppHost.find<View>(id)?.isShown == true

    @Test
    fun qrCode_scanJoinsTheCameraWifiAndOpensCameraControl() {
        val main = startOffCamera(grant = true)
        scan(main, "SJCAM#${AppHost.CAMERA_SSID}#12345678")
        AppHost.idle(4500) // the app waits 4 s before joining
        AppHost.cameraWifiAvailable()
        AppHost.idle(3000)
        assertTrue(shown(R.id.layout_connected))
        assertEquals("C110+", AppHost.find<TextView>(R.id.tv_camera_name)!!.text.toString())
        assertEquals(AppHost.CAMERA_SSID, SpUtils.getString(AppHost.app, "currentConnectCameraSSID", ""))
        assertEquals(CameraControlActivity::class.java.name, shadowOf(AppHost.app).nextStartedActivity.component!!.className)
    }

    @Test
    fun qrCode_foreignCodeJoinFailureAndUnknownModel() {
        val main = startOffCamera(grant = true)
        // A code that is not the camera's starts nothing.
        scan(main, "https://example.com/no-camera")
        AppHost.idle(500)
        assertEquals(CameraConnectStatus.CONNECT_IDE, CameraConstants.mCurrentConnectStatus)
        // The phone cannot join the camera's Wi-Fi: the app offers a retry.
        scan(main, "SJCAM#${AppHost.CAMERA_SSID}#12345678")
        AppHost.idle(4500)
        AppHost.wifiUnavailable()
        AppHost.idle(500)
        assertEquals(CameraConnectStatus.CONNECT_WIFI_RETRY, CameraConstants.mCurrentConnectStatus)
        assertTrue(AppHost.windows().any { AppHost.texts(it).contains(main.getString(R.string.camera_wifi_connect_fail)) })
    }

    @Test
    fun qrCode_cameraOfAnUnknownModelIsNotSupported() {
        val version = ReflectionHelpers.getStaticField<Array<String>>(standin.CameraStandIn::class.java, "VERSION")
        val model = version[1]
        version[1] = "X999"
        try {
            val main = startOffCamera(grant = true)
            scan(main, "SJCAM#${AppHost.CAMERA_SSID}#12345678")
            AppHost.idle(4500)
            AppHost.cameraWifiAvailable()
            AppHost.idle(3000)
            assertTrue(AppHost.windows().any { AppHost.texts(it).contains(main.getString(R.string.not_support_device)) })
        } finally {
            version[1] = model
        }
    }

    @Test
    fun prerequisitesSheet_listsWhatTheQrCodeConnectStillNeeds() {
        val main = startOffCamera(grant = false, wifiOn = false)
        AppHost.find<View>(R.id.layout_code_connect)!!.performClick()
        AppHost.idle(500)
        AppHost.find<View>(R.id.actionConfirm)!!.performClick()
        AppHost.idle(1000)
        // Wi-Fi, location service, location permission and camera rows (no Bluetooth rows for a QR code).
        val rows = AppHost.find<androidx.recyclerview.widget.RecyclerView>(R.id.ry_permission_req_list)!!.adapter!!
        assertEquals(4, rows.itemCount)
        val texts = AppHost.windows().flatMap { AppHost.texts(it) }
        assertTrue(texts.contains(main.getString(R.string.wi_fi_req_permission_title)))
    }
}
