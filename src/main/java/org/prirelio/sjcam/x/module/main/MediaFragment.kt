/*
 * Runs the media gallery screen: a ViewPager of three CameraMediaFragment pages (all, video,
 * photo) under a tab indicator, showing either the camera's media library reached over the camera
 * Wi‑Fi or the local downloaded album. A load goes from toLoadData, which binds the process to the
 * camera Wi‑Fi, to reqData and vm.checkSdCarInfo; the sdCardState result leads to loadCameraData
 * and then vm.loadMediaFromCamera or vm.loadLocalMediaList, and loadState tells the current page
 * to refresh. Edit mode is kept in the global MediaConstant.isEditModel flag, entered by check()
 * and left by outEditModel(), and mCurrentSelMediaList holds the selection that share, download
 * and delete act on. Sticky EventBus events, registered in initView, trigger reloads or mode
 * switches and are removed once handled. A 10 second timer on mReqTimeOutHandler changes the
 * loading tip on a slow camera load, and it is cancelled on success, error, back press and view
 * destruction.
 */
package org.prirelio.sjcam.x.module.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.setThrottleClickListener
import org.prirelio.sjcam.x.adapter.MediaAdapter
import org.prirelio.sjcam.x.base.BaseLazyFragment
import org.prirelio.sjcam.x.bean.BottomMenuEvent
import org.prirelio.sjcam.x.bean.DownLoadLiveDataStatut
import org.prirelio.sjcam.x.bean.FileBean
import org.prirelio.sjcam.x.bean.LoadState
import org.prirelio.sjcam.x.bean.event.FragmentCameraWifiConnectEvent
import org.prirelio.sjcam.x.bean.event.InitCameraFileSelectEvent
import org.prirelio.sjcam.x.bean.event.MediaDownLoadCompleteEvent
import org.prirelio.sjcam.x.bean.event.MediaPreviewDeleteEvent
import org.prirelio.sjcam.x.camera.factory.CameraFactory
import org.prirelio.sjcam.x.camera.network.LYCameraProtocol
import org.prirelio.sjcam.x.camera.network.WifiManagerHelper
import org.prirelio.sjcam.x.constant.CameraConstants
import org.prirelio.sjcam.x.constant.MediaConstant
import org.prirelio.sjcam.x.databinding.FragmentMediaBinding
import org.prirelio.sjcam.x.ext.DialogUtils
import org.prirelio.sjcam.x.ext.register
import org.prirelio.sjcam.x.ext.removeStickyEvent
import org.prirelio.sjcam.x.ext.toColor
import org.prirelio.sjcam.x.ext.toResString
import org.prirelio.sjcam.x.ext.unregister
import org.prirelio.sjcam.x.log.AppLog
import org.prirelio.sjcam.x.module.MainActivity
import org.prirelio.sjcam.x.module.camera.CameraDownloadActivity
import org.prirelio.sjcam.x.utils.EventBusUtils
import org.prirelio.sjcam.x.utils.FileUtils
import org.prirelio.sjcam.x.utils.LoadingUtils
import org.prirelio.sjcam.x.utils.MediaDataHolder
import org.prirelio.sjcam.x.utils.PermissionUtil
import org.prirelio.sjcam.x.utils.ThreadUtils
import org.prirelio.sjcam.x.utils.toast.ToastUtils
import org.prirelio.sjcam.x.vm.MediaFragmentViewModel
import org.prirelio.sjcam.x.vm.MediaShareViewModel
import org.prirelio.sjcam.x.widget.tablayout.CommonNavigator
import org.prirelio.sjcam.x.widget.tablayout.CommonTabPagerTitleView
import org.prirelio.sjcam.x.widget.tablayout.TabLayoutLinePagerIndicator
import unnamed.enlargeTouchArea
import unnamed.gone
import unnamed.hideBottomToTopAnim
import unnamed.inVisible
import unnamed.setViewEnable
import unnamed.show
import unnamed.showBottomToTopAnim
import java.io.File

/**
 * onFragmentShow, onFragmentHide, initView, observeViewModel, initEvent and
 * reqDataAfterCameraTakeClick are hooks overridden from BaseLazyFragment, and BaseLazyFragment
 * sets the order in which they run.
 */
class MediaFragment : BaseLazyFragment<FragmentMediaBinding>() {
    /**
     * True while a camera media request started by loadCameraData is pending. handleBackPress uses
     * it to cancel that request, and other code can set it through isLoadData(Boolean).
     */
    private var isLoadData = false
    /**
     * Guard that makes loadData run only once per show. onFragmentHide resets it, so the next show
     * loads again.
     */
    private var isLoad = false

    /**
     * Holds the result of CameraFactory.isConnectCameraWifi, written in loadData and toLoadData,
     * or whatever value was last passed to updateFragmentForCameraConnect.
     */
    private var isCameraWifiNotConnect = false     //是否已连接相机
    private var isCalendarIconSelected = false     //是否切换到日历模式
    /**
     * Set by the download-complete and InitCameraFileSelectEvent handlers. loadPageData reads it
     * once to switch to the camera album, then clears it.
     */
    private var isFromCamera = false               //是否是从相机下载完毕进入相册
    /**
     * Chooses between the local album and the camera album. It decides the share or download icon,
     * whether the selection limits apply, and which delete path runs.
     */
    private var isLocal = false                    //是否是从本地选择
    /**
     * Set to true on the first loadData and never reset in this class, so
     * reqDataAfterCameraTakeClick is ignored only before the first show.
     */
    private var isVisible = false

    private var mediaAdapter: MediaAdapter? = null
    private var mParentActivity: MainActivity? = null
    private var commonNavigator: CommonNavigator? = null
    private var shareVm: MediaShareViewModel? = null

    private lateinit var fileTitleType: Array<String>
    /**
     * Holds one page per title, and the index equals the tab position: 0 all, 1 video, 2 photo.
     */
    private val mFragmentList = mutableListOf<CameraMediaFragment>()
    /**
     * Selection for share, download and delete. It is cleared when edit mode is entered or left
     * and after a successful delete, and it is exposed as selMediaList.
     */
    private var mCurrentSelMediaList = mutableListOf<FileBean>()
    /**
     * Used only to hide the "added to download list" hint 1500 ms after a download starts.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Holds only the 10 second load timeout, so removeCallbacksAndMessages(null) on it cancels
     * just that timeout.
     */
    private val mReqTimeOutHandler = Handler(Looper.getMainLooper())
    private val vm by viewModels<MediaFragmentViewModel>()

    /**
     * Written only by onPageSelected. It starts at 0, the "all" tab.
     */
    private var mCurrentFragmentPos = 0

    override fun inflateLayout(
        inflater: LayoutInflater, container: ViewGroup?, attachToParent: Boolean
    ) = FragmentMediaBinding.inflate(inflater, container, attachToParent)

    /**
     * Returns true when the back press was handled here. Edit mode is checked first. tvCancel's
     * click calls check(), and because isEditModel is true, check() leaves edit mode.
     */
    fun handleBackPress(): Boolean {
        return when {
            // 如果处于编辑模式，先退出编辑模式
            MediaConstant.isEditModel -> {
                binding.tvCancel.performClick()
                true
            }
            // 如果正在加载数据，取消加载
            isLoadData -> {
                // The timeout is removed first so it cannot reopen a loading dialog after the
                // request is cancelled.
                mReqTimeOutHandler.removeCallbacksAndMessages(null)
                cancelMediaReq()
                AppLog.e("网络请求", "取消媒体库请求")
                hideLoading()
                isLoadData = false
                true
            }
            else -> false
        }

    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        AppLog.e(TAG, "onFragmentShow")
        // loadData returns at once if a load already ran since the last hide.
        loadData()
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        // Turns off protocol retries while the gallery is hidden. Clearing isLoad makes the next
        // show load again.
        LYCameraProtocol.getInstance().setRetry(false)
        isLoad = false
    }

    override fun reqDataAfterCameraTakeClick() {
        super.reqDataAfterCameraTakeClick()
        // Skipped until loadData has run at least once.
        if (!isVisible) {
            return
        }
        // Closes any LoadingUtils dialog, such as the capturing tip that loadCameraData shows
        // while the camera is busy, before reloading.
        LoadingUtils.closeDialog()
        toLoadData()
    }

    /**
     * Runs once per show. It records the Wi‑Fi state and the parent activity, then starts the
     * permission-gated page load.
     */
    private fun loadData() {
        if (isLoad) {
            return
        }
        isLoad = true
        isVisible = true
        isCameraWifiNotConnect = ctx != null && CameraFactory.isConnectCameraWifi(ctx!!)
        // The cast needs the host to be a MainActivity, because startLoading and hideLoading go
        // through it.
        mParentActivity = activity as MainActivity
        AppLog.e("媒体库刷新", "===CameraConstants.isCameraConnectBySplash=======${CameraConstants.isCameraConnectBySplash}")
        loadPageData()
    }

    private fun loadPageData() {
        AppLog.e("媒体库刷新", "====loadPageData========isFromCamera====$isFromCamera")
        // After a download finished, the gallery switches to the camera album. Otherwise it simply
        // reloads the current source. Both paths wait for storage permission.
        if (isFromCamera) {
            AppLog.e("媒体库刷新", "获取相机媒体库数据")
            // 下载完毕进入相册
            PermissionUtil.checkStoragePermission(requireContext(), R.string.purpose_storage_permissions.toResString(), { clickTvCameraFile() })
            // Cleared as soon as the permission check starts, whatever its result, so each event
            // causes at most one switch.
            isFromCamera = false
        } else {
            //数据刷新
            AppLog.e("媒体库刷新", "顶顶顶顶")
            PermissionUtil.checkStoragePermission(requireContext(), R.string.purpose_storage_permissions.toResString(), {
                toLoadData() //可能数据已经下载了
                AppLog.e(TAG, "CheckSdCarInfo")
            })
        }
    }

    override fun initView() {
        // Scoped to this fragment's ViewModelStore. Its LiveData carries selection removals,
        // calendar mode and source changes.
        shareVm = ViewModelProvider(this)[MediaShareViewModel::class.java]
        AppLog.e("fragment创建", "===initView=======")
        //默认点击事件是不能用了
        setClickEnable(false)
        fileTitleType = arrayOf(
            resources.getString(R.string.all),
            resources.getString(R.string.video),
            resources.getString(R.string.photo)
        )

        // Each page receives its index as the "position" argument, for example 1 for the video
        // tab.
        for (i in fileTitleType.indices) {
            val fragment = CameraMediaFragment()
            val bundle = Bundle()
            bundle.putInt("position", i)
            fragment.arguments = bundle
            mFragmentList.add(fragment)
        }

        mediaAdapter = MediaAdapter(childFragmentManager)
        mediaAdapter!!.updateData(mFragmentList, fileTitleType)
        binding.viewPager.adapter = mediaAdapter
        AppLog.e("fragment创建", "设置viewPager的adapter")
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                mCurrentFragmentPos = position
                // currentItem already equals position here, so getCurrentFragment returns the
                // newly selected page.
                val currentFragment = getCurrentFragment()
                AppLog.e("相册", "当前fragment====是否刷新过了====${currentFragment.isLoadPageData()}")
                // Passes the page's own loaded flag so that it can decide whether to fetch again.
                currentFragment.loadPageData(currentFragment.isLoadPageData())
                // For the local album, false is always passed. This clears MediaConstant.mediaList
                // and sets isCameraWifiNotConnect to false.
                if (!isLocal) {
                    //本地相册没有连接相机
                    updateFragmentForCameraConnect(isCameraWifiNotConnect) // 更新 fragment
                } else {
                    updateFragmentForCameraConnect(false) // 更新 fragment
                }
                // Select and calendar are enabled only when the page now shown has items.
                setClickEnable(getCurrentFragment().isRecycleViewHasData())
            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // A limit of 3, equal to the page count, keeps every page alive, so switching tabs does
        // not recreate them.
        binding.viewPager.offscreenPageLimit = mFragmentList.size
        commonNavigator = CommonNavigator(activity)
        commonNavigator?.isAdjustMode = false
        commonNavigator?.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return fileTitleType.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = CommonTabPagerTitleView(context)
                simplePagerTitleView.text = fileTitleType[index]
                simplePagerTitleView.normalColor = R.color.color_7d7c7c.toColor()
                simplePagerTitleView.selectedColor = R.color.black.toColor()
                simplePagerTitleView.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                // A tap on a title moves the pager. controlEditModelUi turns off isCanClick during
                // edit mode so that the tab cannot change.
                simplePagerTitleView.setOnClickListener { binding.viewPager.currentItem = index }

                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                val indicator = TabLayoutLinePagerIndicator(context)
                indicator.mode = 2
                indicator.lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 29.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 15.0).toFloat()
                return indicator
            }

        }

        // Tapping the top bar scrolls the current page to its top, with click throttling.
        binding.plTop.setThrottleClickListener {
            getCurrentFragment().scrollToTop()
        }
        binding.indicator.navigator = commonNavigator
        // Keeps the indicator and the pager in step in both directions.
        ViewPagerHelper.bind(binding.indicator, binding.viewPager)
        // Chooses the share icon for the local album and the download icon for the camera album.
        binding.ivDownload.setImageResource(if (isLocal) R.drawable.selector_bottom_share else R.drawable.selector_bottom_download)

        binding.ivDownloadlist.enlargeTouchArea()
        // Also called from initView; the isLoad guard keeps this from repeating the load started
        // by onFragmentShow.
        //EventBus
        register(this)
        // Registers the sticky subscribers below. Sticky events posted earlier are delivered at
        // this point.
        loadData()
    }

    override fun onStart() {
        super.onStart()
        // Refreshes the red dot each time the fragment starts, since downloads may have changed
        // while it was away.
        hasIvDotUI()
    }

    /**
     * 下载进度 是否显示小红点
     */
    private fun hasIvDotUI() {
        // The dot shows whenever the shared download list has any entry.
        val downloadData = MediaDataHolder.instance.downloadData
        if (downloadData.isNotEmpty()) {
            binding.ivDot.visibility = View.VISIBLE
        } else {
            binding.ivDot.visibility = View.GONE
        }
    }

    override fun observeViewModel() {
        AppLog.d(TAG, "observeViewModel")
        // Each load outcome is handled here. Only Success and Error cancel the timeout.
        vm.loadState.observe(viewLifecycleOwner) {
            AppLog.d(TAG, "loadState  it $it")
            when (it) {
                is LoadState.Success<*> -> {
                    AppLog.d(TAG, "viewModel获取到数据！！！")
                    mReqTimeOutHandler.removeCallbacksAndMessages(null)
                    // Only the current page is told to reload. The other pages catch up in
                    // onPageSelected.
                    getCurrentFragment().loadPageData()
                    AppLog.d(TAG, "LoadState.Success")
                }

                is LoadState.Error   -> {
                    mReqTimeOutHandler.removeCallbacksAndMessages(null)
                    hideLoading()
                    shareVm?.loadError()
                    // After a failed load, the current page shows its empty or connect layout for
                    // the last known connection state.
                    getCurrentFragment().hideEmptyLayoutBtnConnect(isCameraWifiNotConnect)
                }

                // Idle and Loading both only close the loading dialog.
                LoadState.Idle       -> hideLoading()
                LoadState.Loading    -> hideLoading()
            }
        }
        vm.downloadState.observe(viewLifecycleOwner) {
            val code = it.stateCode
            when {
                //下载任务开始
                code == DownLoadLiveDataStatut.START -> {
                    val format = getString(R.string.d_files_have_been_added_to_the_download_list)
                    // The format takes the number of files queued, so a count of 5 produces the
                    // message for 5 files.
                    val files = String.format(format, it.count)
                    binding.ivDot.show()
                    binding.ivDownloadDot.show()
                    binding.tvHasDownload.show()
                    binding.tvHasDownload.text = files
                    // After 1500 ms, the download hint and its dot are hidden, while ivDot stays
                    // visible.
                    mHandler.postDelayed({
                        binding.ivDownloadDot.gone()
                        binding.tvHasDownload.gone()
                    }, 1500)
                    Unit
                }

                code == DownLoadLiveDataStatut.END -> {
                }

                code == DownLoadLiveDataStatut.copy -> {
                    //清除选择
                    outEditModel()
                }

                else -> {
                }
            }
        }

        //删除列表数据后 各fragment回调事件，用于fragment的数据删除
        shareVm?.removeSelectedItemsLiveData?.observe(viewLifecycleOwner) {
            AppLog.d(TAG, "removeSelectedItemsLiveData")
            // Runs after a delete. It re-enables select and calendar only if the current page
            // still has items.
            if (getCurrentFragment().isEmpty()) {
                setClickEnable(false)
            } else {
                setClickEnable(true)
            }
        }
        vm.sdCardState.observe(viewLifecycleOwner
        ) { integer: Int? ->
            when (integer) {
                -1   -> {
                    hideLoading()
                    loadCameraData()
                }

                0    -> {
                    hideLoading()
                    ToastUtils.showLong(R.string.no_sd_card_long)
                }

                1    -> {
                    hideLoading()
                    ToastUtils.showLong(R.string.sd_card_error)
                }

                2, 3 -> loadCameraData()
            }
        }
    }

    /**
     * The title follows the tab: 0 for photo and video, 1 for video, and any other position for
     * photo.
     */
    private fun setSelectTitle(position: Int) {
        val title: String = when (position) {
            0    -> getString(R.string.media_select_photo_video)
            1    -> getString(R.string.media_select_video)
            else -> getString(R.string.media_select_photo)
        }
        binding.tvSelectPhoto.text = title
    }

    /**
     * Builds one share intent for the whole selection and shows the system chooser.
     */
    private fun share() {
        val shareIntent = Intent()
        val uriList = mutableListOf<Uri?>()
        var isIncludePhoto = false
        var isIncludeVideo = false

        for (fileBean in mCurrentSelMediaList) {
            uriList.add(fileBean.getMediaUri())
            // Type 0 counts as a photo, and every other type counts as a video.
            if (fileBean.getType() == 0) {
                isIncludePhoto = true
            } else {
                isIncludeVideo = true
            }
        }

        var type = "*/*"
        if (isIncludePhoto && !isIncludeVideo) {
            type = "image/*"
        } else if (isIncludeVideo && !isIncludePhoto) {
            type = "video/*"
        }
        shareIntent.type = type
        // One item is shared with ACTION_SEND and a single Uri. Two or more use
        // ACTION_SEND_MULTIPLE with the Uri list.
        if (mCurrentSelMediaList.size == 1) {
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_STREAM, uriList[0])
        } else {
            shareIntent.action = Intent.ACTION_SEND_MULTIPLE
            shareIntent.putExtra(Intent.EXTRA_STREAM, uriList as ArrayList<Uri?>)
        }

        startActivity(Intent.createChooser(shareIntent, null))
    }

    private fun download() {
        // Passes the selection to the view model, and its downloadState LiveData reports start,
        // end and copy.
        vm.downloadFile(mCurrentSelMediaList)
    }

    /**
     * Entry point for every reload. It rechecks the camera Wi‑Fi, updates the current page and
     * then fetches from the camera or the local album.
     */
    private fun toLoadData() {
        isCameraWifiNotConnect = ctx != null && CameraFactory.isConnectCameraWifi(ctx!!)
        updateFragmentForCameraConnect(isCameraWifiNotConnect)
        if (isCameraWifiNotConnect) {
            // The process network is unbound and then bound to the camera Wi‑Fi, and reqData runs
            // only after the bind succeeds.
            WifiManagerHelper.getInstance().unBindProcessNetwork()
            WifiManagerHelper.getInstance()
                .bindProcessToWifi(object : WifiManagerHelper.BindWifiCallBack {
                    override fun onBindSuccess() {
                        reqData()
                    }

                    override fun onBindFail() {
                        ToastUtils.showShort(R.string.network_anomaly.toResString())
                    }
                })
        } else {
            // With no camera Wi‑Fi, only the local album loads. The camera album stays on the
            // empty or connect layout.
            if (isLocal) {
                ctx?.let { vm.loadLocalMediaList(it) }
            }
        }
    }

    /**
     * 请求数据
     */
    private fun reqData() {
        // Opens the loading dialog and asks for the SD card state. The answer arrives through
        // sdCardState.
        AppLog.e("媒体库", "reqData")
        startLoading()
        vm.checkSdCarInfo()
    }

    /**
     * Fetches the camera model first. If the camera is busy capturing, it shows a capturing dialog
     * instead of loading, and reqDataAfterCameraTakeClick later closes it and reloads.
     */
    private fun loadCameraData() {
        vm.getCameraModel {
            if (CameraConstants.cameraHasBusyTake) {
                activity?.let {
                    LoadingUtils.showLoading(
                        activity = it, tip = R.string.captureing.toResString(), isDismissOnTouchOutSide = false
                    )
                }
            } else {
                AppLog.d(TAG, "mmm  reqData")
                isLoadData = true
                // 刷新数据了再回传给fragment
                updateFragmentForCameraConnect(ctx != null && CameraFactory.isConnectCameraWifi(ctx!!))
                // Tells the pages a fresh load is starting before the fetch begins.
                shareVm?.refreshReqData(false)
                // The fetch runs in a later main-thread message posted to the pager.
                binding.viewPager.post {
                    //重新获取camera数据要放在改数据的时候
                    if (isLocal) {
                        ctx?.let { vm.loadLocalMediaList(it) }
                    } else {
                        vm.loadMediaFromCamera()
                    }
                }
            }
        }
        // Posted whichever branch ran. If no Success or Error arrives within 10 000 ms, the
        // loading tip is replaced with file_load_more_tip, and the request is not cancelled.
        mReqTimeOutHandler.postDelayed({
            //超时提示
            hideLoading()
            startLoading(R.string.file_load_more_tip.toResString())
        }, 10 * 1000)
    }

    /**
     * Records the connection state and lets the current page show or hide its connect button.
     */
    private fun updateFragmentForCameraConnect(isCameraConnect: Boolean) {
        if (!isCameraConnect) {
            // When there is no connection, the global camera media list is emptied so that entries
            // from an earlier connection are dropped.
            MediaConstant.mediaList.clear()
        }
        AppLog.e("相机相册绑定", "=======MediaFragment======updateFragmentForCameraConnect==============isCameraConnect=======$isCameraConnect")
        // 未连接上相机时 在当前Fragment中显示 empty 连接按钮
        isCameraWifiNotConnect = isCameraConnect
        getCurrentFragment().hideEmptyLayoutBtnConnect(isCameraConnect)
    }

    fun isLoadData(isLoadData: Boolean) {
        this.isLoadData = isLoadData
    }

    /**
     * Deletes the selection on the camera. Tab 1 maps to type 1, tab 2 maps to type 0, and tab 0
     * maps to -1, which lines up with getType, where 0 is a photo and 1 is a video.
     */
    private fun deleteFile() {
        val mediaType = when (mCurrentFragmentPos) {
            1    -> 1
            2    -> 0
            else -> -1
        }
        startLoading()
        ctx?.let {
            vm.deleteMedia(mCurrentSelMediaList, onError = { msg ->
                ThreadUtils.runOnUiThread {
                    hideLoading()
                    ToastUtils.showShort(msg)
                }
            }, context = it, type = mediaType, onRes = {
                ThreadUtils.runOnUiThread {
                    hideLoading()
                    //通知fragment 做处理看是否需要请求
                    shareVm?.removeSelectedItems(mCurrentSelMediaList)
                    getCurrentFragment().hideEmptyLayoutBtnConnect(isCameraWifiNotConnect)
                    mCurrentSelMediaList.clear()
                    ToastUtils.showShort(getString(R.string.successfully_deleted))
                    outEditModel()
                }
            })
        }
    }

    /**
     * On API 30 and higher, the system delete-confirmation request is used. Below that, this
     * screen shows its own confirmation dialog and deletes through the view model.
     */
    private fun deleteLocalFile() {
        startLoading()
        ctx?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Loading closes before the system dialog opens. deleteIntentResultLauncher
                // handles the outcome.
                hideLoading()
                deleteLocalMedia(mCurrentSelMediaList)
            } else {
                val fragment = mediaAdapter!!.getItem(mCurrentFragmentPos) as CameraMediaFragment
                val total = fragment.getListSize()

                val list = mutableListOf<FileBean>()
                // The count excludes type 10 items. For example, 3 selected items of which one is
                // type 10, on a page of 40, show "( 2/40 )".
                mCurrentSelMediaList.forEach { if (it.getType() != 10) list.add(it) }
                //弹框提示用户
                activity?.let { a ->
                    val view = DialogUtils.showCenterAlertDialog(
                        a,
                        R.string.delete_select_photo.toResString(),
                        tipText = "( ${list.size}/${total} )",
                        onUnOk = {
                            hideLoading()
                            outEditModel()
                        },
                        onOk = {
                            deleteLocalFile10(ctx!!, mCurrentSelMediaList)
                            hideLoading()
                            //通知fragment 做处理看是否需要请求
                            shareVm?.removeSelectedItems(mCurrentSelMediaList)
                            mCurrentSelMediaList.clear()
                            ToastUtils.showShort(getString(R.string.successfully_deleted))
                            outEditModel()
                        }
                    )
                    view?.show()
                }
            }
        }
    }

    /**
     * Registered as a property initializer, so it exists before the fragment starts, as
     * registerForActivityResult requires.
     */
    private val deleteIntentResultLauncher: ActivityResultLauncher<IntentSenderRequest> =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            hideLoading()
            result?.let {
                // RESULT_OK means the user confirmed the system delete. Any other result only
                // leaves edit mode, which also clears the selection.
                if (it.resultCode == Activity.RESULT_OK) {
                    shareVm?.removeSelectedItems(mCurrentSelMediaList)
                    mCurrentSelMediaList.clear()
                    ToastUtils.showShort(getString(R.string.successfully_deleted))
                    outEditModel()
                } else {
                    outEditModel()
                    AppLog.e(TAG, "deleteLocalMedia=======result.resultCode======${it.resultCode}===")
                }
            }
        }

    /**
     * Deletes each item's cover thumbnail file right away, gathers the non-null media Uris, and
     * then asks the system to delete those Uris.
     */
    fun deleteLocalMedia(selectList: List<FileBean>) {
        //传入的文件uri集合
        val urlList = mutableListOf<Uri>()
        selectList.forEach {
            //删除缩略图
            val coverImgPath = it.getCoverImgPath()
            if (!coverImgPath.isNullOrEmpty()) {
                FileUtils.delete(File(coverImgPath).absolutePath)
            }
            it.getMediaUri()?.let { uri -> urlList.add(uri) }
        }
        ctx!!.let { context ->
            val deleteRequest =
                MediaStore.createDeleteRequest(context.contentResolver, urlList)
            try {
                deleteIntentResultLauncher.launch(IntentSenderRequest.Builder(deleteRequest.intentSender).build())
            } catch (e: Exception) {
                // A failure to launch is only logged, and edit mode stays on.
                AppLog.e(TAG, "deleteLocalMedia=======e======${e.message}===")
            }
        }
    }

    private fun deleteLocalFile10(context: Context, selectList: MutableList<FileBean>) {
        vm.deleteLocalFile10(context, selectList)
    }

    override fun initEvent() {
        // An empty listener makes the menu background take taps, so they do not reach the views
        // beneath it.
        binding.clBottomMenu.setOnClickListener { }
        // Enters selection. It clears the old selection, swaps the header to the select bar, locks
        // paging and tabs, sets the title and calls check() to start edit mode. If permission is
        // refused, edit mode is left.
        binding.ivFullSelect.setOnClickListener {
            PermissionUtil.checkStoragePermission(requireContext(), R.string.purpose_storage_permissions.toResString(), {
                    mCurrentSelMediaList.clear()
                    binding.clNormal.inVisible()
                    binding.clSelect.show()
                    controlEditModelUi(true)
                    setSelectTitle(mCurrentFragmentPos)
                    check()
                }, {
                    outEditModel()
                }, {
                    outEditModel()
                })
        }
        binding.tvCancel.setOnClickListener {
            // 处理取消按钮点击事件
            check()
        }
        binding.tvFullSelect.setOnClickListener {
            // 处理全选按钮点击事件
            val currentFragment = getCurrentFragment()
            // The page is put into edit mode before it selects every item.
            currentFragment.updateEditModel(true)
            currentFragment.fullSelect()
        }
        binding.ivCalendar.setOnClickListener {
            // Toggles calendar mode and sends it to the pages through shareVm.
            isCalendarIconSelected = !isCalendarIconSelected
            binding.ivCalendar.isSelected = isCalendarIconSelected
            shareVm?.setCalendar(isCalendarIconSelected)
        }
        binding.tvCameraFile.setOnClickListener {
            // Buttons stay disabled until the reloaded page reports data.
            setClickEnable(false)
            clickTvCameraFile()
        }
        binding.tvDownloaded.setOnClickListener {
            // Passing true hides the connect button, since the local album does not need the
            // camera.
            getCurrentFragment().hideEmptyLayoutBtnConnect(true)
            setClickEnable(false)
            PermissionUtil.checkStoragePermission(requireContext(), R.string.album_permission_req_tip.toResString(), {
                vm.loadLocalMediaList(requireContext())
                isLocal = true
                binding.ivDownload.setImageResource(R.drawable.selector_bottom_share)
                binding.tvCameraFile.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_7d7c7c))
                binding.tvDownloaded.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                shareVm?.changeModel(isCalendarIconSelected, true)
                // False empties MediaConstant.mediaList and marks the camera as not connected for
                // the local album.
                updateFragmentForCameraConnect(false) // 更新 fragment
            },  {
                outEditModel()
            },  {
                outEditModel()
            })
        }
        binding.ivDownload.setOnClickListener {
            // Share and download need at least one selected item.
            if (mCurrentSelMediaList.isEmpty()) {
                ToastUtils.showShort(R.string.file_sel_empty_tip)
                return@setOnClickListener
            }
            if (isLocal) {
                // 处理下载/分享按钮点击事件, 本地下载相册
                when (mCurrentFragmentPos) {
                    //全部
                    0    -> {
                        var videoCount = 0
                        var imageCount = 0

                        mCurrentSelMediaList.forEach {
                            if (it.getType() == 1) {
                                videoCount++
                            } else if (it.getType() == 0) {
                                imageCount++
                            }
                        }
                        // 判断视频和照片限制
                        if (videoCount > 3 && imageCount > 20) {
                            ToastUtils.showLong(R.string.file_limits)
                            check()
                            return@setOnClickListener
                        }

                        // 判断视频限制
                        if (videoCount > 3) {
                            ToastUtils.showLong(R.string.video_limit)
                            check()
                            return@setOnClickListener
                        }

                        // 判断照片限制
                        if (imageCount > 20) {
                            ToastUtils.showLong(R.string.image_limit)
                            check()
                            return@setOnClickListener
                        }
                    }
                    //视频
                    1    -> {
                        // On the video tab, the whole selection is counted as videos.
                        if (mCurrentSelMediaList.size > 3) {
                            ToastUtils.showLong(R.string.video_limit)
                            check()
                            return@setOnClickListener
                        }
                    }
                    //照片
                    2    -> {
                        if (mCurrentSelMediaList.size > 20) {
                            ToastUtils.showLong(R.string.image_limit)
                            check()
                            return@setOnClickListener
                        }
                    }
                }
                share()
            } else {
                // Camera album selections are downloaded, with no size limit checked here.
                download()
            }
        }
        binding.ivDownloadlist.setOnClickListener {
            // Opening the download list hides the transient hint but leaves ivDot as it is.
            binding.ivDownloadDot.gone()
            binding.tvHasDownload.gone()
            context?.let {
                val intent = Intent(it, CameraDownloadActivity::class.java)
                it.startActivity(intent)
            }
            AppLog.d(TAG, "ivDownloadlist")
        }
        binding.ivDelete.setOnClickListener {
            if (mCurrentSelMediaList.isEmpty()) {
                ToastUtils.showShort(R.string.file_sel_empty_tip)
                return@setOnClickListener
            }
            // total is the current page's item count, which the confirmation text uses as its
            // denominator.
            val fragment = mediaAdapter!!.getItem(mCurrentFragmentPos) as CameraMediaFragment
            val total = fragment.getListSize()
            // Camera deletions are confirmed here and then run deleteFile. Local deletions go to
            // deleteLocalFile, which handles its own confirmation.
            if (!isLocal) {
                val list = mutableListOf<FileBean>()
                mCurrentSelMediaList.forEach { if (it.getType() != 10) list.add(it) }
                activity?.let {
                    val view = DialogUtils.showCenterAlertDialog(
                        it,
                        R.string.delete_select_photo.toResString(),
                        tipText = "( ${list.size}/${total} )",
                        onUnOk = {
                            //取消  直接退出编辑模式
                            outEditModel()
                        },
                        onOk = {
                            //调用删除
                            deleteFile()
                            Unit
                        }
                    )
                    view?.show()
                }
            } else {
                deleteLocalFile()
            }
        }
    }

    /**
     * 相机相册
     */
    private fun clickTvCameraFile() {
        // Switches to the camera album, restyles the source tabs and icon, informs the pages and
        // reloads.
        AppLog.e(TAG, "clickTvCameraFile")
        isLocal = false
        binding.ivDownload.setImageResource(R.drawable.selector_bottom_download)
        binding.tvCameraFile.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
        binding.tvDownloaded.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_7d7c7c))
        shareVm?.changeModel(isCalendarIconSelected, isLocal)
        toLoadData()
    }

    /**
     * In edit mode, swiping and tab clicks are both off, so the page that owns the selection stays
     * in front.
     */
    private fun controlEditModelUi(edit: Boolean) {
        if (edit) {
            binding.viewPager.setSwipeEnabled(false)
            commonNavigator?.isCanClick = false
        } else {
            binding.viewPager.setSwipeEnabled(true)
            commonNavigator?.isCanClick = true
        }
    }

    override fun onDestroyView() {
        // Pending delayed callbacks are removed first so none of them runs against the destroyed
        // view.
        mReqTimeOutHandler.removeCallbacksAndMessages(null)
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
        unregister(this)
        binding.viewPager.adapter = null
        mediaAdapter = null
        // Clearing the list lets the next initView add three fresh pages instead of appending to
        // old ones.
        mFragmentList.clear()
    }


    /**
     * Asks the adapter for the page at the pager's current item, casting it to
     * CameraMediaFragment.
     */
    private fun getCurrentFragment(): CameraMediaFragment = mediaAdapter!!.instantiateItem(
        binding.viewPager, binding.viewPager.currentItem
    ) as CameraMediaFragment


    /**
     * Toggles edit mode. On entry, it posts BottomMenuEvent(false), slides the bottom menu in and
     * puts the current page into editing.
     */
    private fun check() {
        if (MediaConstant.isEditModel) {
            outEditModel()
        } else {
            MediaConstant.isEditModel = true
            EventBusUtils.post(BottomMenuEvent(false))
            binding.clBottomMenu.showBottomToTopAnim(ctx)
            val currentFragment = getCurrentFragment()
            // 进入编辑模式
            currentFragment.isEditing()
            currentFragment.updateEditModel(false)
        }
    }

    /**
     * 退出编辑模式
     */
    private fun outEditModel() {
        // Undoes every change made when edit mode began. BottomMenuEvent(true) is posted only
        // after the hide animation ends.
        controlEditModelUi(false)
        binding.clNormal.show()
        binding.clSelect.gone()

        mCurrentSelMediaList.clear()
        MediaConstant.isEditModel = false
        binding.clBottomMenu.hideBottomToTopAnim(ctx) { EventBusUtils.post(BottomMenuEvent(true)) }

        val currentFragment = getCurrentFragment()
        currentFragment.outEditModel()
        currentFragment.updateEditModel(false)
    }

    /**
     * Gives live access to the same selection list, not a copy.
     */
    val selMediaList: MutableList<FileBean> get() = mCurrentSelMediaList

    /**
     * An empty tip is passed through to MainActivity.startLoading unchanged.
     */
    private fun startLoading(tip: String = "") {
        AppLog.e(TAG, "========loading")
        mParentActivity?.startLoading(tip)
    }

    /**
     * 取消服务器相关的请求
     */
    private fun cancelMediaReq(isNeedCancel: Boolean = true) {
        // The flag is passed through to vm.cancelMediaLoad. The Wi‑Fi disconnect handler passes
        // false, and the back press passes the default true.
        vm.cancelMediaLoad(isNeedCancel)
    }

    fun hideLoading() {
        AppLog.e("网络请求", "========hideLoading")
        mParentActivity?.hideLoading()
    }

    fun getCurrentFragmentPos(): Int {
        return mCurrentFragmentPos
    }

    fun setClickEnable(isEnable: Boolean) {
        // Controls only the select and calendar buttons.
        binding.ivFullSelect.setViewEnable(isEnable)
        binding.ivCalendar.setViewEnable(isEnable)
    }

    /**
     * Sticky, so a download that finished before registration is still delivered. Removing the
     * event stops it from being delivered again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onRefreshFileDownloadEvent(event: MediaDownLoadCompleteEvent) {
        AppLog.e(TAG, "MediaDownLoadCompleteEvent")
        binding.ivDot.gone()
        // Besides reloading now, this arms the camera album switch for the next loadPageData.
        isFromCamera = true
        AppLog.d("下载完成", "onRefreshFileDownloadEvent")
        removeStickyEvent(event)
        toLoadData()
    }

    /**
     * 相机wifi 是否连接
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onCameraWifiConnectEvent(event: FragmentCameraWifiConnectEvent) {
        AppLog.e(TAG, "FragmentCameraWifiConnectEvent")
        AppLog.e("网络连接绑定", "=====MediaFragment=====CameraWifiConnectEvent=======${event.isWifiConnect}")
        AppLog.e("网络连接绑定", "当前是否连接相机=====${event.isWifiConnect}")
        // The page is updated first. Then a connection reloads, while a disconnection closes
        // loading, cancels the media request and leaves edit mode.
        updateFragmentForCameraConnect(event.isWifiConnect)
        if (event.isWifiConnect) {
            AppLog.d("网络连接绑定", "reqData=========CameraWifiConnectEvent")
            toLoadData()
        } else {
            hideLoading()
            AppLog.e("网络连接绑定", "cancelMediaReq=========CameraWifiConnectEvent")
            cancelMediaReq(false)
            outEditModel()
        }
        removeStickyEvent(event)
    }

    /**
     * 初始化相册选中fragment
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun initCameraFileSelectEvent(event: InitCameraFileSelectEvent) {
        AppLog.d("媒体库刷新", "initCameraFileSelectEvent")
        // Only arms the flag. The switch to the camera album happens when loadPageData next runs.
        isFromCamera = true

        removeStickyEvent(event)
    }

    /**
     * 预览删除文件 刷新
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMediaPreviewDeleteEvent(event: MediaPreviewDeleteEvent) {
        AppLog.d(TAG, "MediaPreviewDeleteEvent")
        // A file deleted in the preview is dropped by reloading the current source.
        toLoadData()

        removeStickyEvent(event)
    }

    companion object {
        const val TAG = "MediaFragment"
    }
}
