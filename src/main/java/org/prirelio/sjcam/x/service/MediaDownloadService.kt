/*
 * Runs camera media downloads in a service. Each start command calls startAll, which asks
 * MediaDownloadManager to add downloads. The manager's listener, set in onCreate, removes finished
 * or failed files from MediaDataHolder.downloadData and forwards each event to the current
 * ServiceCallback. Bound screens reach the service through MyBinder, register a callback with
 * setServiceCallback, and pause, resume, start or cancel downloads through the
 * DownLoadControlInerface methods, which delegate to the manager.
 */
package org.prirelio.sjcam.x.service

import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.IBinder
import org.greenrobot.eventbus.EventBus
import org.prirelio.sjcam.x.bean.FileDownloadBean
import org.prirelio.sjcam.x.bean.event.MediaDownLoadCompleteEvent
import org.prirelio.sjcam.x.fileDownload.DownLoadControlInerface
import org.prirelio.sjcam.x.fileDownload.MediaDownloadManager
import org.prirelio.sjcam.x.log.AppLog
import org.prirelio.sjcam.x.utils.MediaDataHolder

/**
 * 相机媒体下载服务：每次启动把 MediaDataHolder.currentDownloadList 加入 MediaDownloadManager 的下载队列，
 * 绑定的页面通过 ServiceCallback 看进度，并通过 DownLoadControlInerface 暂停、恢复、取消
 */
class MediaDownloadService : Service(), DownLoadControlInerface {

    companion object {
        const val TAG = "MediaDownloadService"
    }

    inner class MyBinder : Binder() {
        /**
         * Returns this instance to a bound caller; this works only for binding within the same
         * process.
         */
        fun getService(): MediaDownloadService = this@MediaDownloadService
    }

    /**
     * 回调都在主线程
     */
    interface ServiceCallback {
        fun onProgress(fileDownloadBean: FileDownloadBean, progress: Long, totalSize: Long)
        fun onSuccess(fileDownloadBean: FileDownloadBean)
        fun onError(fileDownloadBean: FileDownloadBean)
        fun allCompleted()
        fun allDeleted()
    }

    private val binder = MyBinder()
    private val downloadManager = MediaDownloadManager()
    /**
     * Holds one callback at a time: setServiceCallback replaces the old one, and null stops
     * forwarding.
     */
    private var serviceCallback: ServiceCallback? = null

    override fun onCreate() {
        super.onCreate()
        // Set in onCreate, which runs before any start command, so events from the first downloads
        // are forwarded.
        downloadManager.setServiceDownloadListener(object : MediaDownloadManager.ServiceDownloadListener {
            override fun onProgress(fileBean: FileDownloadBean, downloaded: Long, total: Long) {
                serviceCallback?.onProgress(fileBean, downloaded, total)
            }

            override fun onSuccess(fileBean: FileDownloadBean, uri: Uri?) {
                // 下载完成的文件不再算在下载列表里
                MediaDataHolder.instance.downloadData.remove(fileBean)
                serviceCallback?.onSuccess(fileBean)
            }

            override fun onError(fileBean: FileDownloadBean, error: Exception) {
                MediaDataHolder.instance.downloadData.remove(fileBean)
                serviceCallback?.onError(fileBean)
            }

            override fun allCompleted() {
                // 通知媒体页刷新已下载的标记
                completionEvent()
                serviceCallback?.allCompleted()
            }

            override fun allDeleted() {
                serviceCallback?.allDeleted()
            }
        })
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        AppLog.d(TAG, "onStartCommand, add ${MediaDataHolder.instance.currentDownloadList.size} files")
        startAll()
        // The system does not recreate the service after killing it unless a new start command
        // arrives.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onDestroy() {
        // The callback is cleared before cleanup, so events raised during cleanup reach no screen.
        serviceCallback = null
        downloadManager.cleanup()
        super.onDestroy()
    }

    fun setServiceCallback(callback: ServiceCallback?) {
        serviceCallback = callback
    }

    /**
     * 下载结束（全部完成或被删除）时通知媒体页
     */
    fun completionEvent() {
        // Each call posts a new sticky event, which replaces the stored one of that class.
        EventBus.getDefault().postSticky(MediaDownLoadCompleteEvent())
    }

    override fun startAll() {
        downloadManager.startAddDownload()
    }

    override fun pauseAll() {
        downloadManager.pauseAllDownloads()
    }

    override fun resumeAll() {
        downloadManager.resumeAllDownloads()
    }

    override fun cancelAll() {
        downloadManager.cancelAllDownloads()
    }

    override fun onStart(fileBean: FileDownloadBean) {
        downloadManager.startDownload(fileBean)
    }

    override fun onPaused(fileBean: FileDownloadBean) {
        downloadManager.pauseDownload(fileBean)
    }

    override fun onResume(fileBean: FileDownloadBean) {
        downloadManager.resumeDownload(fileBean)
    }

    override fun onCancel(fileBean: FileDownloadBean) {
        downloadManager.cancelDownload(fileBean)
    }
}
