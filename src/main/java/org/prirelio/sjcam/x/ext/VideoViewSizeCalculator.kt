package org.prirelio.sjcam.x.ext

import android.content.res.Resources

/**
 * Sizes a player that spans the screen width to the video's aspect ratio.
 */
object VideoViewSizeCalculator {

    /**
     * Height for a full-width view: 1920×1080 on a 1080 px wide screen gives 607. An unknown size
     * (0 or less on either side) gives 0, which callers take as "leave the layout alone".
     */
    fun calculateVideoViewHeight(videoWidth: Int, videoHeight: Int): Int {
        if (videoWidth <= 0 || videoHeight <= 0) return 0
        val screenWidth = Resources.getSystem().displayMetrics.widthPixels
        return (screenWidth.toLong() * videoHeight / videoWidth).toInt()
    }
}
