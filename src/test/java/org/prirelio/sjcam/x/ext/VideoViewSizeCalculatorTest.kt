/*
 * The player height is the screen width scaled by the video's height over its width, in integer
 * arithmetic, and a zero or negative dimension gives 0. On a 1080 px wide screen, 1920×1080 gives
 * 1080 × 1080 / 1920 = 607.
 */
package org.prirelio.sjcam.x.ext

import android.content.res.Resources
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Height of the full-width live preview and preview-page player for a video's size. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VideoViewSizeCalculatorTest {

    @Test
    fun fitsTheScreenWidthAtTheVideoAspect_unknownSizeGivesZero() {
        val screenWidth = Resources.getSystem().displayMetrics.widthPixels
        assertEquals(screenWidth * 9 / 16, VideoViewSizeCalculator.calculateVideoViewHeight(1920, 1080))
        // A portrait video is taller than the screen is wide: 1080 × 1920 / 1080 = 1920 on a 1080
        // px screen.
        assertEquals(screenWidth * 1920 / 1080, VideoViewSizeCalculator.calculateVideoViewHeight(1080, 1920))
        assertEquals(0, VideoViewSizeCalculator.calculateVideoViewHeight(0, 1080))
        assertEquals(0, VideoViewSizeCalculator.calculateVideoViewHeight(1920, -1))
    }
}
