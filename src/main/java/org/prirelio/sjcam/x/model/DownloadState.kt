/*
 * States of a firmware download: starting, progress, a finished file path, or an error message.
 */
package org.prirelio.sjcam.x.model

/**
 * 固件下载状态
 */
sealed class DownloadState {
    object Loading : DownloadState()

    data class Downloading(val progress: Int) : DownloadState()

    data class DownloadFinish(val path: String) : DownloadState()

    data class Failed(val error: String?) : DownloadState()
}
