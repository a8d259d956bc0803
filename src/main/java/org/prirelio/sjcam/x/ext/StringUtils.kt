/*
 * Treats a size string as valid only when it contains none of the listed unit markers: "12MB"
 * gives false and "1024" gives true.
 */
package org.prirelio.sjcam.x.ext

fun String.isFileSizeValid():Boolean{
    arrayOf("MB","mb","kb","k","KB","K","GB","gb","G","g").forEach {
        if(this.contains(it)) return false
    }
    return true
}

@JvmName("isFileSizeValidOf")
fun isFileSizeValid(size: String): Boolean = size.isFileSizeValid()
