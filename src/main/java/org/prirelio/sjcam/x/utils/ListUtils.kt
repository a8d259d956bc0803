package org.prirelio.sjcam.x.utils

object ListUtils {

    /** True for null or empty. */
    @JvmStatic
    fun isEmpty(list: Collection<*>?): Boolean {
        return list == null || list.isEmpty()
    }
}
