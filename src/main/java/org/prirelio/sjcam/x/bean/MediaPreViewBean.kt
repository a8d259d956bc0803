/*
 * Holds a preview's playback address, cover image address and a content type that defaults to 1.
 */
package org.prirelio.sjcam.x.bean

data class MediaPreViewBean(
    val playUrl: String = "", //播放地址
    val imgUrl: String = "", //播放封面地址
    val contentType: Int = 1
) {

}
