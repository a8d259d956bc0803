/*
 * Forwards one chunk's running byte count and the total size to the task's listener, if one is
 * set.
 */
package org.prirelio.sjcam.x.fileDownload

/** 分块下载时回调 onProgress */
internal class ChunkProgressNotifier(
    private val task: DownloadTask,
    private val currentTotal: Long,
    private val totalSize: Long
) {
    fun dispatch() = task.listener?.onProgress(task.fileDownloadBean, currentTotal, totalSize)
}
