package org.prirelio.sjcam.x.widget

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.prirelio.sjcam.x.widget.horizontalPicker.HorizontalPicker
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The capture / record picker of camera control: what the user picks is reported, code is not. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HorizontalPickerTest {

    private val reported = mutableListOf<Int>()

    // 300 px wide with one value on each side: values are 100 px apart, the middle one at x=150.
    private fun picker(vararg values: String) = HorizontalPicker(RuntimeEnvironment.getApplication()).apply {
        this.values = values.map { it as CharSequence }.toTypedArray()
        setOnItemSelectedListener { reported += it }
        measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY))
        layout(0, 0, 300, 60)
    }

    private fun HorizontalPicker.touch(vararg xs: Float) {
        xs.forEachIndexed { i, x ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; xs.size - 1 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            onTouchEvent(MotionEvent.obtain(0, 0, action, x, 30f, 0))
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    @Test
    fun tapsAndDragsSelectAndReport_settingFromCodeDoesNot() {
        val p = picker("Capture", "Record", "Loop")
        p.touch(250f, 250f)                 // tap on the value right of the middle
        assertEquals(1, p.selectedItem)
        p.touch(150f, 150f)                 // tapping the selected value reports it again
        p.selectedItem = 0                  // the screen syncing the camera's mode: not reported
        p.touch(250f, 180f, 100f)           // drag left by 1.5 values: rests on the nearest
        assertEquals(2, p.selectedItem)
        p.touch(50f, 50f)                   // tap on the value left of the middle
        assertEquals(1, p.selectedItem)
        assertEquals(listOf(1, 1, 2, 1), reported)
    }

    @Test
    fun disabledPickerIgnoresTouches() {
        val p = picker("Capture", "Record")
        p.isEnabled = false
        p.touch(250f, 250f)
        assertEquals(0, p.selectedItem)
        assertEquals(emptyList<Int>(), reported)
    }
}
