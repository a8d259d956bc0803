/*
 * Runs file downloads as DownloadTask objects and keeps at most three of them active at once.
 * startAddDownload builds one task per entry of the shared download list and puts it in a waiting
 * queue. doAction then walks that queue and moves tasks with state code 1 or 7 into a bounded
 * active queue, starting or resuming each one and setting it to 6. When a task succeeds or fails,
 * its callback takes the manager's lock, removes the task from both queues and decrements the
 * outstanding-task counter. It then either reports allCompleted on the main thread or calls
 * doAction again to fill the freed slot.
 */
package org.prirelio.sjcam.x.fileDownload

import android.net.Uri
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.prirelio.sjcam.x.bean.FileDownloadBean
import org.prirelio.sjcam.x.log.AppLog
import org.prirelio.sjcam.x.utils.MediaDataHolder

// 下载管理器
class MediaDownloadManager {

    companion object {
        val TAG = "MediaDownloadManager"
    }

    /**
     * Sets the capacity of the active queue and the limit checked in doAction.
     */
    private val maxConcurrentDownloads = 3  // 最大并发下载数

    /**
     * Holds every task that has not finished or been cancelled, including running ones. Tasks
     * leave it only through the callbacks, cancelDownload or cancelAllDownloads.
     */
    private val downloadQueue = ConcurrentLinkedQueue<DownloadTask>()
    /**
     * Works as a slot counter: offer fails once three tasks are in it, and tasks leave it only
     * through remove, removeAll or clear, never through poll or take.
     */
    private val downloadingQueue = LinkedBlockingQueue<DownloadTask>(maxConcurrentDownloads)

    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the others. The same scope
     * is handed to every DownloadTask and is cancelled by cleanup.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // 添加下载任务
    fun startAddDownload() {
        // When no earlier tasks remain, both counters are reset before createDownloadTask
        // increments them once per bean.
        if (downloadQueue.isEmpty()) {
            totalTaskCount.set(0)
            activeTaskCount.set(0)
        }
        // Queues every task before doAction runs, so one pass can fill all free slots.
        scope.launch (Dispatchers.IO){
            MediaDataHolder.instance.currentDownloadList.forEach { downloadBean ->
                val task = createDownloadTask(downloadBean)
                downloadQueue.offer(task)
            }
            doAction()
        }
    }

    // 执行开始下载任务  resume暂停下载的任务
    fun doAction() {
        scope.launch (Dispatchers.IO) {
            // The iterator is weakly consistent, so it does not throw when callbacks remove tasks
            // during the walk.
            val iterator = downloadQueue.iterator()
            while (iterator.hasNext()) {
                val task = iterator.next()
                AppLog.d(TAG, "task hasNext- downloadingQueue.size ${downloadingQueue.size}")
                // Stops once all slots are taken; the remaining tasks wait until a callback calls
                // doAction again.
                if(downloadingQueue.size >= maxConcurrentDownloads){
                    break
                }
                AppLog.d(TAG, "task start - stateCode ${task.fileDownloadBean.stateCode}")
                // Takes the same lock as the callbacks' removal blocks, so filling slots and
                // freeing them cannot interleave.
                synchronized(this@MediaDownloadManager) {
                when(task.fileDownloadBean.stateCode){
                    1 -> {
                        try {
                            // The timed offer returns false after 100 ms if no slot frees up. The
                            // task then keeps its state code and is tried again on a later pass.
                            if(downloadingQueue.offer(task,100,TimeUnit.MILLISECONDS)){
                                // Once set to 6, the task is skipped by later passes, because
                                // doAction acts only on codes 1 and 7.
                                task.fileDownloadBean.stateCode = 6
                                task.start()
                            }
                        }catch (e:InterruptedException){
                            AppLog.e(TAG, "Task interrupted: ${e.message}")
                            // Restores the interrupt flag that the exception cleared, so the
                            // coroutine's thread still sees it.
                            Thread.currentThread().interrupt()
                        }catch (e: Exception){
                            AppLog.e(TAG, "Failed to add task to downloading queue: ${e.message}")
                        }
                    }
                    7 -> {
                        AppLog.d(TAG, "task resume --stateCode- ${task.fileDownloadBean.stateCode}")
                        try {
                            // A resumed task takes a slot the same way as a new one, but it calls
                            // resume instead of start.
                            if (downloadingQueue.offer(task, 100, TimeUnit.MILLISECONDS)) {
                                task.fileDownloadBean.stateCode = 6
                                task.resume()
                            }
                        }catch (e:InterruptedException){
                            AppLog.e(TAG, "Task interrupted: ${e.message}")
                            Thread.currentThread().interrupt()
                        }catch (e: Exception){
                            AppLog.e(TAG, "Failed to add task to downloading queue: ${e.message}")
                        }
                    }
                }
                }
            }
        }
    }

    fun setServiceDownloadListener(listener: ServiceDownloadListener) {
        // Until this is set, the safe calls on the listener drop every forwarded event.
        this._serviceDownloadListener = listener
    }

    /**
     * Each call adds one task to both counters. The attached listener forwards progress, marks
     * success with 3, and frees the slot on both success and error.
     */
    private fun createDownloadTask(fileDownloadBean: FileDownloadBean): DownloadTask {
        totalTaskCount.incrementAndGet()
        activeTaskCount.incrementAndGet()
        return DownloadTask(fileDownloadBean, scope).apply {
            setOnDownloadListener(object : DownloadTask.DownloadListener {

                override fun onStart(fileBean: FileDownloadBean, totalSize: Long, isResume: Boolean) {
                    fileBean.stateCode = 6
                }

                override fun onProgress(fileBean: FileDownloadBean, downloaded: Long, total: Long) {
                    _serviceDownloadListener?.onProgress(fileBean, downloaded, total)
                }

                override fun onSuccess(task: DownloadTask, fileBean: FileDownloadBean, filePath: Uri?) {
                    AppLog.d(TAG, "task completed --- ${fileBean.fileBean?.name}")
                    // 标记为下载完成
                    fileBean.stateCode = 3
                    _serviceDownloadListener?.onSuccess(fileBean, filePath)

                    // Moves removal, counting and the next step off the callback's thread and into
                    // a coroutine that holds the manager's lock.
                    scope.launch (Dispatchers.IO) {
                        synchronized(this@MediaDownloadManager) {
                            // 确保从所有队列中移除任务
                            downloadingQueue.remove(task)
                            downloadQueue.remove(task)
                            // Counts tasks not yet finished. For example, 5 queued tasks start at
                            // 5, and the fifth success brings it to 0. onError also decrements, and
                            // fires allCompleted when the failed task was the last one.
                            val remainingTasks = activeTaskCount.decrementAndGet()
                            // Blocks this coroutine's thread for 100 ms while it still holds the
                            // manager's lock.
                            Thread.sleep(100)
                            AppLog.d(TAG, "任务移除完成，下载队列大小: ${downloadingQueue.size}, 等待队列: ${downloadQueue.size}")
                            if (remainingTasks == 0) {
                                AppLog.d(TAG, "All tasks completed")
                                totalTaskCount.get()
                                totalTaskCount.set(0)
                                scope.launch(Dispatchers.Main) {
                                    _serviceDownloadListener?.allCompleted()
                                }
                            } else {
                                // A success calls doAction only while tasks remain, whereas an
                                // error always calls it.
                                doAction()
                            }
                        }
                    }
                }

                override fun onError(task: DownloadTask, fileBean: FileDownloadBean, error: Exception) {
                    AppLog.d(TAG, "task onError ---${error.message} ")
                    _serviceDownloadListener?.onError(fileBean, error)
                    scope.launch(Dispatchers.IO) {
                        synchronized(this@MediaDownloadManager) {
                            // 确保从所有队列中移除任务
                            downloadingQueue.remove(task)
                            downloadQueue.remove(task)
                            // A failed task counts as finished, so a batch whose last task fails
                            // still reports allCompleted.
                            if (activeTaskCount.decrementAndGet() == 0) {
                                totalTaskCount.set(0)
                                scope.launch(Dispatchers.Main) {
                                    _serviceDownloadListener?.allCompleted()
                                }
                            }
                            doAction()
                        }
                    }
                }
            })
        }
    }

    // 开始下载
    fun startDownload(fileBean: FileDownloadBean) {
        // This only sets isStarted. Whether the task is launched still depends on its state code
        // when doAction checks it.
        downloadQueue.forEach {
            if(it.fileDownloadBean == fileBean){
                it.isStarted = true
            }
        }
        doAction()
    }

    // 暂停下载
    fun pauseDownload(fileBean: FileDownloadBean) {
        AppLog.d(TAG, "task pauseDownload -fileBean-- ${fileBean.fileBean?.fileId}  name = ${fileBean.fileBean?.name}")
        downloadQueue.forEach {
            if(it.fileDownloadBean == fileBean){
                // Code 5 is not acted on by doAction, so the paused task stays queued but idle
                // until resumeDownload sets it to 7.
                it.pause()
                //设置文件下载状态为暂停
                it.fileDownloadBean.stateCode = 5
            }
        }
        // Frees the paused task's slot so the doAction call below can start another waiting task.
        downloadingQueue.removeAll { it.fileDownloadBean == fileBean }
        doAction()
    }

    // 恢复下载
    fun resumeDownload(fileBean: FileDownloadBean) {
        downloadQueue.forEach {
            if(it.fileDownloadBean == fileBean){
                // Only the code changes here. The actual resume call happens in doAction once a
                // slot is free.
                it.fileDownloadBean.stateCode = 7
                AppLog.d(TAG, "task resumeDownload ---${fileBean.fileBean?.fileId} ")
            }
        }
        doAction()
    }

    // 暂停所有下载
    fun pauseAllDownloads() {
        downloadQueue.forEach {
            it.pause()
            //设置文件下载状态为暂停
            it.fileDownloadBean.stateCode = 5
        }
        // Empties every slot but does not call doAction, so nothing restarts until
        // resumeAllDownloads.
        downloadingQueue.clear()
    }

    // 恢复所有下载
    fun resumeAllDownloads() {
        // Any task not already finished or cancelled gets code 7, and doAction resumes up to three
        // of them.
        downloadQueue.forEach {
            //设置文件下载状态为待恢复
            it.fileDownloadBean.stateCode = 7
        }
        doAction()
    }

    // 取消全部下载任务
    fun cancelAllDownloads() {
        // The cancelling and clearing finish on an IO thread under the lock before allDeleted is
        // posted to the main thread.
        scope.launch {
            withContext(Dispatchers.IO) {
                synchronized(this@MediaDownloadManager) {
                    downloadQueue.forEach { task ->
                        task.cancel() //取消下载任务
                    }
                    downloadingQueue.clear()
                    downloadQueue.clear()
                    MediaDataHolder.instance.downloadData.clear()
                    AppLog.d(TAG, "cancelAllDownloads")
                }
            }
            // 在主线程中通知
            withContext(Dispatchers.Main) {
                _serviceDownloadListener?.allDeleted()
            }
        }
    }

    // 取消单个下载任务
    fun cancelDownload(fileBean: FileDownloadBean) {
        // If the same bean was queued more than once, this picks the last matching task.
        val task = downloadQueue.lastOrNull {
            it.fileDownloadBean == fileBean
        }
        task?.cancel() //取消下载任务
        // A cancelled task is no longer outstanding, so the others can still complete the batch.
        if (task != null) activeTaskCount.decrementAndGet()
        // When nothing matched, task is null and these removals leave both queues unchanged.
        downloadQueue.remove(task)
        downloadingQueue.remove(task)
        MediaDataHolder.instance.downloadData.remove(task?.fileDownloadBean)
        AppLog.d(TAG, "cancelDownload")
        doAction()
    }

    // 清理资源
    fun cleanup() {
        // Pauses first so running tasks stop. After the scope is cancelled, later launches on it
        // do not run, so the manager cannot be reused.
        pauseAllDownloads()
        scope.cancel()
    }

    // 下载事件的回调接口
    interface ServiceDownloadListener {
        /**
         * progress, success and error are forwarded from each task's own listener, and
         * allCompleted and allDeleted are posted on the main thread.
         */
        fun onProgress(fileBean: FileDownloadBean, downloaded: Long, total: Long)
        fun onSuccess(fileBean: FileDownloadBean, uri: Uri?)
        fun onError(fileBean: FileDownloadBean, error: Exception)
        fun allCompleted() // 所有任务完成的回调
        fun allDeleted()
    }

    private var _serviceDownloadListener: ServiceDownloadListener? = null
    /**
     * Counts tasks not yet succeeded, failed or cancelled, and reaching zero triggers
     * allCompleted.
     */
    private val activeTaskCount = AtomicInteger(0)
    /**
     * Incremented per created task and reset to 0 when a batch ends or a new batch starts with an
     * empty queue.
     */
    private val totalTaskCount = AtomicInteger(0)
}
