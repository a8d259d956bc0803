/*
 * Reports an exception raised while resuming to the task's listener, skipped when none is set.
 */
package org.prirelio.sjcam.x.fileDownload

/** 恢复下载时发生异常，回调 listener.onError。 */
internal class ResumeErrorNotifier(
    private val task: DownloadTask,
    private val e: Exception
) {
    fun dispatch() = task.listener?.onError(task, task.fileDownloadBean, e)
}
