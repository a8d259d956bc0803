/*
 * Shows and edits a connected camera's settings as one scrolling list: a header adapter for name,
 * firmware, capture modes, resolution and quick setting, a body adapter of setting rows, and a
 * footer that shuts the camera down. loadSettingListData rebuilds the body from the manager's
 * setting categories for the current camera mode, drops rows already shown in the header, assigns
 * row types, and hides rows by cmd using values in the manager's shared map. Every change goes
 * through a toggle or a list dialog into setSetting and doSetting, which send the command, reload
 * the list on success and then run a follow-up callback. A loading overlay and list click
 * interception bracket each request. The result returned to the caller tells whether a factory
 * reset happened or the screen was left to go back to the main page.
 */
package org.prirelio.sjcam.x.module.camera

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.QuickAdapterHelper
import java.util.Locale
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.adapter.CamSettingListAdapter
import org.prirelio.sjcam.x.adapter.CameraSettingFootAdapter
import org.prirelio.sjcam.x.adapter.CameraSettingHeaderAdapter
import org.prirelio.sjcam.x.base.LyCameraControlBaseActivity
import org.prirelio.sjcam.x.bean.CamSettingItemBean
import org.prirelio.sjcam.x.bean.CameraSettingHeadBean
import org.prirelio.sjcam.x.camera.bean.CameraModelBean
import org.prirelio.sjcam.x.camera.bean.CameraModelCategory
import org.prirelio.sjcam.x.camera.bean.SJCamManager
import org.prirelio.sjcam.x.camera.bean.SJCamResponse
import org.prirelio.sjcam.x.camera.bean.SJCameraSettingItem
import org.prirelio.sjcam.x.camera.callback.SJCamResponseListener
import org.prirelio.sjcam.x.camera.utils.extractFrameRate
import org.prirelio.sjcam.x.camera.utils.findSettingByCMD
import org.prirelio.sjcam.x.camera.utils.getCamSettingListTool
import org.prirelio.sjcam.x.camera.utils.getCameraQuickSetting
import org.prirelio.sjcam.x.camera.utils.getCameraResolutionSetting
import org.prirelio.sjcam.x.camera.utils.isLightCam
import org.prirelio.sjcam.x.camera.utils.isLosslessVerticalScreenEnabled
import org.prirelio.sjcam.x.camera.utils.updateCameraResolutionUi
import org.prirelio.sjcam.x.constant.CameraConstants
import org.prirelio.sjcam.x.databinding.ActivityCameraSettingBinding
import org.prirelio.sjcam.x.dialog.CameraSettingListDialogFragment
import org.prirelio.sjcam.x.ext.DialogUtils
import org.prirelio.sjcam.x.ext.toResString
import org.prirelio.sjcam.x.log.AppLog
import org.prirelio.sjcam.x.utils.Android15Utils
import org.prirelio.sjcam.x.utils.LoadingUtils
import org.prirelio.sjcam.x.utils.StatusBarUtil
import org.prirelio.sjcam.x.utils.toast.ToastUtils
import unnamed.gone
import unnamed.show

/**
 * Extends the camera-control base activity, which supplies binding, mCamera, activity and
 * isWifiBreak along with the Wi-Fi and camera-event hooks overridden below.
 */
class CameraSettingActivity : LyCameraControlBaseActivity<ActivityCameraSettingBinding>() {
    /**
     * Body adapter whose submitted list is mCurrentSjCameraSettingList, so a click position from
     * it indexes straight into that list.
     */
    private val mCamSettingListAdapter by lazy {
        CamSettingListAdapter()
    }
    /**
     * Built in initRecycleView; it has to exist before setupHeaderAdapter and setupFooterAdapter
     * attach their adapters to it.
     */
    private lateinit var helper: QuickAdapterHelper
    /**
     * The one setting dialog instance. It is cleared on dismiss, when hidden while added, and when
     * showing throws, so the next showSettingDialog then creates a new one.
     */
    private var mCameraSetListDialog: CameraSettingListDialogFragment? = null
    /**
     * Stays null when no camera is bound at setup; every later header refresh uses safe calls and
     * then does nothing.
     */
    private var mCameraSettingHeaderAdapter: CameraSettingHeaderAdapter? = null

    private val mSJCameraManager = SJCamManager.getSjCamManager()
    /**
     * Set only by backToMain, so finish keeps the result backToMain already set instead of
     * replacing it with a plain RESULT_OK.
     */
    private var isResetCamera = false
    /**
     * Set after a successful reset; finish reports it once through the result extra and then
     * clears it.
     */
    private var isResetFactory = false
    /**
     * Refilled in place by initCameraModelList and handed by reference to the header bean, so the
     * header and this activity share one list object.
     */
    val cameraModelList = mutableListOf<CameraModelBean>()
    /**
     * Main-thread handler used only to delay the return to the main screen after a shutdown
     * succeeds.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Hides the not-connected banner once the camera Wi-Fi is usable again.
     */
    override fun onCameraWifiAvailable() {
        AppLog.e("摄像头接收", "=====CameraSettingActivity======开始执行onCameraWifiAvailable")
        binding.tvNotConnect.gone()
    }

    override fun onWifiNotConnectCancelClick() {

    }

    /**
     * Drops any loading overlay so the page is not left blocked, then shows the not-connected
     * banner.
     */
    override fun onWifiBreak() {
        hideLoading()
        binding.tvNotConnect.show()
    }

    /**
     * Leaving through backToMain marks the result as a camera reset for the caller.
     */
    override fun onCameraWifiDisConnectClick() {
        backToMain()
    }

    /**
     * Camera event codes switch list click interception on or off. Each listed code either blocks
     * taps or releases them, and any code not listed leaves the current state unchanged.
     */
    override fun onCameraEvent(event: Int) {
        AppLog.e("摄像头接收", "========CameraSettingActivity===========onCameraEvent=====")
        when (event) {
            1 -> binding.ryList.setInterceptClickOnly(true)
            2 -> binding.ryList.setInterceptClickOnly(false)
            5 -> binding.ryList.setInterceptClickOnly(true)
            6 -> binding.ryList.setInterceptClickOnly(false)
            14 -> binding.ryList.setInterceptClickOnly(true)
            15 -> binding.ryList.setInterceptClickOnly(false)
            17 -> binding.ryList.setInterceptClickOnly(true)
            18 -> binding.ryList.setInterceptClickOnly(false)
            21, 23, 25, 31 -> binding.ryList.setInterceptClickOnly(true)
            22, 24, 26 -> binding.ryList.setInterceptClickOnly(false)
        }
    }

    /**
     * The window is kept awake and both system bars turn white before the base class setup runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // 相机持续亮屏
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        //当前页面状态栏颜色
        window.statusBarColor = Color.WHITE
        window.navigationBarColor = Color.WHITE
        super.onCreate(savedInstanceState)


    }

    override fun initViewBinding(): ActivityCameraSettingBinding {
        return ActivityCameraSettingBinding.inflate(layoutInflater)
    }

    /**
     * Closes the tip dialog and the setting dialog so neither outlives the page. After a factory
     * reset the result is RESULT_OK with the isResetFactory extra. On a normal exit it is a bare
     * RESULT_OK. After backToMain the result it already set is left alone.
     */
    override fun finish() {
        // 关闭可能存在的Dialog
        DialogUtils.dismissTipDialog()
        hideCameraSettingListDialog()

        when {
            isResetFactory -> {
                setResult(Activity.RESULT_OK, Intent().also {
                    it.putExtra("isResetFactory", true)
                })
                isResetFactory = false
            }

            !isResetCamera -> setResult(Activity.RESULT_OK)
        }
        super.finish()

    }


    /**
     * Order matters: the model list must be filled before initRecycleView builds the header bean
     * that holds a reference to it.
     */
    override fun initData() {
        super.initData()
        //初始化状态栏
        initStatusBar()
        // 初始化摄像头列表
        initCameraModelList()
        // 初始化列表
        initRecycleView()
    }

    /**
     * Pushes the back button below the status bar and applies navigation-bar compatibility to the
     * list.
     */
    private fun initStatusBar() {
        // 设置返回按钮的边距
        StatusBarUtil.addMarginTopEqualStatusBarHeight(binding.ivBack)

        // 设置列表导航栏兼容
        Android15Utils.setNaviBarCompat(binding.ryList)

    }

    /**
     * Wires the back button and the body list; the header and footer listeners are attached later
     * in initRecycleView.
     */
    override fun initEvent() {
        super.initEvent()
        initToolBarEvent()
        initListEvents()
    }

    private fun initToolBarEvent() {
        binding.ivBack.setOnClickListener {
            finish()
        }
    }

    /**
     * Handles the two kinds of body interaction: toggle rows send 1 or 0 directly, and clicks on
     * other rows open a dialog or a format or reset action depending on the row type.
     */
    private fun initListEvents() {
        mCamSettingListAdapter
            .onCheckChange { cmd, isChecked ->
                val paramValue = if (isChecked) 1 else 0
                // 检查WiFi状态
                if (isWifiBreak) {
                    // While Wi-Fi is down the toggle is refused before any overlay or request, so
                    // nothing needs undoing.
                    ToastUtils.showShort(toResString(R.string.wifi_disconnect_tip))
                    return@onCheckChange
                }

                startLoading()
                // Checked sends "1" and unchecked sends "0".
                val s = paramValue.toString()

                // This follow-up runs only when the camera accepts the change, because doSetting
                // never calls it on error.
                doSetting(cmd, s) {
                    hideLoading()
                    // Writes the new value into the cached row so later rebuilds and dialogs see
                    // what the camera now holds.
                    mCurrentSjCameraSettingList.find { it.cmd == cmd }?.paramValue = s

                    // Two toggle values are copied into the manager's shared map because
                    // handlerLisByCmd reads them to decide whether another row stays hidden;
                    // without the copy that rule would use stale values.
                    val map = SJCamManager.getSjCamManager().map
                    if ("2022" == cmd) {
                        map["2022"] = s
                    }
                    if ("9003" == cmd) {
                        map["9003"] = s
                    }
                    // Skips the extra rebuild while the list is laying out or scrolling. doSetting
                    // has already reloaded the list just before this callback runs.
                    if (binding.ryList.isComputingLayout ||
                        binding.ryList.scrollState != RecyclerView.SCROLL_STATE_IDLE
                    ) {
                        return@doSetting
                    }
                    loadSettingListData()
                }
            }

            .setOnItemClickListener { adapter, _, position ->
                val sjCameraSettingItem =
                    adapter.getItem(position) as SJCameraSettingItem
                // Only body rows with itemType -3 or -2 react, so category titles (-1) ignore
                // taps. Within them, type 0 opens the choice dialog, and types 5 and 6 run the
                // format and reset actions.
                when (sjCameraSettingItem.itemType) {
                    -3, -2 -> {
                        when (sjCameraSettingItem.type) {
                            // 列表类型
                            0 -> {
                                if (isWifiBreak) {
                                    ToastUtils.showShort(toResString(R.string.wifi_disconnect_tip))
                                    return@setOnItemClickListener
                                }
                                // The row's defaultValue preselects the matching option by value,
                                // and position lets setSetting redraw this same row after the
                                // change.
                                val paramValue = sjCameraSettingItem.defaultValue
                                showCameraSettingListDialog(
                                    sjCameraSettingItem,
                                    paramValue,
                                    position
                                )
                            }

                            // 格式化
                            5 -> {
                                if (isWifiBreak) {
                                    ToastUtils.showShort(toResString(R.string.wifi_disconnect_tip))
                                    return@setOnItemClickListener
                                }
                                // One camera model formats in place after confirmation; every
                                // other model opens the SD card info screen instead.
                                if (
                                    this
                                        .mCamera?.cameraInfoModel?.getCameraModel()
                                        ?.contains("580-SJ10_580") == true
                                ) {
                                    // The dialog is shown only when the base class supplies a
                                    // non-null activity.
                                    activity?.let { dContext ->
                                        DialogUtils.showTitleHintTipDialog(
                                            dContext,
                                            toResString(R.string.format),
                                            toResString(R.string.format_tips),
                                            onClick = {
                                                // 显示格式化加载对话框
                                                startLoading()
                                                mCamera
                                                    ?.formatCameraSDCard(object :
                                                                             SJCamResponseListener<SJCamResponse> {
                                                        override fun onResponseSuccess(data: SJCamResponse?) {
                                                            ToastUtils.showShort(toResString(R.string.format_success))
                                                            hideLoading()
                                                        }

                                                        override fun onResponseError(error: String?) {
                                                            hideLoading()
                                                            ToastUtils.showShort(error)
                                                        }
                                                    })
                                            }
                                        )
                                    }
                                } else {
                                    // 跳转到SD卡信息界面
                                    startActivity(
                                        Intent(
                                            this,
                                            SDCardInfoActivity::class.java
                                        )
                                    )
                                }
                            }

                            // 恢复出厂设置
                            6 ->
                                if (isWifiBreak) {
                                    ToastUtils.showShort(toResString(R.string.wifi_disconnect_tip))

                                    return@setOnItemClickListener
                                } else {
                                    activity?.let { dContext ->
                                        DialogUtils.showHintTipDialog(dContext,
                                            toResString(R.string.reset_camera_tips)) {
                                            startLoading()
                                            mCamera?.reSetCamera(object :
                                                                     SJCamResponseListener<SJCamResponse> {
                                                override fun onResponseSuccess(
                                                    data: SJCamResponse?
                                                ) {
                                                    hideLoading()
                                                    ToastUtils.showShort(
                                                        toResString(R.string.reset_camera_success)
                                                    )
                                                    // Marks the reset so finish reports it, then
                                                    // rebuilds the model list, pushes it into the header
                                                    // bean and redraws the header before reloading the
                                                    // rows.
                                                    isResetFactory = true
                                                    initCameraModelList()
                                                    mCameraSettingHeaderAdapter?.item?.cameraModel = cameraModelList
                                                    mCameraSettingHeaderAdapter?.setItem(
                                                        mCameraSettingHeaderAdapter?.item,
                                                        0
                                                    )
                                                    loadSettingListData()
                                                }

                                                override fun onResponseError(error: String?) {
                                                    hideLoading()
                                                    ToastUtils.showShort(error)
                                                }
                                            })
                                        }
                                    }
                                }

                            else -> {}
                        }
                    }

                    else -> {}
                }
            }
    }


    /**
     * 初始化设备型号列表
     */

    fun initCameraModelList() {
        // Refills the list from categories whose model_type is 1 or 2 and marks as selected the
        // one whose model equals the camera's current mode. If the manager returns no categories
        // the list stays empty.
        cameraModelList.clear()
        mSJCameraManager.getSettingCategory()?.forEach { category ->
            if (category.model_type == 1 ||
                category.model_type == 2
            ) {
                cameraModelList.add(
                    CameraModelBean(
                        title = category.title,
                        model = category.model,
                        isSel = mCamera?.cameraModel == category.model,
                        modelType = category.model_type
                    )
                )
            }
        }
    }

    // ==================== 列表初始化方法 ====================

    private fun initRecycleView() {
        // The helper wraps the body adapter so header and footer adapters can sit before and after
        // it; the RecyclerView is given the helper's combined adapter, not the body adapter.
        helper = QuickAdapterHelper.Builder(mCamSettingListAdapter).build()
        binding.ryList.layoutManager = LinearLayoutManager(this)
        binding.ryList.adapter = helper.adapter

        // 设置头部适配器
        setupHeaderAdapter()

        // 设置底部适配器
        setupFooterAdapter()

        // 加载设置列表数据
        loadSettingListData()
    }


    private fun setupHeaderAdapter() {
        // A name containing either of two internal model strings is shown under a shorter display
        // name; any other name is used as is, and a missing name becomes an empty string.
        var cameraName = mCamera?.cameraInfoModel?.cameraName
        if (cameraName?.contains("SJ10_580") == true) {
            cameraName = "SJ11"
        } else if (cameraName?.contains("SJ20_580") == true) {
            cameraName = "SJ20"
        }
        val model = CameraSettingHeadBean(
            cameraName ?: "",
            mCamera?.cameraInfoModel?.firVersion ?: "",
            cameraModelList
        )
        // Created only if a camera is bound; without one there is no header and none of the header
        // callbacks below exist.
        mCameraSettingHeaderAdapter =
            mCamera?.let {
                CameraSettingHeaderAdapter(
                    model,
                    mSJCameraManager,
                    it
                )
            }
        mCameraSettingHeaderAdapter?.let { adapter ->
            helper.addBeforeAdapter(0, adapter)
            adapter
                .onResolutionClick {
                    if (isWifiBreak) {
                        ToastUtils.showShort(toResString(R.string.wifi_disconnect_tip))
                        return@onResolutionClick
                    }
                    // The resolution dialog passes position 0 and isHeadClick, so after a change
                    // setSetting refreshes the header instead of a body row.
                    val resolutionSetting =
                        mCamera?.let { camera -> getCameraResolutionSetting(mSJCameraManager, camera) }
                    resolutionSetting?.let {
                        showCameraSettingListDialog(
                            resolutionSetting,
                            it.defaultValue,
                            0,
                            isHeadClick = true
                        )
                    }
                }
                .onQuickSettingClick {
                    if (isWifiBreak) {
                        ToastUtils.showShort(toResString(R.string.wifi_disconnect_tip))
                        return@onQuickSettingClick
                    }
                    val quickSetting =
                        mCamera?.let { camera -> getCameraQuickSetting(mSJCameraManager, camera) }
                    // The tool list with mode 1 is fetched for every camera but used only for the
                    // two models checked next.
                    val lightCamQuickList =
                        mCamera?.let { camera ->
                            getCamSettingListTool(1, camera, mSJCameraManager)
                        }
                    // For two models the quick-setting options are rebuilt from the tool list.
                    // Each entry's title becomes the option value and its index the command, so
                    // picking the third entry sends "2". The entry whose index equals
                    // paramValueIndex is marked as default.
                    if ((mCamera?.cameraInfoModel?.cameraModel?.contains("565-C110") == true ||
                                mCamera?.cameraInfoModel?.cameraModel?.contains("565-C100P") == true)
                    ) {
                        if (lightCamQuickList?.isNotEmpty() == true) {
                            val list: MutableList<SJCameraSettingItem.Items> = mutableListOf()
                            lightCamQuickList.forEachIndexed { index, camSettingItemBean ->
                                val items = SJCameraSettingItem.Items()
                                items.command = "$index"
                                items.value = camSettingItemBean.title
                                items.isDefault = quickSetting?.paramValueIndex == index
                                list.add(items)
                            }
                            quickSetting?.list = list
                        }
                    }
                    quickSetting?.let {
                        showCameraSettingListDialog(
                            it,
                            it.defaultValue,
                            0,
                            isHeadClick = true
                        )
                    }
                }
                .mAdapter
                .setOnItemClickListener { adapter, _, position ->
                    if (isWifiBreak) {
                        ToastUtils.showShort(toResString(R.string.wifi_disconnect_tip))
                        return@setOnItemClickListener
                    }
                    // The header list items are the camera mode beans; tapping the mode the camera
                    // already uses does nothing.
                    val datas = adapter.items.toMutableList() as List<CameraModelBean>
                    val bean = datas[position]
                    if (mCamera?.cameraModel == bean.model) return@setOnItemClickListener

                    handleCameraModelChange(datas, position)
                }
        }
    }

    private fun setupFooterAdapter() {
        // Loading is shown before the confirm dialog and hidden again if the user declines; on
        // confirm it stays until shutDownCamera gets an answer.
        helper.addAfterAdapter(CameraSettingFootAdapter().setOnItemClickListener { _, _, _ ->
            activity?.let { dContext ->
                startLoading()
                DialogUtils.showHintTipDialog(dContext,
                    toResString(R.string.shutdown_camera_tip),
                    onUnOk = {
                        hideLoading()
                    }, onClick = {

                        shutDownCamera()

                    })
            }
        })
    }

    /**
     * On success returns to the main screen after a 500 ms delay on the main thread. On error the
     * page stays and shows the message.
     */
    private fun shutDownCamera() {
        this.mCamera?.shutDownCamera(object :
                                         SJCamResponseListener<SJCamResponse> {
            override fun onResponseSuccess(data: SJCamResponse?) {
                hideLoading()
                ToastUtils.showShort(
                    toResString(R.string.camera_close_success)
                )
                this@CameraSettingActivity.mHandler.postDelayed({
                                                                    this@CameraSettingActivity.backToMain()
                                                                }, 500L)
            }

            override fun onResponseError(error: String?) {
                hideLoading()
                ToastUtils.showShort(error)
            }
        })

    }

    /**
     * Clears every selection flag on the passed beans and sets it on the tapped one, then asks the
     * camera to switch mode. On success the header takes the list and the rows are rebuilt for the
     * new mode.
     */
    private fun handleCameraModelChange(
        datas: List<CameraModelBean>,
        position: Int
    ) {
        datas.forEach { it.isSel = false }
        val targetBean = datas[position]
        datas.find { it.model == targetBean.model }?.isSel = true


        startLoading()
        // true makes the list swallow taps while the switch runs; both callbacks pass false to
        // release them.
        setViewEnable(true)

        // 切换摄像头
        mCamera?.changeCameraModel(targetBean.model, false, object :
                                       SJCamResponseListener<SJCamResponse> {
            override fun onResponseSuccess(data: SJCamResponse?) {
                setViewEnable(false)
                hideLoading()
                mCameraSettingHeaderAdapter?.item?.cameraModel = datas
                mCameraSettingHeaderAdapter?.setItem(
                    mCameraSettingHeaderAdapter?.item,
                    0
                )
                loadSettingListData()
            }

            override fun onResponseError(error: String?) {
                setViewEnable(false)
                hideLoading()
                ToastUtils.showShort(error)
            }
        })
    }


    /**
     * Rows last submitted to the body adapter; list click positions and setSetting's
     * listAdapterPos index into this list.
     */
    private val mCurrentSjCameraSettingList = mutableListOf<SJCameraSettingItem>()//当前适配器展示的数据

    /**
     * 加载设置列表数据
     */
    fun loadSettingListData() {
        // An empty build returns early and leaves the previous rows on screen.
        val sjCameraSettingList = buildSettingDataList()
        if (sjCameraSettingList.isEmpty()) return

        // Processing edits the fresh list in place, with the row types fixed first and the
        // cmd-based hiding applied last.
        processSettingDataList(sjCameraSettingList)

        // The same list object is cleared and refilled instead of replaced, so anything holding it
        // keeps seeing the current rows.
        mCurrentSjCameraSettingList.clear()
        mCurrentSjCameraSettingList.addAll(sjCameraSettingList)
        mCamSettingListAdapter.submitList(mCurrentSjCameraSettingList)
    }

    /**
     * 构建设置数据列表
     */
    private fun buildSettingDataList(): MutableList<SJCameraSettingItem> {
        val result = mutableListOf<SJCameraSettingItem>()
        // With no camera bound, mode 1 is used to choose categories.
        val cameraModel = mCamera?.cameraModel ?: 1

        // Each included category adds a generated title row with type and itemType -1, followed by
        // its own settingItem objects. These are the manager's objects, not copies, so the type
        // changes made later also show up in the manager's data.
        mSJCameraManager.settingCategory?.forEach { category ->
            if (shouldIncludeCategory(category, cameraModel)) {
                // 添加分类标题
                val categoryItem =
                    SJCameraSettingItem().apply {
                        title = category.title
                        type = -1
                        itemType = -1
                    }
                result.add(categoryItem)

                // 添加分类下的设置项
                result.addAll(category.settingItem)
            }
        }

        return result
    }

    /**
     * 判断是否应该包含该分类
     */
    private fun shouldIncludeCategory(
        category: CameraModelCategory,
        cameraModel: Int
    ): Boolean =
        (cameraModel == category.model &&
         (category.model_type == 1 ||
          category.model_type == 2)) ||
        (category.model_type == 3 &&
         cameraModel in getRecordModes()) ||
        (category.model_type == 4 &&
         cameraModel in getCaptureModes()) ||
        category.model_type == 0

    /**
     * Used by shouldIncludeCategory. A category is kept when its model equals the mode and
     * model_type is 1 or 2, when model_type is 3 and the mode is in getRecordModes, when
     * model_type is 4 and the mode is in getCaptureModes, or always when model_type is 0. For mode
     * 4, model_type 4 categories stay and model_type 3 ones are dropped.
     */
    private fun getRecordModes() = listOf(1, 3, 8, 9, 10, 11)

    private fun getCaptureModes() = listOf(0, 4, 6)

    /**
     * 处理设置数据列表
     */
    private fun processSettingDataList(data: MutableList<SJCameraSettingItem>) {
        // 移除已在头部显示的设置项
        removeHeaderSettings(data)
        // Assigns itemType to every row and turns qualifying list rows into toggles.
        processItemTypes(data)
        // 处理底部UI显示
        processBottomUI(data)
        // 特殊处理逻辑
        handleConsecutiveCategories(data)
        //处理指定cmd的列表项目
        handlerLisByCmd(data)

    }

    /** 移除头部已显示的设置项 */
    private fun removeHeaderSettings(data: MutableList<SJCameraSettingItem>) {
        // Rows whose cmd equals the quick-setting or resolution cmd are removed here because the
        // header already shows them.
        val quickSetting = mCamera?.let { camera -> getCameraQuickSetting(mSJCameraManager, camera) }
        val resolutionSetting = mCamera?.let { camera -> getCameraResolutionSetting(mSJCameraManager, camera) }

        data.removeIf { item ->
            item.cmd == quickSetting?.cmd || item.cmd == resolutionSetting?.cmd
        }
    }

    /** 遍历列表项设置类型和分割线 */
    private fun processItemTypes(data: List<SJCameraSettingItem>) {
        // Rows of type -1 stay titles. A type 0 row turns into a toggle (type 1) when it has at
        // most two options and its first option value is in the close-value constant; for example
        // two options starting with such a value qualify, while three options never do. All other
        // rows get itemType -3.
        data.forEach { item ->
            when {
                // 处理分类标题
                item.type == -1 ->
                    item.itemType = -1

                // 处理带有开关功能的列表项
                item.type == 0 && hasToggleCapability(item) -> {
                    // 当item只有关闭和开启两种选项时，转换成切换类型
                    item.type = 1
                    item.itemType = -3
                }

                // 默认处理
                else -> item.itemType = -3
            }
        }
    }

    /** 检查列表项是否支持开关功能 */
    private fun hasToggleCapability(item: SJCameraSettingItem): Boolean =
        item.list.isNotEmpty() &&
        CameraConstants.mCameraQuickSettingListHasClose
            .any { it == item.list.first().value } &&
        item.list.size <= 2


    /**
     * 处理底部UI显示
     */
    private fun processBottomUI(data: MutableList<SJCameraSettingItem>) {
        // 分割线底部修正
        for (i in 0 until data.size - 1) {
            // A body row right before a title gets -2 to end its group, and the last row also gets
            // -2. For itemTypes [-1, -3, -3, -1, -3] the third and fifth rows become -2. An empty
            // or one-row list skips the loop.
            if (data[i].itemType == -3 &&
                data[i + 1].itemType == -1
            ) {
                data[i].itemType = -2
            }
        }

        // 最后一个item，bottom处理
        data.lastOrNull()?.apply { itemType = -2 }
    }

    /**
     * 处理连续的分类项
     */
    private fun handleConsecutiveCategories(data: MutableList<SJCameraSettingItem>) {
        // When the first two rows are both titles, the first title has no rows under it and is
        // dropped. Only this leading pair is checked, and the list needs more than two rows.
        if (data.size > 2 &&
            data.first().itemType == -1 &&
            data[1].itemType == -1
        ) {
            data.removeAt(0)
        }
    }

    //处理指定cmd的列表项目
    private fun handlerLisByCmd(data: MutableList<SJCameraSettingItem>) {
        // Hides rows whose visibility depends on other settings. Indices are collected during the
        // scan and removed afterwards, so the loop never changes the list it is walking.
        val map = SJCamManager.getSjCamManager().map
        val tempRemoveIndices = mutableListOf<Int>()//缓存待删除的 条目脚标
        data.forEachIndexed { index, sjCameraSettingItem ->
            when {
                // For list rows: 9005 hides when either copied map value is "1", 9022 hides when
                // map 9041 is "1", 2022 goes to disposeCmd2022, and 1009 hides on one model in
                // modes 0, 4 or 6 when map 9009 is above 0, with a missing value counted as 0.
                sjCameraSettingItem.type == 0 ->
                    with(sjCameraSettingItem) {
                        AppLog.d("CameraSettingActivity", "sjCameraSettingItem.cmd: $cmd")
                        if (cmd == "9005") {
                            val antiShake = map["2022"]
                            val value9003 = map["9003"]
                            if (("1" == antiShake) || ("1" == value9003)) {//隐藏
                                tempRemoveIndices.add(index)
                            }
                        } else if (cmd == "9022") {
                            val dayNight = map["9041"]
                            if ("1" == dayNight) {//隐藏
                                tempRemoveIndices.add(index)
                            }
                        } else if (cmd == "2022") {
                            AppLog.d("CameraSettingActivity", "LIST 2022----")
                            disposeCmd2022(index, tempRemoveIndices)
                        } else if (cmd == "1009") {
                            if (mCamera
                                    ?.cameraInfoModel
                                    ?.getCameraModel()
                                    ?.contains("530-SJ30") == true
                            ) {
                                if (mCamera?.cameraModel == 0 || mCamera
                                        ?.cameraModel == 4 || mCamera
                                        ?.cameraModel == 6
                                ) {
                                    AppLog.e("相机配置", "=======当前快门速度设置====${mSJCameraManager.map["9009"]}")
                                    if ((mSJCameraManager.map["9009"]?.toInt() ?: 0) > 0) {
                                        tempRemoveIndices.add(index)
                                    }
                                }
                            }
                        }

                    }

                // For toggle rows the same 2022 rule applies, plus model-specific rules for 3060
                // and 9031.
                sjCameraSettingItem.type == 1 -> with(sjCameraSettingItem) {
                    AppLog.d("CameraSettingActivity", "SJCameraSettingItem.Type.TOGGLE: $cmd")
                    when (cmd) {
                        "2022" -> {
                            AppLog.d("CameraSettingActivity", "Type.TOGGLE 2022----")
                            disposeCmd2022(index, tempRemoveIndices)
                        }

                        "3060" -> {
                            // On one model 3060 hides in modes 1, 3 or 10 when the current 2002
                            // default value is in either of the two no-vertical-screen resolution
                            // sets.
                            val findSettingByCMD =
                                findSettingByCMD(mSJCameraManager.getSettingCategory(), "2002")
                            if (mCamera?.cameraInfoModel?.cameraModel?.contains("530-SJ30") == true) {
                                if (CameraConstants.noVerticalScreenDayResolutionByDay.contains(
                                        findSettingByCMD?.defaultValue
                                    ) || CameraConstants.noVerticalScreenDayResolutionByNight
                                        .contains(findSettingByCMD?.defaultValue)
                                ) {
                                    if (mCamera?.cameraModel == 3) {
                                        tempRemoveIndices.add(index)
                                        AppLog.d(
                                            "CameraSettingActivity",
                                            "移除 3060"
                                        )
                                    } else if (mCamera?.cameraModel == 10) {
                                        tempRemoveIndices.add(index)
                                        AppLog.d(
                                            "CameraSettingActivity",
                                            "移除 3060"
                                        )
                                    } else if (mCamera?.cameraModel == 1) {
                                        tempRemoveIndices.add(index)
                                        AppLog.d(
                                            "CameraSettingActivity",
                                            "移除 3060"
                                        )
                                    }
                                }
                            }
                        }

                        "9031" -> {
                            // On one model 9031 hides when the light check holds. Otherwise it
                            // stays only when the selected mode bean has modelType 1 and the mode
                            // is not 8, so a null bean or any other modelType hides it.
                            if (mCamera?.cameraInfoModel?.getCameraModel()
                                    ?.contains("580-SJ20_580") == true
                            ) {
                                //光线传感器
                                if (isLightCam(mSJCameraManager)) {
                                    tempRemoveIndices.add(index)
                                } else {
                                    val currentSelCameraModelBean =
                                        mCamera?.currentSelCameraModelBean
                                    if (currentSelCameraModelBean != null && currentSelCameraModelBean.modelType == 1) {
                                        if (mCamera?.cameraModel == 8) {
                                            tempRemoveIndices.add(index)
                                        }
                                    } else {
                                        tempRemoveIndices.add(index)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        //temp 里面都是 index 索引 用于从后往前删除，避免影响后面的脚标

        for (indexToRemove in tempRemoveIndices.asReversed()) {
            data.removeAt(indexToRemove)
        }
    }

    /**
     * Hides the row when the frame rate parsed from the current resolution is 100 or more; for
     * example 120 hides it and 60 keeps it. With no camera or no parsable rate the value counts as
     * 0 and the row stays.
     */
    private val disposeCmd2022: (Int, MutableList<Int>) -> Unit = { index, tempRemoveIndices ->
        val updateCameraResolutionUi = mCamera?.let { camera ->
            updateCameraResolutionUi(
                mSJCameraManager,
                camera
            )
        }
        AppLog.d("CameraSettingActivity", "currentResolution----$updateCameraResolutionUi")

        val extractFrameRate = updateCameraResolutionUi?.let { it.extractFrameRate() }
        val currentFPS = extractFrameRate ?: 0
        AppLog.d("CameraSettingActivity", "=====当前视频分辨率下的帧率======$currentFPS")
        if (currentFPS >= 100) {
            tempRemoveIndices.add(index)
        }
    }

    /**
     * Builds the option rows for one setting and its preselected index, then hands them to
     * showSettingDialog. currentAdapterPos and isHeadClick pass through unchanged to setSetting.
     */
    private fun showCameraSettingListDialog(
        settingItem: SJCameraSettingItem,
        defaultValue: String,//用于匹配默认选项
        currentAdapterPos: Int,//用于更新到adapter 展示列表item指定index 的 UI效果
        isHeadClick: Boolean = false,
    ) {
        val list = mutableListOf<CamSettingItemBean>()
        // Becomes the dialog's starting scroll index.
        var defaultId = 0
        AppLog.d("CameraSettingActivity", "showCameraSettingListDialog: ${settingItem.title}")
        // For 2002 the options come from the tool list in mode 0, whose callback sets defaultId to
        // the current index. Every other cmd copies settingItem.list minus dropCount trailing
        // entries and preselects by value.
        if ("2002" == settingItem.cmd) {
            val modeMaintenance =
                mCamera?.let {
                    getCamSettingListTool(0, it, mSJCameraManager) { current, _ ->
                        defaultId = current
                    }
                }
            if (!modeMaintenance.isNullOrEmpty()) {
                list.addAll(modeMaintenance)
            }
        } else {
            var dropCount = 0
            if (mCamera
                    ?.cameraInfoModel
                    ?.getCameraModel()
                    ?.contains("530-SJ30") == true
            ) {
                // The 9022 trim changes settingItem.list itself. The 2022 and 9009 trims only
                // shorten the dialog from the end, so setSetting sees rows at the same indices.
                when (settingItem.cmd) {
                    "2022" -> {
                        // 去掉最后一个选项
                        if (settingItem.list.size >= 3) {
                            if (isLosslessVerticalScreenEnabled(mSJCameraManager)) {
                                dropCount = 1
                                AppLog.d("CameraSettingActivity", "移除最后一项 地平线")
                            }
                        }
                    }

                    "9022" -> {
                        if (isLightCam(mSJCameraManager)) {
                            if (settingItem.list.isNotEmpty()) {
                                val camSettingItem =
                                    settingItem.list[0] // 只保留第一个元素
                                settingItem.list.clear()
                                settingItem.list.add(camSettingItem)
                            }
                        }
                    }

                    "9009" -> {
                        // 去掉最后两个选项
                        if (settingItem.list.size >= 5) {
                            if (isLightCam(mSJCameraManager)) {
                                if (settingItem.list.isNotEmpty()) {
                                    dropCount = 2
                                }
                            }
                        }
                    }
                }
            }

            // dropLast(0) keeps every option. With five options and dropCount 2 the dialog shows
            // three, and dialog index i still matches settingItem.list[i] in setSetting.
            for (modeBean in settingItem.list.dropLast(dropCount)) {
                //显示选择列表 value 值 展示
                val value = modeBean.value
                val sel =
                    modeBean.value == defaultValue // 默认选择
                list.add(
                    CamSettingItemBean(
                        value,
                        sel,
                    )
                )
            }
            // Here the scroll index comes from the item's own defaultId instead of the value match
            // used for the check marks.
            defaultId = settingItem.defaultId
        }

        showSettingDialog(settingItem, list, defaultId, currentAdapterPos, isHeadClick)
    }

    /**
     * Returns without showing when the activity is finishing or destroyed or the fragment manager
     * has saved state, where a fragment transaction would fail. Errors while creating or showing
     * the dialog clear the reference and are otherwise swallowed.
     */
    private fun showSettingDialog(
        settingItem: SJCameraSettingItem,
        list: MutableList<CamSettingItemBean>,
        currentScrollIndex: Int,
        currentAdapterPos: Int,
        isHeadClick: Boolean,
    ) {
        try {
            //判断 activity 是否可用
            if (activity?.isFinishing == true) return
            if (activity?.isDestroyed == true) return

            //判断是否执行下一步操作
            if (supportFragmentManager.isStateSaved || supportFragmentManager.isDestroyed) return

            // Dismisses any dialog still showing so only one is ever on screen.
            hideCameraSettingListDialog()
            // The options travel through a static field on the dialog class, which is overwritten
            // on every call, so it has to be set before the dialog shows.
            CameraSettingListDialogFragment.data = list
            try {
                if (mCameraSetListDialog == null) {
                    mCameraSetListDialog =
                        CameraSettingListDialogFragment.newInstance(
                            currentScrollIndex,
                            settingItem.title
                        )
                }
                mCameraSetListDialog?.apply {
                    // The picked index goes to setSetting, which uses it as the index into
                    // settingItem.list.
                    setListener { _, index ->
                        setSetting(
                            settingItem,
                            index,
                            currentAdapterPos,
                            isHeadClick
                        )
                    }
                    setOnDismissCallback {
                        mCameraSetListDialog = null
                    }
                    // An instance that is already added is not shown a second time.
                    if (isAdded) return
                    mCameraSetListDialog?.showSafe(
                        supportFragmentManager,
                        "CameraModelListDialog",
                    )
                }
            } catch (e: Exception) {
                mCameraSetListDialog = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Dismisses only a dialog that is added and then forgets it, allowing state loss so it also
     * works during finish.
     */
    private fun hideCameraSettingListDialog() {
        mCameraSetListDialog?.let { dialog ->
            if (dialog.isAdded) {
                dialog.dismissAllowingStateLoss()
                mCameraSetListDialog = null
            }
        }
    }

    /**
     * Compares versions by their runs of digits taken as numbers, padding the shorter one with
     * zeros. "v1.1.10" against "v1.1.7" compares [1,1,10] with [1,1,7] and gives a positive value,
     * and "v1.1" against "v1.1.0" gives 0. A run too long for a Long counts as 0.
     */
    private fun compareVersion(version: String, target: String): Int {
        val a = Regex("\\d+").findAll(version).map { it.value.toLongOrNull() ?: 0L }.toList()
        val b = Regex("\\d+").findAll(target).map { it.value.toLongOrNull() ?: 0L }.toList()
        for (i in 0 until maxOf(a.size, b.size)) {
            val c = a.getOrElse(i) { 0L }.compareTo(b.getOrElse(i) { 0L })
            if (c != 0) return c
        }
        return 0
    }

    /**
     * Sends the option at position for settingItem. On one model with map 9041 equal to "1", a
     * 2002 choice is sent as cmd 9040 with a remapped value. On two other models 1007 and 1008 are
     * sent as a pair. Everything else goes through one doSetting call that then updates the row or
     * the header.
     */
    private fun setSetting(
        settingItem: SJCameraSettingItem,
        position: Int,
        listAdapterPos: Int,
        isHeadClick: Boolean,
    ) {
        if (mCamera == null) return
        val cameraModel = mCamera?.cameraInfoModel?.getCameraModel()
        val firVersion = mCamera?.cameraInfoModel?.getFirVersion()
        val map = SJCamManager.getSjCamManager().map
        var cmd = settingItem.cmd
        // By default the option's own command string is the value sent.
        var paramValue = settingItem.list[position].command

        val lightChange = map["9041"]
        if (cameraModel?.contains("580-SJ20_580") == true) {
            if ("1" == lightChange && "2002" == settingItem.cmd) {
                cmd = "9040"
                val remainder: Int
                // The firmware check compares the numeric parts of the lowercased version with
                // "v1.1.7". For example, "v1.2.0" and "v1.1.10" count as not lower and "v1.1.6"
                // counts as lower. A missing version is treated as lower.
                if (firVersion != null) {
                    val lowerCase = firVersion.lowercase(Locale.getDefault())
                    remainder = compareVersion(lowerCase, "v1.1.7")
                } else {
                    remainder = -1
                }
                // Example: with firmware not lower, position 6 sends "12" and positions 0 to 2
                // keep their own command. With lower firmware, position 3 sends "8" and positions
                // above 3 keep their own command.
                if (remainder >= 0) {
                    // 固件版本不低于 v1.1.7 时改写 paramValue
                    when (position) {
                        3 -> {
                            paramValue = "5"
                        }

                        4 -> {
                            paramValue = "6"
                        }

                        5 -> {
                            paramValue = "7"
                        }

                        6 -> {
                            paramValue = "12"
                        }

                        7 -> {
                            paramValue = "13"
                        }

                        8 -> {
                            paramValue = "14"
                        }

                        9 -> {
                            paramValue = "19"
                        }

                        10 -> {
                            paramValue = "20"
                        }

                        11 -> {
                            paramValue = "21"
                        }
                    }
                } else {
                    // 固件版本低于 v1.1.7 时改写 paramValue
                    when (position) {
                        0 -> {
                            paramValue = "0"
                        }

                        1 -> {
                            paramValue = "2"
                        }

                        2 -> {
                            paramValue = "5"

                        }

                        3 -> {
                            paramValue = "8"
                        }
                    }
                }
            }
        }

        if (cameraModel?.contains("672-C100") == true ||
            cameraModel?.contains("660-C200") == true
        ) {
            // On these models 1007 and 1008 exclude each other. Choosing a non-zero value for one
            // sends "0" to the other first, then sends the chosen value, and returns before the
            // general doSetting call below.
            if ((cmd == "1007" || cmd == "1008") &&
                paramValue != "0"
            ) {
                // 先把另一项设为 0
                val defaultCMD = if (cmd == "1007") {
                    "1008"
                } else {
                    "1007"
                }
                // The chosen value is sent only after the reset of the other one succeeds. If
                // either request fails, neither the row nor the header is updated.
                startLoading()
                doSetting(defaultCMD, "0") {
                    startLoading()
                    doSetting(cmd, paramValue) {
                    if (!isHeadClick) {
                        // Copies the picked option's value into the shown row and redraws only
                        // that row. listAdapterPos is the body position captured when the dialog
                        // was opened.
                        mCurrentSjCameraSettingList[listAdapterPos].list[position].value = settingItem.list[position].value
                        mCamSettingListAdapter.notifyItemChanged(listAdapterPos)
                    } else {
                        mCameraSettingHeaderAdapter?.setItem(
                            mCameraSettingHeaderAdapter?.item,
                            1
                        )
                    }
                    }
                }
                return
            }
        }
        startLoading()
        doSetting(cmd, paramValue) {
            // Body-row changes update that row; header changes redraw the header item instead.
            if (!isHeadClick) {//列表点击，否则头部分辨率UI点击
                mCurrentSjCameraSettingList[listAdapterPos].list[position].value = settingItem.list[position].value
                mCamSettingListAdapter.notifyItemChanged(listAdapterPos)
                if ((cameraModel?.contains("580-SJ20_580") == true || cameraModel?.contains("568-C400") == true) &&
                    (cmd == "9031")
                ) {
                    // On two models a 9031 change also sets the manager's vertical-video flag,
                    // true only when the value is "1".
                    mSJCameraManager?.setVerticalVideoOpen(paramValue == "1")
                }
                // 580-C110+_AIC、565-C110、565-C100P、530-SJ30 修改 9185 后提示重启相机
                if (
                    (cameraModel?.contains("580-C110+_AIC") == true ||
                            cameraModel?.contains("565-C110") == true ||
                            cameraModel?.contains("565-C100P") == true ||
                            cameraModel?.contains("530-SJ30") == true) &&
                    cmd == "9185"
                ) {
                    // After a 9185 change on four models the user is told to restart, and
                    // confirming shuts the camera down.
                    activity?.let { dContext ->
                        DialogUtils.showHintTipDialog(dContext, getString(R.string.setting_success_by_restart_camera)) {
                            shutDownCamera()
                        }
                    }
                }
            } else {
                // Redraws the header with the same bean so it shows the new resolution or quick
                // setting.
                mCameraSettingHeaderAdapter?.setItem(
                    mCameraSettingHeaderAdapter?.item,
                    1
                )
            }
        }
    }

    /**
     * 执行设置操作
     */
    private fun doSetting(cmd: String, paramValue: String, onRes: () -> Unit) {
        // Locks list taps and sends the command. On success it hides loading, rebuilds the list,
        // runs onRes and then unlocks. On error it hides loading, shows the message and unlocks,
        // and onRes is never called, so callers' follow-ups run only after success.
        setViewEnable(true)
        AppLog.d("CameraSettingActivity", "doSetting cmd:$cmd value:$paramValue")
        mCamera?.setting(cmd, paramValue, object : SJCamResponseListener<SJCamResponse> {
            override fun onResponseSuccess(data: SJCamResponse?) {
                AppLog.d("CameraSettingActivity", "onResponseSuccess")
                hideLoading()
                loadSettingListData()
                onRes.invoke()
                setViewEnable(false)
            }

            override fun onResponseError(error: String?) {
                AppLog.d("CameraSettingActivity", "onResponseError -- error = $error")
                hideLoading()
                ToastUtils.showShort(error)
                setViewEnable(false)
            }
        })


    }

    /**
     * 显示加载对话框

     */
    private fun startLoading() {
        // Shows the overlay only when the base class supplies a non-null activity.
        activity?.let { context ->
            LoadingUtils.showLoading(context)
        }
    }


    /**
     * 隐藏加载对话框

     */
    fun hideLoading() {
        // Closes the shared loading dialog whichever caller opened it.
        LoadingUtils.closeDialog()
    }

    /**
     * 设置视图可用性
     */
    private fun setViewEnable(enable: Boolean) {
        // true makes the list swallow taps and false lets them through again.
        binding.ryList.setInterceptClickOnly(enable)
    }

    /**
     * Sets isResetCamera before finish so finish keeps this result, with its isResetCamera extra,
     * instead of overwriting it.
     */
    private fun backToMain() {
        isResetCamera = true
        // 页面跳转
        setResult(
            Activity.RESULT_OK,
            Intent().also { it.putExtra("isResetCamera", true) }
        )
        finish()
    }
}
