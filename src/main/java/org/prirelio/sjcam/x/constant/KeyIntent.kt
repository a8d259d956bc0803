/*
 * Intent extra keys for passing a media list, the selected index and a from-local flag.
 */
package org.prirelio.sjcam.x.constant

object KeyIntent {
    const val KEY_CURRENT_MEDIA_LIST = "key_current_media_list"
    const val KEY_CURRENT_MEDIA_INDEX = "key_current_media_index"

    const val KEY_FROM_LOCAL = "key_from_local"
}
