/*
 * Shows the shared IjkPlayerManager's video inside a FrameLayout. Live preview uses a single
 * IjkGlSurfaceView, and file playback uses a new ResizeTextureViewForLive on every load. loadVideo
 * stores the path and looping flag, then load either builds a render view, whose surface callbacks
 * pass the surface to IjkPlayerManager.loadVideo, or, for a live view already in place, reloads or
 * restarts the player directly. Each load installs an internal listener on the manager that
 * forwards events to the caller's PlayerListener. release frees the player first and removes the
 * render views only in the manager's release callback.
 */
package org.prirelio.sjcam.x.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.Surface
import android.view.View
import android.widget.FrameLayout
import org.prirelio.sjcam.x.log.AppLog
import org.prirelio.sjcam.x.utils.ThreadUtils
import org.prirelio.sjcam.x.widget.ijk.IjkPlayerManager
import org.prirelio.sjcam.x.widget.ijk.render.IjkGlSurfaceView
import org.prirelio.sjcam.x.widget.ijk.render.ResizeTextureViewForLive
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * Control methods such as pause, seekTo and isPlaying call IjkPlayerManager directly, so player
 * state lives in the manager, not in this view.
 */
class CommonIjkPlayerView : FrameLayout {
    private lateinit var context: Context
    private var mTextureView: ResizeTextureViewForLive? = null
    /**
     * The surface callbacks read this field when a surface arrives, so a setVideoPath call made
     * before then changes what gets loaded.
     */
    private var mVideoPath:String = ""
    private var isLooper = false
    /**
     * Set when the active surface is destroyed. The next surfaceCreate runs onStart and clears it,
     * and while it is set a reused live view skips IjkPlayerManager.start.
     */
    private var isSurfaceDestory = false
    private var mSurfaceView: IjkGlSurfaceView? = null
    /**
     * The last surface from the live view, reused by live reloads that get no new surface
     * callback; release clears it.
     */
    private var mCurrentSurface: Surface? = null
    private var mHandler = Handler(Looper.getMainLooper())
    private var isLive = false

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context)
    }

    private fun init(context: Context) {
        isFocusable = true
        isFocusableInTouchMode = true
        requestFocus()
        this.context = context.applicationContext
    }
    /**
     * @param isLive 是否是直播，实时预览就直播，视频文件播放就是文件播放
     */
    fun loadVideo(videoPaths: String, isLooper: Boolean = false, isRetryPlay: Boolean, isLive: Boolean = false, isNeedMediaStart: Boolean = true,isChangeMode: Boolean = false,onStart: (() -> Unit)? = null) {
        // Clears the flag left by an earlier surface teardown when a new view will be created,
        // so a fresh load does not fire onStart. A reused live view keeps it.
        if (!isLive || mSurfaceView == null) {
            isSurfaceDestory = false
        }
        mVideoPath = videoPaths
        this.isLooper = isLooper
        this.isLive = isLive
        // The fields are set before load because surface callbacks that fire later read them.
        load(isLive, isRetryPlay, isNeedMediaStart,isChangeMode,onStart)
    }

    /**
     * Example: a live call with an existing mSurfaceView where isChangeMode and isRetryPlay are
     * both false only calls start, and only if the player is not playing and no teardown is
     * pending. Either flag instead reloads mVideoPath on mCurrentSurface with start forced true.
     */
    private fun load(isLive: Boolean, isRetryPlay: Boolean, isNeedMediaStart: Boolean = true,isChangeMode: Boolean = false,onStart: (() -> Unit)? = null) {
        AppLog.e("ijk播放器","====load=====")
        if (!isLive) {
            setupTextureView(isNeedMediaStart,onStart)
        } else {
            if (mSurfaceView == null) {
                mSurfaceView = IjkGlSurfaceView(context)
                val param = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT,
                    Gravity.CENTER
                )
                mSurfaceView?.layoutParams = param
                addView(mSurfaceView!!)
                // This listener is attached only on the first live load, so isNeedMediaStart and
                // onStart stay those of that call, while mVideoPath and isLooper are read from the
                // fields each time.
                mSurfaceView?.setListener(object : IjkGlSurfaceView.SurfaceCreateListener {
                    override fun surfaceCreate(surfaceHolder: Surface?) {
                        AppLog.e("ijk播放器", "获取从IjkGlSurfaceView获取到surfaceView")
                        // Coming back from a destroyed surface, the view goes INVISIBLE and
                        // onStart runs once before the flag is cleared.
                        if (isSurfaceDestory) {
                            visibility = View.INVISIBLE
                            onStart?.invoke()
                            isSurfaceDestory = false
                        }
                        mCurrentSurface = surfaceHolder
                        ThreadUtils.runOnUiThread {
                            IjkPlayerManager.loadVideo(isNeedMediaStart,this@CommonIjkPlayerView.mVideoPath, surfaceHolder, null, isLooper)
                        }
                    }

                    override fun surfaceDestroy() {
                        AppLog.e("ijk播放器", "======surfaceDestroy")
                        // Live teardown pauses the player and sets its surface to null.
                        isSurfaceDestory = true
                        ThreadUtils.runOnUiThread {
                            IjkPlayerManager.pauseVideo()
                            IjkPlayerManager.setSurfaceNull()
                        }
                    }

                })
            } else {
                AppLog.e("ijk播放器","live=========二次播放")
                AppLog.e("ijk播放器","isChangeModel====$isChangeMode")
                if(isChangeMode){
                    IjkPlayerManager.loadVideo(true, this.mVideoPath, this.mCurrentSurface,null, this.isLooper)
                }else{
                    if(isRetryPlay){//失败重试
                        IjkPlayerManager.loadVideo(true, mVideoPath, this.mCurrentSurface, null, this.isLooper)
                    }else{
                        if(!IjkPlayerManager.isPlaying()&&!isSurfaceDestory){
                            AppLog.e("ijk播放器","live=========二次播放222222")
                            IjkPlayerManager.start()
                        }
                    }
                }
            }
        }
        // Runs on every branch and replaces the manager's listener, so rotation goes to the render
        // view that matches this isLive.
        setEventListener(isLive)
    }

    fun resumePlay() {
        AppLog.e("ijk播放器","====resumePlay=====")
        IjkPlayerManager.resumePlay()
    }

    /**
     * 适用于文件的加载
     */
    private fun setupTextureView(isNeedMediaStart: Boolean = true,onStart: (() -> Unit)? = null) {
        AppLog.e("ijk播放器媒体库播放","====setupTextureView==========isNeedMediaStart==$isNeedMediaStart")
        // Any earlier texture view is dropped, so each file load gets a new surface and callbacks
        // that capture this call's isNeedMediaStart and onStart.
        if (mTextureView != null) {
            removeView(mTextureView)
            mTextureView = null
        }
        mTextureView = ResizeTextureViewForLive(context)
        var param = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT,
            Gravity.CENTER
        )
        mTextureView!!.layoutParams = param
        mTextureView!!.setGlSurfaceViewListener(object : ResizeTextureViewForLive.SurfaceCreateListener {
            override fun surfaceCreate(surface: Surface) {
                if(isSurfaceDestory){
                    onStart?.invoke()
                    isSurfaceDestory = false
                }
                ThreadUtils.runOnUiThread {
                    AppLog.e("ijk播放器","surfaceCreate==========$mVideoPath")
                    // File mode passes the surface as the fourth argument with null as the third,
                    // the reverse of the live path.
                    IjkPlayerManager.loadVideo(false,mVideoPath, null, surface, isLooper, isNeedMediaStart)
                }
            }

            override fun surfaceDestroy() {
                // Unlike live mode, this does not pause or null the surface; it only calls
                // IjkPlayerManager.onSurfaceDestroying.
                isSurfaceDestory = true
                ThreadUtils.runOnUiThread {
                    AppLog.e("ijk播放器","surfaceDestroy=========$mVideoPath")
                    IjkPlayerManager.onSurfaceDestroying()
                }
            }
        })
        this.addView(mTextureView)
    }

    private fun setEventListener(isLive: Boolean) {
        // Each forwarding callback checks mPlayerListener when the event arrives, so setListener
        // can change the target after load.
        internalPlayerListener = object : IjkPlayerManager.PlayerListener {
            override fun onPrepare() {
                if (mPlayerListener != null) {
                    mPlayerListener!!.onPrepare()
                }
            }

            override fun onVideoHasFrame() {
                AppLog.e("ijk播放器","=====CommonIjkPlayerView====onVideoHasFrame==========mPlayerListener====${mPlayerListener.toString()}")
                if (mPlayerListener != null) {
                    mPlayerListener!!.onVideoHasFrame()
                }
            }

            override fun onPlayError() {
                if (mPlayerListener != null) {
                    mPlayerListener!!.onPlayError()
                }
            }

            override fun onError(mp: IMediaPlayer?, what: Int, extra: Int) {
                AppLog.e("ijk播放器", "======CommonIJK播放器=======onError=======")
                if (mPlayerListener != null) {
                    mPlayerListener!!.onError(what, extra)
                }
            }

            override fun initVideoSize(width: Int, height: Int) {
                AppLog.e("ijk播放器尺寸设置", "======initVideoSize======width===$width========height===$height")
                if (mPlayerListener != null) {
                    mPlayerListener!!.onVideoSizeChanged(width, height)
                }
            }

            // Rotation is the only event not forwarded to mPlayerListener. It goes to the GL view
            // in live mode or the texture view for files, based on the isLive captured at load.
            override fun initVideoRotation(rotation: Int) {
                if (isLive) {
                    if (mSurfaceView != null) {
                        mSurfaceView!!.initVideoRotation(rotation)
                    }
                } else {
                    if (mTextureView != null) {
                        mTextureView!!.setVideoRotation(rotation)
                    }
                }
            }

            override fun onPlayComplete() {
                if (mPlayerListener != null) {
                    mPlayerListener!!.onPlayComplete()
                }
            }

            override fun onBufferStart() {
                if (mPlayerListener != null) {
                    mPlayerListener!!.onBufferStart()
                }
            }

            override fun onBufferEnd() {
                if (mPlayerListener != null) {
                    mPlayerListener!!.onBufferEnd()
                }
            }

            override fun notSupportVideo() {
                if (mPlayerListener != null) {
                    mPlayerListener!!.notSupportVideo()
                }
            }
        }
        IjkPlayerManager.setListener(internalPlayerListener!!)
    }

    /**
     * Only stores the path; nothing reloads until a surface callback or the next load reads it.
     */
    fun setVideoPath(videoPath: String) {
        mVideoPath = videoPath
    }

    fun pause() {
        IjkPlayerManager.pauseVideo()
    }

    /**
     * mCurrentSurface is cleared at once, but the render views are removed and onRes runs only
     * inside the manager's release callback. With isSetListenerNull false, the caller's listener
     * stays for the next load.
     */
    fun release(isSetListenerNull: Boolean = true,onRes: (() -> Unit)? = null) {
        mHandler.removeCallbacksAndMessages(null)
        releasePlayer(isSetListenerNull){
            if (mTextureView != null) {
                mTextureView!!.setGlSurfaceViewListener(null)
                removeView(mTextureView)
                mTextureView = null
            }
            if (mSurfaceView != null) {
                mSurfaceView!!.setListener(null)
                removeView(mSurfaceView)
                mSurfaceView = null
                AppLog.e("ijk播放器","移除mSurfaceView")
            }
            onRes?.invoke()
        }
        mCurrentSurface = null
    }

    /**
     * After the manager releases, its listener and internalPlayerListener are always cleared; the
     * caller's listener is cleared only when isSetListenerNull is true, and then onRes runs.
     */
    private fun releasePlayer(isSetListenerNull: Boolean = true,onRes: (() -> Unit)? = null) {
        IjkPlayerManager.release {
            IjkPlayerManager.setListener(null)
            internalPlayerListener = null
            if(isSetListenerNull){
                setListener(null)
                mPlayerListener = null
            }
            onRes?.invoke()
        }
    }

    fun setListener(playerListener: PlayerListener?) {
        mPlayerListener = playerListener
    }

    fun getDuration(): Long {
        return IjkPlayerManager.getDuration()
    }

    fun seekTo(pos: Long) {
        IjkPlayerManager.seekTo(pos)
    }

    fun isPlaying(): Boolean {
        return IjkPlayerManager.isPlaying()
    }

    fun currentPosition(): Long {
        return IjkPlayerManager.currentPosition()
    }

    fun start() {
        if (mPlayerListener != null) {
            mPlayerListener!!.onPrepare()
        }
        IjkPlayerManager.start()
    }

    private var internalPlayerListener: IjkPlayerManager.PlayerListener? = null
    private var mPlayerListener: PlayerListener? = null

    /**
     * Receives events through internalPlayerListener. initVideoSize arrives as onVideoSizeChanged,
     * and onError drops the IMediaPlayer argument.
     */
    interface PlayerListener {
        fun onPrepare()
        fun onVideoHasFrame()
        fun onPlayError()
        fun onVideoSizeChanged(width: Int, height: Int)
        fun onPlayComplete()
        fun onError(what: Int, extra: Int)
        fun onBufferStart()
        fun onBufferEnd()
        fun notSupportVideo()
    }
}
