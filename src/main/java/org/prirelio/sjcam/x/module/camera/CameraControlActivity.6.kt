package org.prirelio.sjcam.x.module.camera

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.JsonObject
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.base.LyCameraControlBaseActivity
import org.prirelio.sjcam.x.camera.bean.CameraModelBean
import org.prirelio.sjcam.x.camera.bean.CameraModelCategory
import org.prirelio.sjcam.x.camera.bean.SJCamManager
import org.prirelio.sjcam.x.camera.bean.SJCamResponse
import org.prirelio.sjcam.x.camera.bean.SJCameraSettingItem
import org.prirelio.sjcam.x.camera.callback.SJCamResponseListener
import org.prirelio.sjcam.x.camera.utils.getCameraResolutionSetting
import org.prirelio.sjcam.x.camera.utils.updateCameraResolutionUi
import org.prirelio.sjcam.x.constant.CameraConstants
import org.prirelio.sjcam.x.databinding.ActivityCameraControlBinding
import org.prirelio.sjcam.x.ext.toResString
import org.prirelio.sjcam.x.log.AppLog
import unnamed.gone
import unnamed.setViewEnable
import unnamed.show

class CameraControlActivity : LyCameraControlBaseActivity<ActivityCameraControlBinding>(), View.OnClickListener {

    private var mSJCameraManager = SJCamManager.getSjCamManager()

    /////////////////////////////camera base startV/////////////////////////////////
    private var isPauseVideo = false

    var isCheckSteam = false
    private var readyPlayVideo = false

    override fun checkSteamCanPlay() {

        // A paused stream never starts the check, and neither does one not yet marked ready. Both
        // flags must allow it before calling.
        if (isPauseVideo) return

        if (!readyPlayVideo) return

        // Two 500 ms waits come before prepareAsync and before the isPlaying check. Each stage
        // re-reads readyPlayVideo and isReconnect because a pause or a success can change them
        // while the post is queued.
        handler.postDelayed({

            if (!readyPlayVideo) return@postDelayed
            if (!isReconnect) return@postDelayed
            try {
                mVideoPlayer.mediaPlayer.prepareAsync()
                if (isSettingMenuListShow()) {
                    hideSettingMenu()
                }
            } catch (e: Exception) {
                AppLog.e(LOG_TAG, "prepareAsync failed")
            }

            handler.postDelayed({
                if (!readyPlayVideo) return@postDelayed
                if (!isReconnect) return@postDelayed

                if (mVideoPlayer.isPlaying) {
                    handler.postDelayed({
                        if (!isReconnect) return@postDelayed
                        cameraSuccess()
                        // isReconnect is cleared before queued callbacks are dropped, so any stage
                        // still pending returns early.
                        isReconnect = false
                        // Drops every pending post on this handler, including other queued checks,
                        // not only this chain.
                        handler.removeCallbacksAndMessages(null)
                        handler.removeMessages(1000)
                        AppLog.e(LOG_TAG, "checkSteamCanPlay======success=======")

                        //视频播放成功后，设置默认的拍照或者录像模式。
                        setDefaultCameraModel()

                        //刷新所有的UI(档位等)
                        refreshAllUIView()

                        //非拍照，相册，录像页面，停止视频状况的检测
                        stopCheckSteamCanPlay()


                    }, 100)

                } else {
                    isReconnect = true
                    startLoading()
                    // Not playing yet, so the whole cycle starts again. The check repeats about
                    // once a second for as long as readyPlayVideo and isReconnect stay true.
                    checkSteamCanPlay()
                }
            }, 500)
        }, 500)

    }
///////////////////////////camera base end/////////////////////////////////

    private val mCameraQuickSettingListAdapter by lazy {
        CameraQuickSettingListAdapter(object : ItemClickListener {
            override fun onItemClick(position: Int) {

                hideQuickMenuList()
                // Taps past the end of the current setting list are ignored, and the menu is
                // already closed.
                if (position >= camSettingList.size) {
                    return
                }
                // Local copy so the null check holds for the rest of the block.
                val quickSetting = quickSetting
                if (quickSetting != null && quickSetting.item.size > 0) {
                    // A status with no icon maps to resource 0, which clears the image.
                    binding.ivControlMenu.setImageResource(
                        CameraConstants.mCameraQuickMenuList[CameraConstants.mCameraMenuStatus] ?: 0
                    )
                    val curSetingItems = quickSetting.item

                    if (curSetingItems.size >= position) {
                        val jsonCmd: JsonObject = JsonObject().apply {
                            addProperty("id", curSetingItems[position].paramKey)
                            addProperty("str", curSetingItems[position].value)
                        }

                        AppLog.e(LOG_TAG, "======paramValueIndex==${quickSettingType}==${position}=jsonCmd==$jsonCmd=============")
                        CameraConstants.sPresetParam[CameraConstants.quickSettingType] = position

                        // quickSettingType starts at -1 and initCameraQuickSettingUi sets it to 1.
                        // Until then a tap records the choice but sends nothing to the camera.
                        if (CameraConstants.quickSettingType != -1) {
                            stopCheckSteamCanPlay()
                            pauseVideo()

                            // Keep the quick setting state while the loading view shows.
                            startLoading(needResetCameraQuickSetting = false)

                            mCamera?.setCameraParam(jsonCmd, object : SJCamResponseListener<SJCamResponse?> {
                                override fun onResponseSuccess(t: SJCamResponse?) {
                                    isReconnect = true
                                    readyPlayVideo = true
                                    checkSteamCanPlay()

                                    updateCameraResolutionUi()
                                }

                                // readyPlayVideo is not set here, so the stream check resumes only
                                // if it was already true.
                                override fun onResponseError(err: String?) {
                                    if (needTic()) showToast(err.toString())
                                    isReconnect = true
                                    checkSteamCanPlay()
                                }
                            })
                        }
                        // The index is stored at once, before the camera answers, so it stays
                        // changed even if setCameraParam fails.
                        quickSetting.setParamValueIndex(position)
                        val quickItems = camSettingList
                        val menuId = quickItems[position].id
                    }
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.vv_album, R.id.iv_album -> {
                ActivityRouter.startActivityWithAnim<AlbumActivity>(this)
            }

            R.id.iv_camera_setting -> {
                hideQuickMenuList()
                ActivityRouter.startActivityForResultWithAnim<SettingActivity>(
                    context = ctx,
                    intentBd = intent.extras,
                    requestCode = CameraConstants.REQUEST_CODE_SET
                )
            }

            R.id.layout_setting_menu -> {
                hideQuickMenuList()
                buildSettingMenuList()
            }

            R.id.fl_quick_title -> {
                hideQuickMenuList()
            }

            R.id.iv_control_menu -> {
                if (ryMenuList.isShown) {
                    ryMenuList.gone()
                    hideQuickMenuList()
                } else {
                    buildControlMenuList()
                }
            }
        }
    }

    private fun initCameraQuickSettingUi() {
        binding.ryMenuList.layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false)
        binding.ryMenuList.adapter = mCameraQuickSettingListAdapter
        quickSettingType = 1

        val camSettingList = this.camSettingList
        // An empty or null list leaves whatever the adapter already shows.
        camSettingList?.takeIf { it.isNotEmpty() }?.let {
            mCameraQuickSettingListAdapter.submitList(it)
        }


        //拿到该设置项的值
        quickSetting?.let { quickSetting ->
            binding.ivControlMenu.setImageResource(
                CameraConstants.mCameraQuickMenuList[CameraConstants.mCameraMenuStatus] ?: 0
            )

            AppLog.e("位置选择", "当前位置选中=====${quickSetting.paramValueIndex}")

            // An index past the end falls back to the last entry. With 5 entries, index 7 shows
            // the title of entry 4.
            if (quickSetting.paramValueIndex >= (camSettingList?.size ?: 0)) {
                camSettingList?.let {
                    it[it.size - 1]?.let { json ->
                        CameraConstants.showCloseQuickMenuIcon(
                            json.title,
                            binding.tvQuickTitle, binding.flQuickTitle
                        )
                    }
                }

            } else {
                camSettingList?.let {
                    it[quickSetting.paramValueIndex]?.let { json ->
                        CameraConstants.showCloseQuickMenuIcon(
                            json.title,
                            binding.tvQuickTitle, binding.flQuickTitle
                        )
                    }
                }

            }
        }
    }

    private var quickSettingType = -1

    /**
     * Last resolution text shown. Empty means both resolution views are hidden.
     */
    private var mCurrentResolution = ""

    //camera Model
    private val mCameraModelList: MutableList<CameraModelCategory> = mutableListOf()
    private val captureModelList: MutableList<CameraModelBean> = mutableListOf()
    private val videoModelList: MutableList<CameraModelBean> = mutableListOf()
    private val modelList: MutableList<String> = mutableListOf()

    private fun initCurrentSelCameraModel() {
        try {
            captureModelList.clear()
            videoModelList.clear()
            val mSettingCategory: List<CameraModelCategory>? = mSJCameraManager.getSettingCategory()
            if (mSettingCategory != null) {
                for (category in mSettingCategory) {
                    // model_type 1 feeds videoModelList and model_type 2 feeds captureModelList.
                    // Other types are skipped.
                    if (category.model_type == 1 || category.model_type == 2) {
                        mCameraModelList.add(category)
                        val curCamModel = category.model
                        val cmCamModel = mCamera?.cameraModel
                        AppLog.e(
                            "当前模式",
                            "======当前相机模式====" + curCamModel + "========mCamera.getCameraModel()==" + cmCamModel.toString() + "=========="
                        )

                        // The category matching the camera's current model is synced to the camera
                        // as the selected bean, and is flagged true in its list below.
                        if (category.model == mCamera?.cameraModel) {
                            mCamera?.syncCurrentSelCameraModelBean(
                                CameraModelBean(
                                    category.title,
                                    category.model,
                                    true,
                                    category.model_type
                                )
                            )
                        }

                        if (category.model_type == 1) {
                            if (category.model == mCamera?.cameraModel) {
                                videoModelList.add(
                                    CameraModelBean(
                                        category.title,
                                        category.model,
                                        true,
                                        category.model_type
                                    )
                                )
                            } else {
                                videoModelList.add(
                                    CameraModelBean(
                                        category.title,
                                        category.model,
                                        false,
                                        category.model_type
                                    )
                                )
                            }
                        }

                        if (category.model_type == 2) {
                            if (category.model == mCamera?.cameraModel) {
                                captureModelList.add(
                                    CameraModelBean(
                                        category.title,
                                        category.model,
                                        true,
                                        category.model_type
                                    )
                                )
                            } else {
                                captureModelList.add(
                                    CameraModelBean(
                                        category.title,
                                        category.model,
                                        false,
                                        category.model_type
                                    )
                                )
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception ends the loop and leaves the lists with only the entries added so far.
            e.printStackTrace()
        }
    }

    private fun initCameraModelPicker() {
        AppLog.e("当前模式", "===initCameraModelPicker=============")
        initCurrentSelCameraModel()
        modelList.clear()
        // Order matters, because refreshCameraModelPicker and changeCameraModel use index 0 for
        // capture and 1 for record.
        modelList.add(R.string.capture.toResString())
        modelList.add(R.string.record.toResString())
        binding.layoutPicker.values = modelList.map { it as CharSequence }.toTypedArray()
        refreshCameraModelPicker()
    }

    private fun refreshCameraModelPicker() {
        // modelType 2 is capture. Any other value, or no camera, selects record.
        if (mCamera?.currentSelCameraModelBean?.modelType == 2) {
            //拍照
            binding.layoutPicker.selectedItem = 0
        } else {
            binding.layoutPicker.selectedItem = 1
        }
    }

    private fun changeCameraModel(cameraModel: Int, modelType: Int) {

        hideQuickMenuList()

        // Controls are disabled before the request so no second change can start. The error path
        // turns them back on.
        allViewEnable(enabled = false)

        AppLog.e("切换模式", "当前模式====" + mCamera?.cameraModel.toString())
        CameraConstants.notShowCameraControlLoading = false
        // Same model, so nothing is sent and the controls come back at once.
        if (cameraModel == mCamera?.cameraModel) {
            //当前模式,不再切换
            allViewEnable(enabled = true)
        } else {
            stopCheckSteamCanPlay()
            pauseVideo()
            binding.actionShutter.setViewEnable(false)

            startLoading()
            CameraConstants.cameraProcessTask = false
            mCamera?.changeCameraModel(
                cameraModel,
                true,
                object : SJCamResponseListener<SJCamResponse?> {
                    override fun onResponseSuccess(t: SJCamResponse?) {
                        AppLog.e("IJKMEDIA", "切换模式成功!")

                        binding.ivCameraModel.setImageResource(
                            CameraConstants.mCameraModelPicList[cameraModel] ?: 0
                        )


                        // The title falls back to "" if the model is not in mCameraModelList.
                        val preTitle: String = mCameraModelList.find {
                            it.model == cameraModel
                        }?.title ?: ""

                        //切换完成后，刷新当前模式
                        val currentSelCameraModelBean =
                            CameraModelBean(preTitle, cameraModel, true, modelType)
                        mCamera?.syncCurrentSelCameraModelBean(currentSelCameraModelBean)

                        showToast(R.string.has_change.toResString() + currentSelCameraModelBean.title)
                        refreshCameraModelListSel()

                        // modelType 1 is record, picker index 1. Anything else shows capture.
                        if (modelType == 1) {
                            binding.layoutPicker.selectedItem = 1
                        } else {
                            binding.layoutPicker.selectedItem = 0
                        }

                        if (CameraConstants.notShowCameraControlLoading) {
                            CameraConstants.notShowCameraControlLoading = false
                        }

                        updateResolutionUi()

                    }

                    override fun onResponseError(err: String?) {
                        allViewEnable(enabled = true)
                    }
                })
        }
    }


    private fun allViewEnable(enabled: Boolean, isSetActionShutter: Boolean = true) {
        AppLog.d("CameraControlActivity", "allViewEnable== $enabled")
        binding.layoutPicker.setViewEnable(enabled)
        binding.vvAlbum.setViewEnable(enabled)
        binding.ivAlbum.setViewEnable(enabled)
        binding.ivCameraModel.setViewEnable(enabled)
        binding.ivCameraSetting.setViewEnable(enabled)
        // Hidden resolution views are left alone, so they keep their earlier enabled state when
        // shown later.
        if (binding.llResolutionChild.isShown) {
            binding.llResolutionChild.setViewEnable(enabled)
        }
        if (binding.tvResolutionParentWithoutChild.isShown) {
            binding.tvResolutionParentWithoutChild.setViewEnable(enabled)
        }
        binding.layoutSettingMenu.setViewEnable(enabled)
        // Callers pass false to leave the shutter's state unchanged.
        if (isSetActionShutter) {
            binding.actionShutter.setViewEnable(enabled)
        }
        binding.layoutLightCam.setViewEnable(enabled)
    }


    private fun showActionShutterUi() {
        val cameraModel = mCamera?.cameraModel
        if ((cameraModel == null || cameraModel != 1) && (cameraModel == null || cameraModel != 3) && (cameraModel == null || cameraModel != 9) && (cameraModel == null || cameraModel != 8) && (cameraModel == null || cameraModel != 10) && (cameraModel == null || cameraModel != 11)
        ) {
            binding.actionShutter.setCircleInsideColor(Color.BLACK)
            return
        }
        binding.actionShutter.setCircleInsideColor(Color.BLACK)
    }

    private fun updateResolutionUi() {
        // A null result leaves the resolution views as they are.
        mCamera?.let { camera ->
            updateCameraResolutionUi(mSJCameraManager, camera)?.let {
                showResolutionUi(it)
            }
        }
    }

    private fun showResolutionUi(value: String) {
        mCurrentResolution = value
        // An empty value hides both resolution views.
        if (mCurrentResolution.isEmpty()) {
            binding.apply {
                tvResolutionParentWithoutChild.gone()
                llResolutionChild.gone()
            }
            return
        }

        // Splits on single spaces. "4K 60FPS" shows "4K" over "60FPS", while "1080P" uses the
        // single text view. A third token, as in "4K 30 FPS", is dropped.
        val splitTxt = mCurrentResolution.split(" ")
        if (splitTxt.isNotEmpty()) {
            if (splitTxt.size >= 2) {
                binding.run {
                    llResolutionChild.show()
                    tvResolutionParentWithoutChild.gone()

                    tvResolutionParentHasChild.text = splitTxt[0]
                    tvResolutionChild.text = splitTxt[1]
                }
            } else {
                binding.run {
                    llResolutionChild.gone()
                    tvResolutionParentWithoutChild.show()

                    tvResolutionParentWithoutChild.text = splitTxt[0]
                }
            }
        } else {
            binding.apply {
                llResolutionChild.gone()
                tvResolutionParentWithoutChild.gone()
            }
        }
    }

    /**
     * Null when there is no camera.
     */
    private fun getResolutionSetting(): SJCameraSettingItem? {
        return mCamera?.let { getCameraResolutionSetting(mSJCameraManager, it) }
    }
}
