/*
 * Each test shows a TextPopup on a Robolectric ComponentActivity through XPopup.Builder, then
 * advances the main looper a second so delayed show and dismiss work runs. It drives the popup
 * with back presses or down/up taps and checks isShow, the top of PopupViewStackHelper and the
 * lifecycle events the popup recorded.
 */
package com.wy.lib_xpop

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.ComponentDialog
import com.wy.lib_xpop.core.BasePopupView
import com.wy.lib_xpop.core.CenterPopupView
import com.wy.lib_xpop.helper.PopupViewStackHelper
import com.wy.lib_xpop.interfaces.SimpleCallback
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The popup rules the app's dialogs rest on: back press, outside touch, confirm and cancel. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class XPopupTest {

    /** A plain centre popup, as the app's dialogs are. */
    class TextPopup(context: Context) : CenterPopupView(context) {
        /**
         * Records onCreate and onDismiss in order; some tests also append callback entries here,
         * so the list checks how the two interleave.
         */
        val events = mutableListOf<String>()
        override fun getImplLayoutId() = android.R.layout.simple_list_item_1
        override fun onCreate() { events += "create" }
        override fun onDismiss() { events += "dismiss" }
    }

    private val activity: Activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    /**
     * Moves the looper clock forward one second and runs what comes due in that time.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * A down and an up at the same time and place: a tap at (x, y) in the popup's coordinates.
     */
    private fun touch(popup: BasePopupView, x: Int, y: Int) {
        val now = SystemClock.uptimeMillis()
        popup.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x.toFloat(), y.toFloat(), 0))
        popup.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x.toFloat(), y.toFloat(), 0))
        settle()
    }

    /**
     * Goes through the latest dialog, so it needs a popup shown in a dialog, not in view mode.
     */
    private fun backPress() {
        (ShadowDialog.getLatestDialog() as ComponentDialog).onBackPressed()
        settle()
    }

    @Test
    fun backPressAndOutsideTouchKeepThePopupWhenTurnedOff() {
        // the privacy dialog at start: only its own button may close it
        val popup = TextPopup(activity)
        XPopup.Builder(activity).dismissOnBackPressed(false).dismissOnTouchOutside(false).asCustom(popup).show()
        settle()
        backPress()
        // Near the top-left corner, well outside the centred content.
        touch(popup, 1, 1)
        assertTrue(popup.isShow)
        assertSame(popup, PopupViewStackHelper.top())
        // Only "create": neither the back press nor the touch dismissed it.
        assertEquals(listOf("create"), popup.events)
    }

    @Test
    fun backPressDismissesAndRunsCallbacksUnlessTheCallbackTakesIt() {
        val popup = TextPopup(activity)
        var takeBack = true
        XPopup.Builder(activity).setPopupCallback(object : SimpleCallback() {
            // Returning true consumes the back press, so the first press leaves the popup shown.
            override fun onBackPressed(popupView: BasePopupView?) = takeBack
            override fun onDismiss(popupView: BasePopupView?) { popup.events += "callback" }
        }).asCustom(popup).show()
        settle()
        backPress()
        assertTrue(popup.isShow)
        takeBack = false
        backPress()
        assertFalse(popup.isShow)
        assertNotSame(popup, PopupViewStackHelper.top())
        assertEquals(listOf("create", "dismiss", "callback"), popup.events)
        // shown again: onCreate does not run twice, dismissWith runs its action once gone
        popup.show()
        var ran = false
        // The action waits until the dismissal finishes, so it has not run before the looper is
        // advanced.
        popup.dismissWith { ran = true }
        assertFalse(ran)
        settle()
        assertTrue(ran)
        // No second "create": showing the popup again does not repeat onCreate.
        assertEquals(listOf("create", "dismiss", "callback", "dismiss", "callback"), popup.events)
    }

    @Test
    fun outsideTouchDismissesButATouchOnTheLayoutDoesNot() {
        val popup = TextPopup(activity)
        XPopup.Builder(activity).asCustom(popup).show()
        settle()
        val rect = Rect()
        // The centre of the content's on-screen rectangle, which counts as a touch inside the
        // popup.
        popup.popupImplView.getGlobalVisibleRect(rect)
        touch(popup, rect.centerX(), rect.centerY())
        assertTrue(popup.isShow)
        touch(popup, 1, 1)
        assertFalse(popup.isShow)
    }

    @Test
    fun viewModePopupSitsInTheActivityAndTakesItsBackPress() {
        val popup = TextPopup(activity)
        XPopup.Builder(activity).isViewMode(true).asCustom(popup).show()
        settle()
        // In view mode the popup is added to the activity's decor view instead of a dialog, and
        // the activity's back press reaches it.
        assertSame(activity.window.decorView, popup.parent)
        (activity as ComponentActivity).onBackPressedDispatcher.onBackPressed()
        settle()
        assertFalse(popup.isShow)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun confirmAndCancelCallTheirListenersAndDismiss() {
        val calls = mutableListOf<String>()
        // Arguments in order: title, content, cancel text, confirm text, confirm listener, cancel
        // listener, and whether to hide cancel.
        fun confirm(isHideCancel: Boolean) = XPopup.Builder(activity)
            .asConfirm("Title", "Content", "Cancel", "Confirm", { calls += "confirm" }, { calls += "cancel" }, isHideCancel)
            .show().also { settle() }
        // the views shown with this text
        fun shown(popup: BasePopupView, text: String) =
            ArrayList<View>().also { popup.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
        // single() throws unless exactly one view shows the text, so this also asserts the button
        // is unique.
        fun button(popup: BasePopupView, text: String) = shown(popup, text).single()

        val first = confirm(false)
        assertEquals(listOf(1, 1), listOf(shown(first, "Title").size, shown(first, "Content").size))
        button(first, "Confirm").performClick()
        settle()
        assertFalse(first.isShow)
        val second = confirm(false)
        button(second, "Cancel").performClick()
        settle()
        assertFalse(second.isShow)
        assertEquals(listOf("confirm", "cancel"), calls)
        // When isHideCancel is true, no shown view carries the Cancel text.
        assertTrue(shown(confirm(true), "Cancel").isEmpty())
    }
}
