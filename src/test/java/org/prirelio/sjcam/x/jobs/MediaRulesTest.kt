/*
 * Checks two media rules under Robolectric. The first feeds `XmlPullUtil` a camera file listing
 * built from `<File>` elements, then checks the beans it returns. It checks which files survive,
 * their type, path, thumbnail URL and id, and how `CameraMediaViewModel` groups them into days.
 * The second starts a `CameraStandIn` on `EndPoints.CAMERA_IP` that serves an empty temporary
 * folder. It asks `DownloadTask` for a file that folder lacks, then polls until the listener
 * reports an error or a success.
 */
package org.prirelio.sjcam.x.jobs

import android.net.Uri
import android.os.Looper
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.prirelio.sjcam.x.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.prirelio.sjcam.x.bean.FileBean
import org.prirelio.sjcam.x.bean.FileDownloadBean
import org.prirelio.sjcam.x.camera.factory.CameraFactory
import org.prirelio.sjcam.x.fileDownload.DownloadTask
import org.prirelio.sjcam.x.network.EndPoints
import org.prirelio.sjcam.x.utils.XmlPullUtil
import org.prirelio.sjcam.x.vm.CameraMediaViewModel
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.CameraStandIn

/** The rules the media jobs rest on: the camera's file list, days, and a download the camera refuses. */
@RunWith(RobolectricTestRunner::class)
class MediaRulesTest {

    /**
     * Set by `onError` through `this@MediaRulesTest`, because the listener object cannot assign a
     * local of the test; the wait loop stops once it is non-null.
     */
    private var refused: Exception? = null

    /**
     * Builds one listing entry whose FPATH is a camera path with single backslashes, e.g.
     * `A:\DCIM\MOVIE\<name>`; size is fixed at 1024.
     */
    private fun file(name: String, time: String) =
        "<File><NAME>$name</NAME><FPATH>A:\\DCIM\\MOVIE\\$name</FPATH><SIZE>1024</SIZE><TIME>$time</TIME></File>"

    @Test
    fun fileListGivesTypePathAndDayAndDropsRawFiles() {
        val list = XmlPullUtil.parseXmlWithPullParser("<LIST><ALLFile>" +
            file("2024_0101_120000_001.MP4", "2024/01/01 12:00:00") +
            file("2024_0102_080000_002.JPG", "2024/01/02 08:00:00") +
            file("2024_0102_080000_003.RAW", "2024/01/02 08:00:00") +
            file("2024_0102_080000_004.Jpg", "2024/01/02 08:00:00") + "</ALLFile></LIST>")
        // The `.RAW` entry is gone, while both `.JPG` and `.Jpg` remain, in listing order.
        assertEquals(listOf("2024_0101_120000_001.MP4", "2024_0102_080000_002.JPG", "2024_0102_080000_004.Jpg"), list.map { it.name })
        assertEquals(listOf(1, 0, 0), list.map { it.type })       // mixed case keeps the photo default
        // The camera path is rewritten: `A:\DCIM\MOVIE\x.MP4` becomes `LY_HOST` +
        // `DCIM/MOVIE/x.MP4`, dropping the drive and turning backslashes into slashes.
        assertEquals(CameraFactory.LY_HOST + "DCIM/MOVIE/2024_0101_120000_001.MP4", list[0].fpath)
        // The thumbnail is the file URL plus the query `custom=1&cmd=4001`.
        assertEquals(list[0].fpath + "?custom=1&cmd=4001", list[0].thumbUrl)
        // Three kept files must carry three distinct ids.
        assertEquals(3, list.map { it.fileId }.toSet().size)
        // days, newest first, each day's files newest first
        val days = CameraMediaViewModel().groupFilesByDateString(list)
        // Names are sorted inside each day before comparing, so this checks which files share a
        // day and the order of the days, not the order within a day; the two 2024/01/02 files form
        // the first group.
        assertEquals(listOf(listOf("2024_0102_080000_002.JPG", "2024_0102_080000_004.Jpg"), listOf("2024_0101_120000_001.MP4")),
            days.map { day -> day.map { it.name }.sorted() })
    }

    @Test
    fun aDownloadTheCameraRefusesEndsInAnError() {
        // A per-run folder name from `nanoTime` keeps runs apart; nothing is written into it, so
        // any requested file is absent.
        val card = File(System.getProperty("java.io.tmpdir"), "refused-card-" + System.nanoTime())
        val camera = CameraStandIn.start(EndPoints.CAMERA_IP, card)
        try {
            val bean = FileDownloadBean().apply {
                fileBean = FileBean().apply {
                    setName("2024_0101_120000_009.MP4")
                    fpath = "http://${EndPoints.CAMERA_IP}/DCIM/MOVIE/2024_0101_120000_009.MP4"   // not on the card: 404
                }
            }
            var saved = false
            // `SupervisorJob` keeps a failing child coroutine from cancelling the whole scope.
            val task = DownloadTask(bean, CoroutineScope(Dispatchers.IO + SupervisorJob()))
            task.setOnDownloadListener(object : DownloadTask.DownloadListener {
                override fun onStart(fileBean: FileDownloadBean, totalSize: Long, isResume: Boolean) {}
                override fun onProgress(fileBean: FileDownloadBean, downloaded: Long, total: Long) {}
                override fun onSuccess(task: DownloadTask, fileBean: FileDownloadBean, uri: Uri?) { saved = true }
                override fun onError(task: DownloadTask, fileBean: FileDownloadBean, error: Exception) { this@MediaRulesTest.refused = error }
            })
            task.resume()
            // Waits at most 10 s, so a task that never reports fails the assert instead of
            // hanging.
            val end = System.currentTimeMillis() + 10_000
            while (refused == null && !saved && System.currentTimeMillis() < end) {
                // Idling the main Looper runs callbacks posted to the main thread, which
                // Robolectric holds until then.
                shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10)
            }
            // Passes only if an error arrived and `onSuccess` never ran.
            assertTrue("refused download reported", refused != null && !saved)
        } finally {
            camera.close()
            AppHost.cameraGone()
            card.deleteRecursively()
        }
    }
}
