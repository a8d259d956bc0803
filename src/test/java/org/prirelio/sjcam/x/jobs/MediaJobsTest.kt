package org.prirelio.sjcam.x.jobs

import android.Manifest
import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.prirelio.sjcam.x.AppHost
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.bean.FileBean
import org.prirelio.sjcam.x.module.MainActivity
import org.prirelio.sjcam.x.module.MediaPreviewActivity
import org.prirelio.sjcam.x.module.main.MediaFragment
import org.prirelio.sjcam.x.network.EndPoints
import org.prirelio.sjcam.x.module.camera.CameraDownloadActivity
import org.prirelio.sjcam.x.service.MediaDownloadService
import org.prirelio.sjcam.x.utils.MediaDataHolder
import android.provider.MediaStore
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The media jobs from the app's start: camera album, downloads, phone media and the preview. */
@RunWith(RobolectricTestRunner::class)
class MediaJobsTest {

    /**
     * The card folder sits inside the directory startStandIns returns, and close() deletes that
     * whole parent.
     */
    private lateinit var card: File
    /**
     * Holds every controller a test opens; close() destroys them in reverse order.
     */
    private val screens = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun startCamera() {
        card = File(AppHost.startStandIns(), "card")
        // two days on the card: a video and a photo on the first, a video on the second
        File(card, "DCIM/MOVIE/2024_0101_120000_001.MP4").writeBytes(mp4())
        File(card, "DCIM/PHOTO/2024_0101_120500_002.JPG").writeBytes(jpg())
        File(card, "DCIM/MOVIE/2024_0202_080000_003.MP4").writeBytes(mp4())
        AppHost.joinCameraWifi()
        shadowOf(AppHost.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun close() {
        // the app's lists and open screens outlive a test in this JVM
        MediaDataHolder.instance.downloadData.clear()
        // Edit mode is a static flag, so if left true it would carry into the next test in this
        // JVM.
        org.prirelio.sjcam.x.constant.MediaConstant.isEditModel = false
        // Reverse order destroys later screens before the ones that started them, and runCatching
        // keeps one failing teardown from stopping the rest.
        screens.asReversed().forEach { runCatching { it.pause().stop().destroy() } }
        AppHost.stopStandIns()
        card.parentFile.deleteRecursively()
    }

    /**
     * Builds a 64 KiB zero-filled buffer with a fixed four-byte prefix at offset 0 and a text
     * copied in from offset 4; the rest stays zero.
     */
    private fun mp4() = ByteArray(64 * 1024).also {
        byteArrayOf(0, 0, 0, 24).copyInto(it); "ftypisom\u0000\u0000\u0002\u0000isommp41".toByteArray(Charsets.ISO_8859_1).copyInto(it, 4)
    }

    private fun jpg(): ByteArray {
        val out = java.io.ByteArrayOutputStream()
        // Encodes a black 64 by 36 JPEG in memory with ImageIO, since a new TYPE_INT_RGB image
        // starts all zero.
        ImageIO.write(BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB), "jpg", out)
        return out.toByteArray()
    }

    /**
     * Fails with the given label when AppHost.until returns false for the condition.
     */
    private fun await(what: String, done: () -> Boolean) = assertTrue(what, AppHost.until(done))

    /** From the launcher to the Media tab, the user tapping "agree" and the album tab. */
    private fun openMediaTab(): MainActivity {
        var screen = AppHost.launch().also { screens += it }
        // The safe call taps the consent button only if it is shown.
        AppHost.find<View>(R.id.action_confirm)?.performClick()
        AppHost.idle(2500)
        // Follows each newly started activity until MainActivity is reached, recording every
        // controller. If nothing more was started, the loop breaks and the cast below fails.
        while (screen.get() !is MainActivity) screen = AppHost.followStarted()?.also { screens += it } ?: break
        val activity = screen.get() as MainActivity
        AppHost.idle(500)
        // Child 1 of the tab strip is the Media tab.
        activity.findViewById<RecyclerView>(R.id.ry_tab).getChildAt(1).performClick()
        AppHost.idle(500)
        return activity
    }

    /**
     * position indexes the pager's attached child views, not adapter positions, so a page must
     * already be created to be found.
     */
    private fun page(activity: Activity, position: Int): RecyclerView {
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        val pageView = (0 until pager.childCount).map { pager.getChildAt(it) }
        return pageView.map { it.findViewById<RecyclerView>(R.id.recyclerView) }[position]
    }

    /** Opens the Media tab on the camera album and taps its select button, so rows can be picked by name. */
    private fun cameraAlbumSelecting(): Pair<MainActivity, RecyclerView> {
        val activity = openMediaTab()
        val all = page(activity, 0)
        // Five rows: two day headers and three files.
        await("camera album shown") { items(all).size == 5 }
        // Entering select mode once makes later row taps select instead of opening the preview.
        activity.findViewById<View>(R.id.iv_full_select).performClick()
        AppHost.idle(300)
        return activity to all
    }

    private fun items(list: RecyclerView): List<FileBean> =
        (list.adapter as org.prirelio.sjcam.x.adapter.MediaListAdapter).items

    private fun row(list: RecyclerView, name: String?) {
        // A null name picks the first header row (type 10) whose getName() is null. Any other name
        // matches only non-header rows, so a header never stands in for a file.
        val at = items(list).indexOfFirst { it.getName() == name && (it.type == 10) == (name == null) }
        list.findViewHolderForAdapterPosition(at)!!.itemView.performClick()
        AppHost.idle()
    }

    private fun tapTitle(activity: Activity, title: String) {
        // Depth-first search from the tab indicator for the first TextView whose text equals the
        // title.
        fun walk(v: View): View? = if (v is android.widget.TextView && v.text == title) v
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { walk(g.getChildAt(it)) } }
        walk(activity.findViewById(R.id.indicator))!!.performClick()
        AppHost.idle(300)
    }

    private fun selected(activity: MainActivity): List<FileBean> =
        (activity.supportFragmentManager.fragments.first { it is MediaFragment } as MediaFragment).selMediaList

    @Test
    fun cameraAlbumBrowseFilterHeadersSelectAndDelete() {
        val activity = openMediaTab()
        val all = page(activity, 0)
        await("camera album shown") { items(all).size == 5 }
        // newest day first, a header row (type 10) over each day
        assertEquals(listOf(10, 1, 10, 0, 1), items(all).map { it.type })
        // A photo's thumbnail is its camera URL plus a query string; index 3 is the photo, under
        // the second header.
        assertEquals("http://${EndPoints.CAMERA_IP}/DCIM/PHOTO/2024_0101_120500_002.JPG?custom=1&cmd=4001", items(all)[3].thumbUrl)

        tapTitle(activity, "Video")
        // The video page has a header over each day's one video, and the photo page keeps only the
        // first day.
        await("video page") { items(page(activity, 1)).map { it.type } == listOf(10, 1, 10, 1) }
        tapTitle(activity, "Photo")
        await("photo page") { items(page(activity, 2)).map { it.type } == listOf(10, 0) }
        tapTitle(activity, "All")

        activity.findViewById<View>(R.id.iv_calendar).performClick()
        AppHost.idle()
        // The calendar toggle hides the day headers and leaves the three files in order; a second
        // tap restores all five rows.
        assertEquals(listOf(1, 0, 1), items(all).map { it.type })
        activity.findViewById<View>(R.id.iv_calendar).performClick()
        AppHost.idle()
        assertEquals(5, items(all).size)

        activity.findViewById<View>(R.id.iv_full_select).performClick()
        AppHost.idle(500)
        // Tapping a file row toggles it: one tap selects it and a second tap clears it.
        row(all, "2024_0202_080000_003.MP4")
        assertEquals(listOf("2024_0202_080000_003.MP4"), selected(activity).map { it.getName() })
        row(all, "2024_0202_080000_003.MP4")
        assertTrue(selected(activity).isEmpty())
        // the second header selects its day
        all.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        AppHost.idle()
        assertEquals(setOf("2024_0101_120500_002.JPG", "2024_0101_120000_001.MP4"),
            selected(activity).filter { it.type != 10 }.map { it.getName() }.toSet())
        activity.findViewById<View>(R.id.tv_full_select).performClick()
        AppHost.idle()
        assertEquals(3, selected(activity).size)

        // Delete asks for confirmation. After tv_confirm the files go from the card itself, which
        // is checked by walking DCIM for any remaining file.
        activity.findViewById<View>(R.id.iv_delete).performClick()
        AppHost.idle(300)
        AppHost.find<View>(R.id.tv_confirm)!!.performClick()
        await("deleted on the camera") { File(card, "DCIM").walk().none { it.isFile } }
        await("album emptied") { items(all).isEmpty() }
    }

    @Test
    fun downloadQueuesInTheServiceSavesThroughMediaStoreAndMarksTheAlbum() {
        // Seeded random content of 2 MiB lets the saved copy be compared byte for byte.
        val source = kotlin.random.Random(3).nextBytes(2 * 1024 * 1024)
        File(card, "DCIM/MOVIE/2024_0202_080000_003.MP4").writeBytes(source)
        val store = AppHost.installMediaStore()
        val (activity, all) = cameraAlbumSelecting()
        row(all, "2024_0202_080000_003.MP4")
        activity.findViewById<View>(R.id.iv_download).performClick()
        // A queued start request shows the download was handed to the service.
        await("added to the download list") { shadowOf(AppHost.app).peekNextStartedService() != null }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.iv_dot).visibility)
        assertEquals(1, MediaDataHolder.instance.downloadData.size)
        val service = AppHost.followStartedService()!!
        assertTrue(service is MediaDownloadService)
        activity.findViewById<View>(R.id.iv_downloadlist).performClick()
        val list = AppHost.followStarted()!!.also { screens += it }.get()
        assertTrue(list is CameraDownloadActivity)

        // An empty download list means the file finished and was saved.
        await("saved through MediaStore") { MediaDataHolder.instance.downloadData.isEmpty() }
        // Columns 1, 2 and 3 of the query are the name, the size and the file path on disk, and
        // the file is compared with the source bytes.
        val saved = store.query(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
            arrayOf("_id", "_display_name", "_size", "_data"), null, null, null)
        assertTrue(saved.moveToFirst())
        assertEquals("2024_0202_080000_003.MP4", saved.getString(1))
        assertEquals(source.size.toLong(), saved.getLong(2))
        assertTrue(File(saved.getString(3)).readBytes().contentEquals(source))
        // MediaDownLoadCompleteEvent reloads the album, which marks the downloaded file
        await("album marks the download") { items(page(activity, 0)).firstOrNull { it.getName() == "2024_0202_080000_003.MP4" }?.isDown == true }
    }

    /** Downloads what is selected and opens the download list. */
    private fun downloadAndOpenList(activity: MainActivity): CameraDownloadActivity {
        activity.findViewById<View>(R.id.iv_download).performClick()
        await("added to the download list") { shadowOf(AppHost.app).peekNextStartedService() != null }
        AppHost.followStartedService()
        activity.findViewById<View>(R.id.iv_downloadlist).performClick()
        return AppHost.followStarted()!!.also { screens += it }.get() as CameraDownloadActivity
    }

    @Test
    fun downloadListPausesCancelsAndResumesFromTheOffset() {
        // Two videos have identical content: a is kept and resumed, while b is cancelled.
        val (a, b) = "2024_0202_080000_003.MP4" to "2024_0101_120000_001.MP4"
        val source = kotlin.random.Random(5).nextBytes(3 * 1024 * 1024)
        File(card, "DCIM/MOVIE/$a").writeBytes(source)
        File(card, "DCIM/MOVIE/$b").writeBytes(source)
        val camera = System.getProperties()["standin.camera"] as standin.CameraStandIn
        // 1 shl 20 is 1 MiB per second, so each 3 MiB file takes at least about three seconds,
        // which leaves time to pause midway.
        camera.bytesPerSecond = 1 shl 20
        val store = AppHost.installMediaStore()
        val (activity, all) = cameraAlbumSelecting()
        row(all, a)
        row(all, b)
        val list = downloadAndOpenList(activity)
        // Partial downloads live as name.tmp under the cache's downloads folder, and their length
        // is the number of bytes received.
        val temp = { name: String -> File(AppHost.app.cacheDir, "downloads/$name.tmp") }
        // Finds a row's child view by file name, because positions shift as rows are removed.
        fun rowView(name: String, id: Int) = list.findViewById<RecyclerView>(R.id.ry_list).findViewHolderForAdapterPosition(
            list.mAdapter.items.indexOfFirst { it.fileBean?.getName() == name })!!.itemView.findViewById<View>(id)
        // Returns the temp length if it stays the same over 400 ms of idling, else -1, so awaiting
        // a positive value waits for a real pause.
        fun stopped(): Long { val n = temp(a).length(); AppHost.idle(400); return if (n == temp(a).length()) n else -1 }
        await("both downloading") { temp(a).length() > 0 && temp(b).length() > 0 }

        // select mode pauses all; the selected one is cancelled
        list.findViewById<View>(R.id.iv_full_select).performClick()
        AppHost.idle(300)
        // delete with nothing selected only says so
        list.findViewById<View>(R.id.tv_del).performClick()
        AppHost.idle(500)
        assertEquals(list.getString(R.string.file_del_tip), toast())
        assertTrue(list.findViewById<View>(R.id.layout_full_select).isShown)
        rowView(b, R.id.iv_check).performClick()
        var paused = -1L
        // paused keeps the byte count at which a stopped, for instance 1048576.
        await("paused") { stopped().also { paused = it } > 0 }
        list.findViewById<View>(R.id.tv_del).performClick()
        // Cancelling b removes its row, its temp file and its entry in the shared download list.
        await("cancelled") { list.mAdapter.items.map { it.fileBean?.getName() } == listOf(a) }
        assertTrue(!temp(b).exists() && MediaDataHolder.instance.downloadData.size == 1)

        // "continue all", then the row's own pause and resume: each resume asks from where it stopped
        list.findViewById<View>(R.id.tv_download_all).performClick()
        // The resume must send an HTTP Range header from the pause point: a pause at 1048576 bytes
        // asks for bytes=1048576-, and the temp file then grows past it.
        await("resumed from the offset") { camera.ranges.contains("bytes=$paused-") && temp(a).length() > paused }
        rowView(a, R.id.iv_download_status).performClick()
        await("paused again") { stopped().also { paused = it } > 0 }
        // 5 is the state code the row holds while paused.
        assertEquals(5, list.mAdapter.items[0].stateCode)
        rowView(a, R.id.iv_download_status).performClick()
        await("saved through MediaStore") { list.mAdapter.items.isEmpty() }
        assertTrue(camera.ranges.contains("bytes=$paused-"))
        val saved = store.query(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
            arrayOf("_display_name", "_data"), null, null, null)
        // Only a reached the store, because b was cancelled.
        assertTrue(saved.count == 1 && saved.moveToFirst())
        assertEquals(a, saved.getString(0))
        assertTrue(File(saved.getString(1)).readBytes().contentEquals(source))
        await("album marks the download") { items(page(activity, 0)).firstOrNull { it.getName() == a }?.isDown == true }
    }

    @Test
    fun aBatchWhoseLastDownloadFailsStillEnds() {
        val name = "2024_0202_080000_003.MP4"
        File(card, "DCIM/MOVIE/$name").writeBytes(kotlin.random.Random(7).nextBytes(3 * 1024 * 1024))
        (System.getProperties()["standin.camera"] as standin.CameraStandIn).bytesPerSecond = 1 shl 20
        val (activity, all) = cameraAlbumSelecting()
        row(all, name)
        val list = downloadAndOpenList(activity)
        // The single row's status button both pauses and resumes it.
        val status = list.findViewById<RecyclerView>(R.id.ry_list).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_download_status)
        status.performClick()
        await("paused") { list.mAdapter.items[0].stateCode == 5 }
        // the file goes from the card, so the resume is refused and the batch's last task fails
        File(card, "DCIM/MOVIE/$name").delete()
        status.performClick()
        await("the failed row leaves the list") { list.mAdapter.items.isEmpty() }
        await("the batch ends") { !list.findViewById<View>(R.id.layout_data).isShown }
    }

    /** The text of the last toast (the app's toasts carry their own view). */
    private fun toast(): String? = org.robolectric.shadows.ShadowToast.getLatestToast()?.view
        ?.findViewById<android.widget.TextView>(R.id.message)?.text?.toString()

    /** A file the app saved before, in the folder it saves to. */
    private fun saved(kind: String, name: String, bytes: ByteArray): android.net.Uri {
        val resolver = AppHost.app.contentResolver
        // Kind "video" picks the video collection and MIME type; anything else is stored as a JPEG
        // image.
        val collection = if (kind == "video") MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            else MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        val uri = resolver.insert(collection, android.content.ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.MIME_TYPE, if (kind == "video") "video/mp4" else "image/jpeg")
            // RELATIVE_PATH is the app's own query folder, so the phone album lists these files.
            put(MediaStore.MediaColumns.RELATIVE_PATH, org.prirelio.sjcam.x.constant.MediaConstant.mediaQueryPath)
        })!!
        resolver.openOutputStream(uri)!!.use { it.write(bytes) }
        // Clears IS_PENDING after the bytes are written, so queries no longer treat the item as
        // still being written.
        resolver.update(uri, android.content.ContentValues().apply { put(MediaStore.MediaColumns.IS_PENDING, 0) }, null, null)
        return uri
    }

    @Test
    fun phoneAlbumShowsWhatWasSavedAndSharesWithinTheLimits() {
        AppHost.installMediaStore()
        // Four videos, named 2024_0101_120001_001.MP4 through 2024_0101_120004_004.MP4.
        val videos = (1..4).map { saved("video", "2024_0101_12000${it}_00$it.MP4", mp4()) }
        saved("images", "2024_0101_130000_005.JPG", jpg())
        val activity = openMediaTab()
        activity.findViewById<View>(R.id.tv_downloaded).performClick()
        val all = page(activity, 0)
        // Counts the five files and ignores the header rows.
        await("phone album shown") { items(all).count { it.type != 10 } == 5 }

        // more than 3 videos are refused
        activity.findViewById<View>(R.id.iv_full_select).performClick()
        AppHost.idle(300)
        // Select-all takes four videos, which is over the limit, so download only shows
        // video_limit and starts no activity.
        activity.findViewById<View>(R.id.tv_full_select).performClick()
        activity.findViewById<View>(R.id.iv_download).performClick()
        AppHost.idle(300)
        assertEquals(AppHost.app.getString(R.string.video_limit), toast())
        // nextStartedActivity also takes the queued intent off the queue, so the chooser read next
        // is the only one pending.
        assertTrue(shadowOf(AppHost.app).nextStartedActivity == null)

        activity.findViewById<View>(R.id.iv_full_select).performClick()
        AppHost.idle(300)
        row(all, "2024_0101_120001_001.MP4")
        activity.findViewById<View>(R.id.iv_download).performClick()
        // Sharing goes through a chooser whose EXTRA_INTENT is an ACTION_SEND carrying the video's
        // content URI.
        val chooser = shadowOf(AppHost.app).nextStartedActivity
        val share = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT, android.content.Intent::class.java)!!
        assertEquals(android.content.Intent.ACTION_SEND, share.action)
        assertEquals("video/*", share.type)
        assertEquals(videos[0], share.getParcelableExtra(android.content.Intent.EXTRA_STREAM, android.net.Uri::class.java))
    }

    /** The user allows the system's delete request: the store deletes its items, the activity gets RESULT_OK. */
    private fun allowDelete(activity: Activity, store: AppHost.MediaStoreHost) {
        // Stands in for the system dialog: lastIntentSenderRequest holds the delete request the
        // activity launched, and its requestCode routes the result back.
        val request = shadowOf(activity).lastIntentSenderRequest!!
        // The items the store recorded for that request are deleted first, so the app's reload
        // after RESULT_OK finds them gone.
        store.deleteRequest.forEach { AppHost.app.contentResolver.delete(it, null, null) }
        shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK, android.content.Intent())
        AppHost.idle(300)
    }

    private fun names(store: AppHost.MediaStoreHost) = listOf(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
        .flatMap { store.query(it, arrayOf("_display_name"), null, null, null).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() } }

    @Test
    fun phoneMediaDeletesAfterTheSystemConfirmsInTheAlbumAndThePreview() {
        val store = AppHost.installMediaStore()
        saved("video", "2024_0101_120001_001.MP4", mp4())
        saved("images", "2024_0101_130000_002.JPG", jpg())
        val photo = saved("images", "2024_0101_140000_003.JPG", jpg())
        val activity = openMediaTab()
        activity.findViewById<View>(R.id.tv_downloaded).performClick()
        val all = page(activity, 0)
        await("phone album shown") { items(all).count { it.type != 10 } == 3 }
        AppHost.createForBinding(MediaDownloadService::class.java)
        row(all, "2024_0101_140000_003.JPG")
        // Tapping a row outside select mode opens MediaPreviewActivity.
        val preview = AppHost.followStarted()!!.also { screens += it }.get() as MediaPreviewActivity
        AppHost.idle(300)
        // a phone item's bottom button shares it
        preview.findViewById<View>(R.id.iv_download).performClick()
        val share = shadowOf(preview).nextStartedActivity.getParcelableExtra(android.content.Intent.EXTRA_INTENT, android.content.Intent::class.java)!!
        // A phone item's share carries the image MIME type and the item's own store URI.
        assertEquals(listOf("image/jpeg", photo), listOf(share.type, share.getParcelableExtra(android.content.Intent.EXTRA_STREAM, android.net.Uri::class.java)))
        preview.findViewById<View>(R.id.iv_delete).performClick()
        allowDelete(preview, store)
        // Three items less the deleted photo leaves two, and the title shows position 1 of 2.
        assertEquals("1/2", preview.findViewById<android.widget.TextView>(R.id.preview_title).text.toString())
        preview.findViewById<View>(R.id.iv_preview_back).performClick()
        await("album reloaded") { items(all).none { it.getName() == "2024_0101_140000_003.JPG" } }

        activity.findViewById<View>(R.id.iv_full_select).performClick()
        AppHost.idle(300)
        row(all, "2024_0101_120001_001.MP4")
        activity.findViewById<View>(R.id.iv_delete).performClick()
        allowDelete(activity, store)
        // After the second delete, only 2024_0101_130000_002.JPG is left, both in the album and in
        // the store.
        assertEquals(listOf("2024_0101_130000_002.JPG"), items(all).filter { it.type != 10 }.map { it.getName() })
        assertEquals(listOf("2024_0101_130000_002.JPG"), names(store))
    }

    @Test
    fun previewSwipesPlaysAVideoDownloadsRotatesAndDeletes() {
        val activity = openMediaTab()
        val all = page(activity, 0)
        await("camera album shown") { items(all).size == 5 }
        AppHost.createForBinding(MediaDownloadService::class.java)
        // the clip's one track, 80 s long, as the container gives it
        org.robolectric.shadows.ShadowMediaExtractor.addTrack(org.robolectric.shadows.util.DataSource.toDataSource(items(all)[1].fpath),
            android.media.MediaFormat.createVideoFormat("video/avc", 1920, 1080).apply { setLong(android.media.MediaFormat.KEY_DURATION, 80_000_000) }, ByteArray(0))
        row(all, "2024_0202_080000_003.MP4")
        val screen = AppHost.followStarted()!!.also { screens += it }
        val preview = screen.get() as MediaPreviewActivity
        AppHost.idle(300)
        val title = preview.findViewById<android.widget.TextView>(R.id.preview_title)
        // The preview opens on the tapped clip as item 1 of the 3 files; headers are not counted.
        assertEquals("1/3", title.text.toString())
        // the edit button opens the bottom menu, and again after a swipe has closed it
        val (edit, menu) = preview.findViewById<View>(R.id.iv_preview_edit) to preview.findViewById<View>(R.id.cl_bottom_menu)
        edit.performClick()
        AppHost.idle(300)
        assertTrue(menu.isShown)

        preview.findViewById<View>(R.id.iv_play).performClick()
        // mPlayer is private, so it is read by reflection.
        val player = org.robolectric.util.ReflectionHelpers.getField<org.prirelio.sjcam.x.widget.vlc.VlcMediaPlayer>(preview, "mPlayer")
        await("video plays from the camera") { player.isPlaying }
        // position and length as the player reads them from the clip's tracks
        val (position, total) = preview.findViewById<android.widget.TextView>(R.id.tv_current_time) to preview.findViewById<android.widget.TextView>(R.id.tv_total_time)
        await("length shown") { total.text.toString() == "01:20" }
        await("position moves") { position.text.toString() == "00:02" }
        preview.findViewById<View>(R.id.iv_play).performClick()
        AppHost.idle(1500)
        assertTrue(!player.isPlaying)
        assertEquals("00:02", position.text.toString())
        val bar = preview.findViewById<android.widget.SeekBar>(R.id.seekBar)
        // 2 s of 80 s is 25 per mille, and the range allows up to about 3 s.
        assertTrue(bar.progress in 25..37)               // per mille of the length: 2 s of 80
        // the thumb dragged to the bar's middle and let go: the clip goes on from its middle
        listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP).forEach {
            // Down, move and up all land at the bar's centre, so the seek goes to half of 80 s.
            bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, it, bar.width / 2f, bar.height / 2f, 0)) }
        // currentPosition is in milliseconds: 40000 is expected, with 2 s allowed either side.
        assertTrue(player.currentPosition in 38_000L..42_000L)

        // Item 1 is the photo, and moving to it closes the bottom menu.
        preview.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewPager).currentItem = 1
        AppHost.idle(300)
        assertEquals("2/3", title.text.toString())
        assertEquals("2024_0101_120500_002.JPG", preview.findViewById<android.widget.TextView>(R.id.fileName).text.toString())
        assertTrue(!menu.isShown)
        edit.performClick()
        AppHost.idle(300)
        assertTrue(menu.isShown)

        preview.findViewById<View>(R.id.iv_download).performClick()
        AppHost.idle(300)
        // Download from the preview queues only the photo on screen in the shared list.
        assertEquals(listOf("2024_0101_120500_002.JPG"), MediaDataHolder.instance.downloadData.map { it.fileBean?.getName() })

        // back on the video, played, then swiped away from: the video pauses behind the photo
        val pager = preview.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewPager)
        pager.currentItem = 0
        AppHost.idle(300)
        preview.findViewById<View>(R.id.iv_play).performClick()
        await("video plays again") { player.isPlaying }
        pager.beginFakeDrag()
        // A drag of 60% of the pager's height goes past half a page, so the pager settles on the
        // next item.
        pager.fakeDragBy(-pager.height * 0.6f)
        pager.endFakeDrag()
        AppHost.idle(1000)
        assertEquals("2/3", title.text.toString())
        assertTrue(!player.isPlaying)

        // Rotating to landscape through the controller hides the title bar.
        screen.configurationChange(android.content.res.Configuration(preview.resources.configuration).apply {
            orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE })
        AppHost.idle()
        assertTrue(!title.isShown)

        preview.findViewById<View>(R.id.iv_delete).performClick()
        AppHost.idle(300)
        // Confirming the delete removes the photo from the card, and the preview then shows the
        // remaining item as 2 of 2.
        AppHost.find<View>(R.id.tv_confirm)!!.performClick()
        await("deleted on the camera") { !File(card, "DCIM/PHOTO/2024_0101_120500_002.JPG").exists() }
        await("next item shown") { title.text.toString() == "2/2" }
    }
}
