/*
 * Reports an exception raised while starting a download to the task's listener, skipped when none
 * is set.
 */
package org.prirelio.sjcam.x.fileDownload

/** 开始新下载时发生异常，回调 listener.onError。 */
internal class StartErrorNotifier(
    private val task: DownloadTask,
    private val e: Exception
) {
    fun dispatch() = task.listener?.onError(task, task.fileDownloadBean, e)
}
