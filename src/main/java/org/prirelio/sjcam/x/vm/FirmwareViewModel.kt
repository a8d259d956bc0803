/*
 * Downloads firmware for the camera and for a handler device over Retrofit, writes the bytes to a
 * caller-given path, and asks a version service whether newer firmware exists. Each public method
 * starts a coroutine in viewModelScope and returns a LiveData right away; the coroutine or a
 * Retrofit callback fills it later, so callers must observe the returned LiveData rather than read
 * it at once. Camera and handler flows keep separate LiveData and exception handlers, so their
 * states never mix. Both download methods hand the body to saveFile, which streams on the IO
 * dispatcher and posts progress and the final path to whichever LiveData it is given.
 */
package org.prirelio.sjcam.x.vm

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.prirelio.sjcam.x.bean.CameraInfoBean
import org.prirelio.sjcam.x.bean.FirmwareRequest
import org.prirelio.sjcam.x.bean.FirmwareResponse
import org.prirelio.sjcam.x.bean.HandlerFirmwareRequest
import org.prirelio.sjcam.x.camera.factory.CameraFactory
import org.prirelio.sjcam.x.log.AppLog
import org.prirelio.sjcam.x.model.DownloadState
import org.prirelio.sjcam.x.network.EndPoints
import org.prirelio.sjcam.x.network.api.RetrofitManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FirmwareViewModel : ViewModel() {
    /**
     * Only this class writes to these holders; the getters below expose them as read-only
     * LiveData.
     */
    private val downLoadMutableLiveData = MutableLiveData<DownloadState>()
    private val handlerDownLoadMutableLiveData = MutableLiveData<DownloadState>()
    private val firmwareCheckMutableLiveData = MutableLiveData<FirmwareResponse>()
    private val handlerFirmwareMutableLiveData = MutableLiveData<FirmwareResponse>()
    val downloadLiveData: LiveData<DownloadState>
        get() = downLoadMutableLiveData
    val handlerDownloadLiveData: LiveData<DownloadState>
        get() = handlerDownLoadMutableLiveData
    val firmwareCheckLiveData:LiveData<FirmwareResponse>
        get() = firmwareCheckMutableLiveData
    val handlerFirmwareLiveData:LiveData<FirmwareResponse>
        get() = handlerFirmwareMutableLiveData

    /**
     * Any throwable that escapes a camera download, including IO errors from saveFile, ends up
     * here and becomes Failed carrying the throwable's message.
     */
    private val exception = CoroutineExceptionHandler { _, throwable ->
        downLoadMutableLiveData.value = DownloadState.Failed(throwable.message)
    }

    private val handlerException = CoroutineExceptionHandler { _, throwable ->
        handlerDownLoadMutableLiveData.value = DownloadState.Failed(throwable.message)
    }

    /**
     * Posts Loading first, then either streams the body to filePath or posts Failed with the error
     * body text; a successful response with a null body leaves the state at Loading.
     */
    fun downloadFirmware(filePath:String):LiveData<DownloadState>{
        viewModelScope.launch(exception) {
            val file = File(filePath)
            downLoadMutableLiveData.postValue(DownloadState.Loading)
            val response = RetrofitManager.getDownloadService().getFirmware(EndPoints.firmwareDownloadUrl)
            if (response.isSuccessful) {
                response.body()?.let { saveFile(it, file, downLoadMutableLiveData) }
            }
            else {
                downLoadMutableLiveData.postValue(DownloadState.Failed(response.errorBody()?.string()))
            }
        }
        return downloadLiveData


    }

    /**
     * Same flow as downloadFirmware, but it uses the handler endpoint, the handler LiveData and
     * handlerException.
     */
    fun downloadHandlerFirmware(filePath:String):LiveData<DownloadState>{
        viewModelScope.launch(handlerException) {
            val file = File(filePath)
            handlerDownLoadMutableLiveData.postValue(DownloadState.Loading)
            val response = RetrofitManager.getDownloadService().getHandlerFirmware(EndPoints.handlerFirmwareDownloadUrl)
            if (response.isSuccessful) {
                response.body()?.let { saveFile(it, file, handlerDownLoadMutableLiveData) }
            }
            else {
                handlerDownLoadMutableLiveData.postValue(DownloadState.Failed(response.errorBody()?.string()))
            }
        }
        return handlerDownloadLiveData


    }

    /**
     * The string falsh maps to flag 1 only when it equals "1"; null or any other value sends 0.
     * The try/catch covers only building and enqueuing the request; network failures arrive later
     * through onFailure. Every failure path posts an empty FirmwareResponse() so observers still
     * get a value.
     */
    fun checkFirmware(model: String, deviceVersion: String, falsh:String?):LiveData<FirmwareResponse>{

        viewModelScope.launch{
            try {
                AppLog.e("tttttt", "checkFirmware onFailure: model = " + model + "  deviceVersion = " + deviceVersion)
                val flashFlag = falsh == "1"
                val request =  FirmwareRequest(model, deviceVersion, if (flashFlag) 1 else 0)
                RetrofitManager.getVersionService().getFirmwareVersion(request).enqueue(object:Callback<FirmwareResponse>{
                    override fun onResponse(call: Call<FirmwareResponse>, response: Response<FirmwareResponse>) {
                        if (response.isSuccessful){
                            val result = response.body()
                            // any code is posted: the page shows "latest version" for all but 200
                            if (result != null) {
                                firmwareCheckMutableLiveData.postValue(result)
                            }
                        }
                        else{
                            firmwareCheckMutableLiveData.postValue(FirmwareResponse())
                        }
                    }
                    override fun onFailure(call: Call<FirmwareResponse>, t: Throwable) {
                        AppLog.e("tttttt", "checkFirmware onFailure: " + t.message)
                        firmwareCheckMutableLiveData.postValue(FirmwareResponse())
                    }
                }
                )
            }catch (e: Exception) {
                AppLog.e("tttttt", "checkFirmware Exception: $e")
                firmwareCheckMutableLiveData.postValue(FirmwareResponse())

            }
        }
       return firmwareCheckLiveData
    }

    /**
     * Unlike checkFirmware, only a successful body whose code is 200 is passed on; any other code
     * becomes an empty FirmwareResponse().
     */
    fun checkHandlerFirmware(model:String, flash:String?):LiveData<FirmwareResponse>{
        viewModelScope.launch {
            try {
                val flashFlag = flash == "1"
                val request = HandlerFirmwareRequest(model, if (flashFlag) 1 else 0)
                RetrofitManager.getVersionService().getHandlerFirmwareVersion(request).enqueue(object : Callback<FirmwareResponse> {
                    override fun onResponse(call: Call<FirmwareResponse>, response: Response<FirmwareResponse>) {
                        if (response.isSuccessful) {
                            val result = response.body()
                            AppLog.d("FirmwareUpgradeActivity", "isSuccessful: " + response.body().toString())
                            if (result != null && result.code == 200) {
                                handlerFirmwareMutableLiveData.postValue(result)
                            } else {
                                handlerFirmwareMutableLiveData.postValue(FirmwareResponse())
                            }
                        }
                        else{
                            handlerFirmwareMutableLiveData.postValue(FirmwareResponse())
                        }
                    }

                    override fun onFailure(call: Call<FirmwareResponse>, t: Throwable) {
                        AppLog.e("tttttt", "onFailure: " + t.message)
                        handlerFirmwareMutableLiveData.postValue(FirmwareResponse())
                    }
                })
            } catch (e: Exception) {
                AppLog.e("tttttt", "Exception: $e")
                handlerFirmwareMutableLiveData.postValue(FirmwareResponse())

            }
        }
        return handlerFirmwareLiveData
    }

    /**
     * Runs entirely on Dispatchers.IO and reports through the given liveData with postValue, so it
     * serves both the camera and the handler downloads.
     */
    private suspend fun saveFile(response: ResponseBody, targetFile:File, liveData: MutableLiveData<DownloadState>) {
        withContext(Dispatchers.IO) {
            val file = targetFile
            response.use {
                val ios = response.byteStream()
                FileOutputStream(file).use { fos ->
                    val total = response.contentLength()
                    var sum = 0
                    // 12 KB buffer; a single read may return fewer bytes, and len tells how many
                    // to write.
                    val data = ByteArray(1024 * 12)
                    var len = ios.read(data)
                    while (len != -1) {
                        sum += len
                        fos.write(data, 0, len)
                        fos.flush()
                        // Adds at least 50 ms per read and is a suspension point where cancelling
                        // viewModelScope stops the copy.
                        delay(50)
                        if (total > 0) {
                            // Multiplying by 1.0f forces float division; with integer division
                            // every value below total would give 0. Example: sum 6144 of total
                            // 12288 gives 0.5 × 100 = 50.
                            liveData.postValue(DownloadState.Downloading((sum * 1.0f / total * 100).toInt()))
                        }
                        len = ios.read(data)
                    }
                }
            }
            // The ownerOnly flag false makes the file executable and readable by all users;
            // writing stays limited to the owner. These run after both streams are closed.
            file.setExecutable(true, false)
            file.setReadable(true, false)
            file.setWritable(true, true)
            // Posted last, so observers see the path only after the file is fully written and its
            // permissions set.
            liveData.postValue(DownloadState.DownloadFinish(file.absolutePath))
        }
    }

    //获取相机信息
    private val _cameraInfoBean = MutableLiveData<CameraInfoBean>()
    val cameraInfoBean: LiveData<CameraInfoBean>
        get() = _cameraInfoBean

    /**
     * CameraFactory.getCameraInfo runs on the IO dispatcher; the launch resumes on
     * viewModelScope's main dispatcher, so value can be set directly.
     */
    fun getCameraInfo(context: Context) {
        viewModelScope.launch {
            val cameraInfoBean = withContext(Dispatchers.IO) {
                CameraFactory.getCameraInfo(context)
            }
            _cameraInfoBean.value = cameraInfoBean
        }
    }
}
