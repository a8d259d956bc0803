/*
 * Pairs a download state with an optional file, and the state has no default, so every sender must
 * supply it.
 */
package org.prirelio.sjcam.x.bean.event

import org.prirelio.sjcam.x.bean.FileBean
import org.prirelio.sjcam.x.bean.FileDownloadState

data class RefreshFileDownloadEvent(
    val fileBean: FileBean? = null,
    val state: FileDownloadState
) {
}
