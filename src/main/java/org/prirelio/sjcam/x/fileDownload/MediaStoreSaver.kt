/*
 * Copies a finished download into the shared media collection and returns the new content Uri.
 * save() picks a target collection, builds the row's ContentValues, inserts the row and streams
 * the downloaded file into it. It then finishes the entry: on Android Q and later by clearing
 * IS_PENDING, below Q by scanning the file and updating the row in the scan callback. Any failure
 * after the insert deletes the row and rethrows, so callers get either a Uri or an exception.
 */
package org.prirelio.sjcam.x.fileDownload

import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.storage.StorageManager
import android.provider.MediaStore
import org.prirelio.sjcam.x.bean.FileBean
import org.prirelio.sjcam.x.constant.MediaConstant
import org.prirelio.sjcam.x.log.AppLog
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * 将已下载的文件复制到 MediaStore。
 *
 * 负责：
 *  1. 选取存储卷（primary / 外置 SD 卡）并构造 ContentValues
 *  2. 以 IS_PENDING 模式写入，完成后清除标志
 *  3. 低版本（< Q）调用 MediaScannerConnection 刷新媒体库
 */
internal class MediaStoreSaver(
    private val context: Context,
    private val fileBean: FileBean,
    private val downloadedFile: File
) {
    /**
     * Video and image take the same path; only the collection family and the MIME type differ.
     * Throws IOException for a name that resolves outside the download directory, a failed insert
     * or a missing file descriptor.
     */
    fun save(): Uri? {
        val contentResolver = context.contentResolver
        val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager

        val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (fileBean.isVideo) {
                var chosen: Uri? = null
                // Each mounted non-primary volume overwrites chosen, so the last one listed wins;
                // with none, the primary external volume is used. Example: a primary volume plus
                // one mounted SD card gives the SD card's video Uri.
                MediaStore.getExternalVolumeNames(context).forEach { volumeName ->
                    val volumeUri = MediaStore.Video.Media.getContentUri(volumeName)
                    val volume = storageManager.getStorageVolume(volumeUri)
                    if (volume.state == Environment.MEDIA_MOUNTED && volume.isPrimary == false) {
                        chosen = volumeUri
                    }
                }
                chosen ?: MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            } else {
                var chosen: Uri? = null
                // Same volume choice as for video, using the Images collection.
                MediaStore.getExternalVolumeNames(context).forEach { volumeName ->
                    val volumeUri = MediaStore.Images.Media.getContentUri(volumeName)
                    val volume = storageManager.getStorageVolume(volumeUri)
                    if (volume.state == Environment.MEDIA_MOUNTED && volume.isPrimary == false) {
                        chosen = volumeUri
                    }
                }
                chosen ?: MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            }
        } else {
            if (fileBean.isVideo) MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }

        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileBean.name)
            put(MediaStore.MediaColumns.MIME_TYPE, if (fileBean.isVideo) "video/mp4" else "image/jpeg")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.MediaColumns.RELATIVE_PATH, MediaConstant.mediaQueryPath)
                // IS_PENDING = 1 keeps other apps from seeing the entry until the copy finishes
                // and the flag is cleared.
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            } else {
                val downloadDir = File(MediaConstant.mediaDownLoadPath)
                if (!downloadDir.exists()) downloadDir.mkdirs()
                val destFile = File(downloadDir.absolutePath + File.separator + fileBean.name)
                // Rejects names that resolve outside the download directory; e.g. "../a.jpg"
                // canonicalizes to the parent directory, fails the prefix check and throws before
                // any row is inserted.
                if (!destFile.canonicalPath.startsWith(downloadDir.canonicalPath + File.separator)) {
                    throw IOException("Invalid file name: ${fileBean.name}")
                }
                put(MediaStore.MediaColumns.DATA, destFile.absolutePath)
            }
        }

        val uri = contentResolver.insert(collection, contentValues)
            ?: throw IOException("Failed to insert into MediaStore")

        // When no descriptor is returned or the copy fails, the row is removed and the error is thrown.
        try {
        contentResolver.openFileDescriptor(uri, "w", null)?.use { parcelFd ->
            FileInputStream(downloadedFile).use { input ->
                FileOutputStream(parcelFd.fileDescriptor).use { output ->
                    input.copyTo(output)
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Reuses the same ContentValues, so the update also rewrites the name, type and
                // relative path alongside IS_PENDING = 0.
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
                contentResolver.update(uri, contentValues, null, null)
            } else {
                val title = contentValues.getAsString(MediaStore.MediaColumns.DATA)
                val paths = arrayOf(title)
                val types = if (!fileBean.isVideo) {
                    arrayOf("image/jpeg")
                } else {
                    arrayOf("video/mp4", "video/mov", "video/ts")
                }
                // The scan completes asynchronously; the row update runs in its callback, possibly
                // after save() has already returned.
                MediaScannerConnection.scanFile(context, paths, types) { _, _ ->
                    contentResolver.update(uri, contentValues, null, null)
                }
            }
        } ?: throw IOException("Failed to open MediaStore entry")
        } catch (e: Exception) {
            // A failure while deleting the row is swallowed, so the original exception is the one
            // rethrown.
            runCatching { contentResolver.delete(uri, null, null) }
            throw e
        }

        AppLog.e("MediaDownloadManager", "文件保存到MediaStore成功: $uri")
        return uri
    }
}
