/*
 * Holds a cover image's file name and path as an immutable value.
 */
package org.prirelio.sjcam.x.bean

data class CoverImgBean(
    val fileName:String ,
    val filePath:String
)
