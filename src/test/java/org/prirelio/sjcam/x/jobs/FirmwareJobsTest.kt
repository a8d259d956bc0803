package org.prirelio.sjcam.x.jobs

import android.app.Activity
import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.io.RandomAccessFile
import kotlin.random.Random
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.prirelio.sjcam.x.AppHost
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.bean.CameraInfoBean
import org.prirelio.sjcam.x.module.camera.FirmwareUpgradeActivity
import org.prirelio.sjcam.x.network.EndPoints
import org.prirelio.sjcam.x.utils.GsonUtils
import org.prirelio.sjcam.x.utils.SpUtils
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.CameraStandIn
import standin.FirmwareStandIn

/** Firmware: check against the back end, download, upload to the camera and start the update, from the Settings tab. */
@RunWith(RobolectricTestRunner::class)
class FirmwareJobsTest {

    private lateinit var card: File
    private lateinit var camera: CameraStandIn
    private lateinit var server: FirmwareStandIn
    private lateinit var offered: File
    private val image = Random(3).nextBytes(200 * 1024)

    @Before
    fun startStandIns() {
        val root = java.nio.file.Files.createTempDirectory("sjcam-firmware").toFile()
        card = File(root, "card")
        camera = CameraStandIn.start(EndPoints.CAMERA_IP, card)
        val folder = File(root, "firmware")
        File(folder, "580-C110+/V1.1.0").mkdirs()
        offered = File(folder, "580-C110+/V1.1.0/FW98568A.bin").apply { writeBytes(image) }
        server = FirmwareStandIn.start(folder, EndPoints.BASE_VERSION_URL)
        AppHost.joinCameraWifi()
        // the camera was connected before: what the connection stored
        SpUtils.putString(AppHost.app, "cameraModel",
            GsonUtils.serializedToJson(CameraInfoBean("580-C110+", "V1.0.0", AppHost.CAMERA_SSID, "0")))
    }

    @After
    fun stopStandIns() {
        AppHost.finishAll()
        // what MainActivity.onDestroy releases: the helper is process-wide and would stay on this test's network
        org.prirelio.sjcam.x.camera.network.CameraWifiNetWorkHelper.unRegeditNetWork()
        org.prirelio.sjcam.x.camera.factory.CameraFactory.getCamera()?.stopSocketHelper()
        camera.close()
        AppHost.cameraGone()
        server.close()
    }

    /** Opens the page from the Settings tab and waits until it offers the new firmware. */
    private fun offering(): Activity {
        val main = AppHost.startMain()
        main.findViewById<RecyclerView>(R.id.ry_tab).findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        AppHost.idle()
        AppHost.find<View>(R.id.ll_firmware_upgrade)!!.performClick()
        val page = AppHost.followStarted()!!.get()
        assertTrue(page is FirmwareUpgradeActivity)
        val download = page.findViewById<View>(R.id.btn_download)
        await { download.visibility == View.VISIBLE }
        assertEquals(page.getString(R.string.setting_new_firmware, "V1.1.0"),
            page.findViewById<TextView>(R.id.tv_new_version_name).text.toString())
        return page
    }

    /** Downloads the offered firmware and waits for "upgrade". */
    private fun downloaded(): Activity {
        val page = offering()
        page.findViewById<View>(R.id.btn_download).performClick()
        val upgrade = page.findViewById<View>(R.id.btn_upgrade)
        await { upgrade.visibility == View.VISIBLE }
        assertArrayEquals(image, File(page.filesDir, "firmware/FW98568A.bin").readBytes())
        return page
    }

    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            // the main thread keeps up with the download's posted callbacks, and its clock moves on (delay)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(1)
        }
        assertTrue(done())
    }

    private fun hint(page: Activity) = AppHost.windows().last().let { AppHost.texts(it) }

    @Test
    fun firmwareIsCheckedDownloadedUploadedAndTheUpdateStarts() {
        val page = downloaded()
        page.findViewById<View>(R.id.btn_upgrade).performClick()
        await { ShadowDialog.getLatestDialog()?.isShowing == true && ShadowDialog.getLatestDialog().javaClass.simpleName == "FirmNotisCustomDialog" }
        // POST /OTA put the image in OTA/, 3013 moved it to the card's root; 3001 par=2 left the camera in playback
        assertArrayEquals(image, File(card, "FW98568A.bin").readBytes())
        assertEquals(1, SpUtils.getInt(page, "OTA_KEY", 0))
        // a later visit checks nothing, as the stored version is the old one, and says the firmware is current
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.firm_shure_tv).performClick()
        AppHost.find<View>(R.id.ll_firmware_upgrade)!!.performClick()
        val again = AppHost.followStarted()!!.get()
        await { again.findViewById<View>(R.id.cl_check).visibility == View.GONE }
        assertEquals(again.getString(R.string.setting_current_new_version), again.findViewById<TextView>(R.id.tv_current_version).text.toString())
    }

    @Test
    fun aFailedDownloadCanBeStartedAgain() {
        val page = offering()
        offered.delete()                                 // the server answers 404
        val download = page.findViewById<View>(R.id.btn_download)
        download.performClick()
        await { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.message)?.text?.toString() == page.getString(R.string.failed_download) }
        assertEquals(View.VISIBLE, download.visibility)
    }

    @Test
    fun lowBatteryOrFullCardStopsTheUpload() {
        camera.setBattery(3, false)
        var page = downloaded()
        page.findViewById<View>(R.id.btn_upgrade).performClick()
        await { hint(page).contains(page.getString(R.string.camera_battery_low_tip)) }
        assertFalse(File(card, "OTA/FW98568A.bin").exists())
        page.finish()

        camera.setBattery(1, false)
        RandomAccessFile(File(card, "DCIM/MOVIE/big.MP4"), "rw").use { it.setLength(32L shl 30) }   // no space left
        page = downloaded()
        page.findViewById<View>(R.id.btn_upgrade).performClick()
        await { hint(page).contains(page.getString(R.string.sd_card_is_full_short)) }
        assertFalse(File(card, "OTA/FW98568A.bin").exists())
    }
}
