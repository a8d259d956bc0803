/*
 * Holds a video's original size, duration and target height, and keeps its thumbnail only through
 * a soft reference so the garbage collector can reclaim it.
 */
package org.prirelio.sjcam.x.bean

import android.graphics.Bitmap
import java.lang.ref.SoftReference

data class VideoInfoBean(
    val originalWidth: Int, //原始宽
    val originalHeight: Int, //高
    val duration: Long,
    val targetHeight: Int,
    private val _thumbnail: Bitmap? = null
) {
    var thumbnailRef: SoftReference<Bitmap>? = _thumbnail?.let { SoftReference(it) }

    /**
     * Reads return null once the bitmap is reclaimed, even after a set. Equality uses the
     * constructor bitmap, not later sets.
     */
    var thumbnail: Bitmap?
        get() = thumbnailRef?.get()
        set(value) {
            thumbnailRef = value?.let { SoftReference(it) }
        }
}
