/*
 * Runs three end-to-end jobs of the camera layer under Robolectric, against a camera that
 * CameraStandIn serves at EndPoints.CAMERA_IP from a fresh card folder, started before and closed
 * after every test. The version probe, the LyCamera session and the setting changes all go through
 * SJCamManager's process-wide setting rows, which the tests read back by command. A DownloadTask
 * resumes from a partial file left in the app cache, and FirmwareViewModel is asked about a
 * firmware server built from a folder tree. Answers arrive on other threads and on the main
 * looper, so every step polls with await before it asserts.
 */
package org.prirelio.sjcam.x.camera

import android.net.Uri
import android.os.Looper
import java.io.File
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.prirelio.sjcam.x.AppHost
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.prirelio.sjcam.x.App
import org.prirelio.sjcam.x.bean.FileBean
import org.prirelio.sjcam.x.bean.FileDownloadBean
import org.prirelio.sjcam.x.camera.bean.CameraInfoModel
import org.prirelio.sjcam.x.camera.bean.SJCamManager
import org.prirelio.sjcam.x.camera.bean.SJCamResponse
import org.prirelio.sjcam.x.camera.callback.OnConnectionCameraListener
import org.prirelio.sjcam.x.camera.callback.SJCamResponseListener
import org.prirelio.sjcam.x.camera.factory.CameraFactory
import org.prirelio.sjcam.x.camera.ly.LyCamera
import org.prirelio.sjcam.x.bean.FirmwareResponse
import org.prirelio.sjcam.x.fileDownload.DownloadTask
import org.prirelio.sjcam.x.network.EndPoints
import org.prirelio.sjcam.x.vm.FirmwareViewModel
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.CameraStandIn
import standin.FirmwareStandIn

/** Connecting, syncing settings, resuming a download and checking firmware against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
class CameraJobsTest {

    /**
     * nanoTime makes the folder name differ per test instance, so one test's card files never
     * reach the next; stopCamera deletes it with all its contents.
     */
    private val card = File(System.getProperty("java.io.tmpdir"), "session-card-" + System.nanoTime())
    private lateinit var camera: CameraStandIn

    @Before
    fun startCamera() {
        camera = CameraStandIn.start(EndPoints.CAMERA_IP, card)
    }

    @After
    fun stopCamera() {
        camera.close()
        AppHost.cameraGone()
        card.deleteRecursively()
    }

    /**
     * Polls for up to 15 s of wall-clock time and drains the main looper on each pass, so posted
     * callbacks and LiveData values get delivered. The final assert re-checks done(), so a
     * condition that turns true on the last pass still passes, and a timeout fails with the
     * message what.
     */
    private fun await(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(what, done())
    }

    /**
     * Searches the rows of every category for the command; first() throws NoSuchElementException
     * when no row has that cmd, so an unknown command fails the test at once.
     */
    private fun item(cmd: String) =
        SJCamManager.getSjCamManager().settingCategory.flatMap { it.settingItem }.first { it.cmd == cmd }

    /**
     * Success runs onDone and errors are dropped, so a failed command shows only as an await
     * timeout.
     */
    private fun ok(onDone: () -> Unit) = object : SJCamResponseListener<Any> {
        override fun onResponseSuccess(response: Any?) = onDone()
        override fun onResponseError(error: String?) {}
    }

    @Test
    fun versionProbeThenSessionMapsSettingValuesIntoTheModeRows() {
        var probe: Pair<Boolean, Int>? = null
        CameraFactory.getCameraVersion { ok, code -> probe = ok to code }
        await("3012 answered") { probe != null }
        // A good probe reports true with code 0, and it leaves the model and firmware strings on
        // CameraFactory.currentCameraInfo.
        assertEquals(true to 0, probe)
        assertEquals("580-C110+", CameraFactory.currentCameraInfo?.cameraModel)   // <String>580 + <String>C110+
        assertEquals("V1.0.0", CameraFactory.currentCameraInfo?.firVersion)

        val ly = LyCamera()
        var connected: CameraInfoModel? = null
        ly.connection(object : OnConnectionCameraListener {
            override fun onConnectionToCameraSuccess(model: CameraInfoModel?) { connected = model }
            override fun onCannectionToCameraError(code: Int) {}
        })
        await("session started") { connected != null }
        // each row holds the value 3014 reported for its cmd
        assertEquals("0", item("2002").paramValue)

        var changed = 0
        // changed counts successful answers, so each await waits for exactly one more success
        // before the row is read.
        ly.setting("2002", "3", ok { changed++ })
        await("2002 set") { changed == 1 }
        assertEquals("3", item("2002").paramValue)   // read back from the camera after the change

        // Sets 9040 to "2" and then switches the sensor; afterwards 9041 reads "1" in the map, and
        // row 2002 shows 9040's "2" instead of the "3" set a moment before.
        ly.setting("9040", "2", ok { changed++ })
        await("9040 set") { changed == 2 }
        ly.changeSensor(ok { changed++ })
        await("night sensor") { changed == 3 }
        // with 9041 at "1" the resolution row shows the night value 9040
        assertEquals("1", SJCamManager.getSjCamManager().map["9041"])
        assertEquals("2", item("2002").paramValue)
        // Ends the LyCamera session before stopCamera closes the server.
        ly.release()
    }

    @Test
    fun downloadResumesFromTheTempFileWithARangeRequest() {
        val name = "2024_0101_120000_001.MP4"
        // Random(7) gives the same 300 KiB on every run; the first 100 KiB (102400 bytes) become
        // the .tmp file, so 204800 bytes remain to be fetched.
        val source = Random(7).nextBytes(300 * 1024)
        File(card, "DCIM/MOVIE/$name").writeBytes(source)
        // what a paused download left behind
        val temp = File(App.instance.cacheDir, "downloads/$name.tmp")
        temp.parentFile?.mkdirs()
        temp.writeBytes(source.copyOf(100 * 1024))

        val bean = FileDownloadBean().apply {
            fileBean = FileBean().apply {
                setName(name)
                fpath = "http://${EndPoints.CAMERA_IP}/DCIM/MOVIE/$name"
            }
        }
        var resumed: Boolean? = null
        val progress = mutableListOf<Long>()
        var saved: ByteArray? = null
        // The task runs in its own IO scope, so the listener only stores results in fields that
        // await polls from the test thread.
        val task = DownloadTask(bean, CoroutineScope(Dispatchers.IO + SupervisorJob()))
        task.setOnDownloadListener(object : DownloadTask.DownloadListener {
            override fun onStart(fileBean: FileDownloadBean, totalSize: Long, isResume: Boolean) {
                resumed = isResume
                assertEquals(source.size.toLong(), totalSize)   // from Content-Range, not the part's length
            }
            override fun onProgress(fileBean: FileDownloadBean, downloaded: Long, total: Long) {
                progress.add(downloaded)
            }
            override fun onSuccess(task: DownloadTask, fileBean: FileDownloadBean, uri: Uri?) {
                // The finished bytes are read from the same .tmp path the resume started from, and
                // they are compared with the full source below.
                saved = temp.readBytes()
            }
            override fun onError(task: DownloadTask, fileBean: FileDownloadBean, error: Exception) {
                // Turns any download error into an AssertionError that carries the cause.
                throw AssertionError(error)
            }
        })
        task.resume()
        await("downloaded") { saved != null }
        assertEquals(true, resumed)
        assertEquals(100 * 1024L, progress.first())     // continues from what is on disk
        assertEquals(source.size.toLong(), progress.last())
        assertArrayEquals(source, saved)
    }

    @Test
    fun firmwareCheckPostsEveryAnswerAndReadsTheOfferedFirmware() {
        // The server reads a folder tree of model and version; here it holds one V1.1.0 image of
        // 1024 zero bytes for 580-C110+.
        val folder = File(card, "firmware-server")
        File(folder, "580-C110+/V1.1.0").mkdirs()
        File(folder, "580-C110+/V1.1.0/FW98568A.bin").writeBytes(ByteArray(1024))
        val server = FirmwareStandIn.start(folder, EndPoints.BASE_VERSION_URL)
        try {
            var latest: FirmwareResponse? = null
            // Asking with the version the server offers gets code 404, the up-to-date answer, and
            // that answer is still posted to the observer.
            FirmwareViewModel().checkFirmware("580-C110+", "V1.1.0", "0").observeForever { latest = it }
            await("up-to-date answer posted") { latest != null }   // the page leaves "checking" for "latest version"
            assertEquals(404, latest?.code)

            var reply: FirmwareResponse? = null
            // Asking from V1.0.0 gets 200 with the newer version and the file name found in the
            // folder.
            FirmwareViewModel().checkFirmware("580-C110+", "V1.0.0", "0").observeForever { reply = it }
            await("firmware checked") { reply != null }
            assertEquals(200, reply?.code)
            assertEquals("V1.1.0", reply?.data?.firmware_version)
            assertEquals("FW98568A.bin", reply?.data?.firmware_postfix)   // the name the file is saved and uploaded under
        } finally {
            // Closed in finally, so a failed assertion does not leave the server bound for later
            // tests.
            server.close()
        }
    }
}
