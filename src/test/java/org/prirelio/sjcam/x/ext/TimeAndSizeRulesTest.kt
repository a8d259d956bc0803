/*
 * Checks the text helpers: generateTime writes milliseconds as MM:SS below one hour and as
 * HH:MM:SS from 3 600 000 ms up; calculateDayDiff counts days from a yyyy-MM-dd date to today;
 * ConvertUtils.byte2FitMemorySize picks B, KB, MB or GB and uses the given number of decimals.
 */
package org.prirelio.sjcam.x.ext

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.prirelio.sjcam.x.utils.ConvertUtils
import org.robolectric.RobolectricTestRunner

/** The time, date and size texts the media screens show. */
@RunWith(RobolectricTestRunner::class)
class TimeAndSizeRulesTest {

    @Test
    fun playTimeShowsHoursOnlyFromOneHour() {
        assertEquals("00:00", generateTime(999L))          // leftover milliseconds are dropped
        assertEquals("01:05", generateTime(65_000))         // the seek bar's Int form
        assertEquals("59:59", generateTime(3_599_999L))
        assertEquals("01:00:00", generateTime(3_600_000L))
        assertEquals("01:02:05", generateTime(3_725_000L))
    }

    @Test
    fun dayDiffCountsWholeDaysSinceTheDate() {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        assertEquals(0, calculateDayDiff(format.format(Date())))
        // Going back 3 × 86 400 000 ms lands on the calendar date three days ago, which must count
        // as 3.
        assertEquals(3, calculateDayDiff(format.format(Date(System.currentTimeMillis() - 3 * 86_400_000L))))
    }

    @Test
    fun sizeTextsPickTheUnitAndPlainNumbersAreValid() {
        assertEquals("1023.0B", ConvertUtils.byte2FitMemorySize(1023, 1))
        // 1536 / 1024 = 1.5, so 1536 bytes is past the 1 KB switch, while 1023 stays in bytes.
        assertEquals("1.5KB", ConvertUtils.byte2FitMemorySize(1536, 1))
        assertEquals("1.5MB", ConvertUtils.byte2FitMemorySize(1_572_864, 1))
        assertEquals("2.0GB", ConvertUtils.byte2FitMemorySize(2_147_483_648, 1))
        // The plain number 1024 is accepted, and values with a unit suffix are rejected.
        assertTrue(isFileSizeValid("1024"))
        assertFalse(isFileSizeValid("12MB"))
        assertFalse(isFileSizeValid("3k"))
    }
}
