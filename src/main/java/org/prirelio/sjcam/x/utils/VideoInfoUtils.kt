/*
 * Extracts a video's dimensions, duration and a scaled thumbnail on background IO coroutines,
 * keeping up to 20 results in an LRU cache keyed by path. A request is answered straight from the
 * cache while the cached thumbnail is valid. Otherwise any earlier job for that path is cancelled,
 * and a new one is launched and recorded in activeJobs. The job runs parseVideoInternal, caches
 * the result and calls onSuccess or onError on the main thread unless cancelled.
 * cancelParsingByPath and clear share activeJobs and the cache, and entries leaving the cache have
 * their thumbnail reference nulled.
 */
package org.prirelio.sjcam.x.utils

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.util.LruCache
import java.util.HashMap
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.prirelio.sjcam.x.App
import org.prirelio.sjcam.x.bean.VideoInfoBean
import org.prirelio.sjcam.x.ext.getScreenWidth

/**
 * 视频信息工具类
 */
object VideoInfoUtils {
    private const val TAG = "VideoInfoUtils"
    // 协程作用域：使用SupervisorJob，单个任务失败不影响其他任务
    private val parsingScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    // LruCache大小
    private const val MAX_CACHE_COUNT = 20

    /**
     * 视频信息缓存
     */
    private val cache = object : LruCache<String, VideoInfoBean>(MAX_CACHE_COUNT) {
        override fun entryRemoved(
            evicted: Boolean,
            key: String?,
            oldValue: VideoInfoBean?,
            newValue: VideoInfoBean?
        ) {
            // 移除缓存时释放缩略图引用
            oldValue?.let {
                // Runs for evictions, explicit removes and replacements alike, so every entry
                // leaving the cache loses its thumbnail reference.
                it.thumbnailRef = null
            }
        }

    }

    /**
     * 正在解析的任务Map：key=视频路径，value=协程Job
     */
    private val activeJobs = ConcurrentHashMap<String, Job>()

    /**
     * 为ViewPager2RecyclerView的Item解析视频信息，返回取消函数
     */
    fun parseVideoForViewPager2(
        videoPath: String,
        onSuccess: (VideoInfoBean) -> Unit,
        onError: (Exception) -> Unit
    ): () -> Unit {
        // Read on the calling thread before launching; it becomes the thumbnail's target width.
        val screenWidth = getScreenWidth(App.getInstance())

        // 1. 优先检查缓存
        cache[videoPath]?.let { cacheInfo ->
            if (BitmapUtils.isBitmapValid(cacheInfo.thumbnail)) {
                // On a cache hit, onSuccess runs synchronously on the caller's thread, and the
                // returned canceller does nothing because no job is pending.
                onSuccess(cacheInfo)
                return {}
            } else {
                // Removing triggers entryRemoved, which clears the stale thumbnail reference
                // before a fresh parse.
                cache.remove(videoPath)
            }
        }

        // 2. 取消该路径的旧任务
        cancelParsingByPath(videoPath)

        // 3. 异步解析
        val isCancelled = AtomicBoolean(false)
        // parseVideoInternal is blocking, non-suspending code, so it cannot see job cancellation;
        // the isCancelled flag is checked between its steps and before caching and callbacks.
        val job = parsingScope.launch {
            try {
                if (isActive && !isCancelled.get()) {
                    val parseResult = parseVideoInternal(videoPath, screenWidth, isCancelled)

                    // 解析完成后未被取消才缓存并回调
                    if (!isCancelled.get()) {
                        // Stored before the main-thread hop, so a request arriving meanwhile
                        // already hits the cache.
                        cache.put(videoPath, parseResult)
                        // 回调时切换到主线程
                        withContext(Dispatchers.Main) {
                            onSuccess(parseResult)
                        }
                    }
                }
            } catch (e: CancellationException) {
            } catch (e: Exception) {
                // Failures, including the empty-path and timeout exceptions from
                // parseVideoInternal, reach onError on the main thread only if the canceller has
                // not run.
                if (!isCancelled.get()) {
                    withContext(Dispatchers.Main) {
                        onError(e)
                    }
                }
            } finally {
                // The two-argument remove deletes the entry only while it still maps to this job,
                // so a newer job registered for the same path is kept.
                activeJobs.remove(videoPath, coroutineContext[Job]!!)
            }
        }.also {
            // Registered so that a later call for the same path, cancelParsingByPath or clear can
            // cancel this job.
            activeJobs[videoPath] = it
        }

        // 4. 返回取消函数
        return {
            // Sets the flag as well as cancelling the job, because the blocking parse only
            // observes the flag.
            isCancelled.set(true)
            job.cancel()
        }
    }

    /**
     * 内部解析逻辑
     */
    private fun parseVideoInternal(
        videoPath: String,
        targetWidth: Int,
        isCancelled: AtomicBoolean
    ): VideoInfoBean {
        // 1. 校验视频路径非空
        if (videoPath.isEmpty()) {
            throw IllegalArgumentException("视频路径不能为空")
        }
        // Cancellation checkpoints return partial beans holding what is known so far; the caller
        // does not cache them because the flag is set.
        if (isCancelled.get()) return VideoInfoBean(0, 0, 0, 0)

        val retriever = MediaMetadataRetriever()
        var rawFrame: Bitmap? = null
        var finalBitmap: Bitmap? = null

        try {
            val startTime = System.currentTimeMillis()

            // 2. 初始化媒体解析器
            when {
                // Paths containing http are opened as network sources with an empty header map;
                // all others are opened as local paths.
                videoPath.contains("http") || videoPath.contains("https") -> {
                    retriever.setDataSource(videoPath, HashMap())
                }
                else -> {
                    retriever.setDataSource(videoPath)
                }
            }

            if (isCancelled.get()) return VideoInfoBean(0, 0, 0, 0)

            // 3. 获取时长（带校验）
            val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                ?.toLongOrNull() ?: 0L
            if (isCancelled.get()) return VideoInfoBean(0, 0, duration, 0)

            // 4. 超时校验
            if (System.currentTimeMillis() - startTime > 5000) {
                throw RuntimeException("视频[$videoPath]解析超时（>5秒）")
            }

            // 5. 获取尺寸（带默认值）
            val videoWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                ?.toIntOrNull() ?: 0
            val videoHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                ?.toIntOrNull() ?: 0

            // 6. 计算目标尺寸（宽高无效时使用默认比例）
            val targetHeight = when {
                // Keeps the video's aspect ratio at targetWidth. For example, 1080 wide for a
                // 1920x1080 video gives 1080*1080/1920 = 607, and unknown dimensions give three
                // quarters of the width, 810.
                videoWidth <= 0 || videoHeight <= 0 -> (targetWidth * 0.75).toLong() // 默认4:3
                else -> (targetWidth * videoHeight.toLong()) / videoWidth
            }

            if (isCancelled.get()) {
                return VideoInfoBean(videoWidth, videoHeight, duration, targetHeight.toInt())
            }

            // 7. 获取视频帧
            rawFrame = retriever.getFrameAtTime()
            if (rawFrame != null && !isCancelled.get()) {
                finalBitmap = BitmapUtils.compressBitmap(
                    rawFrame,
                    targetWidth,
                    targetHeight.toInt()
                )
                // The raw frame's reference is released once the scaled copy exists.
                rawFrame = BitmapUtils.releaseBitmapReference(rawFrame)
            }

            return VideoInfoBean(
                videoWidth,
                videoHeight,
                duration,
                targetHeight.toInt(),
                finalBitmap
            )
        } catch (e: Exception) {
            // On any failure, both bitmaps are released before rethrowing, so only a successful
            // bean carries a thumbnail.
            BitmapUtils.releaseBitmapReference(rawFrame)
            BitmapUtils.releaseBitmapReference(finalBitmap)
            throw e
        } finally {
            try {
                // Runs on every exit, including the early cancellation returns; errors from
                // release are ignored.
                retriever.release()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 取消指定视频的解析任务
     */
    fun cancelParsingByPath(videoPath: String) {
        // Only a still-active job is cancelled; the job's own finally block removes its map entry.
        activeJobs[videoPath]?.takeIf { it.isActive }?.let {
            it.cancel()
        }

        // 取消时释放对应缓存的缩略图引用
        cache[videoPath]?.let {
            it.thumbnailRef = null
            cache.remove(videoPath)
        }
    }

    /**
     * 清除所有缓存+取消任务（释放所有资源）
     */
    fun clear() {
        // 1. 取消所有活跃任务
        activeJobs.values.forEach { if (it.isActive) it.cancel() }
        // Cancelled jobs still try to remove their own entries; clearing here empties the map at
        // once.
        activeJobs.clear()

        // 2. 释放所有缓存的缩略图引用
        cache.snapshot().values.forEach { it.thumbnailRef = null }

        // After the snapshot pass, evictAll also calls entryRemoved for each entry, so thumbnail
        // references are cleared either way.
        cache.evictAll()
    }

    /**
     * 获取当前缓存数量
     */
    fun getCacheCount(): Int = cache.size()

    /**
     * 获取正在解析的任务数量
     */
    fun getActiveJobCount(): Int = activeJobs.size
}
