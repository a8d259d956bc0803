/*
 * Shows a vertical, swipeable full-screen preview of album items, either local media-store entries
 * or files on the capture device, chosen by an intent extra. initData reads the shared album list
 * from MediaDataHolder, drops type 10 entries, finds the starting item and feeds a
 * MediaPreviewAdapter, then binds the download service, creates one VLC player and video layout,
 * and sets up the pager. For a type 1 page, loadCurrentIndexVideo and initVideoView parse metadata
 * for duration, cover and size, but playback starts only on a play tap (playVideo, startPlayVideo,
 * loadVideo). VLC state callbacks then drive the loading dialog, the mHandler progress loop and
 * the control icons. The bottom menu deletes the current item (a media-store request, or a device
 * delete on the IO dispatcher) and shares or downloads it; mCurrentIndex, the shared player and
 * the pending seek in mCurrentPos tie these paths together.
 */
package org.prirelio.sjcam.x.module

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.IntentSenderRequest
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.base.LyCameraControlBaseActivity
import org.prirelio.sjcam.x.bean.BottomMenuEvent
import org.prirelio.sjcam.x.bean.FileBean
import org.prirelio.sjcam.x.bean.FileDownloadBean
import org.prirelio.sjcam.x.bean.event.MediaPreviewDeleteEvent
import org.prirelio.sjcam.x.constant.MediaConstant
import org.prirelio.sjcam.x.databinding.ActivityLocalMediaPreviewBinding
import org.prirelio.sjcam.x.ext.DialogUtils
import org.prirelio.sjcam.x.ext.VideoViewSizeCalculator
import org.prirelio.sjcam.x.ext.dp2px
import org.prirelio.sjcam.x.ext.generateTime
import org.prirelio.sjcam.x.ext.getFilePathFromUri
import org.prirelio.sjcam.x.ext.getScreenWidth
import org.prirelio.sjcam.x.ext.postSticky
import org.prirelio.sjcam.x.ext.toResString
import org.prirelio.sjcam.x.log.AppLog
import org.prirelio.sjcam.x.module.camera.CameraDownloadActivity
import org.prirelio.sjcam.x.adapter.MediaPreviewAdapter
import org.prirelio.sjcam.x.service.MediaDownloadService
import org.prirelio.sjcam.x.service.MediaDownloadServiceManager
import org.prirelio.sjcam.x.utils.Android15Utils
import org.prirelio.sjcam.x.utils.EventBusUtils
import org.prirelio.sjcam.x.utils.LoadingUtils
import org.prirelio.sjcam.x.utils.MediaDataHolder
import org.prirelio.sjcam.x.utils.PermissionUtil
import org.prirelio.sjcam.x.utils.ScreenUtils
import org.prirelio.sjcam.x.utils.StatusBarUtil
import org.prirelio.sjcam.x.utils.VideoInfoUtils
import org.prirelio.sjcam.x.utils.toast.ToastUtils
import org.prirelio.sjcam.x.widget.MoxGeekImageView
import org.prirelio.sjcam.x.widget.vlc.VlcMediaPlayer
import org.videolan.libvlc.util.VLCVideoLayout
import unnamed.gone
import unnamed.inVisible
import unnamed.show

class MediaPreviewActivity : LyCameraControlBaseActivity<ActivityLocalMediaPreviewBinding>() {

    /**
     * One player serves every page; its output view is moved into whichever page is current rather
     * than a player being created per page.
     */
    private var mPlayer: VlcMediaPlayer? = null
    private var mIvThumbnail: MoxGeekImageView? = null
    /**
     * Created once in initVideo and re-parented into the current page's player container by
     * updateVideoView.
     */
    private var mVlcVideoLayout: VLCVideoLayout? = null
    private var mediaPreviewAdapter: MediaPreviewAdapter? = null
    private var isBottomMenuShow = false
    /**
     * Position in the adapter's filtered list; onPageSelected keeps it current and almost every
     * lookup of "the current item" goes through it.
     */
    private var mCurrentIndex = 0
    /**
     * Set only on the local delete path, so syncLocalData removes the right entry from
     * MediaConstant.localMediaList.
     */
    private var mCurrentFileBean: FileBean? = null
    /**
     * Start position within the filtered list; it is -1 when the starting item is not found there,
     * and initVp then skips initFirstLoad.
     */
    private var mRealIndex = 0

    /**
     * 传 true 表示本地相册，
     * 传 false 表示拍摄设备相册
     */
    private var isLocal = false
    /**
     * Set after any successful delete; finish posts a sticky MediaPreviewDeleteEvent when it is
     * true.
     */
    private var isDelete = false
    private var mService: MediaDownloadService? = null
    /**
     * Holds the return value of bindService and is set again in onServiceConnected; onDestroy
     * unbinds only when it is true.
     */
    private var isBound: Boolean = false
    /**
     * Written by initVideoView to the page whose views are currently held; elsewhere it is only
     * logged.
     */
    private var mCurrentPlayIndex: Int = -1
    /**
     * These per-page views are looked up from the current view holder in initVideoView, and stay
     * null until a video page has been prepared.
     */
    private var vvVideo: View? = null
    private var mLayoutPlay: FrameLayout? = null
    /**
     * True once loadVideo has handed a URL to the player; playVideo then resumes instead of
     * loading again. Page changes and STATE_ENDED reset it.
     */
    private var isLoadVideo = false
    private var mCurrentMediaUrl: String? = ""
    /**
     * Source dimensions from the metadata parse; initConfigChange passes them swapped to
     * initVideoSize in landscape.
     */
    private var mOriginalWidth = 0
    private var mOriginalHeight = 0
    /**
     * Page last handled at SCROLL_STATE_IDLE, so repeated idle callbacks on the same page do not
     * reload its video.
     */
    private var lastScrollIdleIndex = -1
    private var isEnterFromItemViewClick = false
    /**
     * Duration from the metadata parse, used by the seek bar while the player view is hidden; 0
     * means not yet known.
     */
    private var mCurrentVideoTotalTime: Long = 0
    private var isPlayEnd = false
    /**
     * Pending seek target: set by pauseVideo or by seeking before the player is shown, applied
     * once on the next STATE_BUFFERING, then cleared.
     */
    private var mCurrentPos: Long = 0
    /**
     * Used only for the delayed reveal of the player container; finish clears it.
     */
    private val mDelayHandler = Handler(Looper.getMainLooper())

    // 定时刷新播放进度
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == MESSAGE_SHOW_PROGRESS) {
                getCurrentPlayerPosition()
            }
        }
    }

    override fun initViewBinding(): ActivityLocalMediaPreviewBinding {
        return ActivityLocalMediaPreviewBinding.inflate(layoutInflater)
    }

    /**
     * Because let is inline, the return on an empty album list leaves initData entirely, so the
     * service is not bound and the player and pager are not set up. The adapter must exist before
     * initVp attaches it.
     */
    override fun initData() {
        super.initData()
        StatusBarUtil.addMarginTopEqualStatusBarHeight(binding.ivPreviewBack)
        Android15Utils.setNaviBarCompat(binding.rootView)
        intent?.let {
            mCurrentIndex = it.getIntExtra("key_current_media_index", 0)
            isLocal = it.getBooleanExtra("key_from_local", false)
            AppLog.log("initData mCurrentIndex = $mCurrentIndex  , isLocal = $isLocal")
            val mDataList = MediaDataHolder.instance.albumPreviewData
            if (mDataList.isEmpty()) return
            // The index extra refers to the unfiltered list, so the item is taken first and then
            // found again in the filtered list. Example: [A(type 10), B, C] with index 2 picks C;
            // the filtered list is [B, C], so mRealIndex is 1.
            val currentFileBean = mDataList[mCurrentIndex]
            // 过滤掉 type 为 10 的条目
            val filterList = mDataList.filter { bean -> bean.type != 10 }
            // Local items are matched by mediaUri and device items by fpath.
            mRealIndex = filterList.indexOfFirst { if (isLocal) it.mediaUri == currentFileBean.mediaUri else it.fpath == currentFileBean.fpath }
            AppLog.e("媒体库", "initData mRealIndex = $mRealIndex")
            val listAdapter = filterList.toMutableList()
            mediaPreviewAdapter = MediaPreviewAdapter(isLocal)
            mediaPreviewAdapter?.submitList(listAdapter)

        }
        bindService()
        initVideo()
        initVp()
        // The same button shares for local items and downloads for device items; its click handler
        // branches on isLocal the same way.
        binding.ivDownload.setImageResource(if (isLocal) R.drawable.selector_bottom_share else R.drawable.selector_bottom_download)
    }

    /**
     * BIND_AUTO_CREATE starts the service if needed; mService arrives later in onServiceConnected
     * and stays null until then, so the cancel in syncDownLoadState is skipped before the
     * connection is made.
     */
    private fun bindService() {
        val intent = Intent(this, MediaDownloadService::class.java)
        isBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * A single player and a single output layout serve the whole activity.
     */
    private fun initVideo() {
        mPlayer = VlcMediaPlayer(this)
        mVlcVideoLayout = VLCVideoLayout(this)
    }

    /**
     * Does nothing until a video page has supplied mLayoutPlay. A view can have only one parent,
     * so the layout is removed from its previous page's container before it is added to the
     * current one. When it is already in place, only the player is re-attached. Exceptions are
     * printed and swallowed.
     */
    private fun updateVideoView() {
        val currentVideoLayout = mVlcVideoLayout ?: return
        val layoutPlayer = mLayoutPlay ?: return
        val player = mPlayer ?: return
        try {
            if (currentVideoLayout.parent == null || currentVideoLayout.parent != layoutPlayer) {
                val parent = currentVideoLayout.parent as? ViewGroup
                parent?.removeView(currentVideoLayout)
                layoutPlayer.addView(currentVideoLayout)
                player.attachViews(currentVideoLayout)
            } else {
                player.attachViews(currentVideoLayout)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initEvent() {
        super.initEvent()
        // An empty listener makes the menu clickable, so taps on its background are consumed
        // instead of reaching the pager beneath.
        binding.clBottomMenu.setOnClickListener { }
        binding.ivPreviewBack.setOnClickListener {
            finish()
        }
        binding.ivPreviewEdit.setOnClickListener {
            // The menu toggles only in the callback that runs once storage permission is granted.
            PermissionUtil.checkStoragePermission(this, toResString(R.string.purpose_storage_permissions), {
                isBottomMenuShow = !isBottomMenuShow
                if (!isBottomMenuShow) {
                    hideBottomMenu()
                } else {
                    expandBottomMenu()
                }
            })
        }
        binding.viewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            // Only the index, menu and title change here; loading the new page's video waits for
            // SCROLL_STATE_IDLE.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mCurrentIndex = position
                hideBottomMenu()
                updateTitle()
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                AppLog.e("播放器滑动", "onPageState==========$state")
                when (state) {
                    // When a drag begins, metadata parsing for the page being left is cancelled
                    // and playback is paused. The player is hidden behind the cover, so the page
                    // moves as a still image.
                    ViewPager2.SCROLL_STATE_DRAGGING -> {
                        VideoInfoUtils.cancelParsingByPath(mediaPreviewAdapter?.getItem(mCurrentIndex)?.fpath ?: "")
                        pauseVideo()
                        binding.layoutPlayControl.gone()
                        mLayoutPlay?.inVisible()
                        mIvThumbnail?.show()
                    }

                    // The control bar follows the settled item's type first; the reload below runs
                    // only for a newly settled page. Example: opening at index 0 leaves
                    // lastScrollIdleIndex at -1, so the first idle returns. After swiping to 3 the
                    // video loads and 3 is recorded, and a further idle at 3 returns early.
                    ViewPager2.SCROLL_STATE_IDLE -> {
                        if (isWifiBreak) {
                            showWifiBreakTip()
                            return
                        }
                        if (mediaPreviewAdapter?.getItem(mCurrentIndex)?.type == 1) {
                            AppLog.e("播放器滑动", "1111111")
                            binding.layoutPlayControl.show()
                        } else {
                            binding.layoutPlayControl.gone()
                        }
                        AppLog.e(
                            "播放器滑动",
                            "1111111========lastScrollIdleIndex====" + lastScrollIdleIndex + "=====mCurrentIndex==" + mCurrentIndex
                        )
                        // 首次进入细览，即为 0 时不走重复刷新
                        if (lastScrollIdleIndex == -1 && mCurrentIndex == 0) return
                        // 如果上次记录的值和当前的一样，不重复刷新
                        if (lastScrollIdleIndex == mCurrentIndex) return
                        if (mediaPreviewAdapter?.items?.isEmpty() == true) return
                        initConfigChange()
                        binding.tvTip.gone()
                        // stopPlay clears the old media and detaches the views, and mediaState and
                        // the pending seek are reset. With isLoadVideo false, the next play tap
                        // goes through startPlayVideo and loads the new URL.
                        if (mediaPreviewAdapter?.getItem(mCurrentIndex)?.type == 1) {
                            isLoadVideo = false
                            stopPlay()
                            mPlayer?.mediaState = 0
                            mCurrentPos = 0
                            AppLog.e("播放隐藏","======onPageScrollStateChanged======")
                            loadCurrentIndexVideo()
                        }
                        lastScrollIdleIndex = mCurrentIndex
                    }
                }
            }
        })
        // Local items go straight to deleteFile; device items need this dialog's confirmation
        // first. The menu is hidden at once, without waiting for the dialog.
        binding.ivDelete.setOnClickListener {
            if (isWifiBreak) {
                showWifiBreakTip()
                return@setOnClickListener
            }
            if (isLocal) {
                deleteFile()
            } else {
                val title = toResString(R.string.delete_select_photo)
                val view1 =
                    DialogUtils.showCenterAlertDialog(
                        this, title,
                        tipText = "",
                        onUnOk = {},
                        onOk = {
                            deleteFile()
                        },
                        onCheck = { },
                        onDialogDismiss = {}
                    )
                view1?.show()
            }
            hideBottomMenu()
        }
        // The !! operators throw when the adapter or item is missing, and the catch turns that
        // into a printed stack trace.
        binding.ivDownload.setOnClickListener {
            try {
                if (isWifiBreak) {
                    showWifiBreakTip()
                    return@setOnClickListener
                }
                val fileBean = mediaPreviewAdapter!!.getItem(mCurrentIndex)!!
                if (isLocal) {
                    share(fileBean)
                } else {
                    download(fileBean)
                }
                hideBottomMenu()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Progress is treated as thousandths of the duration throughout, matching
        // getCurrentPlayerPosition.
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (!fromUser) return
                // While the player view is shown, the label uses the player's duration; otherwise
                // it uses the parsed one. Example: duration 120000 and progress 250 give 30000,
                // which goes to generateTime.
                if (mLayoutPlay?.visibility == View.VISIBLE) {
                    val videoTotalTime = mPlayer?.duration ?: 0L
                    val currentTime = generateTime((videoTotalTime * progress * 1.0 / 1000).toInt())
                    binding.tvCurrentTime.text = currentTime
                } else {
                    if (mCurrentVideoTotalTime > 0) {
                        val currentTime = (progress * 1.0 / 1000 * mCurrentVideoTotalTime.toInt())
                        binding.tvCurrentTime.text = generateTime(currentTime.toLong())
                    }
                }
            }

            // Stopping the loop keeps it from overwriting the thumb while the user drags.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                mHandler.removeMessages(MESSAGE_SHOW_PROGRESS)
            }

            // With the player shown, the seek happens now and the loop restarts after 1 s.
            // Otherwise the target is stored in mCurrentPos and applied on the next
            // STATE_BUFFERING. Example: total 60000 and progress 500 give 30000.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                val clickProgress = seekBar?.progress?.times(1.0) ?: 0.0
                if (mLayoutPlay?.visibility == View.VISIBLE) {
                    val videoTotalTime = if (mCurrentVideoTotalTime > 0) {
                        mCurrentVideoTotalTime
                    } else {
                        mPlayer?.duration ?: 0L
                    }
                    mPlayer?.seekTo((videoTotalTime * clickProgress / 1000).toLong())
                    mHandler.sendEmptyMessageDelayed(MESSAGE_SHOW_PROGRESS, 1000)
                } else {
                    val videoTotalTime = if (mCurrentVideoTotalTime > 0) {
                        mCurrentVideoTotalTime
                    } else {
                        0L
                    }
                    if (videoTotalTime > 0) {
                        mCurrentPos = (videoTotalTime * clickProgress / 1000).toLong()
                        AppLog.e("vlc播放器", "====播放器没显示的时候==onStopTrackingTouch====当前进度==========$mCurrentPos")
                    }
                }
            }
        })
        binding.ivPlay.setOnClickListener { playVideo() }
        mPlayer?.setListener(object : VlcMediaPlayer.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                super.onPlaybackStateChanged(playbackState)
                AppLog.e("播放器后台 ", "播放状态=====$playbackState")
                when (playbackState) {
                    // When the views were detached (for example by onPause), the container is
                    // revealed 500 ms later and the flag is cleared; the loading dialog closes and
                    // the progress loop starts.
                    VlcMediaPlayer.STATE_BUFFER_END -> {
                        if (VlcMediaPlayer.isDetachViews) {
                            mDelayHandler.postDelayed({
                                mLayoutPlay?.show()
                            }, 500)
                            VlcMediaPlayer.isDetachViews = false
                        }
                        hideLoading()
                        mHandler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS)
                    }

                    // A pending seek from mCurrentPos is applied once here and then cleared; the
                    // progress loop pauses until buffering ends.
                    VlcMediaPlayer.STATE_BUFFERING -> {
                        AppLog.e("VLC播放器", "layoutPlayer====是否显示===" + mLayoutPlay?.let { it.visibility == View.VISIBLE })
                        startLoading()
                        if (mCurrentPos > 0) {
                            AppLog.e("VLC播放器", "-====seekTo到处===" + mCurrentPos)
                            mPlayer?.seekTo(mCurrentPos)
                            mCurrentPos = 0
                        }
                        mHandler.removeMessages(MESSAGE_SHOW_PROGRESS)
                    }

                    // Clearing isLoadVideo makes the next tap go through startPlayVideo, which
                    // seeks to 0 because mediaState is STATE_ENDED.
                    VlcMediaPlayer.STATE_ENDED -> {
                        isLoadVideo = false
                        AppLog.e("播放器结束", "layoutPlayer====是否显示===" + mLayoutPlay?.let { it.visibility == View.VISIBLE })
                        AppLog.e("播放器后台", "====STATE_ENDED===")
                        hideLoading()
                        binding.tvCurrentTime.text = generateTime(mPlayer?.currentPosition ?: 0L)
                        binding.ivPlay.setImageResource(R.mipmap.ic_media_play)
                    }

                    // For state value 1, the cover and placeholder give way to the player
                    // container, the button shows the stop icon and the progress loop starts.
                    // tvTip appears when the player reports isShowError.
                    1 -> {
                        hideLoading()
                        vvVideo?.gone()
                        mIvThumbnail?.gone()
                        mLayoutPlay?.show()
                        AppLog.e("封面测试！！", "mIvThumbnail====是否显示===" + mIvThumbnail?.let { it.visibility == View.VISIBLE })
                        binding.ivPlay.setImageResource(R.mipmap.ic_media_stop)
                        mHandler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS)
                        if (mPlayer?.isShowError == true) {
                            binding.tvTip.show()
                        }
                    }
                }
            }
        })
    }


    /**
     * Receives the result of the system delete request raised on Android R and later; the list
     * changes only on RESULT_OK, so a cancelled request leaves it as it was. syncDownLoadState
     * must run before removeAt, because it reads the item at mCurrentIndex, which then moves on to
     * the following item for refreshNextData. The screen closes once nothing is left.
     */
    private val deleteIntentResultLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult()
        ) {
            if (it != null && it.resultCode == Activity.RESULT_OK)
                //删除新的数据源同步修此改条目刷新
            {
                ToastUtils.showShort(getString(R.string.successfully_deleted))
                syncDownLoadState()
                mediaPreviewAdapter?.removeAt(mCurrentIndex)
                refreshNextData()
                syncLocalData()
                updateTitle()
                isDelete = true
                if (mediaPreviewAdapter?.itemCount == 0) onBackPressedDispatcher.onBackPressed()
            }
        }

    /**
     * Slides the menu up from 150 dp below its place to 0 over 200 ms.
     */
    private fun expandBottomMenu() {
        binding.clBottomMenu.show()
        val animator =
            ObjectAnimator.ofFloat(
                binding.clBottomMenu,
                "translationY",
                ScreenUtils.dp2px(this, 150f).toFloat(), 0f
            )
        animator.duration = 200
        animator.start()
    }

    /**
     * The flag is reset even when the menu is already hidden. The animation and the
     * BottomMenuEvent(true) posted when it ends happen only when the menu is visible.
     */
    private fun hideBottomMenu() {
        isBottomMenuShow = false
        if (binding.clBottomMenu.visibility == View.VISIBLE) {
            val animator = ObjectAnimator.ofFloat(
                binding.clBottomMenu,
                "translationY",
                0f, ScreenUtils.dp2px(this, 150f).toFloat()
            )
            animator.duration = 200
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    binding.clBottomMenu.inVisible()
                    EventBusUtils.post(BottomMenuEvent(true))
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
            animator.start()
        }
    }

    /**
     * Called only from initVp with mRealIndex. mCurrentIndex still holds the unfiltered index
     * extra when lastScrollIdleIndex is derived, and is replaced on the next lines. Video items
     * show the loading dialog and start the metadata load; other items hide the controls.
     */
    private fun initFirstLoad(position: Int) {
        if (isWifiBreak) {
            showWifiBreakTip()
            return
        }
        vvVideo?.show()
        mIvThumbnail?.show()
        //这里用于滑动时判断更新
        lastScrollIdleIndex = if (mCurrentIndex == 0) -1 else mRealIndex
        mCurrentIndex = position
        isEnterFromItemViewClick = false
        updateTitle()
        AppLog.e("播放器滑动", "onPageSelected: mCurrentPlayIndex:$mCurrentPlayIndex")
        if (mediaPreviewAdapter?.items.isNullOrEmpty()) return
        if (mediaPreviewAdapter?.items?.get(position)?.type == 1) {
            startLoading()
            AppLog.e("播放隐藏","======initFirstLoad======")
            loadCurrentIndexVideo()
        } else {
            binding.layoutPlayControl.gone()
        }
    }

    /**
     * The pager jumps to the start item without animation; offscreenPageLimit 1 keeps one
     * neighbour on each side bound.
     */
    private fun initVp() {
        var view = binding.viewPager
        view.orientation = ViewPager2.ORIENTATION_VERTICAL
        view.adapter = mediaPreviewAdapter
        view.setCurrentItem(mRealIndex, false)
        view.offscreenPageLimit = 1
        if (mRealIndex >= 0) {
            initFirstLoad(mRealIndex)
        }
    }


    /**
     * Example: index 2 of 10 items shows "3/10" together with that item's name.
     */
    private fun updateTitle() {
        binding.previewTitle.text = "${mCurrentIndex + 1}/${mediaPreviewAdapter?.itemCount}"
        binding.fileName.text =
            mediaPreviewAdapter?.getItem(mCurrentIndex)?.name
    }

    /**
     * Non-video items just close the loading dialog and hide the controls. showVideoUiWithOutVideo
     * still acts on the views of the previously held page; the new page's views are picked up in
     * initVideoView. ViewPager2 hosts its pages in an inner RecyclerView, reached as its first
     * child. The lookup is posted so the holder can be laid out first, and when no holder exists
     * for the index, initVideoView is not called.
     */
    private fun loadCurrentIndexVideo(index: Int = mCurrentIndex){
        AppLog.e("播放隐藏","loadCurrentIndexVideo")
        if (mediaPreviewAdapter?.getItem(index)?.type != 1) {
            hideLoading()
            binding.layoutPlayControl.gone()
            return
        }
        binding.seekBar.progress = 0
        startLoading()
        showVideoUiWithOutVideo()
        val rv = binding.viewPager.getChildAt(0) as RecyclerView
        rv.post {
            rv.findViewHolderForAdapterPosition(index)?.itemView?.let { initVideoView(it, index) }
        }
    }

    /**
     * 更新播放视频进度
     * 视频总时长等信息
     */
    private fun initVideoView(view: View, position: Int) {
        // Takes over the new page's views and resets the progress, icon and time labels before the
        // asynchronous parse fills them in. Downloaded items (isDown) are resolved from mediaUri
        // to a file path; others use fpath directly. In the callback, tvTip shows for 5120x2880 or
        // larger in either orientation: 5760x2880 shows it, 3840x2160 does not. The stored
        // dimensions then feed initConfigChange.
        AppLog.e("播放器后台", "initVideoView")
        mCurrentPlayIndex = position
        mIvThumbnail = view.findViewById(R.id.iv_thumbnail_preview)
        mLayoutPlay = view.findViewById(R.id.layout_player)
        vvVideo = view.findViewById(R.id.vv_video)
        vvVideo?.setOnClickListener {
            playVideo()
        }
        mLayoutPlay?.setOnClickListener {
            playVideo()
        }
        binding.seekBar.secondaryProgress = 0
        binding.seekBar.progress = 0
        mCurrentVideoTotalTime = 0
        binding.ivPlay.setImageResource(R.mipmap.ic_media_play)
        binding.tvCurrentTime.text = "00:00"
        binding.tvTotalTime.text = "00:00"
        //播放路径
        val path = mediaPreviewAdapter?.getItem(position)?.let {
            if (it.isDown) {
                it.mediaUri?.let { ctx?.getFilePathFromUri(it) }
            } else {
                it.fpath
            }
        }
        AppLog.e("播放", "===initVideoView====当前文件======${mediaPreviewAdapter?.items?.get(position)?.name}")
        VideoInfoUtils.parseVideoForViewPager2(path ?: "", { bean ->
            mPlayer?.mediaState = 0
            hideLoading()
            mCurrentVideoTotalTime = bean.duration
            val videoTotalTime = bean.duration
            val thumbnail = bean.thumbnailRef
            //视频总时长
            if (videoTotalTime > 0) {
                binding.tvTotalTime.text = generateTime(videoTotalTime)
            }
            if ((bean.originalWidth >= 5120 && bean.originalHeight >= 2880) || (bean.originalWidth >= 2880 && bean.originalHeight >= 5120)) binding.tvTip.show()
            thumbnail?.let {
                mIvThumbnail?.setImageBitmap(it.get())
            }
            mOriginalWidth = bean.originalWidth
            mOriginalHeight = bean.originalHeight
            initConfigChange()
        }, { })
    }

    /**
     * Height comes from VideoViewSizeCalculator, is capped at the pager's measured height and is
     * left alone when the result is not positive; width is the screen width. Example: a calculated
     * 2400 against a pager of 2000 gives 2000. The container and vvVideo get the same size.
     */
    private fun initVideoSize(videoWidth: Int, videoHeight: Int) {
        val videoViewHeight = VideoViewSizeCalculator.calculateVideoViewHeight(videoWidth, videoHeight)
        if (videoViewHeight > 0) {
            val viewPagerHeight = binding.viewPager.measuredHeight
            var finalHeight = videoViewHeight

            if (viewPagerHeight > 0 && videoViewHeight > viewPagerHeight) {
                finalHeight = viewPagerHeight
            }
            val screenWidth = ctx?.getScreenWidth() ?: 0
            val lp = mLayoutPlay?.layoutParams as FrameLayout.LayoutParams
            lp.width = screenWidth
            lp.height = finalHeight
            mLayoutPlay?.layoutParams = lp
            val vp = vvVideo?.layoutParams as FrameLayout.LayoutParams
            vp.width = screenWidth
            vp.height = finalHeight
            vvVideo?.layoutParams = vp
        }
    }

    /**
     * Shows the controls, cover and placeholder while the player container stays invisible, so
     * only the still image shows until playback begins.
     */
    private fun showVideoUiWithOutVideo() {
        binding.layoutPlayControl.show()
        mLayoutPlay?.inVisible()
        mIvThumbnail?.show()
        vvVideo?.show()
    }

    /**
     * Example: position 45000 of 90000 gives progress 500. The loop re-sends itself only while
     * playing and the duration is positive; the labels update in every case.
     */
    private fun getCurrentPlayerPosition() {
        val currentPosition: Long = mPlayer?.currentPosition ?: 0L
        val totalDuration: Long = mPlayer?.duration ?: 0L
        val currentPositionStr: String = generateTime(currentPosition)
        val totalDurationStr: String = generateTime(totalDuration)
        if (totalDuration > 0) {
            val slideProgress = (currentPosition * 1000 / totalDuration)
            binding.seekBar.progress = slideProgress.toInt()
            if (mPlayer?.isPlaying == true) {
                val msg: Message = mHandler.obtainMessage(MESSAGE_SHOW_PROGRESS)
                mHandler.sendMessageDelayed(msg, 100)
            }
        }
        binding.tvCurrentTime.text = currentPositionStr
        binding.tvTotalTime.text = totalDurationStr
    }

    /**
     * The loop is stopped before release so no queued message queries a released player.
     */
    private fun destroyPlayer() {
        mHandler.removeMessages(MESSAGE_SHOW_PROGRESS)
        mPlayer?.release()
    }

    /**
     * Returns early only when a container exists but is hidden, so no video is on screen. The
     * current position is always saved into mCurrentPos, and the next STATE_BUFFERING seeks there.
     * onPause passes false so the icon keeps its state.
     */
    private fun pauseVideo(isChangeIvPlay: Boolean = true) {
        if (mLayoutPlay != null && mLayoutPlay?.visibility != View.VISIBLE) return
        if (mPlayer?.isPlaying == true) {
            AppLog.e("播放器后台", "pauseVideo=====handler====removeMessages=========")
            mHandler.removeMessages(MESSAGE_SHOW_PROGRESS)
            mPlayer?.pause()
        }
        if (isChangeIvPlay) binding.ivPlay.setImageResource(R.mipmap.ic_media_play)
        mCurrentPos = mPlayer?.currentPosition ?: 0
    }

    /**
     * The pause-by-activity flag is set before pausing and detaching; onResume clears it again.
     */
    override fun onPause() {
        super.onPause()
        mPlayer?.setIsOnPauseByActivity(true)
        pauseVideo(false)
        mPlayer?.detachViews()
    }

    override fun onStop() {
        super.onStop()
        mPlayer?.stop()

    }

    override fun onCameraWifiAvailable() {
    }

    override fun onWifiBreak() {
    }

    override fun onCameraEvent(event: Int) {

    }

    override fun onCameraWifiDisConnectClick() {
        finish()
    }

    override fun onWifiNotConnectCancelClick() {
    }

    /**
     * Playback resumes only when the player reports STATE_PAUSE, after the shared layout is
     * re-attached.
     */
    override fun onRestart() {
        super.onRestart()
        AppLog.e("播放器后台", "onRestart====isPlayEnd===$isPlayEnd")
        if (!isPlayEnd && mPlayer?.mediaState == VlcMediaPlayer.STATE_PAUSE) {
            mVlcVideoLayout?.let { mPlayer?.attachViews(it) }
            AppLog.e("播放器后台", "onRestart======播放器控件是否可见====" + mLayoutPlay?.let { it.visibility == View.VISIBLE })
            playVideo()
        }
    }

    override fun onResume() {
        super.onResume()
        mPlayer?.setIsOnPauseByActivity(false)
    }

    /**
     * 实现 暂停、播放操作点
     */
    private fun playVideo() {
        // The condition isPlaying != false also holds when mPlayer is null, so that case goes to
        // pauseVideo. A loaded video resumes in place, with the container kept hidden while the
        // views are detached until STATE_BUFFER_END reveals it. Otherwise playback starts from
        // scratch.
        if (isWifiBreak) {
            showWifiBreakTip()
            return
        }
        AppLog.e("播放器后台", "startPlayVideo======当前播放状态====" + mPlayer?.mediaState)
        AppLog.e("播放器结束", "layoutPlayer====是否显示===" + mLayoutPlay?.let { it.visibility == View.VISIBLE })
        if (mPlayer?.isPlaying != false) return pauseVideo()
        if (isLoadVideo) {
            AppLog.e("播放器后台", "恢复播放")
            if (VlcMediaPlayer.isDetachViews) {
                AppLog.e("播放器后台", "======playVideo==========隐藏播放控件")
                mLayoutPlay?.inVisible()
            } else {
                mLayoutPlay?.show()
            }
            binding.ivPlay.setImageResource(R.mipmap.ic_media_stop)
            mPlayer?.play()
            mHandler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS)
        } else {
            startPlayVideo()
        }
    }

    /**
     * 开始播放
     */
    private fun startPlayVideo() {
        // For device files, metadata parsing of the same path is cancelled before playback. An
        // ended video seeks to 0; any other state re-attaches the output layout. loadVideo runs in
        // both cases and sets the URL and plays.
        binding.ivPlay.setImageResource(R.mipmap.ic_media_stop)
        if (!isLocal) {
            VideoInfoUtils.cancelParsingByPath(mediaPreviewAdapter?.getItem(mCurrentIndex)?.fpath ?: "")
        }
        if (mPlayer?.mediaState == VlcMediaPlayer.STATE_ENDED) {
            AppLog.e("播放器后台", "重新播放")
            mPlayer?.seekTo(0L)
            mPlayer?.play()
        } else {
            AppLog.e("播放器后台", "刚开始播放")
            updateVideoView()
            binding.ivPlay.setImageResource(R.mipmap.ic_media_stop)
        }
        loadVideo()
        mPlayer?.setIsOnPauseByActivity(false)
    }

    /**
     * isLoadVideo is set before the item lookup, so it is true even when no item is found. The
     * path is resolved the same way as in initVideoView.
     */
    private fun loadVideo() {
        isLoadVideo = true
        val item = mediaPreviewAdapter?.getItem(mCurrentIndex) ?: return
        mCurrentMediaUrl =
            if (item.isDown) {
                item.mediaUri?.let {
                    ctx?.getFilePathFromUri(it)
                }
            } else {
                item.fpath
            }
        AppLog.e("vlc播放器","当前播放资源=====$mCurrentMediaUrl")
        mPlayer?.setMediaUrl(mCurrentMediaUrl ?: "")
        mPlayer?.play()
    }

    /**
     * 停止播放
     */
    private fun stopPlay() {
        // The stop, clear and detach sequence leaves the player without media or views, ready for
        // loadVideo on a new page.
        mPlayer?.setIsOnPauseByActivity(true)
        mPlayer?.stop()
        mPlayer?.clearMediaItems()
        mPlayer?.detachViews()
    }

    /**
     * The sticky delete event is posted before teardown; releasing the player and clearing both
     * handlers keeps delayed callbacks from touching views after finishing.
     */
    override fun finish() {
        if (isDelete) {
            AppLog.d(TAG, "isNotEmpty")
            postSticky(MediaPreviewDeleteEvent())
        }
        destroyPlayer()
        mDelayHandler.removeCallbacksAndMessages(null)
        mHandler.removeCallbacksAndMessages(null)
        super.finish()
    }

    /**
     * Dialogs close before unbinding; VideoInfoUtils.clear runs after super.onDestroy.
     */
    override fun onDestroy() {
        DialogUtils.dismissTipDialog()
        hideLoading()
        // isBound is true when bindService() succeeded, so unbinding happens only for a binding
        // that was made.
        if (isBound) {
            unbindService(serviceConnection)
        }
        super.onDestroy()
        VideoInfoUtils.clear()
    }

    /**
     * The binder is cast to MediaDownloadService.MyBinder; mService is used only to cancel
     * downloads in syncDownLoadState. A disconnect clears mService but leaves isBound unchanged.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, iBinder: IBinder?) {
            val binder = iBinder as MediaDownloadService.MyBinder
            mService = binder.getService()
            isBound = true
            mService?.apply {
                AppLog.d(CameraDownloadActivity.TAG, "服务连接成功")
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            mService = null
            AppLog.d(CameraDownloadActivity.TAG, "服务断开连接")
        }
    }

    /**
     * The pending seek is cleared and playback paused first. On Android R and later, local items
     * go through a system delete request whose result arrives in deleteIntentResultLauncher; below
     * R, the item is deleted directly and the same steps follow inline. Device items are deleted
     * on the IO dispatcher, and the UI work after withContext runs back on the lifecycle scope's
     * main thread.
     */
    private fun deleteFile() {
        mCurrentPos = 0
        pauseVideo()
        val mediaItem = mediaPreviewAdapter?.getItem(mCurrentIndex)
        mediaItem?.let {
            if (isLocal) {
                mCurrentFileBean = it
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val pendingIntent = MediaStore.createDeleteRequest(
                        contentResolver, arrayListOf(
                            it.mediaUri
                        )
                    )
                    val intentSender = pendingIntent.intentSender
                    deleteIntentResultLauncher.launch(
                        IntentSenderRequest.Builder(
                            intentSender
                        ).build()
                    )
                } else {
                    try {
                        contentResolver.delete(it.mediaUri, null, null)
                        ToastUtils.showShort(getString(R.string.successfully_deleted))
                        syncDownLoadState()
                        mediaPreviewAdapter?.removeAt(mCurrentIndex)
                        refreshNextData()
                        syncLocalData()
                        updateTitle()
                        isDelete = true
                        if (mediaPreviewAdapter?.itemCount == 0) onBackPressedDispatcher.onBackPressed()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                activity?.let { activity ->
                    LoadingUtils.showLoading(activity)
                }
                lifecycleScope.launch {
                    val result = withContext(Dispatchers.IO) {
                        deleteMediaResult(it)
                    }
                    LoadingUtils.closeDialog()
                    // The comparison with true treats a null result like false, as a failure.
                    if (result == true) {
                        isDelete = true
                        syncDownLoadState()
                        ToastUtils.showShort(getString(R.string.successfully_deleted))
                        // Unlike the local branch, this one does not call syncLocalData.
                        // removeAt notifies the removal itself; a second notice made the pager drop one more page
                        mediaPreviewAdapter?.removeAt(mCurrentIndex)
                        refreshNextData()
                        updateTitle()
                        if (mediaPreviewAdapter?.itemCount == 0) onBackPressedDispatcher.onBackPressed()
                    } else {
                        ToastUtils.showShort(getString(R.string.failed_to_delete))
                    }
                }
            }
        }
    }

    /**
     * Returns when no downloads are recorded. It finds the download whose fileBean has the current
     * item's fileId and cancels it through the service, so it must run while mCurrentIndex still
     * points at the deleted item.
     */
    private fun syncDownLoadState() {
        if (MediaDataHolder.instance.downloadData.isEmpty()) return
        val item = mediaPreviewAdapter?.getItem(mCurrentIndex)
        val fileDownloadBean =
            MediaDataHolder.instance.downloadData.firstOrNull { it.fileBean?.fileId == item?.fileId }
        if (fileDownloadBean != null) {
            mService?.onCancel(fileDownloadBean)
        }
    }

    /**
     * Runs after removeAt, so mCurrentIndex now addresses the item that followed and is not
     * changed here. When the last item was deleted, the index equals the size and the previous
     * item loads instead. Example: with 5 items, deleting index 4 leaves 4, 4 is not below 4, and
     * index 3 is loaded.
     */
    private fun refreshNextData() {
        binding.seekBar.progress = 0
        if (mediaPreviewAdapter?.items?.isEmpty() == true) return
        if (mCurrentIndex < mediaPreviewAdapter?.items?.size ?: 0) {
            if (mediaPreviewAdapter?.items?.get(mCurrentIndex)?.type == 1) {
                startLoading()
                pauseVideo()
                mCurrentPos = 0
                AppLog.e("播放隐藏","======refreshNextData======")
                loadCurrentIndexVideo()
            } else {
                binding.layoutPlayControl.gone()
            }
        } else if (mCurrentIndex - 1 >= 0) {
            val index = mCurrentIndex - 1
            if (mediaPreviewAdapter?.items?.get(index)?.type == 1) {
                startLoading()
                pauseVideo()
                mCurrentPos = 0
                AppLog.e("播放隐藏","======refreshNextData222222======")
                loadCurrentIndexVideo(index)
            } else {
                binding.layoutPlayControl.gone()
            }
        }
        hideBottomMenu()
    }

    /**
     * Touching outside the dialog dismisses it.
     */
    private fun startLoading() {
        AppLog.e("相册","========loading")
        activity?.let { activity ->
            LoadingUtils.showLoading(
                activity,
                isDismissOnTouchOutSide = true,
                tip = "",
                dialogBg = R.drawable.shape_camera_control_loading_bg_white
            )
        }
    }

    private fun hideLoading() {
        AppLog.e("相册","========hideLoading")
        LoadingUtils.closeDialog()
    }

    companion object {
        /**
         * The only message what handled by mHandler.
         */
        const val MESSAGE_SHOW_PROGRESS = 1
        const val TAG: String = "MediaPreviewActivity"
    }

    /**
     * Uses the bean recorded by the local delete path.
     */
    private fun syncLocalData() {
        MediaConstant.localMediaList.remove(mCurrentFileBean)
    }

    /**
     * currentDownloadList is cleared so it holds only this bean, while downloadData keeps
     * accumulating; the service manager then starts the download. The toast formats a count of 1.
     */
    fun download(fileBean: FileBean) {
        MediaDataHolder.instance.currentDownloadList.clear()
        val bean =FileDownloadBean()
        bean.fileBean = fileBean
        bean.stateCode = 1
        MediaDataHolder.instance.currentDownloadList.add(bean)
        MediaDataHolder.instance.downloadData.add(bean)
        MediaDownloadServiceManager.startDownload()
        val string1 = getString(R.string.d_files_have_been_added_to_the_download_list)
        ToastUtils.showShort(String.format(string1, 1))
    }

    /**
     * Type 0 is sent as image/jpeg and any other type as video/mp4, with the item's mediaUri as
     * the stream.
     */
    private fun share(fileBean: FileBean) {
        pauseVideo()
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_STREAM, fileBean.mediaUri)
        intent.type =
            if (fileBean.type == 0) "image/jpeg" else "video/mp4"
        startActivity(Intent.createChooser(intent, null))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        initConfigChange()
    }

    /**
     * Portrait places the pager below the back button, shows the header and uses FIT_XY on the
     * cover. Landscape anchors the pager to the parent top, hides the header, uses MATRIX and
     * swaps the dimensions: 1920x1080 goes to initVideoSize as (1080, 1920). -1 clears a
     * constraint, and both orientations keep a 60 dp bottom margin. The resize waits 100 ms so the
     * pager has been measured after requestLayout.
     */
    private fun initConfigChange() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            AppLog.e("横竖屏切换", "竖屏====")
            binding.ivPreviewEdit.show()
            binding.previewTitle.show()
            binding.fileName.show()
            (binding.viewPager.layoutParams as ConstraintLayout.LayoutParams).apply {
                topToBottom = R.id.iv_preview_back
                topToTop = -1
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                setMargins(0, 0, 0, dp2px(60f))
            }.also {
                binding.viewPager.layoutParams = it
            }
            binding.viewPager.requestLayout()
            mIvThumbnail?.scaleType = ImageView.ScaleType.FIT_XY
            mHandler.postDelayed({
                initVideoSize(mOriginalWidth, mOriginalHeight)
            }, 100)
        } else {
            AppLog.e("横竖屏切换", "横屏")
            binding.ivPreviewEdit.gone()
            binding.previewTitle.gone()
            binding.fileName.gone()
            (binding.viewPager.layoutParams as ConstraintLayout.LayoutParams).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                topToBottom = -1
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                setMargins(0, 0, 0, dp2px(60f))
            }.also {
                binding.viewPager.layoutParams = it
            }
            binding.viewPager.requestLayout()
            mIvThumbnail?.scaleType = ImageView.ScaleType.MATRIX
            mHandler.postDelayed({
                initVideoSize(mOriginalHeight, mOriginalWidth)
            }, 100)
        }
    }

}
