package org.prirelio.sjcam.x.vm

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.prirelio.sjcam.x.bean.CameraInfoBean
import org.prirelio.sjcam.x.camera.factory.CameraFactory

class SettingMainViewModel : ViewModel() {
    // LiveData to hold camera info
    private val _cameraInfoBean = MutableLiveData<CameraInfoBean>()
    val cameraInfoBean: LiveData<CameraInfoBean> get() = _cameraInfoBean

    // Function to get camera info on the IO thread and update the LiveData
    fun getCameraInfo(context: Context) {
        // Launch the coroutine in the viewModelScope
        viewModelScope.launch {
            // Fetch the camera info on the IO thread
            val cameraInfo = withContext(Dispatchers.IO) {
                // The fetch runs on the IO pool; the result is then set back on viewModelScope's
                // main dispatcher, so setting value there is allowed. Clearing the ViewModel
                // cancels the update.
                CameraFactory.getCameraInfo(context)
            }
            // Set the result on the main thread
            _cameraInfoBean.value = cameraInfo
        }
    }

}
