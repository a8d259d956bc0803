/*
 * Downloads one remote file over HTTP into a single temp file in the cache directory, with pause
 * and resume through HTTP Range requests, then passes the finished file to MediaStoreSaver and
 * writes a thumbnail JPEG fetched with Glide. The start, pause, resume and cancel methods change
 * the shared isPaused and isCancelled flags, cancel the coroutine job and disconnect the current
 * connection. The read loop checks those flags between buffer reads. Control runs from
 * performDownload to handleResponse, then downloadWithChunks, then handlePostDownload. Network and
 * file work runs on the IO dispatcher, and listener callbacks are mostly switched to the main
 * dispatcher.
 */
package org.prirelio.sjcam.x.fileDownload

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.prirelio.sjcam.x.App
import org.prirelio.sjcam.x.bean.FileBean
import org.prirelio.sjcam.x.bean.FileDownloadBean
import org.prirelio.sjcam.x.ext.createFile
import org.prirelio.sjcam.x.ext.isDestroy
import org.prirelio.sjcam.x.log.AppLog
import org.prirelio.sjcam.x.utils.activity.ActivityManager

/**
 * 文件下载任务
 */
class DownloadTask(
    var fileDownloadBean: FileDownloadBean,
    private val scope: CoroutineScope  // 用于管理任务的协程作用域
) {
    /**
     * Every callback is invoked null-safely, so with no listener set, events are simply not
     * delivered.
     */
    internal var listener: DownloadListener? = null
    /**
     * The coroutine running the current performDownload; startNewDownload and resume cancel it if
     * it is still active before replacing it.
     */
    private var job: Job? = null
    /**
     * The application context used for the cache directory, Glide and the MediaStore save.
     */
    private val context = App.instance

    fun setOnDownloadListener(listener: DownloadListener) {
        this.listener = listener
    }

    // 文件大小和进度
    var totalSize: Long = 0
        /**
         * Set only in handleResponse, from response headers or from the fixed fallback.
         */
        private set
    /**
     * Cleared by pause and set again by resume; startNewDownload leaves it unchanged.
     */
    var isStarted = true
    /**
     * Polled by the read loop. While true, getTotalDownloadedBytes reports the temp file length
     * instead of the counter.
     */
    var isPaused = false
        private set
    /**
     * Set only by cancel and cleared on every start or resume; while true, exceptions are not
     * reported through onError.
     */
    private var isCancelled = false
    /**
     * Holds only the bytes written in the most recent session; the running total lives in
     * totalDownloadedBytes.
     */
    private var downloadedBytes = 0L
    private var totalDownloadedBytes = 0L  // 总共下载的字节数（包括暂停前的）
    /**
     * Once a ranged request is answered with 200, this becomes false for the rest of the task's
     * life, and later resumes restart from byte zero.
     */
    private var resumeSupported = true  // 服务器是否支持断点续传的标志

    /**
     * Passed to onStart so the listener can tell a resume from a fresh start; it also gates the
     * immediate progress report.
     */
    private var isResumeMode = false

    // 单一临时文件路径
    private var tempFile = getTempFile()

    // 当前的网络连接
    private var currentConnection: HttpURLConnection? = null

    /**
     * Set after the MediaStore save succeeds; resume reports it again instead of downloading, and
     * startNewDownload clears it.
     */
    internal var mCurrentSuccessUri: Uri? = null

    // 在类初始化时检查临时文件
    init {
        // 确保文件不存在时才初始化大小为0
        if (tempFile.exists()) {
            // Picks up a temp file left by an earlier task for the same name, so a later resume
            // can continue from its length.
            totalDownloadedBytes = tempFile.length()
            AppLog.e("文件下载", "初始化时发现已有临时文件，大小: $totalDownloadedBytes")
            // 如果文件大小为0或异常，清理重新开始
            if (totalDownloadedBytes <= 0) {
                AppLog.e("文件下载", "临时文件异常（大小为0），删除并重新开始")
                tempFile.delete()
                totalDownloadedBytes = 0
            }
        }
    }

    /**
     * 获取总下载字节数
     */
    private fun getTotalDownloadedBytes(): Long {
        // When paused, the file on disk is the authority. For example, after pause with 5,242,880
        // bytes written, the file length gives 5,242,880 even if the counter was not yet updated.
        return if (isPaused) {
            // 暂停时从文件大小获取
            tempFile.length()
        } else {
            // 否则从变量获取
            totalDownloadedBytes
        }
    }

    /**
     * 创建新下载任务
     */
    fun start() {
        // Always a fresh download: with isResume false, the temp file is deleted and both counters
        // are zeroed before the request.
        startNewDownload(false)
    }

    /**
     * 启动新下载
     */
    private fun startNewDownload(isResume: Boolean) {
        AppLog.e("文件下载", "开始下载======当前文件名====${fileDownloadBean.fileBean?.name}")

        // 取消之前的任务
        job?.let { existingJob ->
            if (existingJob.isActive) {
                // Disconnecting as well as cancelling is what breaks a blocking stream read;
                // coroutine cancellation alone does not interrupt it.
                existingJob.cancel()
                currentConnection?.disconnect()
            }
        }

        // 重置状态
        isPaused = false
        isCancelled = false
        mCurrentSuccessUri = null
        // Reset before launching so the new run reports its own mode in onStart.
        isResumeMode = isResume

        // 只有在不是恢复模式或服务器不支持断点续传时，才清理临时文件
        if (!isResume || !resumeSupported) {
            AppLog.e("文件下载", "清理临时文件，重新开始下载")
            cleanupTempFiles()
            totalDownloadedBytes = 0
            downloadedBytes = 0
        }

        // 在作用域中启动协程
        job = scope.launch {
            // Exceptions end here. onError is skipped when paused or cancelled, because the
            // disconnect those calls make surfaces as an exception in the read.
            try {
                performDownload(isResume)
            } catch (e: Exception) {
                AppLog.e("文件下载", "下载异常: ${e.message}")
                if (!isCancelled && !isPaused) {
                    withContext(Dispatchers.Main) {
                        listener?.onError(this@DownloadTask, fileDownloadBean, e)
                    }
                }
            }
        }
    }

    /**
     * 取消下载
     */
    fun cancel() {
        AppLog.e("文件下载", "取消下载: ${fileDownloadBean.fileBean?.name}")
        // Unlike pause, this deletes the temp file, so a later resume finds no file and falls back
        // to startNewDownload(false).
        isCancelled = true
        isPaused = false
        job?.cancel()
        currentConnection?.disconnect()
        currentConnection = null

        // 清理临时文件
        cleanupTempFiles()
        totalDownloadedBytes = 0
        downloadedBytes = 0
    }

    /**
     * 暂停下载，保留临时文件
     */
    fun pause() {
        AppLog.e("MediaDownloadManager", "暂停下载======当前文件名====${fileDownloadBean.fileBean?.name}")
        isStarted = false
        // The read loop sees this flag and stops, keeping the bytes already written.
        isPaused = true
        job?.cancel()
        currentConnection?.disconnect()
        currentConnection = null

        // 不删除临时文件，保留它用于恢复
        // 临时文件会自动保留在原位置

        // 更新总下载字节数
        if (tempFile.exists()) {
            // Syncs the counter to the bytes actually on disk, so the next Range offset matches
            // the file.
            totalDownloadedBytes = tempFile.length()
            AppLog.e("MediaDownloadManager", "暂停时临时文件大小: ${getTotalDownloadedBytes()}")
        }
    }

    /**
     * 恢复下载
     */
    fun resume() {
        // The download already finished, so success is reported again without network work. This
        // callback runs on the caller's thread, not switched to Main.
        if (mCurrentSuccessUri != null) {
            listener?.onSuccess(this, fileDownloadBean, mCurrentSuccessUri!!)
            return
        }
        // 检查是否有临时文件可用
        if (!tempFile.exists()) {
            // With no partial file there is nothing to resume, so it restarts from zero.
            AppLog.e("MediaDownloadManager", "恢复下载失败：临时文件不存在")
            startNewDownload(false)
            return
        }

        // 检查临时文件大小
        val existingSize = tempFile.length()
        AppLog.e("MediaDownloadManager", "恢复下载检查：临时文件大小=$existingSize")

        // 如果临时文件大小为0，不能恢复
        if (existingSize <= 0) {
            // A zero-length file would produce no Range header, so it is deleted and the download
            // restarts.
            AppLog.e("MediaDownloadManager", "恢复下载失败：临时文件为空，重新开始下载")
            cleanupTempFiles()
            startNewDownload(false)
            return
        }

        // 恢复下载，保持原有的文件和进度
        job?.let { existingJob ->
            if (existingJob.isActive) {
                // Cancel any still-running job before launching again, as startNewDownload does.
                existingJob.cancel()
                currentConnection?.disconnect()
            }
        }
        isPaused = false
        isCancelled = false
        isStarted = true  // 标记为已开始
        isResumeMode = true

        // 更新进度为临时文件大小
        totalDownloadedBytes = existingSize
        // Both counters start at the file length. For example, 3,145,728 bytes on disk leads
        // performDownload to send Range bytes=3145728-.
        downloadedBytes = existingSize
        AppLog.e("MediaDownloadManager", "=====downloadTask===恢复下载======当前文件名====${fileDownloadBean.fileBean?.name}")
        AppLog.e("MediaDownloadManager", "恢复下载：总已下载字节数=${getTotalDownloadedBytes()}")

        // 使用传入的作用域启动新的下载协程
        job = scope.launch {
            try {
                // If resumeSupported is already false, performDownload still sends a plain request
                // and the body overwrites the file.
                performDownload(true)
            } catch (e: Exception) {
                AppLog.e("MediaDownloadManager", "恢复下载异常: ${e.message}")
                if (!isCancelled && !isPaused) {
                    withContext(Dispatchers.Main) {
                        listener?.onError(this@DownloadTask, fileDownloadBean, e)
                    }
                }
            }
        }
    }

    /**
     * 执行下载的核心方法
     */
    private suspend fun performDownload(isResume: Boolean): Unit = withContext(Dispatchers.IO) {
        val url = URL(fileDownloadBean.fileBean?.fpath)
        // Kept in a field so pause or cancel, called from another thread, can disconnect it
        // mid-read.
        currentConnection = try {
            url.openConnection() as HttpURLConnection
        } catch (e: IOException) {
            throw IOException("无法建立连接: ${e.message}")
        }
        val connection = currentConnection ?: return@withContext

        try {
            // 计算开始位置（如果是恢复模式）
            val startByte = if (isResume && resumeSupported) getTotalDownloadedBytes() else 0L
            val isPartialContent = isResume && resumeSupported

            // 设置HTTP请求
            setupConnection(connection, isPartialContent, startByte)

            // 获取响应
            val responseCode = connection.responseCode
            AppLog.e("文件下载", "${fileDownloadBean.fileBean?.name} = HTTP响应码: $responseCode, 恢复模式: $isResume, startByte: $startByte")

            // A 200 answer to a ranged request means the Range header was ignored, 206 means a
            // partial body, and any other code throws and reaches onError through the launch
            // block.
            when (responseCode) {
                HttpURLConnection.HTTP_OK -> {
                    // 情况1：请求 Range 但服务器返回 200
                    if (isResume && resumeSupported) {
                        // 服务器不支持断点续传，重新开始下载
                        AppLog.e("文件下载", "服务器不支持断点续传（返回HTTP 200），重新开始下载")

                        // 标记服务器不支持断点续传
                        resumeSupported = false

                        // 清理临时文件
                        cleanupTempFiles()
                        totalDownloadedBytes = 0
                        downloadedBytes = 0

                        // 重新开始下载
                        connection.disconnect()
                        // The recursive call opens a new connection without Range. Because
                        // resumeSupported is now false, this branch cannot run again.
                        performDownload(false)
                    } else {
                        // 普通下载或明确知道服务器不支持续传
                        handleResponse(connection, false)
                    }
                }
                HttpURLConnection.HTTP_PARTIAL -> {
                    // 服务器支持断点续传
                    AppLog.e("文件下载", "服务器支持断点续传（HTTP 206）")
                    handleResponse(connection, true)
                }
                else -> throw IOException("服务器返回 HTTP $responseCode")
            }
        } catch (e: Exception) {
            AppLog.e("文件下载", "${fileDownloadBean.fileBean?.name} ===下载异常: ${e.message}")
            throw e
        } finally {
            // Runs on every exit, including pause and cancel, so currentConnection never points at
            // a closed connection afterwards.
            connection.disconnect()
            currentConnection = null
        }
    }

    /**
     * 处理HTTP响应（200或206）
     */
    private suspend fun handleResponse(connection: HttpURLConnection, isPartialContent: Boolean) {
        // 1. 获取总大小
        totalSize = getTotalSizeFromResponse(connection, isPartialContent)

        // 如果上面的方法失败，再使用 contentLengthLong
        if (totalSize <= 0) {
            // Content-Length is -1 when the server does not send it, which leads to the fixed
            // fallback below.
            totalSize = connection.contentLengthLong
        }

        // 如果总大小无效，使用默认大小
        if (totalSize <= 0) {
            // 估计一个合理的默认大小（比如 200MB）
            totalSize = 200 * 1024 * 1024L // 200MB
        }

        AppLog.e("文件下载", "${fileDownloadBean.fileBean?.name} = 总大小: $totalSize, 已下载: ${getTotalDownloadedBytes()}")

        // 检查文件是否已经下载完成
        if (tempFile.exists() && tempFile.length() >= totalSize) {
            AppLog.e("文件下载", "文件已经下载完成，跳过下载")
            withContext(Dispatchers.Main) {
                listener?.onProgress(fileDownloadBean, totalSize, totalSize)
            }
            handlePostDownload(tempFile)
            return
        }

        // 5. 通知开始下载
        withContext(Dispatchers.Main) {
            AppLog.d("MediaDownloadManager", "onStart, totalSize=$totalSize, isResume=$isResumeMode")
            listener?.onStart(fileDownloadBean, totalSize, isResumeMode)

            // 如果是恢复模式且有已下载的进度，立即发送一次进度
            if (isResumeMode && getTotalDownloadedBytes() > 0) {
                AppLog.d("MediaDownloadManager", "恢复下载立即发送进度: ${getTotalDownloadedBytes()}/$totalSize")
                listener?.onProgress(fileDownloadBean, getTotalDownloadedBytes(), totalSize)
            }
        }

        // 6. 执行分块下载
        val downloadedFile = downloadWithChunks(connection, totalSize, isPartialContent)

        // 7. 处理下载结果
        if (isCancelled || isPaused || downloadedFile == null) {
            if (isPaused) {
                AppLog.e("文件下载", "${fileDownloadBean.fileBean?.name} = 下载被暂停")
            } else if (isCancelled) {
                AppLog.e("文件下载", "${fileDownloadBean.fileBean?.name} = 下载被取消")
            } else {
                throw IOException("下载文件不完整")
            }
            return
        }

        // 8. 处理下载完成后的操作
        AppLog.d("MediaDownloadManager", "handlePostDownload - 文件大小: ${downloadedFile.length()}")
        handlePostDownload(downloadedFile)
    }

    /**
     * 从响应头获取文件总大小（使用 Long 类型）
     */
    private fun getTotalSizeFromResponse(connection: HttpURLConnection, isPartialContent: Boolean): Long {
        // For example, "bytes 1048576-2097151/5242880" yields 5242880 from the first pattern. The
        // second pattern captures the same total as group 2.
        if (isPartialContent) {
            // 对于206响应，从Content-Range获取总大小
            val contentRange = connection.getHeaderField("Content-Range")
            if (!contentRange.isNullOrEmpty()) {
                AppLog.e("文件下载", "Content-Range: $contentRange")
                // 格式: bytes 0-1023/2048
                val regex = "bytes \\d+-\\d+/(\\d+)".toRegex()
                val matchResult = regex.find(contentRange)
                matchResult?.groupValues?.get(1)?.toLongOrNull()?.let { return it }
                val regex2 = "bytes \\d+-(\\d+)/(\\d+)".toRegex()
                val matchResult2 = regex2.find(contentRange)
                matchResult2?.groupValues?.get(2)?.toLongOrNull()?.let { return it }
            }
        }
        // 使用contentLengthLong
        val contentLength = connection.contentLengthLong
        return if (contentLength > 0) {
            contentLength
        } else {
            // 尝试使用Content-Length头
            connection.getHeaderField("Content-Length")?.toLongOrNull() ?: 0L
        }
    }

    /**
     * 设置HTTP连接
     */
    private fun setupConnection(connection: HttpURLConnection, isResume: Boolean, startByte: Long) {
        connection.apply {
            // Connect and read timeouts of 60 seconds each; a stalled read throws
            // SocketTimeoutException.
            connectTimeout = 60000
            readTimeout = 60000
            // 1. 强制请求原始数据（禁用GZIP等压缩）
            setRequestProperty("Accept-Encoding", "identity")
            setRequestProperty("Connection", "Keep-Alive")
            // 2. 设置User-Agent
            setRequestProperty("User-Agent", "Mozilla/5.0")
            // 3. 允许重定向
            instanceFollowRedirects = true
            // 4. 明确不使用缓存
            useCaches = false
            // setDefaultUseCaches changes the default for URLConnections created later, not only
            // this one.
            defaultUseCaches = false

            // The open-ended form asks for everything from startByte to the end of the file. With
            // startByte 0, a plain request is sent.
            if (isResume&& startByte > 0) {
                val rangeValue = "bytes=$startByte-"
                AppLog.e("文件下载", "${fileDownloadBean.fileBean?.name} = 设置Range头: $rangeValue")
                setRequestProperty("Range", rangeValue)
            }
        }
    }

    /**
     * 分块下载（使用 Long 类型）
     */
    private suspend fun downloadWithChunks(
        connection: HttpURLConnection,
        totalSize: Long,
        isPartialContent: Boolean
    ): File? {
        var sessionBytes = 0L  // 本次会话下载的字节数
        var streamBytesRead = 0L  // 从流中实际读取的字节数

        // 如果是恢复模式，文件大小可能不为0，需要追加模式
        val appendMode = isPartialContent && getTotalDownloadedBytes() > 0

        // 确保目录存在
        tempFile.parentFile?.let { parent ->
            if (!parent.exists()) parent.mkdirs()
        }

        // 记录下载前的临时文件大小
        val fileSizeBeforeDownload = if (tempFile.exists()) tempFile.length() else 0L
        AppLog.e("MediaDownloadManager", "文件检查: 临时文件大小=$fileSizeBeforeDownload, 期望开始位置=${if (appendMode) getTotalDownloadedBytes() else 0}")

        // 使用 FileOutputStream 的追加模式
        return FileOutputStream(tempFile, appendMode).use { out ->
            val inStream = connection.inputStream
            // A 32 KiB read buffer; network streams often return fewer bytes per read.
            val buffer = ByteArray(32 * 1024)
            var lastLogTime = System.currentTimeMillis()
            val startTime = lastLogTime

            // The flags are checked before each read. A read already blocked is ended by the
            // disconnect in pause or cancel, which throws to the caller.
            while (!isCancelled && !isPaused) {
                val bytesRead = inStream.read(buffer)
                if (bytesRead == -1) break

                out.write(buffer, 0, bytesRead)
                sessionBytes += bytesRead
                streamBytesRead += bytesRead

                // 计算全局下载字节数（本次会话 + 之前的会话，如果是恢复模式）
                val globalDownloadedBytes = if (appendMode)
                    // For example, resuming at 3,000,000 bytes with 65,536 read this session gives
                    // 3,065,536, because the counter keeps its pre-session value until the loop
                    // ends.
                    getTotalDownloadedBytes() + sessionBytes
                else
                    sessionBytes

                // 调试：每下载1MB或每5秒打印一次
                val currentTime = System.currentTimeMillis()
                // Logs at exact 1 MiB multiples or every 5 seconds. The speed is bytes × 1000 /
                // elapsed ms / 1024, in KiB/s, and max(1, …) avoids division by zero.
                if (sessionBytes % (1024 * 1024) == 0L || currentTime - lastLogTime >= 5000) {
                    AppLog.e("DownloadTask", "下载中: ${globalDownloadedBytes}/$totalSize (${sessionBytes * 1000 / Math.max(1L, currentTime - startTime) / 1024} KB/s)")
                    lastLogTime = currentTime
                }

                // 限制进度更新频率
                if (sessionBytes % (256 * 1024) == 0L ||
                    bytesRead < buffer.size) { // 文件结束时也更新进度

                    withContext(Dispatchers.Main) {
                        listener?.onProgress(fileDownloadBean, globalDownloadedBytes, totalSize)
                    }
                }

                // 检查暂停
                if (isPaused) {
                    AppLog.e("MediaDownloadManager", "下载被暂停，当前块: $sessionBytes")
                    break
                }
            }

            // Flushed before tempFile.length() is read, so the size check sees every written byte.
            out.flush()

            // 更新已下载字节数（累加本次会话的字节）
            // 对于恢复下载：总下载 = 之前已下载 + 本次会话下载
            totalDownloadedBytes = if (appendMode) {
                getTotalDownloadedBytes() + sessionBytes
            } else {
                sessionBytes
            }
            downloadedBytes = sessionBytes  // 保存本次会话的字节数

            // 详细日志
            AppLog.e("MediaDownloadManager", "下载完成统计: 块下载=$sessionBytes, 流读取=$streamBytesRead, 总下载=${getTotalDownloadedBytes()}")
            // 检查文件实际大小
            val fileSize = tempFile.length()
            AppLog.e("MediaDownloadManager", "最终文件检查: 大小=$fileSize, 期望=$totalSize, 差值=${totalSize - fileSize}")
            // 验证下载是否完整
            if (!isCancelled && !isPaused) {
                if (fileSize == totalSize&&fileSize > 0) {
                    AppLog.e("MediaDownloadManager", "✅ 下载完成且文件大小正确: $fileSize/$totalSize")
                    return tempFile
                } else if (fileSize > 0 && fileSize < totalSize) {
                    AppLog.e("MediaDownloadManager", "⚠️ 下载不完整: $fileSize/$totalSize")
                } else {
                    AppLog.e("MediaDownloadManager", "❌ 文件异常: 大小=$fileSize")
                }
            }

            null
        }
    }

    /**
     * 处理下载完成后的操作（复制到媒体库等）
     */
    private suspend fun handlePostDownload(downloadedFile: File) {
        try {
            if (!downloadedFile.exists() || downloadedFile.length() <= 0) {
                throw IOException("下载文件不存在或为空")
            }
            // 1. 保存到媒体库
            val uri = saveToMediaStore(context, downloadedFile, fileDownloadBean.fileBean!!)
            // Stored before notifying, so a later resume can report the same Uri without
            // downloading.
            mCurrentSuccessUri = uri

            // 3. 通知下载成功
            withContext(Dispatchers.Main) {
                // A null Uri from the saver produces neither onSuccess nor onError.
                mCurrentSuccessUri?.let { listener?.onSuccess(this@DownloadTask, fileDownloadBean, it) }
            }

            // 4. 保存缩略图
            if (isDestroy(ActivityManager.getCurrentActivity())) {
                downloadedFile.delete()
                return
            }

            try {
                // Strips the video extension for the JPEG name. For example, "CLIP0001.MP4"
                // becomes "CLIP0001.jpg", while "A.MOV" keeps its suffix and becomes "A.MOV.jpg".
                val fileName = if (fileDownloadBean.fileBean?.name!!.contains(".MP4")) {
                    fileDownloadBean.fileBean?.name!!.replace(".MP4", "")
                } else {
                    fileDownloadBean.fileBean?.name!!.replace(".mp4", "")
                }

                // Glide's submit().get() blocks until the image loads. This is allowed because the
                // call chain runs inside the IO dispatcher, not the main thread.
                val mBitmap = Glide
                    .with(context)
                    .asBitmap()
                    .load(fileDownloadBean.fileBean?.thumbUrl)
                    .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get()

                // The temp file is deleted only through this callback or the catch below, after
                // the MediaStore copy already exists.
                saveImageToGallery(mBitmap, fileName) {
                    AppLog.d("MediaDownloadManager", "缩略图保存成功")
                    // 5. 最后删除临时文件
                    downloadedFile.delete()
                }
            } catch (e: Exception) {
                AppLog.e("MediaDownloadManager", "保存缩略图失败: ${e.message}")
                downloadedFile.delete()
            }

        } catch (e: Exception) {
            // Covers failures of the size guard, the MediaStore save and the activity check;
            // thumbnail errors are handled separately above.
            AppLog.e("MediaDownloadManager", "handlePostDownload失败: ${e.message}")
            withContext(Dispatchers.Main) {
                listener?.onError(this@DownloadTask, fileDownloadBean, e)
            }
        }
    }

    /**
     * 获取临时文件（单一文件，避免重复）
     */
    private fun getTempFile(): File {
        // For example, "VID_01.MP4" maps to cache/downloads/VID_01.MP4.tmp, and a null name maps
        // to unknown.tmp.
        val tempDir = File(context.cacheDir, "downloads")
        if (!tempDir.exists()) {
            tempDir.mkdirs()
        }
        // 使用简单的临时文件名
        val name = fileDownloadBean.fileBean?.name ?: "unknown"
        return File(tempDir, "${name}.tmp")
    }

    /**
     * 清理临时文件
     */
    private fun cleanupTempFiles() {
        // Errors and a false delete result are only logged, so callers go on as if the file were
        // gone.
        try {
            if (tempFile.exists()) {
                val deleted = tempFile.delete()
                AppLog.e("文件下载", "${fileDownloadBean.fileBean?.name} = 清理临时文件: ${tempFile.name}, 结果: $deleted")
            }
        } catch (e: Exception) {
            AppLog.e("文件下载", "清理临时文件失败: ${e.message}")
        }
    }

    /**
     * 保存文件到媒体库
     */
    private suspend fun saveToMediaStore(
        context: Context,
        downloadedFile: File,
        fileBean: FileBean
    ): Uri? = withContext(Dispatchers.IO) {
        // Runs on IO and returns whatever save() yields, which may be null.
        MediaStoreSaver(context, fileBean, downloadedFile).save()
    }

    /**
     * 保存图片到相册
     */
    private fun saveImageToGallery(bmp: Bitmap, fileName: String, onRes: () -> Unit) {
        // Writes into the app's private files directory under SJCAM/temp, not into a shared
        // gallery.
        val root = App.instance.filesDir
        // 生成文件路径和文件名
        val subFolder = root.absolutePath + File.separator + "SJCAM/temp" + File.separator
        val targetPath = File(subFolder).path
        // 建文件
        val file = createFile(targetPath, "$fileName.jpg")
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(file)
            AppLog.e("缩略图", "${fileDownloadBean.fileBean?.name} = 缩略图保存路径 = ${file?.absolutePath}")
            // JPEG at quality 100; compression is lossy even at this setting.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            // onRes also runs after file-not-found and I/O errors, so the downloaded temp file is
            // removed in those cases too.
            if (file != null) {
                onRes.invoke()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            onRes.invoke()
        } catch (e: IOException) {
            e.printStackTrace()
            onRes.invoke()
        } finally {
            try {
                // Closed in finally so the descriptor is released whether or not the write
                // succeeded.
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 获取已下载字节数
     */
    fun getDownloadedBytes(): Long = getTotalDownloadedBytes()

    /**
     * True only while a job is running that was neither paused nor cancelled; after a natural
     * finish the job is no longer active.
     */
    fun isActive(): Boolean {
        val isActiveJob = job?.isActive == true
        return isActiveJob && !isCancelled && !isPaused
    }

    // 下载监听器接口
    interface DownloadListener {
        /**
         * onStart, onProgress and onError arrive on Main. onSuccess arrives on Main after a
         * download, but on the caller's thread when resume re-reports a finished download.
         */
        fun onStart(fileBean: FileDownloadBean, totalSize: Long, isResume: Boolean)
        fun onProgress(fileBean: FileDownloadBean, downloaded: Long, total: Long)
        fun onSuccess(task: DownloadTask, fileBean: FileDownloadBean, uri: Uri?)
        fun onError(task: DownloadTask, fileBean: FileDownloadBean, error: Exception)
    }
}
