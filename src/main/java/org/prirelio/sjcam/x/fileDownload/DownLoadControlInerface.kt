/*
 * Declares whole-queue controls (start, pause, resume and cancel all) plus per-file callbacks,
 * each taking the affected FileDownloadBean.
 */
package org.prirelio.sjcam.x.fileDownload

import org.prirelio.sjcam.x.bean.FileDownloadBean

interface DownLoadControlInerface {
    //开始
    fun startAll()
    //暂停
    fun pauseAll()

    //恢复
    fun resumeAll()

    //取消
    fun cancelAll()

    fun onStart(fileBean: FileDownloadBean)

    fun onPaused(fileBean: FileDownloadBean)

    fun onResume(fileBean: FileDownloadBean)

    fun onCancel(fileBean: FileDownloadBean)
}
