/*
 * Drives CameraControlActivity and the screens it opens against the camera that CameraStandIn
 * serves. The tests check both what the screens show and the command strings that camera.received
 * records, such as "2001=1". connect() brings each test to the point from which open() starts the
 * activity: a fresh card, the camera Wi-Fi joined, CameraFactory.isConnection true and the version
 * probe answered. AppHost.until handles polling, and later() moves both the looper clock and the
 * wall clock so delayed posts and the camera's pushes arrive. close() waits for outstanding
 * protocol calls before it tears down the screen and the server.
 */
package org.prirelio.sjcam.x.jobs

import android.content.Intent
import android.graphics.SurfaceTexture
import android.os.Looper
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.nio.file.Files
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.prirelio.sjcam.x.AppHost
import org.prirelio.sjcam.x.adapter.CamSettingListAdapter
import org.prirelio.sjcam.x.adapter.CameraQuickSettingListAdapter
import org.prirelio.sjcam.x.camera.bean.SJCameraSettingItem
import org.prirelio.sjcam.x.module.camera.SDCardInfoActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import android.widget.CompoundButton
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.camera.factory.CameraFactory
import org.prirelio.sjcam.x.camera.network.LYCameraProtocol
import org.prirelio.sjcam.x.module.camera.CameraControlActivity
import org.prirelio.sjcam.x.module.camera.CameraSettingActivity
import org.prirelio.sjcam.x.network.EndPoints
import org.prirelio.sjcam.x.widget.CommonIjkPlayerView
import org.prirelio.sjcam.x.widget.horizontalPicker.HorizontalPicker
import org.prirelio.sjcam.x.widget.ijk.render.IjkGlSurfaceView
import org.greenrobot.eventbus.EventBus
import org.prirelio.sjcam.x.bean.event.StartAlbumEvent
import org.prirelio.sjcam.x.service.WifiKeepAliveService
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers
import standin.CameraStandIn

/** Camera control against the stand-in camera, opened as ConnectFragment opens it after a connect. */
@RunWith(RobolectricTestRunner::class)
class CameraControlJobsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own card folder, which
     * close() deletes.
     */
    private val card: File = Files.createTempDirectory("control-card").toFile()
    private lateinit var camera: CameraStandIn
    /**
     * Set by open(); close() tears the screen down only if it was set.
     */
    private lateinit var screen: ActivityController<out android.app.Activity>

    @Before
    fun connect() {
        camera = CameraStandIn.start(EndPoints.CAMERA_IP, card)
        AppHost.joinCameraWifi()
        // what CameraConnectUtils.connectCamera runs before it opens camera control
        assertTrue(CameraFactory.isConnection(AppHost.app))
        var probed = false
        CameraFactory.getCameraVersion { _, _ -> probed = true }
        await("3012 answered") { probed }
    }

    @After
    fun close() {
        // the app's requests still out are answered first: one cut off by the camera's going would
        // be retried against the next test's camera
        AppHost.until { ReflectionHelpers.getField<List<*>>(LYCameraProtocol.getInstance(), "mCalls").isEmpty() }
        // Finishes the activity and then walks it through pause, stop and destroy, because an
        // ActivityController does not advance the lifecycle on finish by itself.
        if (::screen.isInitialized) screen.get().finish().also { screen.pause().stop().destroy() }
        AppHost.idle()
        camera.close()
        AppHost.cameraGone()
        card.deleteRecursively()
    }

    /**
     * Fails with the message what if AppHost.until gives up on done.
     */
    private fun await(what: String, done: () -> Boolean) = assertTrue(what, AppHost.until(done))

    /**
     * Lets the main looper's clock run on, for what the app posts with a delay, and gives the app's
     * threads as long on the wall clock, so a camera's answer or push is in before the next step.
     */
    private fun later(millis: Long) {
        // end is taken before idleFor, so the wall-clock wait covers millis in all; later(500)
        // runs looper posts due within 500 ms and keeps draining the looper every 20 ms for about
        // 500 ms of real time.
        val end = System.currentTimeMillis() + millis
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        while (System.currentTimeMillis() < end) { AppHost.idle(); Thread.sleep(20) }
        AppHost.idle(100)
    }

    /**
     * Gives null for a view that is missing or not shown, so a toast or timer that is gone
     * compares equal to null.
     */
    private fun text(id: Int) = AppHost.find<TextView>(id)?.takeIf { it.isShown }?.text?.toString()
    /**
     * The !! fails the test at the click when the view is missing.
     */
    private fun click(id: Int) = AppHost.find<View>(id)!!.performClick()
    private fun string(id: Int) = AppHost.app.getString(id)
    /**
     * Checks for an exact entry, either a bare command such as "3017" or one with its value such
     * as "2001=1".
     */
    private fun sent(cmd: String) = camera.received.contains(cmd)

    /**
     * A RecyclerView has no row views until it is laid out, so it is measured 1080 wide and up to
     * 1920 tall and then laid out. A position below that height has no holder, and the !! fails.
     */
    private fun clickRow(list: Int, position: Int) {
        val rows = AppHost.find<RecyclerView>(list)!!
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        rows.layout(0, 0, 1080, rows.measuredHeight)
        rows.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** Opens camera control and waits for the session (3016, 2016, 3014, clock sync, 3017). */
    private fun open(): CameraControlActivity {
        // The session counts as started once both 3017 and 3019 have reached the camera.
        screen = AppHost.start(Intent(AppHost.app, CameraControlActivity::class.java))
        await("session started") { sent("3017") && sent("3019") }
        return screen.get() as CameraControlActivity
    }

    @Test
    fun sessionStartsThenPreviewPlaysAndBatteryIsShown() {
        open()
        val order = camera.received.toList()
        // Beyond the 3016, 2016, 3014 order, commands starting 3005 and 3006 must also have
        // arrived; on failure the message prints everything received.
        assertTrue(order.toString(), order.indexOf("3016") < order.indexOf("2016") && order.indexOf("2016") < order.indexOf("3014"))
        assertTrue(order.toString(), order.any { it.startsWith("3005") } && order.any { it.startsWith("3006") })
        assertEquals("4K", text(R.id.tv_resolution_parent_has_child))
        // camera control starts the keep-alive service, which runs as a foreground service
        val keepAlive = generateSequence { shadowOf(AppHost.app).nextStartedService }
            .first { it.component?.className == WifiKeepAliveService::class.java.name }
        Robolectric.buildService(WifiKeepAliveService::class.java, keepAlive).create().startCommand(0, 1)   // 2002 index 0 of the C110+ settings file

        // Gives the player time to set itself up before the surface is reported.
        later(500)
        // the GL view reports its surface as the GL thread would
        val player = AppHost.find<CommonIjkPlayerView>(R.id.layout_player)!!
        // single() fails unless the player holds exactly one IjkGlSurfaceView child.
        val gl = (0 until player.childCount).map { player.getChildAt(it) }.filterIsInstance<IjkGlSurfaceView>().single()
        // No GL thread runs under Robolectric, so the private listener is read by reflection and
        // handed a Surface on a SurfaceTexture.
        ReflectionHelpers.getField<IjkGlSurfaceView.SurfaceCreateListener>(gl, "listener").surfaceCreate(Surface(SurfaceTexture(1)))
        await("live preview plays") { player.isPlaying() }

        camera.setBattery(4, false)   // pushed as 8003
        await("low battery shown") { text(R.id.tv_toast) == string(R.string.camera_battery_low_tip) }
    }

    /**
     * A down and an up at the same point, 10 px from the top, read as a tap.
     */
    private fun tap(view: View, x: Float) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10f, 0))
    }

    @Test
    fun shutterRecordsWithTheTimerFromPushes_thenPhotoModeByThePickerTakesAPhoto() {
        open()
        later(500)
        click(R.id.action_shutter)                       // mode 1: video
        await("recording timer from 2020 pushes") { text(R.id.tv_record_time)?.let { it != "00:00:00" } == true }
        assertTrue(sent("2001=1"))
        click(R.id.action_shutter)
        // the camera's stop push hides the timer and unlocks the controls the recording locked
        await("recording stopped, file on the card") { File(card, "DCIM/MOVIE").list()!!.isNotEmpty() && text(R.id.tv_record_time) == null }
        assertTrue(sent("2001=0"))

        // Gives the controls time to unlock after the stop push before the picker is tapped.
        later(1000)
        tap(AppHost.find(R.id.layout_picker)!!, 1f)     // the picker's left value: photo
        await("photo mode") { sent("3001=0") && text(R.id.tv_toast)?.startsWith(string(R.string.has_change)) == true }
        later(500)
        click(R.id.action_shutter)
        await("photo taken") { File(card, "DCIM/PHOTO").list()!!.isNotEmpty() }
        assertTrue(sent("1001=0"))
    }

    @Test
    fun modeListAndResolutionDialogSendTheirCommands() {
        open()
        click(R.id.iv_camera_model)
        AppHost.idle()
        clickRow(R.id.ry_video_model_list, 1)            // the second recording mode
        // Any 3001 value counts, since the test does not pin which mode is second.
        await("mode changed") { camera.received.any { it.startsWith("3001=") } && sent("2015=1") }

        later(500)
        click(R.id.ll_resolution_child)
        AppHost.idle()
        clickRow(R.id.ry_list, 1)
        await("resolution set") { camera.received.any { it.matches(Regex("(2002|9031)=1")) } }
        // the resync that follows a setting, so none reaches the next test's camera
        await("resynced") { camera.received.dropWhile { !it.matches(Regex("(2002|9031)=1")) }.contains("3014") }
    }

    @Test
    fun cardRules_noCardKeepsTheAlbumShut_refusedShutterShowsNoCardThenFull() {
        // Set before open(), so the card state is already in place when the session asks for 3017.
        camera.setCardTotal(0)
        open()
        later(500)
        click(R.id.vv_album)                             // 3017 status 0: stays with a message
        assertEquals(string(R.string.no_sd_card_long), text(R.id.tv_toast))
        assertTrue(!screen.get().isFinishing)
        later(3500)                                      // each message's own hide (3 s) has run
        assertEquals(null, text(R.id.tv_toast))
        click(R.id.action_shutter)                       // refused: -22
        await("no card") { text(R.id.tv_toast) == string(R.string.no_sd_card_long) }
        // The shutter command still goes out; the no-card message follows the camera's refusal.
        assertTrue(sent("2001=1"))

        File(card, "DCIM/PHOTO/a.JPG").writeBytes(ByteArray(16))
        // One 16-byte file on a card whose total is 16 leaves no free space.
        camera.setCardTotal(16)                          // a card with no room: pushed as 3020 -11
        await("card full pushed") { text(R.id.tv_toast) == string(R.string.sd_card_is_full_short) }
        later(3500)
        assertEquals(null, text(R.id.tv_toast))
        click(R.id.action_shutter)                       // refused: -11
        await("card full") { text(R.id.tv_toast) == string(R.string.sd_card_is_full_short) }
    }

    @Test
    fun albumOpensFromCameraControlWhenTheCardIsReady() {
        open()
        // The album button's appearing is taken as the sign that the 3017 answer arrived.
        await("3017 answered") { AppHost.find<View>(R.id.vv_album) != null }
        later(500)
        click(R.id.vv_album)
        // With a card present, the tap finishes camera control and leaves a sticky StartAlbumEvent
        // on the default EventBus.
        assertTrue(screen.get().isFinishing)
        assertTrue(EventBus.getDefault().getStickyEvent(StartAlbumEvent::class.java) != null)
    }

    @Test
    fun settingsScreenListsTheSettingsAndShutsTheCameraDown() {
        open()
        later(500)
        click(R.id.iv_camera_setting)
        // Takes up the activity that camera control started; the !! fails if none was started.
        val settings = AppHost.followStarted()!!
        assertEquals(CameraSettingActivity::class.java, settings.get().javaClass)
        val rows = AppHost.find<RecyclerView>(R.id.ry_list)!!
        await("list from cparams and 3014") { (rows.adapter?.itemCount ?: 0) > 3 }
        clickRow(R.id.ry_list, rows.adapter!!.itemCount - 1)    // the footer: shut down
        AppHost.idle()
        AppHost.idle(500)
        click(R.id.tv_confirm)
        await("shut down") { camera.received.any { it.startsWith("3007=") } }
        assertTrue(sent("3007=4"))                               // 580-C110+ is not one of the par=6 models
        settings.get().finish()
        settings.pause().stop().destroy()
    }

    /** Opens the settings screen from camera control and waits for its list. */
    private fun openSettings(): ActivityController<out android.app.Activity> {
        open()
        later(500)
        click(R.id.iv_camera_setting)
        val settings = AppHost.followStarted()!!
        val rows = AppHost.find<RecyclerView>(R.id.ry_list)!!
        await("list from cparams and 3014") { (rows.adapter?.itemCount ?: 0) > 3 }
        return settings
    }

    /** The laid-out row of the settings list whose item matches, with that item. */
    private fun row(settings: android.app.Activity, match: (SJCameraSettingItem) -> Boolean): Pair<View, SJCameraSettingItem> {
        // The adapter sits behind a Kotlin lazy delegate, whose backing field is named
        // mCamSettingListAdapter$delegate; reading value creates the adapter if needed.
        val list = ReflectionHelpers.getField<Lazy<CamSettingListAdapter>>(settings, "mCamSettingListAdapter\$delegate").value
        val rows = settings.findViewById<RecyclerView>(R.id.ry_list)
        // Laid out up to 40000 px tall so every row gets a view. Rows from other adapters are
        // dropped by bindingAdapter, bindingAdapterPosition indexes list.items, and first() throws
        // if no item matches.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.AT_MOST))
        rows.layout(0, 0, 1080, rows.measuredHeight)
        return (0 until rows.childCount).map { rows.getChildViewHolder(rows.getChildAt(it)) }
            .filter { it.bindingAdapter === list }
            .map { it.itemView to list.items[it.bindingAdapterPosition] }
            .first { match(it.second) }
    }

    private fun finish(settings: ActivityController<out android.app.Activity>) {
        settings.get().finish()
        settings.pause().stop().destroy()
    }

    @Test
    fun settingsScreenSendsASwitchAndAListChoice_thenResyncs() {
        val settings = openSettings()
        // Takes the first type-1 row with itemType -3 or -2. Its switch's current state gives the
        // value a click should send, so a checked switch means "0" is expected.
        val (switchRow, switch) = row(settings.get()) { it.type == 1 && it.itemType in -3..-2 }
        val toggle = switchRow.findViewById<CompoundButton>(R.id.layout_setting_switch)
        val on = if (toggle.isChecked) "0" else "1"
        // Cleared just before the click, so the awaited 2015=1 and 3014 are the resync after this
        // change and not the session's.
        camera.received.clear()
        toggle.performClick()
        await("switch sent") { sent("${switch.cmd}=$on") }
        await("resynced") { sent("2015=1") && sent("3014") }

        later(500)
        val (listRow, item) = row(settings.get()) { it.type == 0 && it.itemType in -3..-2 && it.list.size > 1 }
        // The first option whose value differs from the default, so the click sends a real change.
        // If every option equals the default, indexOfFirst gives -1, and the holder lookup's !!
        // fails.
        val choice = item.list.indexOfFirst { it.value != item.defaultValue }
        camera.received.clear()
        listRow.performClick()
        AppHost.idle()
        // The options dialog is found by its fragment tag, and its list is laid out the same way
        // so the chosen row has a view.
        val dialog = (settings.get() as AppCompatActivity).supportFragmentManager
            .findFragmentByTag("CameraModelListDialog") as DialogFragment
        val options = dialog.requireView().findViewById<RecyclerView>(R.id.ry_list)
        options.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.AT_MOST))
        options.layout(0, 0, 1080, options.measuredHeight)
        options.findViewHolderForAdapterPosition(choice)!!.itemView.performClick()
        // What is sent is the option's command field, not its position in the list.
        await("list choice sent") { sent("${item.cmd}=${item.list[choice].command}") }
        await("resynced") { sent("2015=1") && sent("3014") }
        finish(settings)
    }

    @Test
    fun sdCardInfoShowsTheCardFrom3017_andFormats() {
        val settings = openSettings()
        // The first type-5 row opens SDCardInfoActivity, as the next assert checks.
        row(settings.get()) { it.type == 5 }.first.performClick()
        val info = AppHost.followStarted()!!
        assertEquals(SDCardInfoActivity::class.java, info.get().javaClass)
        await("sizes from 3017") { info.get().findViewById<TextView>(R.id.tv_total).text.isNotEmpty() }
        assertTrue(sent("3017"))
        // A file is put on the card first, so the empty folder afterwards shows the format reached
        // the card.
        File(card, "DCIM/PHOTO/a.JPG").writeBytes(ByteArray(16))
        info.get().findViewById<View>(R.id.action_format).performClick()
        AppHost.idle()
        click(R.id.tv_confirm)
        await("formatted") { sent("3010=1") }
        await("card emptied") { File(card, "DCIM/PHOTO").list()!!.isEmpty() }
        // Closed innermost first: card info, then settings.
        finish(info)
        finish(settings)
    }

    @Test
    fun factoryResetSends3011AndReloadsTheSettings() {
        val settings = openSettings()
        row(settings.get()) { it.type == 6 }.first.performClick()
        AppHost.idle()
        // Cleared after the row's click and before the confirm, so the awaited 3014 is the reload
        // after the reset.
        camera.received.clear()
        click(R.id.tv_confirm)
        await("reset") { sent("3011=1") }
        await("settings reloaded") { sent("3014") }
        finish(settings)
    }

    /** Opens camera control, turns it to photo mode and opens the quick setting list (the self-timer, 9010). */
    private fun openPhotoQuickMenu() {
        open()
        later(500)
        tap(AppHost.find(R.id.layout_picker)!!, 1f)     // photo mode: its quick setting is the self-timer (9010)
        await("photo mode") { sent("3001=0") }
        // Waits after the mode change before the quick menu opens with photo mode's list.
        later(1000)
        click(R.id.layout_setting_menu)
        AppHost.idle()
    }

    @Test
    fun quickSettingSetsTheSelfTimer_thenTheShutterCountsDownAndTakesThePhoto() {
        openPhotoQuickMenu()
        clickRow(R.id.ry_menu_list, 1)                   // 3s
        await("self-timer set") { sent("9010=1") }
        // The quick title takes the chosen option's text.
        await("quick title") { text(R.id.tv_quick_title) == "3s" }

        // the countdown's shrink animation would run its frames, and the clock with them, in one idle
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        click(R.id.action_shutter)                       // camera pushes 3020 status 19, then 20
        await("countdown shown") { text(R.id.tv_countdown) == "3" }
        assertEquals(string(R.string.time_capture) + string(R.string.start), text(R.id.tv_toast))
        // The card is still empty while "3" shows, so the photo follows the countdown and not the
        // click.
        assertTrue(File(card, "DCIM/PHOTO").list()!!.isEmpty())
        await("photo after the countdown") { File(card, "DCIM/PHOTO").list()!!.isNotEmpty() }
        await("countdown ended") { text(R.id.tv_countdown) == null }
    }

    /** Two fingers on the preview, their span going from one width to the next. */
    private fun pinch(view: View, vararg spans: Float) {
        // Two finger pointers with ids 0 and 1, placed span apart around x 540, y 500; a span of
        // 300 puts them at x 390 and 690.
        val props = Array(2) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        fun event(action: Int, span: Float, count: Int = 2) = MotionEvent.obtain(0, 0, action, count, props,
            Array(2) { i -> MotionEvent.PointerCoords().apply { x = 540f + (if (i == 0) -span else span) / 2; y = 500f } },
            0, 0, 1f, 1f, 0, 0, 0, 0)
        // Goes down with one pointer, adds the second (index 1 in the action's pointer-index
        // bits), moves through the later spans, then lifts the second and the first. A count of 1
        // uses only the first pointer of the arrays.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, spans[0], 1))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), spans[0]))
        spans.drop(1).forEach { view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, it)) }
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), spans.last()))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, spans.last(), 1))
    }

    @Test
    fun pinchOnThePreviewZoomsInThenOut_eachEndedByAStop() {
        open()
        later(500)
        val player = AppHost.find<View>(R.id.layout_player)!!
        // A set, so repeated steps don't matter; only which distinct zoom commands were sent
        // counts.
        val zooms = { camera.received.filter { it.startsWith("9030=") }.toSet() }
        pinch(player, 300f, 400f, 500f, 600f)
        await("zoom in, then stop") { zooms() == setOf("9030=1", "9030=0") }
        AppHost.idle(500)                                // steps sent before the first answer
        // Cleared so the second set holds only the zoom-out gesture's commands.
        camera.received.clear()
        pinch(player, 600f, 500f, 400f)
        await("zoom out, then stop") { zooms() == setOf("9030=2", "9030=0") }
    }

    /** The rows the resolution dialog offers; the dialog is shut again. */
    private fun resolutions(): List<String> {
        click(R.id.ll_resolution_child)
        AppHost.idle()
        val dialog = (screen.get() as AppCompatActivity).supportFragmentManager
            .findFragmentByTag("CameraModelListDialog") as DialogFragment
        // The titles come from the activity's private mResolutionList, whose size must match the
        // dialog's row count.
        val rows = ReflectionHelpers.getField<MutableList<org.prirelio.sjcam.x.bean.CamSettingItemBean>>(screen.get(), "mResolutionList").map { it.title }
        assertEquals(rows.size, dialog.requireView().findViewById<RecyclerView>(R.id.ry_list).adapter!!.itemCount)
        // Dismissed so that the next click opens a fresh dialog.
        dialog.dismiss()
        AppHost.idle()
        return rows
    }

    @Test
    fun sj30DayNightSwitch_turnsTheSensorAndTheResolutionsFollowIt() {
        // The model changes before a new version probe, so CameraFactory has loaded the SJ30
        // settings before open().
        camera.setModel("530", "SJ30")                    // one of the two models with the sensor switch
        var known = false
        CameraFactory.getCameraVersion { ok, _ -> known = ok }
        await("SJ30 settings loaded") { known }
        open()
        later(500)
        val day = resolutions()                          // the SJ30 list, 8K left out
        // Of the 16 SJ30 resolutions, 15 are offered by day, and none of them is 8K.
        assertEquals(15, day.size)
        assertTrue(day.none { it.contains("8K") })
        camera.received.clear()
        click(R.id.layout_light_cam)
        // Both the sensor switch and a 3014 reread must reach the camera before the list is read
        // again.
        await("sensor switched, settings resynced") { sent("9041") && sent("3014") }
        later(1000)
        val night = resolutions()                        // night: the 120 fps and up leave
        // The night list is the day list with every 120fps and 240fps row removed, in the same
        // order.
        assertEquals(day.filterNot { it.contains("120fps") || it.contains("240fps") }, night)
        camera.received.clear()
        click(R.id.ll_resolution_child)
        AppHost.idle()
        // The last night row is sent as index 15 of the full list, not as its position in the
        // shorter night list.
        clickRow(R.id.ry_list, night.lastIndex)          // sent as its place in the whole SJ30 list
        await("resolution set") { sent("2002=15") }      // 720P 30fps, last of the 16 SJ30 resolutions
        await("resynced") { camera.received.dropWhile { it != "2002=15" }.contains("3014") }
        await("label") { text(R.id.tv_resolution_parent_has_child) == "720P" }
    }

    @Test
    fun cameraPushes_modeFromTheCameraButton_cardFullEndsTheRecording_cardTakenOut() {
        open()
        later(500)
        val picker = AppHost.find<HorizontalPicker>(R.id.layout_picker)!!
        fun quickChoices() = (AppHost.find<RecyclerView>(R.id.ry_menu_list)!!.adapter as CameraQuickSettingListAdapter).items.map { it.title }
        camera.setMode(0)                                // pushed as 9200: the screen and the shutter follow it
        await("picker and quick setting on photo") { picker.selectedItem == 0 && "3s" in quickChoices() }
        click(R.id.action_shutter)
        await("photo taken") { sent("1001=0") && File(card, "DCIM/PHOTO").list()!!.isNotEmpty() }
        // The pushed mode changed the screen without the app sending 3001, and the photo shutter
        // sent no 2001=1.
        assertTrue(!sent("2001=1") && !camera.received.any { it.startsWith("3001=") })

        later(1000)
        camera.setMode(1)
        await("picker and quick setting on video") { picker.selectedItem == 1 && "1 min" in quickChoices() }
        click(R.id.action_shutter)
        await("recording") { text(R.id.tv_record_time)?.let { it != "00:00:00" } == true }
        // Setting the total to the photo folder's size leaves no free space during the recording.
        camera.setCardTotal(File(card, "DCIM/PHOTO").listFiles()!!.sumOf { it.length() })   // 3020 -11
        await("card full") { text(R.id.tv_toast) == string(R.string.sd_card_is_full_short) }
        // After card full, the timer text is back at 00:00:00.
        assertEquals("00:00:00", AppHost.find<TextView>(R.id.tv_record_time)!!.text.toString())
        camera.setCardTotal(0)                           // 3020 -22
        await("no card") { text(R.id.tv_toast) == string(R.string.no_sd_card_long) }
    }

    @Test
    fun refusedQuickSettingUnlocksTheControls() {
        openPhotoQuickMenu()
        camera.setMenuOpen(true)                         // the camera answers Status -1
        clickRow(R.id.ry_menu_list, 1)
        await("refused") { sent("9010=1") }
        // The settings button is enabled again after the refusal, so the lock taken for the
        // request was released.
        await("controls unlocked") { AppHost.find<View>(R.id.iv_camera_setting)!!.isEnabled }
    }

    @Test
    fun refusedSettingUnlocksTheListWithoutAResync() {
        val settings = openSettings()
        val (switchRow, switch) = row(settings.get()) { it.type == 1 && it.itemType in -3..-2 }
        camera.setMenuOpen(true)                         // the camera answers Status -1
        camera.received.clear()
        switchRow.findViewById<CompoundButton>(R.id.layout_setting_switch).performClick()
        await("refused") { camera.received.any { it.startsWith("${switch.cmd}=") } }
        val list = settings.get().findViewById<View>(R.id.ry_list)
        // interceptClickOnly is read by reflection from the list; false means taps reach the rows
        // again.
        await("list unlocked") { !ReflectionHelpers.getField<Boolean>(list, "interceptClickOnly") }
        assertTrue(!sent("3014"))
        finish(settings)
    }
}
