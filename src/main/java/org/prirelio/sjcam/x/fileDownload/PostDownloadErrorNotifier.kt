/*
 * Reports an exception from post-download processing to the task's listener; without a listener,
 * dispatch does nothing.
 */
package org.prirelio.sjcam.x.fileDownload

/** 下载后处理发生异常时回调 listener.onError。 */
internal class PostDownloadErrorNotifier(
    private val task: DownloadTask,
    private val e: Exception
) {
    fun dispatch() = task.listener?.onError(task, task.fileDownloadBean, e)
}
