/*
 * Sealed set of download states, each carrying the FileBean, length, progress, speed or Uri it
 * reports, so a when over it can be exhaustive.
 */
package org.prirelio.sjcam.x.bean

import android.net.Uri

sealed class FileDownloadState {
    data class StartDownload(val length: Long,val bean: FileBean) : FileDownloadState()
     data class Downloading(val progress: Long, val length: Long,val speed: String="",val bean: FileBean) : FileDownloadState()
      data class PendingDownload(val bean: FileBean) : FileDownloadState()
     data class DownloadSuccess(val uri: Uri?) : FileDownloadState()
    /**
     * Not a data class, so two errors compare by identity rather than by code and message.
     */
    class DownloadError( val errorCode: Int=0,val  errorMessage: String="") : FileDownloadState()
    data object DownloadComplete : FileDownloadState()
    data object DownloadCancel : FileDownloadState()
    data class DownloadPaused(val bean: FileBean) : FileDownloadState()
}
