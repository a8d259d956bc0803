/*
 * Checks helpers that other code relies on, under Robolectric. The helpers covered are the
 * EventBus register and unregister wrappers, reading one field from a JSON body, file extension
 * and recursive delete, the status-bar top margin, and `ActivityManager`'s list of open
 * activities. Each test builds its own subscriber, folder, view or activity, so tests share no
 * state.
 */
package org.prirelio.sjcam.x.utils

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.prirelio.sjcam.x.ext.register
import org.prirelio.sjcam.x.ext.unregister
import org.prirelio.sjcam.x.utils.activity.ActivityManager
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Rules of the own helpers that screens and the camera code lean on. */
@RunWith(RobolectricTestRunner::class)
class HelperRulesTest {

    class Subscriber {
        var count = 0

        /**
         * The default thread mode delivers on the posting thread, so `count` is already updated
         * when `post` returns.
         */
        @Subscribe
        fun onEvent(event: String) {
            count++
        }
    }

    @Test
    fun busRegistrationTwiceIsHarmlessAndDeliversOnce() {
        val subscriber = Subscriber()
        register(subscriber)
        // `EventBus.register` throws for an object that is already registered, so this line passes
        // only if the second call does nothing.
        subscriber.register()                 // base and subclass both register
        EventBusUtils.post("x")
        // One delivery shows there is a single registration.
        assertEquals(1, subscriber.count)
        unregister(subscriber)
        subscriber.unregister()               // finish() and onDestroy both unregister
        // After the double unregister, neither call has thrown and the bus no longer holds the
        // subscriber.
        assertFalse(EventBus.getDefault().isRegistered(subscriber))
    }

    @Test
    fun errorMessageIsReadFromTheJsonBody() {
        // A field that is present gives its string; a missing field, an HTML body or null input
        // each give null.
        assertEquals("busy", GsonUtils.getStringFromJSON("{\"code\":1,\"msg\":\"busy\"}", "msg"))
        assertNull(GsonUtils.getStringFromJSON("{\"code\":1}", "msg"))
        assertNull(GsonUtils.getStringFromJSON("<html>502</html>", "msg"))
        assertNull(GsonUtils.getStringFromJSON(null, "msg"))
    }

    @Test
    fun fileExtensionAndRecursiveDelete() {
        // The text after the last dot: `20240101_1.a.JPG` gives `JPG`, and a name without a dot
        // gives an empty string.
        assertEquals("JPG", FileUtils.getFileExtension(File("20240101_1.a.JPG")))
        assertEquals("", FileUtils.getFileExtension(File("cover")))
        val dir = File(System.getProperty("java.io.tmpdir"), "helper-rules-" + System.nanoTime())
        // A nested folder holding a file means `delete` must recurse to remove the top folder.
        File(dir, "temp").mkdirs()
        File(dir, "temp/a.jpg").writeText("x")
        assertTrue(FileUtils.delete(dir.path))
        assertFalse(dir.exists())
    }

    @Test
    fun statusBarMarginIsAddedOncePerView() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = View(activity)
        FrameLayout(activity).addView(view, FrameLayout.LayoutParams(10, 10).apply { topMargin = 5 })
        StatusBarUtil.addMarginTopEqualStatusBarHeight(view)
        val once = (view.layoutParams as FrameLayout.LayoutParams).topMargin
        StatusBarUtil.addMarginTopEqualStatusBarHeight(view)
        // `once > 5` needs a non-zero status bar height; the second call must leave the margin as
        // it was.
        assertTrue(once > 5)
        assertEquals(once, (view.layoutParams as FrameLayout.LayoutParams).topMargin)
    }

    @Test
    fun openActivitiesAreTrackedFromCreateToDestroy() {
        // other test classes may leave their screens open in this JVM: only this activity is followed
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        assertTrue(ActivityManager.getActivities().contains(controller.get()))
        controller.pause().stop().destroy()
        // The activity leaves the list once `destroy` has run.
        assertFalse(ActivityManager.getActivities().contains(controller.get()))
    }
}
