/*
 * Drives one shared IjkMediaPlayer for either a live stream or a regular video, and forwards its
 * events to a single PlayerListener on the main thread. loadVideo creates or resets the player
 * through createPlayer, sets the data source, attaches a Surface and calls prepareAsync.
 * setupListeners then decides, once the player is prepared, whether to start playback, stay muted
 * and paused, or reload once without the mediacodec option. Reset, release, pause and surface
 * disconnection run on one single-thread executor, so they happen in the order they were
 * requested. The isRelease and isSurfaceValid flags are shared by that executor, the main thread
 * and the player callbacks, and decide whether a pending prepare or a callback still acts.
 */
package org.prirelio.sjcam.x.widget.ijk

import android.os.Handler
import android.os.Looper
import android.view.Surface

import java.util.concurrent.Executors

import org.prirelio.sjcam.x.ext.IjkMediaTools
import org.prirelio.sjcam.x.log.AppLog
import org.prirelio.sjcam.x.utils.ThreadUtils

import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import tv.danmaku.ijk.nativeCallBack.JavaNativeCallBack

object IjkPlayerManager {

    /**
     * Holds at most one player at a time. releaseVideo sets it to null after release, and
     * createPlayer replaces it when it is null.
     */
    private var mediaPlayer: IjkMediaPlayer? = null
    private var mPlayerListener: PlayerListener? = null
    /**
     * Chooses the live or regular option set, the surface branch in loadVideo, and the live retry
     * timer in the info listener.
     */
    private var isLive = false
    private var isVideoPrepare = false
    /**
     * Set only on the executor by release(). createPlayer's task and loadVideo's prepare step read
     * it to drop work that was queued before the release.
     */
    private var isRelease = false
    private var isErrorBySetDataResource = false
    /**
     * Only ever set to true, at the first -3 support code, so every later non-live load skips the
     * mediacodec option.
     */
    private var isNotSupportVideo = false
    private var isNeedMediaStart = false
    /**
     * Made true just before prepareAsync and false on disconnect or release. While it is false,
     * the listeners, seekTo, start and isPlaying do nothing.
     */
    private var isSurfaceValid = false  // 标记Surface是否有效
    /**
     * Single thread, so reset, release, pause and disconnect tasks never overlap and run in
     * submission order.
     */
    private val playerExecutor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val mJavaNativeCallBack = JavaNativeCallBack()

    /**
     * Reused by later non-live loads until disconnectSurface clears it. The -3 reload passes it
     * back in.
     */
    private var mCurrentPlaySurface: Surface? = null
    private var mCurrentLiveSurfaceHolder: Surface? = null
    /**
     * Kept so the -3 reload in the prepared listener can reopen the same path.
     */
    private var mCurrentPath = ""

    /**
     * Held by loadVideo while it schedules player setup and by onSurfaceDestroying while it
     * detaches. It does not cover the executor task that createPlayer queues.
     */
    private val playerLock = Any()
    /**
     * Carries only the live-mode retry timer, so clearing it cancels that timer without touching
     * the main-thread notifications.
     */
    private var mHandler = Handler(Looper.getMainLooper())

    // 设置监听器
    fun setListener(listener: PlayerListener?) {
        mPlayerListener = listener
    }

    fun loadVideo(
        isLive: Boolean = false,
        path: String,
        liveSurfaceHolder: Surface? = null,
        surface: Surface? = null,
        isLooper: Boolean = false,
        isNeedMediaStart: Boolean = true
    ) {
        // These flags are cleared synchronously, while release() sets isRelease on the executor.
        // isRelease is cleared again on the executor, after any release queued before this call.
        isVideoPrepare = false
        isRelease = false
        playerExecutor.execute { isRelease = false }
        this.isNeedMediaStart = isNeedMediaStart
        this.mCurrentPath = path
        // For a new player, the whole onRes body runs inside this lock on the calling thread. For
        // an existing player, onRes runs later on the UI thread, outside the lock.
        synchronized(playerLock) {
            try {
                isErrorBySetDataResource = false
                this.isLive = isLive
                // A failure while setting the data source only sets a flag. The next block turns
                // that flag into a release followed by onPlayError, so no surface is attached and
                // prepare never starts.
                createPlayer(isNeedMediaStart, isLooper = isLooper, onRes = {
                    try {
                        AppLog.e("ijk播放器", "====准备设置数据源====path======$path")
                        mediaPlayer?.dataSource = path
                    } catch (e: Exception) {
                        e.printStackTrace()
                        isErrorBySetDataResource = true
                    }
                    try {
                        if (isErrorBySetDataResource) {
                            AppLog.e("ijk播放器", "====资源设置的时候出现异常====")
                            notifyPlayErrorOnMainThread()
                            return@createPlayer
                        }

                        // Catches a release() queued after this load: its executor task sets the
                        // flag before createPlayer's UI callback runs, so preparing stops here.
                        if (isRelease) {
                            AppLog.e("ijk播放器", "====播放器release了========")
                            return@createPlayer
                        }

                        // With a null liveSurfaceHolder in live mode, no surface is set here. A
                        // reset player keeps the null surface it was given during reset.
                        if (isLive) {
                            liveSurfaceHolder?.let {
                                mediaPlayer?.setSurface(null)
                                AppLog.e("ijk播放器", "设置直播模式下的surface11111")
                                mCurrentLiveSurfaceHolder = it
                                mediaPlayer?.setSurface(it)
                            }
                        } else {
                            // For example, on a second non-live load with no disconnect in
                            // between, the stored surface is reused and the new surface argument
                            // is ignored. After onSurfaceDestroying, the new argument is adopted
                            // instead.
                            if (mCurrentPlaySurface == null) {
                                AppLog.e("ijk播放器", "设置普通视频模式下的surface11111111")
                                surface?.let {
                                    mediaPlayer?.setSurface(surface)
                                    mCurrentPlaySurface = surface
                                }
                            } else {
                                AppLog.e("ijk播放器", "设置普通视频模式下的surface2222222")
                                mediaPlayer?.setSurface(mCurrentPlaySurface)
                            }
                        }

                        // 设置Surface有效标志
                        isSurfaceValid = true
                        AppLog.e("ijk播放器", "准备跳转播放")
                        mediaPlayer?.prepareAsync()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        notifyPlayErrorOnMainThread()
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Has two paths. For an existing player, it resets that player on the executor and then calls
     * onRes on the UI thread. With no player, it builds and configures a new one and calls onRes
     * right away on the caller's thread.
     */
    private fun createPlayer(isNeedMediaStart: Boolean, isLooper: Boolean = false,onRes: (() -> Unit)? = null) {
        try {
            AppLog.e("媒体库","===========createPlayer==============isNeedMediaStart====="+isNeedMediaStart)
            if (mediaPlayer != null) {
                AppLog.e("ijk播放器", "====播放器存在====重新赋值播放器")
                playerExecutor.execute {
                    if (isRelease) {
                        AppLog.e("ijk播放器", "====播放器release了========")
                        return@execute
                    }

                    // Covers a release() that ran on the executor after the null check above. For
                    // example, release() followed by loadVideo() leaves the player null but
                    // isRelease cleared by loadVideo's queued task, so a new player is built here.
                    if (mediaPlayer == null) mediaPlayer = IjkMediaPlayer()
                    AppLog.e("ijk播放器", "播放器reset")
                    mediaPlayer?.apply {
                        setOnPreparedListener(null)
                        setOnCompletionListener(null)
                        setOnErrorListener(null)
                        setOnInfoListener(null)
                        // Calls this object's setsurface, which detaches the current surface
                        // before reset.
                        setsurface(null)
                        setOnVideoSizeChangedListener(null)
                        if (isPlaying) {
                            AppLog.e("ijk播放器", "播放器暂停")
                            pause()
                            stop()
                        }
                    }
                    mediaPlayer?.reset()

                    // Checked again after reset, so a release flag seen at this point skips
                    // setting options and listeners and never calls onRes.
                    if (isRelease) {
                        AppLog.e("ijk播放器", "====播放器release了========")
                        return@execute
                    }

                    AppLog.e("ijk播放器", "播放器setOption")
                    setOption()
                    setupListeners(isNeedMediaStart, isLooper)

                    // Listeners and options are in place before onRes sets the data source and
                    // calls prepareAsync.
                    ThreadUtils.runOnUiThread {
                        AppLog.e("ijk播放器", "createPlayer创建成功！！")
                        onRes?.invoke()
                    }
                }
            } else {
                AppLog.e("ijk播放器", "创建新播放器")
                mediaPlayer = IjkMediaPlayer()

                setOption()
                setupListeners(isNeedMediaStart, isLooper)
                onRes?.invoke()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            notifyPlayErrorOnMainThread()
        }
    }

    /**
     * Skips the isSurfaceValid gate that start() applies.
     */
    fun resumePlay(){
        if (mediaPlayer?.isPlaying == false) {
            mediaPlayer?.start()
        }
    }

    fun setsurface(surface: Surface?) {
        mediaPlayer?.setSurface(surface)
    }

    fun hasMedia(): Boolean {
        return mediaPlayer != null
    }

    fun setSurfaceNull() {
        mediaPlayer?.setSurface(null)
    }

    // 设置播放器选项
    private fun setOption() {
        mediaPlayer?.apply {
            if (isLive) {
                IjkMediaTools.setOption(1, this)
            } else {
                if (!isNotSupportVideo) {
                    AppLog.e("摄像头", "添加硬件解码====")
                    mediaPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1)
                }
                IjkMediaTools.setOption(4, this)
            }
        }
        AppLog.e("ijk播放器", "设置option====")
    }

    private fun setupListeners(isNeedMediaStart: Boolean, isLooper: Boolean) {
        // The prepared listener receives isNeedMediaStart and isLooper from the load that
        // installed it, not from later loads.
        mediaPlayer?.setOnPreparedListener { player ->
            AppLog.e("ijk播放器", "========onPrepare====")

            // 检查Surface是否有效
            if (!isSurfaceValid) {
                return@setOnPreparedListener
            }

            AppLog.e("媒体库","===========setupListeners==============isNeedMediaStart====="+isNeedMediaStart)

            if (!isLive) {
                // A code of -3 is handled only for non-live video. Any other value falls through
                // to the normal start-or-pause path below.
                val supportCode = mJavaNativeCallBack.nsupport
                AppLog.e("ijk播放器", "适配====isNotSupportVideo===$supportCode")
                if (supportCode == -3) {
                    mPlayerListener?.notSupportVideo()
                    // On the first -3, the player is released and the same path is reloaded with
                    // mediacodec turned off. Once the flag is set, a second -3 just continues with
                    // the normal start-or-pause path.
                    if (!this.isNotSupportVideo) {
                        this.isNotSupportVideo = true
                        playerExecutor.execute {
                            releaseVideo {
                                ThreadUtils.runOnUiThread {
                                    // Passes null as the live surface and the stored play surface.
                                    // releaseVideo does not clear mCurrentPlaySurface, so the
                                    // reload reattaches the same surface.
                                    loadVideo(isLive, mCurrentPath, null, mCurrentPlaySurface, isLooper = isLooper, isNeedMediaStart = isNeedMediaStart)
                                }
                            }
                        }
                    } else {
                        if (isNeedMediaStart) {
                            player.start()
                        }else{
                            // Without autostart, the player stays muted at position 0. The first
                            // rendered frame in the info listener restores the volume to 1.
                            player.setVolume(0f, 0f)
                            player.seekTo(0)
                            player.pause()
                        }
                        notifyPrepareOnMainThread()
                    }
                    return@setOnPreparedListener
                }
            }

            if (isNeedMediaStart) {
                player.start()
            }else{
                player.setVolume(0f, 0f)
                player.seekTo(0)
                player.pause()
            }
            AppLog.e("ijk播放器", "setOnPreparedListener")
            notifyPrepareOnMainThread()
        }
        mediaPlayer?.setOnErrorListener { mp, what, extra ->
            AppLog.e("ijk播放器", "====播放器====onError=== what: $what, extra: $extra")
            notifyErrorOnMainThread(mp!!, what, extra)
            // Returning true marks the error as handled.
            true
        }
        mediaPlayer?.setOnCompletionListener { player ->
            // 检查Surface是否有效
            if (!isSurfaceValid) {
                return@setOnCompletionListener
            }

            mPlayerListener?.onPlayComplete()
            // Looping restarts from 0 on the executor, and only if the surface is still valid when
            // the task runs.
            if (isLooper) {
                // 在后台线程安全地处理循环播放
                playerExecutor.execute {
                    if (isSurfaceValid) { // 再次检查Surface有效性
                        try {
                            player.seekTo(0)
                            player.start()
                        } catch (e: Exception) {
                            AppLog.e("ijk播放器", "循环播放异常: ${e.message}")
                        }
                    }
                }
            }
        }
        mediaPlayer?.setOnInfoListener { player, what, extra ->
            AppLog.e("ijk播放器", "====播放器====onInfo=== what: $what, extra: $extra")

            // 检查Surface是否有效
            if (!isSurfaceValid) {
                AppLog.e("ijk播放器", "忽略已释放播放器的info回调")
                return@setOnInfoListener false
            }

            when (what) {
                IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                    //视频正常播放
                    if (isLive){
                        //已出画面，取消延时重播
                        mHandler.removeCallbacksAndMessages(null)
                    }

                    player.setVolume(1f, 1f)
                    AppLog.e("ijk播放器", "准备刷新界面的回调======MEDIA_INFO_VIDEO_RENDERING_START=============")
                    notifyVideoHasFrameOnMainThread()
                }

                IMediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                    //视频缓冲状态
                    if (isVideoPrepare) {
                        mPlayerListener?.onBufferStart()
                    }
                }

                IMediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                    //缓冲结束
                    if (isVideoPrepare) {
                        mPlayerListener?.onBufferEnd()
                    }
                }

                IMediaPlayer.MEDIA_INFO_VIDEO_DECODED_START,
                10005 -> {
                    // In live mode, if no rendered frame cancels this within 4000 ms, the player
                    // is released and onPlayError is sent so the caller can restart.
                    if (isLive) {
                        mHandler.postDelayed({
                            AppLog.e("ijk播放器", "====MEDIA_INFO_VIDEO_DECODED_START======准备重新播放====")
                            notifyPlayErrorOnMainThread()
                        }, 4000)
                    }
                }
            }
            false
        }
        mediaPlayer?.setOnVideoSizeChangedListener { _, width, height, sarNum, sarDen ->
            AppLog.e("ijk播放器", "====播放器====onVideoSizeChanged=== width: $width, height: $height, sar_num: $sarNum, sar_den: $sarDen")
            // 检查Surface是否有效
            if (isSurfaceValid) {
                notifyVideoSizeOnMainThread(width, height)
            }
        }
    }

    // 在Surface销毁时调用，避免访问已销毁的Surface
    fun onSurfaceDestroying() {
        // Blocks the caller until every earlier executor task and the disconnect have finished, so
        // the surface is detached before the caller continues.
        playerExecutor.submit(Runnable {
            synchronized(playerLock) {
                AppLog.e("ijk播放器", "onSurfaceDestroying")
                disconnectSurface()
            }
        }).get()
    }

    /**
     * Runs on the executor, both from onSurfaceDestroying and from release. It pauses the player
     * first, then clears the surface field that matches the current mode.
     */
    private fun disconnectSurface() {
        try {
            mediaPlayer?.let { player ->
                // 确保播放器暂停后再移除Surface
                if (player.isPlaying) {
                    player.pause()
                }

                if (isLive) {
                    player.setSurface(null)
                    mCurrentLiveSurfaceHolder = null
                } else {
                    player.setSurface(null)
                    mCurrentPlaySurface = null
                }
            }
            // Also cleared when there is no player, so the gated methods stay disabled until the
            // next load.
            isSurfaceValid = false // 标记Surface已无效
            AppLog.e("ijk播放器", "disconnectSurface")
        } catch (e: Exception) {
            AppLog.e("ijk播放器", "disconnectSurface异常: ${e.message}")
            isSurfaceValid = false
        }
    }

    // 释放播放器资源
    private fun releaseVideo(onRes: (() -> Unit)? = null) {
        // Cancels any pending live retry so it cannot fire against the released player.
        if (isLive) {
            mHandler.removeCallbacksAndMessages(null)
        }
        // Without a player, onRes is posted right away. After a normal release it waits 500 ms.
        // After a failed release it is posted right away and the player reference is still
        // dropped.
        if (mediaPlayer == null) mainHandler.post { onRes?.invoke() }
        mediaPlayer?.let {
            try {
                it.setOnPreparedListener(null)
                it.setOnCompletionListener(null)
                it.setOnErrorListener(null)
                it.setOnInfoListener(null)
                it.setOnVideoSizeChangedListener(null)

                if (it.isPlaying) {
                    it.pause()
                    it.stop()
                }

                it.release()
                mediaPlayer = null
                isSurfaceValid = false // 播放器释放后标记Surface无效
                AppLog.e("ijk播放器", "播放器释放完成")

                // 延迟回调
                mainHandler.postDelayed({
                    onRes?.invoke()
                }, 500)
            } catch (e: Exception) {
                e.printStackTrace()
                mediaPlayer = null
                isSurfaceValid = false
                mainHandler.post { onRes?.invoke() }
            }
        }
    }

    // 暂停播放
    fun pauseVideo() {
        playerExecutor.execute {
            AppLog.e("ijk播放器", "========是否播放========${mediaPlayer?.isPlaying}")
            if (mediaPlayer?.isPlaying == true) {
                mediaPlayer?.pause()
            }
        }
    }

    /**
     * Queues the release behind any earlier executor work. It removes pending posts made through
     * mainHandler, but a callback already inside an earlier release still fires.
     */
    fun release(onRes: (() -> Unit)? = null) {
        playerExecutor.execute {
            isRelease = true
            AppLog.e("ijk播放器", "release播放器")
            mainHandler.removeCallbacksAndMessages(null)
            disconnectSurface()

            // 先暂停再释放
            releaseVideo {
                onRes?.invoke()
            }

        }
    }

    /**
     * Drops the reference without releasing the player, so hasMedia returns false and the next
     * createPlayer builds a new instance.
     */
    fun clearMedia(){
        mediaPlayer = null
    }

    // 检查播放器是否可用
    private fun checkPlayerAndSurfaceAvailable(): Boolean {
        return isSurfaceValid
    }

    // 安全获取播放时长
    fun getDuration(): Long {
        // Not gated by isSurfaceValid, so it can be read after a disconnect. It falls back to 0
        // once the player is null.
        return mediaPlayer?.duration ?: 0
    }

    fun seekTo(pos: Long) {
        if (checkPlayerAndSurfaceAvailable()) {
            mediaPlayer?.seekTo(pos)
        }
    }

    // 安全获取当前播放位置
    fun currentPosition(): Long {
        return mediaPlayer?.currentPosition ?: 0
    }

    fun isPlaying(): Boolean {
        return if (checkPlayerAndSurfaceAvailable()) {
            mediaPlayer?.isPlaying ?: false
        } else {
            false
        }
    }

    // 启动播放
    fun start() {
        if (checkPlayerAndSurfaceAvailable()) {
            mediaPlayer?.start()
        }
    }

    fun isVideoPrepare() = isVideoPrepare

    // 主线程通知回调
    private fun notifyPrepareOnMainThread() {
        mainHandler.post { mPlayerListener?.onPrepare() }
    }

    // 主线程通知回调
    private fun notifyVideoHasFrameOnMainThread() {
        mainHandler.post {
            isVideoPrepare = true
            AppLog.e("ijk播放器", "========mPlayerListener===="+mPlayerListener)
            mPlayerListener?.onVideoHasFrame()
        }
    }

    // 主线程通知回调
    private fun notifyPlayErrorOnMainThread() {
        // Releases the player first and sends onPlayError only after the release callback. After a
        // normal release, that is about 500 ms later.
        release {
            mainHandler.post {
                AppLog.e("ijk播放器", "====notifyPlayErrorOnMainThread====listener===" + mPlayerListener)
                mPlayerListener?.onPlayError()
            }
        }
    }

    // 主线程通知回调
    private fun notifyErrorOnMainThread(mp: IMediaPlayer, what: Int, extra: Int) {
        mainHandler.post {
            AppLog.e("ijk播放器", "========notifyErrorOnMainThread===========onError what: $what, extra: $extra")
            mPlayerListener?.onError(mp, what, extra)
        }
    }

    // 主线程通知回调
    private fun notifyVideoSizeOnMainThread(width: Int, height: Int) {
        mainHandler.post {
            mPlayerListener?.initVideoSize(width, height)
        }
    }

    /**
     * Every callback is delivered through mainHandler on the main thread.
     */
    interface PlayerListener {
        fun initVideoSize(width: Int, height: Int)
        fun initVideoRotation(rotation: Int)
        fun onPrepare()
        fun onVideoHasFrame()
        fun onError(mp: IMediaPlayer?, what: Int, extra: Int)
        fun onPlayError()
        fun onPlayComplete()
        fun onBufferEnd()
        fun onBufferStart()
        fun notSupportVideo()
    }
}
