/*
 * Runs suspend requests in a coroutine and reports loading, success and failure either through
 * caller callbacks or, by default, as LoadState values posted to loadState. launchRequest starts
 * the work on the IO dispatcher, switches to Main for onLoading and onSuccess, and passes non-HTTP
 * failures to an ErrorHandlerConfig, which maps them and decides whether onError is called.
 * onCleared cancels the stored job and the scope.
 */
package org.prirelio.sjcam.x.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.prirelio.sjcam.x.bean.ErrorInfoBean
import org.prirelio.sjcam.x.bean.LoadState
import org.prirelio.sjcam.x.log.AppLog
import org.prirelio.sjcam.x.utils.GsonUtils
import org.prirelio.sjcam.x.utils.liveData.SingleLiveEvent
import retrofit2.HttpException

open class BaseViewModel : ViewModel() {

    /**
     * Holds only the job from the latest launchRequest call; each call replaces it, so earlier
     * jobs are reachable only through the scope.
     */
    var mJob: Job? = null

    val loadState = SingleLiveEvent<LoadState>()

    fun <T> ViewModel.launchRequest(
        config: ErrorHandlerConfig = DefaultErrorConfig,
        onLoading: () -> Unit = {
            loadState.postValue(LoadState.Loading)
        },
        block: suspend () -> T,
        onSuccess: (T) -> Unit = { loadState.postValue(LoadState.Success(it)) },
        onError: (ErrorInfoBean) -> Unit = { loadState.postValue(LoadState.Error(it)) },
        api: String = ""
    ) {
        mJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                withContext(Dispatchers.Main) { onLoading() }
                val result = block()
                // Skips onSuccess when the coroutine was cancelled while block finished without
                // throwing.
                if (isActive) withContext(Dispatchers.Main) { onSuccess(result) }
            } catch (e: Exception) {
                // HTTP errors bypass config. onError uses the body's "msg", or the HTTP status message
                // when it is missing or empty, and it runs on the IO dispatcher.
                if (e is HttpException) {
                    var errorInfo: String? = null
                    try {
                        // Reading the body can throw IOException; that is caught below, and then
                        // onError is not called at all.
                        errorInfo = e.response()?.errorBody()?.string()
                        val msgValue = GsonUtils.getStringFromJSON(errorInfo,"msg")
                        if(msgValue != null && msgValue.length > 0) {
                            val errorInfoBean = ErrorInfoBean(e.code(), msgValue, e, api)
                            onError(errorInfoBean)
                        } else {
                            onError(ErrorInfoBean(e.code(), e.message(), e, api))
                        }
                        AppLog.log("API_ERROR", "错误JSON: $errorInfo")
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                } else {
                    // For example, a SocketTimeoutException becomes code 30000 with the timeout
                    // text and, being critical, reaches onError on Main.
                    val errorInfo = config.mapException(e, api)
                    // With DefaultErrorConfig a cancellation returns false here, so no error
                    // reaches the caller.
                    if (config.isCriticalError(e, api)) {
                        withContext(Dispatchers.Main) {
                            onError(errorInfo)
                        }
                    }
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        mJob?.cancel()
        viewModelScope.cancel()
    }
}
