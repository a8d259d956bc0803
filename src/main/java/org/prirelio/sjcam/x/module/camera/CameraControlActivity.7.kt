package org.prirelio.sjcam.x.module.camera

import android.view.View
import org.prirelio.sjcam.x.base.LyCameraControlBaseActivity
import org.prirelio.sjcam.x.bean.CamSettingItemBean
import org.prirelio.sjcam.x.camera.bean.SJCamManager
import org.prirelio.sjcam.x.camera.bean.SJCamResponse
import org.prirelio.sjcam.x.camera.bean.SJCameraSettingItem
import org.prirelio.sjcam.x.camera.callback.SJCamResponseListener
import org.prirelio.sjcam.x.camera.utils.getCamSettingListTool
import org.prirelio.sjcam.x.camera.utils.getCameraQuickSetting
import org.prirelio.sjcam.x.camera.utils.isCameraVerticalScreenEnabled
import org.prirelio.sjcam.x.camera.utils.isLightCam
import org.prirelio.sjcam.x.constant.CameraConstants
import org.prirelio.sjcam.x.databinding.ActivityCameraControlBinding
import org.prirelio.sjcam.x.log.AppLog
import unnamed.gone
import unnamed.setViewEnable
import unnamed.show

class CameraControlActivity : LyCameraControlBaseActivity<ActivityCameraControlBinding>(),
    View.OnClickListener {

    private var isChangeResolution = false
    private var isExpandQuickList = false
    private var mCurrentResolutionScrollIndex = 0
    private var mSJCameraManager = SJCamManager.getSjCamManager()
    private var mQuickMenuListCheckedIndex = -1
    /**
     * 0 takes the resolution path in quickSetting(); any other value uses getQuickSetting().
     */
    private var quickSettingType = -1

    /*
    * 获取快速设置
    * */
    private fun getQuickSetting(): SJCameraSettingItem? {
        return mCamera?.let { getCameraQuickSetting(mSJCameraManager, it) }
    }

    /*
    * 获取参数列表
    * */
    private fun getCamSettingList(): List<CamSettingItemBean>? {
        // As a side effect, the callback stores the scroll index and the checked index.
        return mCamera?.let { camera ->
            getCamSettingListTool(quickSettingType, camera,mSJCameraManager){ scrollIndex,checkedIndex ->
                mCurrentResolutionScrollIndex = scrollIndex
                mQuickMenuListCheckedIndex = checkedIndex
            }
        }
    }

    private fun quickSetting(
        position: Int,
        onReqSuccess: () -> Unit
    ) {
        AppLog.e("切换分辨率","开始执行切换分辨率")
        try {
            // Bail out before startLoading() and before any view is disabled, so a skipped switch
            // leaves the screen and the shutter as they were.
            if(quickSettingType == 0){
                // 580-SJ20_580 开启竖屏且非 LightCam 时，modelType 为 1 且 cameraModel 不是 8 则不切换
                if(mCamera?.cameraInfoModel?.cameraModel?.contains("580-SJ20_580") == true){
                    if(isCameraVerticalScreenEnabled(mSJCameraManager)){
                        if(isLightCam(mSJCameraManager).not()){
                            if(mCamera?.currentSelCameraModelBean?.modelType == 1){
                                if(mCamera?.cameraModel != 8){
                                    return
                                }
                            }
                        }
                    }
                }
            }
            startLoading()
            val cameraModel = mCamera?.cameraModel
            val cameraModels = listOf<Int?>(1,10,3)
            // This is true only when map entry "3060" is "1", the model string matches SJ6Ultra or
            // SJ30, quickSettingType is 0 and cameraModel is 1, 10 or 3.
            val isLosslessVerticalScreen = if (mSJCameraManager.map?.get("3060") == "1") {
                (mCamera?.cameraInfoModel?.cameraModel?.contains("580-SJ6Ultra")==true || mCamera?.cameraInfoModel?.cameraModel?.contains("530-SJ30")==true ) && (quickSettingType == 0 && cameraModels.contains(cameraModel))
            }else{
                false
            }
            val mCurrentCalibrationValue = mSJCameraManager.map["9041"]
            // 0, 1 and 2 become 2, 5 and 8; any other position passes through unchanged.
            val newPosition = if(isLosslessVerticalScreen){
                when (position){
                    0 -> 2
                    1 -> 5
                    2 -> 8
                    else -> position
                }
            }else position
            // Views and the shutter stay disabled until a successful response re-enables them.
            allViewEnable(enable = false)
            binding.actionShutter.setViewEnable(false)
            var tempPosition = newPosition
            //==============================分辨率处理流程开始================================================
            val resolutionParamValue = if (quickSettingType == 0){
                if(mCamera?.currentSelCameraModelBean?.modelType == 1){
                    CameraConstants.cameraProcessTask = false
                    isChangeResolution = true
                    pauseVideo()
                }
                val resolutionSetting = getResolutionSetting()
                // SJ30、SJ6Ultra、SJ20_580 在 modelType 为 1 时使用分辨率项的 realIndex
                tempPosition = if (mCamera?.currentSelCameraModelBean?.modelType == 1 &&
                    (mCamera?.cameraInfoModel?.cameraModel?.contains("530-SJ30") == true
                            || mCamera?.cameraInfoModel?.cameraModel?.contains("580-SJ6Ultra") == true
                            || mCamera?.cameraInfoModel?.cameraModel?.contains("580-SJ20_580") == true)) {
                    // The list item's realIndex is sent instead of the tapped position. A null
                    // item or realIndex sends 0, and an out-of-range position throws into the
                    // outer catch, so nothing is sent.
                    resolutionSetting?.list?.get(position)?.realIndex ?: 0
                } else position
                resolutionSetting
            }
            else {
                val quickSetting = getQuickSetting()
                tempPosition = position
                if(mCamera?.cameraModel == 8){
                    CameraConstants.cameraProcessTask = false
                    CameraConstants.isClickSlowSRCConfig = true
                    pauseVideo()
                }
                quickSetting
            }

            if (resolutionParamValue != null) {
                // SJ20_580 在 9041 为 "1" 且 modelType 为 1 时改用 9040 命令
                val needSyncCmd = mCamera?.cameraInfoModel?.cameraModel?.contains("580-SJ20_580") == true && "1"==mCurrentCalibrationValue && quickSettingType == 0 &&  mCamera?.currentSelCameraModelBean?.modelType == 1
                // This needs the model string to contain "580-SJ20_580", map entry "9041" to be
                // "1", quickSettingType 0 and modelType 1. Otherwise the item's own cmd is used.
                val setCmd = if(  needSyncCmd )"9040" else resolutionParamValue.cmd
                // Battery polling is stopped before the command and restarted only in the success
                // path.
                mCamera?.stopRefreshBatteryStatus() //停止获取电量

                 AppLog.e("设置","开始====")
                mCamera?.setting(
                    setCmd,
                    tempPosition.toString(),
                    object : SJCamResponseListener<SJCamResponse> {

                        override fun onResponseSuccess(response: SJCamResponse?) {
                            // A null response counts as success. Only a non-null response that is
                            // not isSuccess returns here, before the battery refresh restarts.
                            if (response != null && !response.isSuccess) {
                                return
                            }
                            AppLog.e("设置","结束====")
                            mCamera?.startBatter() // 启动获取电量

                            // ====================更新数据和界面===========
                            isExpandQuickList = false
                            binding.ryMenuList.gone()
                            binding.flQuickTitle.show()
                            resolutionParamValue.paramValueIndex = tempPosition
                            resolutionParamValue.paramValue = tempPosition.toString()
                            AppLog.e("默认值","当前默认值====${tempPosition}")
                            //同步更新设置列表中对应命令的值
                            for (categoryIndex in 0 until mSJCameraManager.settingCategory.size) {
                                val settingItem = mSJCameraManager.settingCategory[categoryIndex].settingItem
                                for (paramIndex in 0 until (settingItem?.size ?: 0)) {
                                    if (mSJCameraManager.settingCategory[categoryIndex]?.settingItem?.get(paramIndex)?.cmd == resolutionParamValue.cmd) {
                                        mSJCameraManager.settingCategory[categoryIndex]?.settingItem?.get(paramIndex)?.paramValueIndex = tempPosition
                                        mSJCameraManager.settingCategory[categoryIndex]?.settingItem?.get(paramIndex)?.paramValue = tempPosition.toString()
                                        break
                                    }
                                }
                            }

                            if (quickSettingType == 0) {
                                // Only modelType 2 re-enables views and hides loading here. Other
                                // model types keep them disabled in this callback.
                                if(mCamera?.currentSelCameraModelBean?.modelType == 2){
                                    allViewEnable(enable = true,isSetActionShutter = true)
                                    hideLoading()
                                }

                                AppLog.e("设置","开始播放")
                                startPlay(isForced = false, isRefresh = true)

                                if(isLosslessVerticalScreen){
                                    showResolutionUi(resolutionParamValue.list[position].value)
                                }else{
                                    // SJ30 或 SJ20_580 按传入的位置显示分辨率
                                    if(mCamera?.cameraInfoModel?.cameraModel?.contains("530-SJ30") == true || mCamera?.cameraInfoModel?.cameraModel?.contains("580-SJ20_580") == true){
                                        showResolutionUi(resolutionParamValue.list[position].value)
                                    }else{
                                        // Other models look up the label by tempPosition, the
                                        // value actually sent, rather than by the tapped position.
                                        showResolutionUi(resolutionParamValue.list[tempPosition].value)
                                        onReqSuccess()
                                        return
                                    }

                                }

                            } else {
                                // isClickSlowSRCConfig was set for cameraModel 8 when video was
                                // paused, so playback restarts instead of views being re-enabled
                                // here.
                                if(!CameraConstants.isClickSlowSRCConfig){
                                    allViewEnable(enable = true)
                                    hideLoading()
                                }else{
                                    startPlay(isForced = false, isRefresh = true)
                                }
                                initCameraQuickSettingUi()
                            }

                            onReqSuccess.invoke()
                        }

                        override fun onResponseError(error: String?) {

                        }
                    }
                )
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getSDCardInfo() {
        try {
            mCamera?.getSDCardInfo(SDCardInfoListener())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
