/*
 * Wraps a LibVLC player and turns VLC events into the integer states and callbacks of Listener.
 * The constructor creates the LibVLC instance and the player and registers this object for events.
 * Callers then attach a VLCVideoLayout, set a URL (which builds a Media with fixed caching,
 * decoder and demux options) and control playback. onEvent keeps isLoading, isFirstFrameTriggered
 * and mCurrentVideoState in step, so a load reports buffering once and then either a first-frame
 * or a buffer-end state. isShowError reads the media's video track to flag high-resolution or
 * high-frame-rate clips, and release tears everything down.
 */
package org.prirelio.sjcam.x.widget.vlc

import android.content.Context
import android.net.Uri
import org.prirelio.sjcam.x.log.AppLog
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.interfaces.IMedia
import org.videolan.libvlc.util.VLCVideoLayout

class VlcMediaPlayer(context: Context) : MediaPlayer.EventListener {

    private var mMediaPlayer: MediaPlayer? = null
    private var mLibVLC: LibVLC? = null
    private var media: Media? = null

    // ==========================================
    // 对外播放状态
    // ==========================================
    companion object {
        /**
         * These state codes are written to mCurrentVideoState and passed to
         * onPlaybackStateChanged.
         */
        var STATE_BUFFERING = 2

        var STATE_BUFFER_END = 3

        const val STATE_FIRST_FRAME = 1

        var STATE_ENDED = 4

        var STATE_PAUSE = 5

        var STATE_RESUME_PLAY = 6

        /**
         * Lives in the companion, so it is shared by every player instance, and the last
         * attachViews or detachViews call from any of them decides its value.
         */
        var isDetachViews = false

    }

    /**
     * Set by the first buffering event that completes a load and cleared on Stopped or on an
     * error, so the next load reports STATE_FIRST_FRAME again.
     */
    private var isFirstFrameTriggered = false

    /**
     * Starts at 0, which matches none of the state codes, until an event or pause sets it.
     */
    private var mCurrentVideoState = 0

    /**
     * While true, a Stopped event is not reported as STATE_ENDED.
     */
    private var isOnPauseByActivity = false
        set(value) {
            AppLog.e("播放器后台", "setIsOnPauseByActivity======")
            field = value
        }

    var mediaState: Int
        get() = mCurrentVideoState
        set(value) {
            mCurrentVideoState = value
        }

    fun setIsOnPauseByActivity(isOnPauseByActivity: Boolean) {
        this.isOnPauseByActivity = isOnPauseByActivity
    }

    // 监听器接口
    interface Listener {
        /**
         * The empty default bodies let an implementer override only the callbacks it needs.
         */
        fun onPlaybackStateChanged(playbackState: Int) {}
        fun onIsPlayingChanged(isPlaying: Boolean) {}
        fun onPlayerError() {}
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    init {
        // 调试级别日志参数
        val options = ArrayList<String>().apply {
            add("-vvvv")
        }

        // The player registers this object as its event listener, which is how onEvent receives
        // VLC events; without it no state would reach Listener.
        mLibVLC = LibVLC(context, options)
        mMediaPlayer = MediaPlayer(mLibVLC).also {
            it.setEventListener(this)
        }
    }

    fun attachViews(surfaceFrame: VLCVideoLayout) {
        isDetachViews = false
        // Attaches with no display manager, subtitles off and no TextureView.
        mMediaPlayer?.attachViews(surfaceFrame, null, false, false)
    }

    fun detachViews() {
        isDetachViews = true
        mMediaPlayer?.detachViews()
    }

    fun setMediaUrl(url: String) {
        // Any string starting with "http" (https included) is parsed as a Uri; anything else, such
        // as /sdcard/a.mp4, goes to the path constructor.
        media = if (url.startsWith("http")) Media(mLibVLC, Uri.parse(url)) else Media(mLibVLC, url)
        // Options belong to this Media, so they must all be added before it is handed to the
        // player at the end of this method.
        media?.addOption(":network-caching=2000")

        media?.addOption(":file-caching=1000")
        media?.addOption(":live-caching=2000")
        media?.addOption(":prefetch-buffer=1")
        media?.addOption(":low-priority-seek=0")

        media?.addOption(":codec=mediacodec,avcodec,all")
        media?.addOption(":avcodec-threads=0")
        media?.addOption(":avcodec-fast")
        media?.addOption(":avcodec-skip-frame=0")
        media?.addOption(":avcodec-skip-dict=0")
        media?.addOption(":no-drop-late-frames")
        media?.addOption(":no-skip-frames")

        media?.addOption(":demux=mp4")
        media?.addOption(":probesize=524288")
        media?.addOption(":max_analyze_duration=1000000")
        media?.addOption(":avformat-format-timeout=5000000")
        media?.addOption(":avformat-analyze-duration=2000000")

        media?.addOption(":input-fast-seek")
        media?.addOption(":input-repeat=0")
        media?.addOption(":start-time=0")

        media?.addOption(":high-priority")
        media?.addOption(":no-audio-sync")
        media?.addOption(":video-filter=none")
        media?.addOption(":no-video-title-show")

        media?.addOption(":vout=android-display")
        // Enables hardware decoding and forces it.
        media?.setHWDecoderEnabled(true, true)
        mMediaPlayer?.media = media
    }

    fun clearMediaItems() {
        // Releases only the held Media; isShowError returns false afterwards because media is
        // null.
        media?.release()
        media = null
    }

    fun play() { mMediaPlayer?.play() }
    fun pause() {
        mMediaPlayer?.pause()
        // The state is set right away. The later Paused event only reports
        // onIsPlayingChanged(false).
        mCurrentVideoState = STATE_PAUSE
    }
    fun stop() {
        // A null player gives null, which is not false, so nothing is called.
        if (mMediaPlayer?.isReleased == false) {
            mMediaPlayer?.stop()
        }
    }

    fun release() {
        // The player is stopped, detached (which also sets the shared isDetachViews) and released
        // before LibVLC itself. Clearing listener last means no further callbacks reach the
        // caller.
        mMediaPlayer?.run {
            stop()
            this@VlcMediaPlayer.detachViews()
            release()
        }
        mMediaPlayer = null
        mLibVLC?.release()
        mLibVLC = null
        media?.release()
        media = null
        listener = null
    }

    /**
     * Length in milliseconds, or 0 when there is no player.
     */
    val duration: Long get() = mMediaPlayer?.length ?: 0
    val currentPosition: Long get() {
        if (mMediaPlayer?.isReleased == false) {
            return mMediaPlayer?.time ?: 0
        }
        return 0
    }
    /**
     * Passes true to request a fast seek.
     */
    fun seekTo(time: Long) { mMediaPlayer?.setTime(time, true) }
    val isPlaying: Boolean get() {
        return if (mMediaPlayer?.isReleased == false) {
            mMediaPlayer?.isPlaying ?: false
        } else false
    }

    /**
     * True between a buffering event below 100 and the next one at 100. It makes each load report
     * STATE_BUFFERING only once.
     */
    private var isLoading = false

    // ==========================================
    // 【重点】核心逻辑适配
    // ==========================================
    override fun onEvent(event: MediaPlayer.Event) {

        AppLog.e("vlc播放器", "isFirstFrameTriggered====" + isFirstFrameTriggered)

        when (event.type) {
            MediaPlayer.Event.Buffering -> {
                val buffering = event.buffering
                AppLog.e("vlc播放器", "VLC Player event Buffering:$buffering | isFirstLoad:$isFirstFrameTriggered")
                // Trace for events 10, 50, 100: at 10, STATE_BUFFERING (2) is reported; at 50, the
                // state is set again but nothing is reported; at 100, STATE_FIRST_FRAME (1) and
                // onIsPlayingChanged(true) are reported the first time, and STATE_BUFFER_END (3)
                // on later loads. With no listener, none of this state changes.
                listener?.let { listener ->
                    if (buffering < 100f) {
                        mCurrentVideoState = STATE_BUFFERING
                        val playback = mCurrentVideoState
                        if (!isLoading){
                            isLoading=true
                            listener.onPlaybackStateChanged(playback)
                        }
                    } else {
                        if (isLoading){
                            AppLog.e("vlc播放器", "====isFirstFrameTriggered===" + isFirstFrameTriggered)
                            isLoading = false
                            if (!isFirstFrameTriggered) {
                                isFirstFrameTriggered = true
                                mCurrentVideoState = STATE_FIRST_FRAME
                                listener.onPlaybackStateChanged(mCurrentVideoState)
                                this.listener?.onIsPlayingChanged(true)
                            } else {
                                mCurrentVideoState = STATE_BUFFER_END
                                listener.onPlaybackStateChanged(mCurrentVideoState)
                            }

                        }

                    }
                }
            }

            MediaPlayer.Event.Playing -> {
                // Reports STATE_RESUME_PLAY without storing it in mCurrentVideoState.
                listener?.onPlaybackStateChanged(STATE_RESUME_PLAY)
            }

            MediaPlayer.Event.Paused -> {
                listener?.onIsPlayingChanged(false)
            }

            MediaPlayer.Event.LengthChanged -> {
                AppLog.e("vlc播放器", "VLC Player event length changed:${event.lengthChanged}")
            }

            MediaPlayer.Event.Stopped -> {
                // The flags are reset before the background check, so playback resumed after a
                // background stop starts first-frame detection afresh.
                isFirstFrameTriggered = false
                isLoading = false

                AppLog.e("播放器后台", "==Stopped==isOnPauseByActivity===========" + isOnPauseByActivity)
                // 由 Activity 进入后台导致的停止不视为播放结束
                if (isOnPauseByActivity){
                    return
                }

                mCurrentVideoState = STATE_ENDED
                listener?.onPlaybackStateChanged(mCurrentVideoState)
            }

            MediaPlayer.Event.EncounteredError -> {
                isFirstFrameTriggered = false
                isLoading = false
                listener?.onPlayerError()
            }
        }
    }


    /**
     * 通过视频轨道元数据判断
     * 解析视频轨道数据
     */

     val isShowError: Boolean get() {
        // Returns false when no media is set.
        if (media == null) return false

        var videoWidth = 0
        var videoHeight = 0
        var videoCodec = ""
        var fps = 0f

        // If there are several video tracks, the last one's values win. With a frame rate
        // denominator of 0, a positive numerator gives an infinite fps, which passes every fps
        // threshold.
        val trackCount = media?.trackCount ?: 0
        // 轨道的数量
        for (index in 0 until trackCount) {
            // 获取轨道的信息 流信息
            val track = media?.getTrack(index)
            // 视频流解析
            if (track is IMedia.VideoTrack) {
                videoWidth = track.width
                videoHeight = track.height
                videoCodec = track.codec
                fps = (track.frameRateNum.toFloat() / track.frameRateDen.toFloat())
            }
        }

        AppLog.e("vlc获取视频信息", "宽度====$videoWidth" + "======高度====$videoHeight" + "======视频帧率=====$fps" + "=====视频编码===" + videoCodec)

        // Checks 4K in either orientation. An exact 3840x2160 at 60 fps or more is true. At 30 fps
        // up to just under 60 (60000/1001 ≈ 59.94 included), it is true only if the codec string
        // contains H.265. Anything else at 4K or larger, such as 3840x2160 at 25 fps, 2160x3840 or
        // 4096x2160, is true. Below 4K, a 2560x1440 clip at 240 fps is caught by the 1080 branch
        // because it meets that size too, while 2560x1440 at 120 fps reaches the 2K branch.
        return if ((videoWidth >= 3840 && videoHeight >= 2160) || (videoHeight >= 3840 && videoWidth >= 2160)) {
            //  4k视频
            if (videoWidth == 3840 && videoHeight == 2160 && (fps >= 60f)) {
                return true
            }

            if (videoWidth == 3840 && videoHeight == 2160 && (fps >= 30f)) {
                return videoCodec.contains("H.265")
            }

            true
        } else if (((videoWidth >= 1920 && videoHeight >= 1080) || (videoHeight >= 1920 && videoWidth >= 1080)) && (fps >= 240f)) {
            //  1080 240帧慢动作
            return true
        } else if (((videoWidth >= 2560 && videoHeight >= 1440) || (videoHeight >= 2560 && videoWidth >= 1440)) && (fps >= 120f)) {
            //  2k 120帧慢动作
            return true
        } else {
           // For example, 1920x1080 at 120 fps ends here as false.
           return false
        }

    }
}
