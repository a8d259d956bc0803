/*
 * Parses reply text directly with LYCamResponse and starts no network and no app (a plain
 * Application is configured). The cases cover a full card-info reply with numeric fields, a reply
 * missing most tags so each field falls back to its own default, and a reply carrying several
 * String tags.
 */
package org.prirelio.sjcam.x.camera

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.prirelio.sjcam.x.camera.bean.LYCamResponse
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The camera's XML-like replies, read the way every command's listener reads them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LYCamResponseTest {

    @Test
    fun readsStatusValueAndCardTotals() {
        val r = LYCamResponse(
            "<?xml version=\"1.0\"?>\n<Function>\n<Cmd>3017</Cmd>\n<Status>0</Status>\n" +
                "<Value>12</Value>\n<Total>32000</Total>\n<Free>1500</Free>\n</Function>"
        )
        assertEquals(3017, r.cmd)
        assertEquals(0, r.status)
        assertEquals("12", r.value)
        // Total and Free are compared as Long, so card sizes beyond the Int range fit.
        assertEquals(32000L, r.total)
        assertEquals(1500L, r.free)
    }

    @Test
    fun missingTagsKeepTheirOwnDefaults() {
        val r = LYCamResponse("<Function>\n<Cmd>3016</Cmd>\n</Function>")
        assertEquals(-1, r.status)          // a reply without Status is not a success
        assertEquals(0L, r.total)
        assertEquals(-1L, r.maxPicNum)
        assertEquals("error", r.value)      // no closing tag found
        assertEquals(true, LYCamResponse("").isNull)
    }

    @Test
    fun multiValueRepliesKeepOnlyStringLinesInOrder() {
        val r = LYCamResponse("<Function>\n<String>SJ30</String>\n<Cmd>3012</Cmd>\n<String>V1.2</String>\n</Function>")
        // Only the String tags are collected, in document order, skipping the Cmd line between
        // them; string is the first of them.
        assertArrayEquals(arrayOf("SJ30", "V1.2"), r.strings)
        assertEquals("SJ30", r.string)
    }
}
