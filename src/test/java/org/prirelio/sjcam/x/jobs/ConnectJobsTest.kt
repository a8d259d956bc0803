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

/** Jobs 3 and 5 of the guide: connect by QR code and the prerequisites sheet; connect over BLE. */
@RunWith(RobolectricTestRunner::class)
class ConnectJobsTest {

    /**
     * JUnit runs this after every test, including failed ones, so activities one test leaves open
     * do not carry into the next.
     */
    @After
    fun tearDown() = AppHost.finishAll()

    /** A returning user starts the app with Wi-Fi on but not on the camera's network. */
    private fun startOffCamera(grant: Boolean, wifiOn: Boolean = true): Activity {
        AppHost.startStandIns()
        // These preferences are written before launch, which is what makes the app treat the user
        // as a returning one.
        SpUtils.putBoolean(AppHost.app, "PrivacyDialog", true)
        SpUtils.putString(AppHost.app, "isFirstInstall", "1")
        // The phone leaves any Wi-Fi network here, while the radio itself stays on or off
        // according to wifiOn.
        AppHost.dropWifi()
        @Suppress("DEPRECATION")
        (AppHost.app.getSystemService(Context.WIFI_SERVICE) as WifiManager).isWifiEnabled = wifiOn
        // The location service starts off (its state outlives a test).
        shadowOf(AppHost.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        // With grant true the camera, location and Bluetooth permissions are granted and GPS and
        // the adapter are switched on; with grant false all stay off, which gives the
        // prerequisites sheet its four rows.
        if (grant) {
            shadowOf(AppHost.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
            shadowOf(AppHost.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true)
            shadowOf((AppHost.app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter).setEnabled(true)
        }
        AppHost.launch()
        AppHost.idle(2500)
        // The !! fails the test if the launched activity started nothing; the extra 1500 ms of
        // idle lets the returned activity settle before the caller taps it.
        return AppHost.followStarted()!!.get().also { AppHost.idle(1500) }
    }

    /** The user taps "scan QR code", confirms the tip and the scan screen reads this code. */
    private fun scan(main: Activity, code: String) {
        AppHost.find<View>(R.id.layout_code_connect)!!.performClick()
        AppHost.idle(500)
        // The tip dialog has to be confirmed before the scanner starts; without this tap
        // followStarted would find nothing.
        AppHost.find<View>(R.id.actionConfirm)!!.performClick()
        AppHost.idle(500)
        val scanner = AppHost.followStarted()!!.get()
        // The scanner's views are found by position: child 1 must be the text field and child 2
        // the button, so any change to that layout's order breaks this helper.
        val root = scanner.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup
        (root.getChildAt(1) as EditText).setText(code)
        (root.getChildAt(2) as Button).performClick()
        // Hands the scanner's result back to main, which is where the app reads the scanned text.
        AppHost.deliverResult(scanner, main)
    }

    /**
     * A missing view counts as not shown instead of throwing, so this can be polled inside
     * AppHost.until before the view exists.
     */
    private fun shown(id: Int) = AppHost.find<View>(id)?.isShown == true

    @Test
    fun qrCode_scanJoinsTheCameraWifiAndOpensCameraControl() {
        val main = startOffCamera(grant = true)
        // The code has the form SJCAM#ssid#password; the later copy test expects the password
        // field, 12345678, on its own.
        scan(main, "SJCAM#${AppHost.CAMERA_SSID}#12345678")
        AppHost.idle(4500) // the app waits 4 s before joining
        AppHost.cameraWifiAvailable()
        // peekNextStartedActivity does not consume the queued start, so the nextStartedActivity
        // call at the end still sees the same activity.
        assertTrue(AppHost.until { shown(R.id.layout_connected) && shadowOf(AppHost.app).peekNextStartedActivity() != null })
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
        // A string without the SJCAM#ssid#password shape leaves the status at CONNECT_IDE, so
        // nothing is joined.
        assertEquals(CameraConnectStatus.CONNECT_IDE, CameraConstants.mCurrentConnectStatus)
        // The phone cannot join the camera's Wi-Fi: the app offers a retry.
        scan(main, "SJCAM#${AppHost.CAMERA_SSID}#12345678")
        AppHost.idle(4500)
        AppHost.wifiUnavailable()
        AppHost.idle(500)
        // When the camera network is unavailable the status moves to CONNECT_WIFI_RETRY and the
        // failure text appears in one of the open windows.
        assertEquals(CameraConnectStatus.CONNECT_WIFI_RETRY, CameraConstants.mCurrentConnectStatus)
        assertTrue(AppHost.windows().any { AppHost.texts(it).contains(main.getString(R.string.camera_wifi_connect_fail)) })
        // giving up shows how to join by hand; its copy button copies the password alone
        AppHost.find<View>(R.id.tv_cancel)!!.performClick()
        assertTrue(AppHost.until { shown(R.id.ll_copy) })
        AppHost.find<View>(R.id.ll_copy)!!.performClick()
        val clipboard = main.getSystemService(android.content.ClipboardManager::class.java)
        // Only the third #-field of the scanned code reaches the clipboard, not the SSID.
        assertEquals("12345678", clipboard.primaryClip!!.getItemAt(0).text.toString())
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
            assertTrue(AppHost.until { AppHost.windows().any { AppHost.texts(it).contains(main.getString(R.string.not_support_device)) } })
        } finally {
            // Restored in finally because the static array outlives this test, and the other tests
            // expect the model C110+.
            version[1] = model
        }
    }

    @Test
    fun prerequisitesSheet_listsWhatTheQrCodeConnectStillNeeds() {
        // Nothing is granted and Wi-Fi is off, so the sheet has every prerequisite left to list.
        val main = startOffCamera(grant = false, wifiOn = false)
        AppHost.find<View>(R.id.layout_code_connect)!!.performClick()
        AppHost.idle(500)
        AppHost.find<View>(R.id.actionConfirm)!!.performClick()
        AppHost.idle(1000)
        // Wi-Fi, location service, location permission and camera rows (no Bluetooth rows for a QR code).
        val rows = AppHost.find<androidx.recyclerview.widget.RecyclerView>(R.id.ry_permission_req_list)!!.adapter!!
        // Four rows: Wi-Fi, location service, location permission and camera.
        assertEquals(4, rows.itemCount)
        val texts = AppHost.windows().flatMap { AppHost.texts(it) }
        assertTrue(texts.contains(main.getString(R.string.wi_fi_req_permission_title)))
        // each location row says what it does: turning the service on opens the location settings,
        // the permission row asks for the permission
        val list = AppHost.find<androidx.recyclerview.widget.RecyclerView>(R.id.ry_permission_req_list)!!
        // The width is exact at 1080 and the height is at most 1920; laying the list out at its
        // measured height makes every row a child view, so getChildAt can reach all four.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)     // every row laid out, as on a tall screen
        // This picks the first row whose texts contain the title and throws if there is none,
        // which fails the test.
        fun row(title: String) = (0 until list.childCount).map { list.getChildAt(it) }.first { AppHost.texts(it).contains(title) }
        row("Turn on location").performClick()
        // The location-service row opens the system location settings rather than a permission
        // prompt.
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(AppHost.app).nextStartedActivity?.action)
        row("Location permission").performClick()
        AppHost.idle(300)
        assertTrue(AppHost.windows().any { AppHost.texts(it).contains(main.getString(R.string.location_req_tip)) })
    }

    @Test
    fun ble_scanPickProvisionJoinsTheCameraWifi() {
        val main = startOffCamera(grant = true)
        val adapter = (AppHost.app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        AppHost.find<View>(R.id.layout_ble_connect)!!.performClick()
        AppHost.idle(1000)
        // The ?. lets the test go on when no confirm tip is shown for BLE.
        AppHost.find<View>(R.id.actionConfirm)?.performClick()
        AppHost.idle(1000)
        // The camera advertises; the phone's scan reports it.
        val device = adapter.getRemoteDevice("11:22:33:44:55:66")
        shadowOf(device).setName("C110+_5566")
        // The scan result has no scan record, an RSSI of -50 and timestamp 0, so the app can only
        // match the camera by its advertised name.
        val result = android.bluetooth.le.ScanResult(device, null, -50, 0L)
        val callbacks = shadowOf(adapter.bluetoothLeScanner).scanCallbacks
        // An empty list would mean the app never started a BLE scan.
        assertTrue(callbacks.isNotEmpty())
        callbacks.forEach { it.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result) }
        AppHost.idle(1000)
        // One camera found: the sheet offers it with a Connect button.
        assertTrue(AppHost.windows().any { AppHost.texts(it).contains("C110+_5566") } && shown(R.id.btn_connect))
        // A second camera advertises: the sheet lists both on screen, and the user picks the first.
        val other = adapter.getRemoteDevice("11:22:33:44:55:77").also { shadowOf(it).setName("C110+_5577") }
        // The second camera is weaker at -60, and the user still picks the first one by its name.
        callbacks.forEach { it.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, android.bluetooth.le.ScanResult(other, null, -60, 0L)) }
        val list = AppHost.find<androidx.recyclerview.widget.RecyclerView>(R.id.ry_device_list)!!
        assertTrue(AppHost.until { list.isShown && list.childCount == 2 })
        (0 until list.childCount).map { list.getChildAt(it) }.first { AppHost.texts(it).contains("C110+_5566") }.performClick()
        AppHost.idle(500)
        // The camera's GATT side: status service (2/6), write+notify service (1/3), SSID/password service (0/4/5).
        val uuid = CameraConstants.mBleConnectUUIDList["C110+"]!!.map { java.util.UUID.fromString(it) }
        fun service(i: Int) = android.bluetooth.BluetoothGattService(uuid[i], android.bluetooth.BluetoothGattService.SERVICE_TYPE_PRIMARY)
        fun char(i: Int, props: Int, value: String? = null) = android.bluetooth.BluetoothGattCharacteristic(uuid[i], props,
            android.bluetooth.BluetoothGattCharacteristic.PERMISSION_READ or android.bluetooth.BluetoothGattCharacteristic.PERMISSION_WRITE)
            .also { c -> value?.let { @Suppress("DEPRECATION") c.setValue(it.toByteArray()) } }
        val read = android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ
        val control = char(3, android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE or
            android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY or android.bluetooth.BluetoothGattCharacteristic.PROPERTY_INDICATE)
        // 00002902 is the standard Client Characteristic Configuration descriptor, which the
        // Bluetooth stack needs on a characteristic before notifications can be enabled on it.
        control.addDescriptor(android.bluetooth.BluetoothGattDescriptor(java.util.UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
            android.bluetooth.BluetoothGattDescriptor.PERMISSION_WRITE or android.bluetooth.BluetoothGattDescriptor.PERMISSION_READ))
        // This walks the private fields ConnectFragment, then mConnectUtils, then mBleHelper, to
        // reach the GATT connection the app opened after the pick; renaming any of these fields
        // breaks the test.
        val gatt = ReflectionHelpers.getField<android.bluetooth.BluetoothGatt>(ReflectionHelpers.getField<Any>(
            ReflectionHelpers.getField<Any>((main as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.first { it is org.prirelio.sjcam.x.module.camera.ConnectFragment },
                "mConnectUtils"), "mBleHelper"), "currentGatt")!!
        val camera = shadowOf(gatt)
        // The status characteristic reads #ok#.
        camera.addDiscoverableService(service(2).apply { addCharacteristic(char(6, read, "#ok#")) })
        camera.addDiscoverableService(service(1).apply { addCharacteristic(control) })
        camera.addDiscoverableService(service(0).apply {
            // The SSID and password characteristics carry the values the app is expected to read
            // and then join.
            addCharacteristic(char(4, read, AppHost.CAMERA_SSID)); addCharacteristic(char(5, read, "12345678")) })
        camera.allowCharacteristicNotification(control)
        // This calls the app's own callback as if the link came up, which starts its service
        // discovery against the services added above.
        camera.gattCallback.onConnectionStateChange(gatt, android.bluetooth.BluetoothGatt.GATT_SUCCESS, android.bluetooth.BluetoothProfile.STATE_CONNECTED)
        AppHost.idle(1500)
        // The camera answers the written "1" by notifying the start and end of its Wi-Fi info.
        @Suppress("DEPRECATION") control.setValue("#ST#ED#".toByteArray())
        // The value is set before the callback because the app reads the notified bytes from the
        // characteristic passed in.
        @Suppress("DEPRECATION") camera.gattCallback.onCharacteristicChanged(gatt, control)
        AppHost.idle(1500)
        // The app joins the SSID read over BLE.
        AppHost.cameraWifiAvailable()
        assertTrue(AppHost.until { shown(R.id.layout_connected) && shadowOf(AppHost.app).peekNextStartedActivity() != null })
        assertEquals("C110+", AppHost.find<TextView>(R.id.tv_camera_name)!!.text.toString())
        assertEquals(AppHost.CAMERA_SSID, SpUtils.getString(AppHost.app, "currentConnectCameraSSID", ""))
        // nextStartedActivity consumes the queued start that the polling above only peeked at.
        assertEquals(CameraControlActivity::class.java.name, shadowOf(AppHost.app).nextStartedActivity.component!!.className)
    }
}
