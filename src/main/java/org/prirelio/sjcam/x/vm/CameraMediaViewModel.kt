/*
 * Builds the grouped item lists for a paged media screen and keeps one list per page position.
 * updateFilter works on MediaConstant.mediaList and marks each item as downloaded when a
 * MediaStore entry with the same display name exists under MediaConstant.mediaQueryPath.
 * updateLocalFilter groups MediaConstant.localMediaList the same way but makes no MediaStore
 * lookup. Both split files into time groups with groupFilesByDateString and put a type-10 header
 * FileBean before each non-empty group. They then post LoadState.Success with the list, or
 * LoadState.Error(null) when nothing was added, to the event for the page position.
 */
package org.prirelio.sjcam.x.vm

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.storage.StorageManager
import android.provider.MediaStore
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.prirelio.sjcam.x.App
import org.prirelio.sjcam.x.base.BaseViewModel
import org.prirelio.sjcam.x.bean.FileBean
import org.prirelio.sjcam.x.bean.LoadState
import org.prirelio.sjcam.x.constant.MediaConstant
import org.prirelio.sjcam.x.log.AppLog
import org.prirelio.sjcam.x.utils.liveData.SingleLiveEvent

class CameraMediaViewModel : BaseViewModel() {

    /**
     * Maps a page position to its load-state event. Entries are created on first request and kept
     * for the life of the ViewModel.
     */
    private val _fragmentLoadStates = mutableMapOf<Int, SingleLiveEvent<LoadState>>()

    /**
     * Returns the same event for every call with the same position, so an observer that attaches
     * before a load still receives what that load posts.
     */
    fun getFragmentLoadState(pos: Int): SingleLiveEvent<LoadState> {
        return _fragmentLoadStates.getOrPut(pos) { SingleLiveEvent() }
    }

    /**
     * Returns a map from display name to content Uri. Type 1 queries videos, type 0 queries images
     * and -1 queries both; any other type gives an empty map. Any exception gives null. A repeated
     * name keeps the row read last, so an image overwrites a video with the same name because
     * images are queried second.
     */
    private fun queryPath(context: Context, type: Int): MutableMap<String, Uri>? {
        try {
            val contentResolver = context.contentResolver

            val storageManager =
                context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
            val map = mutableMapOf<String, Uri>()

            if (type == -1 || type == 1) {
                var uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    var videoUri: Uri? = null
                    // On Q and later, the last mounted non-primary external volume in the list
                    // wins. When no such volume exists, the primary external collection is used.
                    StorageVolume@ for (volume in MediaStore.getExternalVolumeNames(context)) {
                        val vu = MediaStore.Video.Media.getContentUri(volume)
                        val sv = storageManager.getStorageVolume(vu)
                        if (sv.state == Environment.MEDIA_MOUNTED && !sv.isPrimary) {
                            videoUri = vu
                        }
                    }
                    videoUri ?: MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                } else {
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                }
                // The pattern matches rows whose DATA column contains mediaQueryPath anywhere. For
                // example, with a path of "abc", both "/x/abc/1.mp4" and "/abc2/1.mp4" match.
                val arg = "%" + MediaConstant.mediaQueryPath + "%"
                val query = contentResolver.query(
                    uri, arrayOf(MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME), MediaStore.Video.Media.DATA + " LIKE ? ", arrayOf(arg), null
                )
                query?.use {
                    while (it.moveToNext()) {
                        val idIndex = it.getColumnIndex(MediaStore.Video.Media._ID)
                        val nameIndex = it.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)
                        if (idIndex >= 0 && nameIndex >= 0) {
                            val mediaId = it.getInt(idIndex)
                            val fileName = it.getString(nameIndex)

                            // The per-item Uri is the collection Uri with the row id appended as a
                            // path segment.
                            val mediaUri = Uri.withAppendedPath(uri, "$mediaId")
                            AppLog.log("$fileName is downloaded mediaUri=$mediaUri")
                            map[fileName] = mediaUri
                        }
                    }
                    it.close()
                }
            }


            if (type == -1 || type == 0) {
                var uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    var imageUri: Uri? = null
                    StorageVolume@ for (volume in MediaStore.getExternalVolumeNames(context)) {
                        // Chooses the image collection by the same volume rule as the video branch
                        // above.
                        val vu = MediaStore.Images.Media.getContentUri(volume)
                        val sv = storageManager.getStorageVolume(vu)
                        if (sv.state == Environment.MEDIA_MOUNTED && !sv.isPrimary) {
                            imageUri = vu
                        }
                    }
                    imageUri ?: MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                } else {
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                }

                val arg = "%" + MediaConstant.mediaQueryPath + "%"
                val query = contentResolver.query(
                    uri, arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME), MediaStore.Images.Media.DATA + " LIKE ? ", arrayOf(arg), null
                )
                query?.use {
                    while (it.moveToNext()) {
                        val idIndex = it.getColumnIndex(MediaStore.Images.Media._ID)
                        val nameIndex = it.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
                        if (idIndex >= 0 && nameIndex >= 0) {
                            val mediaId = it.getInt(idIndex)
                            val fileName = it.getString(nameIndex)

                            // Image Uris are built from the chosen image collection, so an image
                            // and a video with the same id still get different Uris.
                            val mediaUri = Uri.withAppendedPath(uri, "$mediaId")
                            AppLog.log("$fileName is downloaded mediaUri=$mediaUri")
                            map[fileName] = mediaUri
                        }
                    }
                    it.close()
                }
            }
            return map
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Loads the camera list for page pos, keeping only files of the given type unless the type is
     * -1.
     */
    fun updateFilter(type: Int, pos: Int) {
        val _fragmentLoadState: SingleLiveEvent<LoadState> = getFragmentLoadState(pos)

        // Runs on the caller's thread before the coroutine starts. It always queries both kinds,
        // whatever the filter type is.
        val pathUriMap = queryPath(App.getInstance(), -1)
        viewModelScope.launch {
            val _itemList = mutableListOf<FileBean>()
            withContext(Dispatchers.IO) {

                // With an empty camera list, an empty Success is posted here. The item list stays
                // empty, so the Main block below then posts Error(null).
                if (MediaConstant.mediaList.isEmpty()) {
                    AppLog.d("CameraMediaFragment", "mediaList.isEmpty")
                    _fragmentLoadState.postValue(LoadState.Success(mutableListOf<FileBean>()))
                } else {
                    val data = mutableListOf<FileBean>()
                    val dataList = if (type != -1) {
                        MediaConstant.mediaList.filter { it.type == type }.toMutableList()
                    } else {
                        MediaConstant.mediaList
                    }
                    // Grouped over the whole album, so a day keeps one groupId on every page (the
                    // beans are shared); a day without files of this type stays empty.
                    val parentList = groupFilesByDateString(MediaConstant.mediaList).map { g -> g.filter { type == -1 || it.type == type } }

                    if (parentList.isNotEmpty()) {
                        // 添加到列表（区分父子列表）
                        parentList.forEachIndexed { groupIndex, groupData ->
                            if (groupData.isNotEmpty()) {
                                // A type of 10 marks the row as a date header. groupId is the
                                // group's index in parentList, and that index also counts groups
                                // emptied by the filter. For example, if group 0 has only videos
                                // and the filter is images, the first header gets groupId 1.
                                val parent =
                                    FileBean().apply {
                                        groupId = groupIndex
                                        this.type = 10
                                        time = groupData[0].time
                                        setTimecode(groupData[0].timeCode.toString())
                                    }
                                _itemList.add(parent)
                                groupData.forEach {
                                    // Sets groupId on the beans held in MediaConstant.mediaList,
                                    // so a later pass with another filter overwrites it.
                                    it.groupId = groupIndex
                                    _itemList.add(it)
                                }
                            }
                        }

                    }
                    AppLog.d("CameraMediaFragment", "文件分组完成---parentList-----${parentList.size} itemList size ${_itemList.size}")

                    // Each row, header or file, is reset on every pass. A file that is no longer
                    // in MediaStore loses an isDown flag and mediaUri set by an earlier load.
                    _itemList.forEach {
                        val mediaUri = pathUriMap?.get(it.name)
                        if (mediaUri != null) {
                            it.isDown = true
                            it.mediaUri = mediaUri
                        } else {
                            it.isDown = false
                            it.mediaUri = null
                        }
                    }
                    AppLog.e("CameraMediaFragment", "文件加载完成--------${_itemList.size}")
                }
            }
            // An empty item list is reported as Error(null), not as an empty Success.
            withContext(Dispatchers.Main) {
                if (_itemList.isNotEmpty()) {
                    AppLog.d("CameraMediaFragment", "文件加载完成 itemList size = ${_itemList.size}")
                    _fragmentLoadState.postValue(LoadState.Success(_itemList))
                } else {
                    _fragmentLoadState.postValue(LoadState.Error(null))
                }
            }
        }
    }

    /**
     * Does the same grouping over MediaConstant.localMediaList with no MediaStore lookup and no
     * separate branch for an empty list. Nothing to show always ends in Error(null).
     */
    fun updateLocalFilter(type: Int, pos: Int) {
        val _fragmentLoadState: SingleLiveEvent<LoadState> = getFragmentLoadState(pos)
        viewModelScope.launch {
            val _itemList = mutableListOf<FileBean>()

            withContext(Dispatchers.IO) {
                val data = mutableListOf<FileBean>()
                val dataList =
                    if (type != -1) MediaConstant.localMediaList.filter { it.type == type }
                        .toMutableList() else MediaConstant.localMediaList
                val parentList = groupFilesByDateString(MediaConstant.localMediaList).map { g -> g.filter { type == -1 || it.type == type } }

                if (parentList.isNotEmpty()) {
                    // 添加到列表（区分父子列表）
                    parentList.forEachIndexed { groupIndex, groupData ->
                        if (groupData.isNotEmpty()) {

                            // Unlike the camera header, this header also copies the first child's
                            // name.
                            val parent =
                                FileBean().apply {
                                    groupId = groupIndex
                                    this.type = 10
                                    name = groupData[0].name
                                    time = groupData[0].time
                                    setTimecode(groupData[0].timeCode.toString())
                                }
                            _itemList.add(parent)
                            groupData.forEach {
                                // Like the camera pass, this mutates the shared beans in
                                // localMediaList.
                                it.groupId = groupIndex
                                _itemList.add(it)
                            }
                        }
                    }

                }
            }
            withContext(Dispatchers.Main) {
                if (_itemList.isNotEmpty()) {
                    _fragmentLoadState.postValue(LoadState.Success(_itemList))
                } else {
                    _fragmentLoadState.postValue(LoadState.Error(null))
                }
            }
        }
    }

    /**
     * Groups by exact equality of time, so two files share a group only when their time values are
     * equal. Groups are ordered by time in descending order, and files within a group by data in
     * descending order. For example, times t1 < t2 give the t2 group first. The input order is
     * lost.
     */
    fun groupFilesByDateString(files: List<FileBean>): MutableList<List<FileBean>> {
        // 按日期分组
        val groups = files.groupBy { f ->
            f.time
        }.entries
        // 按日期分组并按时间降序排序
        return groups
            .sortedByDescending { it.key } // 按日期降序
            .map { entry ->
                entry.value.sortedByDescending { it.data } // 按具体时间降序
            }
            .toMutableList()
    }
}
