/*
 * Reads a video's duration from its metadata and formats millisecond durations as clock text.
 * getVideoDuration runs getVideoDurationSync on a new thread and posts the result to the main
 * looper, so the callback runs on the UI thread. getVideoDurationSync picks a data source by URI
 * scheme and gives 0 on any failure. formatDuration is separate and pure.
 */
package org.prirelio.sjcam.x.utils

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Handler
import android.os.Looper
import java.util.Locale

object VideoUtils {

    /**
     * 获取视频时长（毫秒）
     */
    fun getVideoDuration(context: Context, videoUri: String, callback: (Long) -> Unit) {
        // 在后台线程执行，避免阻塞UI
        Thread {
            val duration = getVideoDurationSync(context, videoUri)
            // 回调到主线程
            Handler(Looper.getMainLooper()).post {
                callback(duration)
            }
        }.start()
    }

    /**
     * 同步获取视频时长
     */
    fun getVideoDurationSync(context: Context, videoUri: String): Long {
        val retriever = MediaMetadataRetriever()
        var duration = 0L

        try {
            // 根据URI类型设置数据源
            when {
                videoUri.startsWith("content://") -> {
                    retriever.setDataSource(context, Uri.parse(videoUri))
                }
                videoUri.startsWith("http://") || videoUri.startsWith("https://") -> {
                    retriever.setDataSource(videoUri, HashMap())
                }
                videoUri.startsWith("file://") -> {
                    retriever.setDataSource(context, Uri.parse(videoUri))
                }
                else -> {
                    retriever.setDataSource(videoUri)
                }
            }

            // 提取时长元数据
            val durationStr = retriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_DURATION
            )

            // The duration key holds milliseconds as a string. A missing value gives 0, and a
            // non-numeric one throws NumberFormatException, which is caught below and leaves 0.
            duration = durationStr?.toLong() ?: 0

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // release runs on success and on failure, so the retriever is freed on every path.
            retriever.release()
        }

        return duration
    }

    /**
     * 将毫秒转换为可读的时间格式
     */
    fun formatDuration(durationMs: Long): String {
        // Integer division drops the sub-second remainder: 3,725,400 ms gives 3725 s, which is 1
        // h, 2 min, 5 s, or "01:02:05". 65,000 ms gives "01:05". Locale.US keeps the digits ASCII.
        val totalSeconds = durationMs / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60

        return if (hours > 0) {
            String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.US, "%02d:%02d", minutes, seconds)
        }
    }
}
