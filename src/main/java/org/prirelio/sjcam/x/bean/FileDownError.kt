/*
 * Enum of download failure kinds; THREAD_ERROR is its only value.
 */
package org.prirelio.sjcam.x.bean

enum class FileDownError {
    THREAD_ERROR
}
