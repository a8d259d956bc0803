package org.prirelio.sjcam.x.jobs

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.prirelio.sjcam.x.AppHost
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.module.MainActivity
import org.prirelio.sjcam.x.module.WebActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowScanResult

/** The Live tab (stream address, Wi-Fi, QR code) and the Settings tab with its web pages, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class LiveAndSettingsJobsTest {

    private lateinit var main: MainActivity

    @Before
    fun startApp() {
        AppHost.startStandIns()
        AppHost.joinCameraWifi("HomeNet")
        // Location is granted before the scan results are set, as Android withholds Wi-Fi scan
        // results from apps without location permission.
        shadowOf(AppHost.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val wifi = AppHost.app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Three networks are listed: HomeNet, one with an empty SSID, and Office 5G on 5180 MHz;
        // the change-network list later shows only the two named ones.
        shadowOf(wifi).setScanResults(listOf(
            ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:55", "[WPA2]", -40, 2412),
            ShadowScanResult.newInstance("", "00:11:22:33:44:56", "", -60, 2412),
            ShadowScanResult.newInstance("Office 5G", "00:11:22:33:44:57", "[WPA2]", -50, 5180)))
        main = AppHost.startMain()
    }

    @After
    fun stopStandIns() {
        AppHost.finishAll()
        // what MainActivity.onDestroy releases: the helper is process-wide and would stay on this test's network
        org.prirelio.sjcam.x.camera.network.CameraWifiNetWorkHelper.unRegeditNetWork()
        AppHost.stopStandIns()
    }

    /**
     * Position is the adapter position in the tab strip, and the holder must already be laid out
     * or the !! throws.
     */
    private fun tab(position: Int) {
        val tabs = main.findViewById<RecyclerView>(R.id.ry_tab)
        tabs.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        AppHost.idle()
    }

    private fun click(id: Int) {
        AppHost.find<View>(id)!!.performClick()
        AppHost.idle()
    }

    /**
     * Returns null when the ImageView holds no bitmap. Otherwise the ARGB pixels go through a
     * luminance source and a hybrid binarizer into ZXing's QR reader, whose decode throws if no
     * code is found.
     */
    private fun qrText(): String? {
        val bitmap = (main.findViewById<ImageView>(R.id.iv_qrcode).drawable as? BitmapDrawable)?.bitmap ?: return null
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }

    @Test
    fun liveTabBuildsTheCameraQrCodeFromAddressWifiAndPassword() {
        tab(2)
        val address = main.findViewById<EditText>(R.id.et_value)
        address.setText("rtmp://live.example/app/key1")
        click(R.id.btn_next)
        // step two: the phone's Wi-Fi is prefilled, another one is picked from the last scan
        assertEquals("HomeNet", main.findViewById<TextView>(R.id.tv_wifi).text.toString())
        click(R.id.tv_change_net)
        val list = AppHost.find<RecyclerView>(R.id.recyclerView)!!
        // Measuring and laying out at 1000 by 1000 creates the row view holders that
        // findViewHolderForAdapterPosition needs.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        assertEquals(2, list.adapter!!.itemCount)   // the network without a name is left out
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        AppHost.idle()
        assertEquals("Office 5G", main.findViewById<TextView>(R.id.tv_wifi).text.toString())
        main.findViewById<EditText>(R.id.et_password).setText("secret 9")
        click(R.id.btn_next)
        AppHost.idle(1500)
        // The decoded text is newline-separated: SJ4, the picked Wi-Fi name, the password with its
        // space kept, the address, then three further values.
        assertEquals("SJ4\nOffice 5G\nsecret 9\nrtmp://live.example/app/key1\n2\n0\n7", qrText())
    }

    @Test
    fun liveTabRefusesAWrongAddressAndAStepWithoutPassword() {
        tab(2)
        val address = main.findViewById<EditText>(R.id.et_value)
        // An ftp address is refused with one message and an empty address with a different one,
        // and step one stays on screen both times.
        address.setText("ftp://live.example/app")
        click(R.id.btn_next)
        assertEquals(main.getString(R.string.live_addres_eeror), AppHost.lastToast())
        assertEquals(View.VISIBLE, address.visibility)   // still on step one
        address.setText("")
        click(R.id.btn_next)
        assertEquals(main.getString(R.string.error_live_address), AppHost.lastToast())

        // An https address passes, and the address field is hidden for the password step.
        address.setText("https://Hls.example/live")
        click(R.id.btn_next)
        assertEquals(View.GONE, address.visibility)
        click(R.id.btn_next)   // no password
        assertEquals(main.getString(R.string.live_step_select_password), AppHost.lastToast())
        // No BitmapDrawable means no QR image was made.
        assertEquals(null, (main.findViewById<ImageView>(R.id.iv_qrcode).drawable as? BitmapDrawable))
    }

    @Test
    fun settingsTabShowsNameAndVersionAndOpensThePagesInTheWebScreen() {
        tab(3)
        assertEquals(main.getString(R.string.app_name), main.findViewById<TextView>(R.id.tv_name).text.toString())
        // The version row is the version string followed by a space and the version name.
        assertEquals(main.getString(R.string.version) + " 1.0.6", main.findViewById<TextView>(R.id.tv_version).text.toString())
        val titles = mutableListOf<String>()
        // Each row must start a WebActivity whose title matches the row and whose WebView loaded
        // an https address; the page is torn down before the next row is tapped.
        for (row in listOf(R.id.ll_sale_support, R.id.ll_use_help, R.id.ll_privacy_policy, R.id.ll_user_policy)) {
            click(row)
            val page = AppHost.followStarted()!!
            assertTrue(page.get() is WebActivity)
            titles += page.get().findViewById<TextView>(R.id.tv_title).text.toString()
            val web = page.get().findViewById<android.webkit.WebView>(R.id.layout_web)
            assertTrue(shadowOf(web).lastLoadedUrl.startsWith("https://"))
            page.pause().stop().destroy()
        }
        // Titles are compared in row order against the four setting strings.
        assertEquals(listOf(R.string.setting_sale_support, R.string.setting_use_help, R.string.setting_privacy_policy,
            R.string.setting_user_policy).map { main.getString(it) }, titles)
    }

    @Test
    fun webScreenShowsItsOfflinePanelWhenTheNetworkGoes() {
        tab(3)
        click(R.id.ll_privacy_policy)
        val page = AppHost.followStarted()!!.get()
        val panel = page.findViewById<View>(R.id.ll_net_work_error)
        val web = page.findViewById<View>(R.id.layout_web)
        // Wi-Fi is dropped first, then every network callback registered with ConnectivityManager
        // is told a network was lost.
        AppHost.dropWifi()
        val cm = AppHost.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Network's constructor that takes a net id is not public, so it is called by reflection
        // with id 1.
        val lost = android.net.Network::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType).newInstance(1)
        shadowOf(cm).networkCallbacks.toList().forEach { it.onLost(lost) }
        AppHost.idle()
        // The expected swap is the offline panel visible and the WebView gone.
        assertEquals(View.VISIBLE, panel.visibility)
        assertEquals(View.GONE, web.visibility)
        assertNotNull(page)
    }
}
