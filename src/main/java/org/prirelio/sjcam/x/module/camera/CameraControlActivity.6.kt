/*
 * Runs the camera control screen: it waits for the live video stream to start playing, sends
 * quick-setting choices to the camera, and routes clicks to the album, the settings screen and the
 * menus. A quick-setting pick pauses the stream, sends a JSON parameter command through mCamera,
 * and on reply calls checkSteamCanPlay again to bring the stream back. The flags isPauseVideo,
 * readyPlayVideo and isReconnect decide whether the delayed stream checks on handler go on.
 */
package org.prirelio.sjcam.x.module.camera

import android.view.View
import com.google.gson.JsonObject
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.base.LyCameraControlBaseActivity
import org.prirelio.sjcam.x.camera.bean.SJCamResponse
import org.prirelio.sjcam.x.camera.callback.SJCamResponseListener
import org.prirelio.sjcam.x.camera.utils.updateCameraResolutionUi
import org.prirelio.sjcam.x.constant.CameraConstants
import org.prirelio.sjcam.x.databinding.ActivityCameraControlBinding
import org.prirelio.sjcam.x.log.AppLog
import unnamed.gone

class CameraControlActivity : LyCameraControlBaseActivity<ActivityCameraControlBinding>(), View.OnClickListener {

    /////////////////////////////camera base startV/////////////////////////////////
    private var isPauseVideo = false

    var isCheckSteam = false
    private var readyPlayVideo = false

    /**
     * Returns at once when paused or not ready. Otherwise it calls prepareAsync after 500 ms and
     * checks isPlaying 500 ms later. If playing, it finishes 100 ms after that. If not, it calls
     * itself again, so it retries about once a second with no cap until playback starts or a flag
     * stops it.
     */
    override fun checkSteamCanPlay() {

        if (isPauseVideo) return

        if (!readyPlayVideo) return

        handler.postDelayed({

            if (!readyPlayVideo) return@postDelayed
            // Each delayed step checks the flags again because they can change while the callback
            // waits. Once the success path clears isReconnect, any callbacks still queued stop
            // here.
            if (!isReconnect) return@postDelayed
            try {
                mVideoPlayer.mediaPlayer.prepareAsync()
                if (isSettingMenuListShow()) {
                    hideSettingMenu()
                }
            } catch (e: Exception) {
                // A failed prepareAsync is only logged; the isPlaying check still runs and starts
                // a retry.
                AppLog.e(LOG_TAG, "prepareAsync failed")
            }

            handler.postDelayed({
                if (!readyPlayVideo) return@postDelayed
                if (!isReconnect) return@postDelayed

                if (mVideoPlayer.isPlaying) {
                    handler.postDelayed({
                        if (!isReconnect) return@postDelayed
                        cameraSuccess()
                        // Clearing isReconnect and removing every pending callback and message on
                        // handler ends all retry chains, including overlapping ones.
                        isReconnect = false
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
                    // Sets isReconnect back to true so the guards in the next round pass.
                    isReconnect = true
                    startLoading()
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
                // A position past camSettingList closes the menu and does nothing else.
                if (position >= camSettingList.size) {
                    return
                }
                val quickSetting = quickSetting
                if (quickSetting != null && quickSetting.item.size > 0) {
                    binding.ivControlMenu.setImageResource(
                        CameraConstants.mCameraQuickMenuList[CameraConstants.mCameraMenuStatus] ?: 0
                    )
                    val curSetingItems = quickSetting.item

                    if (curSetingItems.size >= position) {
                        // Builds the command from the chosen item: "id" holds its paramKey and
                        // "str" holds its value.
                        val jsonCmd: JsonObject = JsonObject().apply {
                            addProperty("id", curSetingItems[position].paramKey)
                            addProperty("str", curSetingItems[position].value)
                        }

                        AppLog.e(LOG_TAG, "======paramValueIndex==${quickSettingType}==${position}=jsonCmd==$jsonCmd=============")
                        // The index is saved under the current quickSettingType before the -1
                        // check, so it is stored even when no command is sent.
                        CameraConstants.sPresetParam[CameraConstants.quickSettingType] = position

                        if (CameraConstants.quickSettingType != -1) {
                            // Stream checks stop and playback pauses before the command is sent.
                            // The reply handlers below start them again.
                            stopCheckSteamCanPlay()
                            pauseVideo()

                            startLoading(needResetCameraQuickSetting = false)

                            mCamera?.setCameraParam(jsonCmd, object : SJCamResponseListener<SJCamResponse?> {
                                // Sets readyPlayVideo and isReconnect so the early returns in
                                // checkSteamCanPlay don't block the restart.
                                override fun onResponseSuccess(t: SJCamResponse?) {
                                    isReconnect = true
                                    readyPlayVideo = true
                                    checkSteamCanPlay()

                                    updateCameraResolutionUi()
                                }

                                // readyPlayVideo is not set on error, so the stream only restarts
                                // if it was already true.
                                override fun onResponseError(err: String?) {
                                    if (needTic()) showToast(err.toString())
                                    isReconnect = true
                                    checkSteamCanPlay()
                                }
                            })
                        }
                        // The selected index is updated right away, without waiting for the
                        // camera's reply.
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
                // The control-menu button toggles the menu: it hides the list and the quick menu
                // if shown, and otherwise builds the list.
                if (ryMenuList.isShown) {
                    ryMenuList.gone()
                    hideQuickMenuList()
                } else {
                    buildControlMenuList()
                }
            }
        }
    }
}
