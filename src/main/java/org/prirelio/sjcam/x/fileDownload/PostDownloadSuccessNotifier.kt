/*
 * Hands the task, its bean and mCurrentSuccessUri to the listener; with no listener, nothing is
 * called.
 */
package org.prirelio.sjcam.x.fileDownload

/** 下载完成后回调 listener.onSuccess。 */
internal class PostDownloadSuccessNotifier(private val task: DownloadTask) {
    fun dispatch() = task.listener?.onSuccess(task, task.fileDownloadBean, task.mCurrentSuccessUri)
}
