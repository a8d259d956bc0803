/*
 * Keeps each item's download progress in one LiveData map, and emits a fresh map on every update.
 */
package org.prirelio.sjcam.x.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import org.prirelio.sjcam.x.base.BaseViewModel

class FileDownloadViewModel : BaseViewModel() {

    private val _downloadProgress = MutableLiveData<Map<String, Int>>()  // 每个文件的下载进度
    val downloadProgress: LiveData<Map<String, Int>> = _downloadProgress

    // 更新下载进度
    fun updateProgress(itemId: String, progress: Int) {
        // Copies the last map so that an already emitted map is never changed in place.
        val currentMap = _downloadProgress.value?.toMutableMap() ?: mutableMapOf()
        currentMap[itemId] = progress
        _downloadProgress.value = currentMap
    }

}
