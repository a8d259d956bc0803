/*
 * Backs a media screen. It reads the camera's media list over a socket camera, reads media stored
 * on the device, queues camera files for download, deletes files, and queries the SD card and
 * whether the camera is recording. Camera results land in the shared MediaConstant.mediaList and
 * are posted through loadState, which comes from the base class. Local results go to
 * MediaConstant.localMediaList. Downloads are recorded in MediaDataHolder's lists, and the service
 * manager is then started. cancelMediaLoad stops the job saved by loadMediaFromCamera, so it only
 * affects the most recent camera load.
 */
package org.prirelio.sjcam.x.vm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import java.util.ArrayList
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.base.BaseViewModel
import org.prirelio.sjcam.x.bean.DownLoadLiveDataStatut
import org.prirelio.sjcam.x.bean.ErrorInfoBean
import org.prirelio.sjcam.x.bean.FileBean
import org.prirelio.sjcam.x.bean.FileDownloadBean
import org.prirelio.sjcam.x.bean.LoadState
import org.prirelio.sjcam.x.bean.MediaLoadState
import org.prirelio.sjcam.x.camera.bean.LYCamResponse
import org.prirelio.sjcam.x.camera.bean.SDCardInfo
import org.prirelio.sjcam.x.camera.bean.SJCamResponse
import org.prirelio.sjcam.x.camera.callback.SJCamResponseListener
import org.prirelio.sjcam.x.camera.factory.CameraFactory
import org.prirelio.sjcam.x.camera.ly.LyCmd
import org.prirelio.sjcam.x.camera.network.LYCameraProtocol
import org.prirelio.sjcam.x.camera.network.SocketHelper
import org.prirelio.sjcam.x.constant.CameraConstants
import org.prirelio.sjcam.x.constant.MediaConstant
import org.prirelio.sjcam.x.ext.toResString
import org.prirelio.sjcam.x.log.AppLog
import org.prirelio.sjcam.x.service.MediaDownloadServiceManager
import org.prirelio.sjcam.x.utils.FileDeleteUtil
import org.prirelio.sjcam.x.utils.LoadLocalFileUtil
import org.prirelio.sjcam.x.utils.MediaDataHolder
import org.prirelio.sjcam.x.utils.XmlPullUtil

class MediaFragmentViewModel : BaseViewModel() {
    /**
     * Replaced on each loadMediaFromCamera call, so cancelMediaLoad can cancel only the latest
     * camera load.
     */
    private var reqMediaJob: Job? = null
    /**
     * Set to Loading by deleteMedia before the delete begins.
     */
    val deleteState = MutableLiveData<MediaLoadState>()
    /**
     * Holds -1 when the SD card request fails; otherwise it holds the status the camera reported.
     */
    val sdCardState: MutableLiveData<Int> = MutableLiveData()
    /**
     * Gets a copy status when a download batch starts, then a status built from 1 and the number
     * of files actually queued.
     */
    val downloadState = MutableLiveData<DownLoadLiveDataStatut>()

    /**
     * 加载Socket相机的媒体数据
     */
    fun loadMediaFromCamera() {
        // Cleared right away, before the coroutine starts, so readers see an empty list while the
        // load runs.
        MediaConstant.mediaList.clear()
        reqMediaJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                // With no camera, an Error carrying no details is posted and the coroutine ends
                // without any request.
                if (CameraFactory.getCamera() == null) {
                    loadState.postValue(LoadState.Error(null))
                    return@launch
                }
                // The camera must enter its media library and return 200 before the list is
                // requested; a listener is invoked with the results, so values are sent with
                // postValue.
                CameraFactory.getCamera()?.enterMediaLib { resultCode: Int ->
                    if (resultCode == 200) {
                        CameraFactory.getCamera()?.getMediaList(object :
                            SJCamResponseListener<LYCamResponse?> {
                            override fun onResponseError(error: String?) {
                                AppLog.e("MediaFragment", "获取数据失败")
                                loadState.postValue(LoadState.Error(ErrorInfoBean(99999, error ?: "", null, "")))
                            }

                            override fun onResponseSuccess(response: LYCamResponse?) {
                                // A null response body is parsed as an empty string.
                                val mediaList = XmlPullUtil.parseXmlWithPullParser(response?.data ?: "")
                                // Sorts newest first by _timeUs, so items with 100 and 300 come
                                // out as 300, then 100.
                                if (mediaList.size > 1) {
                                    mediaList.sortByDescending {
                                        it._timeUs
                                    }
                                }

                                AppLog.e("MediaFragment", "========当前相机数据=========" + mediaList.size)
                                if (mediaList != null) {
                                    AppLog.e("MediaFragment", "获取到数据！！--")

                                    // Drops entries with a null time or an empty name; the also
                                    // block runs whether or not anything was removed, so Success
                                    // always gets the filtered list.
                                    mediaList.retainAll { media ->
                                        media.time != null && media.name.isNotEmpty()
                                    }.also {
                                        loadState.postValue(
                                            LoadState.Success(
                                                mediaList
                                            )
                                        )
                                        }
                                    // The shared list gets the same sorted items that were posted
                                    // in Success.
                                    // Cleared again here, so two loads at once do not both add their lists.
                                    synchronized(MediaConstant.mediaList) {
                                        MediaConstant.mediaList.clear()
                                        MediaConstant.mediaList.addAll(mediaList)
                                    }
                                } else {
                                    loadState.postValue(LoadState.Error(null))
                                }
                            }

                        })

                    } else {
                        // 在这里处理错误信息
                        AppLog.e("MediaFragment", "相机进入回放异常,请重启下相机然后重试")
                        // A non-200 result from entering the library posts error code 99999 with a
                        // fixed message, and no list request is made.
                        loadState.postValue(LoadState.Error(
                            ErrorInfoBean(99999,
                            "相机进入回放异常,请重启下相机然后重试", null, "")))
                        return@enterMediaLib
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
                AppLog.e("MediaFragment", "error")
                // Exceptions thrown while the requests are being started are posted as error 99999
                // with the exception's message, or an empty string.
                loadState.postValue(LoadState.Error(ErrorInfoBean(99999,
                    e.message ?: "", e, "")))
            }
        }
    }

    /**
     * Example: three files, one with a null fileId and one whose fileId is already in
     * downloadData, leave one file queued. Duplicate ids within fileList itself are not removed by
     * either filter.
     */
    fun downloadFile(fileList: MutableList<FileBean>) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // Works on a copy, so the caller's list is not read again after this point.
                val downList: MutableList<FileBean> = ArrayList(fileList)
                val downloadList: MutableList<FileDownloadBean> = mutableListOf()

                // 创建一个集合，包含正在下载的文件的标识符
                val currentDownloadIds = MediaDataHolder.instance.downloadData.mapNotNull { it.fileBean?.fileId }.toSet()

                // 过滤掉 fileId 为空或已经在下载列表中的文件
                val realList = downList.filter { bean ->
                    !bean.fileId.isNullOrEmpty() && bean.fileId !in currentDownloadIds
                }

                for (bean in realList) {
                    // Each new entry starts in the START state.
                    val downbean = FileDownloadBean()
                    downbean.fileBean = bean
                    downbean.stateCode = DownLoadLiveDataStatut.START
                    downloadList.add(downbean)
                }
                withContext(Dispatchers.Main) {
                    downloadState.postValue(DownLoadLiveDataStatut(
                        DownLoadLiveDataStatut.copy))
                }
                // The filter is repeated under the lock because another call may have added the
                // same ids after the first check; the count returned is the number of files really
                // appended.
                val queuedCount = synchronized(MediaDataHolder.instance) {
                    // 更新当前的下载ID
                    val updatedDownloadIds = MediaDataHolder.instance.downloadData.mapNotNull { it.fileBean?.fileId }.toSet()
                    // 再次过滤，确保不会添加重复文件
                    val uniqueDownloadList = downloadList.filter { downloadBean ->
                        downloadBean.fileBean?.fileId !in updatedDownloadIds
                    }

                    // currentDownloadList is replaced by this batch alone, while downloadData
                    // keeps every batch that has been queued.
                    MediaDataHolder.instance.currentDownloadList.clear()
                    MediaDataHolder.instance.currentDownloadList.addAll(uniqueDownloadList)
                    MediaDataHolder.instance.downloadData.addAll(uniqueDownloadList)
                    uniqueDownloadList.size
                }
                // Called even when queuedCount is 0.
                MediaDownloadServiceManager.startDownload()
                withContext(Dispatchers.Main) {
                    // The count comes from the in-lock filter, so it matches what was actually
                    // added.
                    downloadState.postValue(
                        DownLoadLiveDataStatut(
                            1, queuedCount))
                }
            }
        }

    }

    // 查询相机状态（3016），相机忙碌时做标记，状态为5时停止拍摄
    fun getCameraModel(onRes: (String) -> Unit) {
        // With no socket connection, onRes("") runs right away on the caller's thread and nothing
        // is sent.
        if (!SocketHelper.getInstance().isConnect()) {
            onRes("")
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val res: LYCamResponse? = try {
                    // A failed send is turned into null, so it follows the same path as an empty
                    // response.
                    LYCameraProtocol.getInstance().sendCmd(LyCmd.GET_MODEL)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                // If sending fails or the response is null, onRes is called with an empty string.
                if (res != null) {
                    val status = res.status
                    // Status 7 or 5 marks the camera busy. For 7 the flag stays set and onRes gets
                    // "". For 5 a shutter(false) request is sent and the flag is cleared only if
                    // that request succeeds.
                    if (status == 7 || status == 5) {
                        CameraConstants.cameraHasBusyTake = true
                        when (status) {
                            7 -> onRes("")
                            5 -> {
                                // With no camera, the ?. skips shutter and onRes is never called.
                                CameraFactory.getCamera()
                                    ?.shutter(false, object : SJCamResponseListener<SJCamResponse> {
                                        override fun onResponseSuccess(camResponse: SJCamResponse?) {
                                            // A null response counts as state 0 and is treated as
                                            // success; only a negative state code gets the tip
                                            // text.
                                            if ((camResponse?.getStateCode() ?: 0) < 0) {
                                                onRes(toResString(R.string.capture_to_album_tip))
                                            } else {
                                                CameraConstants.cameraHasBusyTake = false
                                                onRes("")
                                            }
                                        }

                                        override fun onResponseError(error: String?) {
                                            onRes(toResString(R.string.capture_to_album_tip))
                                        }
                                    })
                            }
                        }
                    } else {
                        // Any other status clears the busy flag.
                        CameraConstants.cameraHasBusyTake = false
                        // 没有在拍摄
                        onRes("")
                    }
                } else {
                    onRes("")
                }

            } catch (e: Exception) {
                // Errors here are only printed, and onRes is not called.
                e.printStackTrace()
            }

        }

    }

    /**
     * 本地视频加载
     * */
    fun loadLocalMediaList(context: Context) {
        // Runs on the IO dispatcher and posts one Success afterwards, even when nothing is found.
        viewModelScope.launch {
            withContext(Dispatchers.IO){
                MediaConstant.localMediaList.clear()
                //加载所有视频数据
                val videoList = LoadLocalFileUtil.loadLocalVideoData(context)
                //加载所有图片数据
                val photoList = LoadLocalFileUtil.loadLocalPhotoData(context)
                //加载本地缓存的视频封面数据
                val yLocalCoverImgList = LoadLocalFileUtil.loadLocalCoverData()

                val allMediaList = mutableListOf<FileBean>()

                // Takes ".MP4" out if present, otherwise ".mp4", so "A.MP4" and "A.mp4" both
                // become "A".
                fun getMdName(fileName: String): String {
                    return if (fileName.contains(".MP4"))fileName.replace(".MP4","") else fileName.replace(".mp4","")
                }

                if (yLocalCoverImgList.isNotEmpty()){
                    // A video gets the path of the first cover whose name minus ".jpg" equals the
                    // video name minus its extension; for example, "A.jpg" matches "A.MP4".
                    videoList.forEach { videoBean->
                        yLocalCoverImgList.firstOrNull { imgCoverBean->
                            return@firstOrNull imgCoverBean.fileName.replace(".jpg","") == getMdName(videoBean.name)
                        }?.also {
                            videoBean.coverImgPath = it.filePath
                        }
                    }
                }
                //视频数据加入到总list
                allMediaList.addAll(videoList)
                //图片数据加入到总list
                allMediaList.addAll(photoList)

                for (data in allMediaList){
                    // Ids are new random UUIDs on every load, so the same file gets a different
                    // fileId each time.
                    data.fileId = UUID.randomUUID().toString()
                    data.setTime2()
                }
                // The same filter as for camera media: entries with a null time or an empty name
                // are dropped.
                allMediaList.retainAll { bean ->
                    bean.time != null && bean.name.isNotEmpty()
                }
                MediaConstant.localMediaList.addAll(allMediaList)
            }
            withContext(Dispatchers.Main){
                if (MediaConstant.localMediaList.isNotEmpty()){
                    loadState.postValue(LoadState.Success(MediaConstant.localMediaList))
                }else{
                    // The empty case posts a new empty list instead of the shared one.
                    loadState.postValue(LoadState.Success(mutableListOf<FileBean>()))
                }
            }
        }
    }

    /**
     * 删除相册
     */
     fun deleteMedia(list: MutableList<FileBean>, onError: (error: String) -> Unit, context: Context, type: Int, onRes: (List<FileBean>) -> Unit) {
        // Set with value, not postValue, so the call has to come from the main thread.
        deleteState.value = MediaLoadState.Loading()
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    AppLog.log("list size:" + list.size)
                    //过滤数据path

                    val filterList = list.filter { !it.fpath.isNullOrEmpty() }
                    // Only entries with a non-empty fpath are passed to the delete, but the whole
                    // list is removed from mediaList afterwards.
                    FileDeleteUtil.deleteFilesConcurrently(filterList)

                    MediaConstant.mediaList.removeAll(list)
                    // onRes runs on the IO thread and receives the shared list itself, not a copy.
                    onRes(MediaConstant.mediaList)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Errors are caught outside withContext, so onError runs back on the view model
                // scope's main dispatcher, using the message or a fallback string.
                if (e.message != null) {
                    onError(e.message!!)
                } else {
                    onError(toResString(R.string.other_exception))
                }
            }
        }
    }
    /**
     * 删除本地文件
     */
    fun deleteLocalFile10(context: Context, deleteList: MutableList<FileBean>) {
        viewModelScope.launch {
            // Runs in viewModelScope, so it is cancelled when the view model is cleared; nothing
            // reports its outcome.
            FileDeleteUtil.deleteLocalFilesConcurrently(context, deleteList)
        }
    }
    /**
     * 取消所有网络连接
     * isNeedCancel false:不需要取消整个跟相机socket的连接
     * isNeedCancel true:需要取消整个跟相机socket的连接
     * */
    fun cancelMediaLoad(isNeedCancel:Boolean=true) {
        AppLog.e("网络请求", "取消媒体库请求======cancelMediaLoad=============")
        // Retries are turned off before the jobs are cancelled.
        LYCameraProtocol.getInstance().setRetry(false)
        LYCameraProtocol.getInstance().setIsCancelNetwork(isNeedCancel)
        reqMediaJob?.cancel()
        // Clears the camera's pending network calls, then cancels the base class's mJob as well.
        CameraFactory.getCamera()?.clearNetCall()
        mJob?.cancel()
    }

    /**
     * 检查相机SD卡数据
     */
    fun checkSdCarInfo() {
        AppLog.d("MediaFragment", "CheckSdCarInfo")
        // With no camera, no request is made and sdCardState is not updated.
        CameraFactory.getCamera()?.getSDCardInfo(object : SJCamResponseListener<SDCardInfo?> {

            override fun onResponseError(error: String?) {
                AppLog.e("SD卡请求", "异常")
                sdCardState.postValue(-1)
                AppLog.d("MediaFragment", "sdCardInfo.status == " + -1)
            }

            override fun onResponseSuccess(sdCardInfo: SDCardInfo?) {
                AppLog.e("SD卡请求", "onResponseSuccess")
                // A successful reply with no data posts nothing.
                if (sdCardInfo != null) {
                    sdCardState.postValue(sdCardInfo.status)
                    AppLog.d("MediaFragment", "sdCardInfo.status == " + sdCardInfo.status)
                }
            }

        }
        )

    }

}
