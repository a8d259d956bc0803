/*
 * Builds lists of camera media and cover images from device storage. The video and photo loaders
 * query MediaStore for rows whose file path lies under the DCIM folder named in the LIKE pattern,
 * and the cover loader lists .jpg files in a temp folder inside the app's files directory. Each
 * accepted media row becomes a FileBean holding a content URI, the display name, a converted size,
 * a type flag (1 for video, 0 for photo) and a time string rebuilt from the leading digits of the
 * file name. From Android Q on, each mounted external volume is queried on its own; on older
 * releases one combined external URI is queried and the file path is stored as well. Rows with
 * short names, or names that do not parse as a timestamp, are dropped.
 */
package org.prirelio.sjcam.x.utils

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.storage.StorageManager
import android.provider.MediaStore
import java.io.File
import java.text.SimpleDateFormat
import org.prirelio.sjcam.x.App
import org.prirelio.sjcam.x.bean.CoverImgBean
import org.prirelio.sjcam.x.bean.FileBean

/**
 * Holds no state; every method builds and returns a new list, so calls are independent of each
 * other.
 */
object LoadLocalFileUtil {
    /**
     * 加载本地视频
     */
     fun loadLocalVideoData(context: Context): MutableList<FileBean> {
        // An empty list is returned, never null, when nothing matches, when no volume is mounted
        // or when the scan fails before any row is read.
        val mContentResolver = context.contentResolver
        val fileBeans: MutableList<FileBean>
        fileBeans = ArrayList()
        // From Q on, MediaStore is split by volume, so each external volume name gets its own
        // video URI; the older branch relies on the single EXTERNAL_CONTENT_URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // One try wraps the whole volume loop, so an exception from one volume stops the scan
            // of any later volumes, while beans already added are still returned.
            try {
                val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
                val volumeNames = MediaStore.getExternalVolumeNames(context)
                for (volumeName in volumeNames) {
                    val volumeUri = MediaStore.Video.Media.getContentUri(volumeName)
                    val storageVolume = storageManager.getStorageVolume(volumeUri)
                    // Only volumes in the MEDIA_MOUNTED state are queried; unmounted, removed or
                    // read-only volumes contribute no rows.
                    if (storageVolume.state != Environment.MEDIA_MOUNTED) {
                        continue
                    }
                    // The selection filters on the DATA path with a LIKE pattern matching any path
                    // that contains the camera folder under DCIM; DATA is not in the projection
                    // here, so fpath stays unset on this branch.
                    val cursor = mContentResolver.query(
                        volumeUri,
                        arrayOf(
                            MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME,
                            MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_ADDED
                        ),
                        MediaStore.Video.Media.DATA + " LIKE ? ",
                        arrayOf("%DCIM/SJCAM X/%"),
                        null
                    )
                    // use closes the cursor when the block ends, including when an exception
                    // leaves it.
                    cursor?.use {
                        while (cursor.moveToNext()) {
                            // Column indexes are looked up on every row; a missing id or name
                            // column skips the row, while a size problem is left to the per-row
                            // try below.
                            val indexId = cursor.getColumnIndex("_id")
                            val indexName = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
                            val indexSize = cursor.getColumnIndex(MediaStore.Images.Media.SIZE)
                            if (indexId < 0 || indexName < 0) {
                                continue
                            }
                            val id = cursor.getInt(indexId)
                            var name: String?
                            var size: Long
                            name = cursor.getString(indexName)
                            // Appending the row id to the volume URI gives the content URI for
                            // that one item.
                            val url = Uri.withAppendedPath(volumeUri, "$id")
                            // Names of 15 characters or fewer are dropped without any log; the
                            // timestamp step below needs at least 14 characters once underscores
                            // are removed.
                            if (name.length > 15) {
                                try {
                                    val fileBean = FileBean()
                                    fileBean.isDown = true
                                    fileBean.mediaUri = url
                                    fileBean.name = name
                                    size = cursor.getLong(indexSize)
                                    fileBean.size = ConvertUtils.byte2FitMemorySize(size, 1)
                                    fileBean.type = 1
                                    // Underscores are stripped and the first 14 characters are
                                    // read as yyyyMMddHHmmss; for example a name shaped like
                                    // YYYYMMDD_HHMMSS_NNN.MP4 loses both underscores, its first 14
                                    // digits are parsed and then written out as YYYY/MM/DD
                                    // HH:MM:SS. Both formatters use the device's default locale
                                    // and time zone.
                                    val str = name.replace("_", "")
                                    val format = SimpleDateFormat("yyyyMMddHHmmss")
                                    // Text that does not parse, or that is shorter than 14
                                    // characters after stripping, throws here, so the row never
                                    // reaches the list.
                                    val parse = format.parse(str.substring(0, 14))
                                    val formatTime = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
                                    fileBean.time = formatTime.format(parse)
                                    // The bean is added only after every field, including time, is
                                    // set, so a failed parse never leaves a half-filled entry in
                                    // the result.
                                    fileBeans.add(fileBean)
                                } catch (e: Exception) {
                                    // entries that cannot be parsed are skipped silently
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Before Q, one combined external video URI is queried, and DATA is also projected so
            // the absolute path can be stored in fpath.
            val videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            val cursor = mContentResolver.query(
                videoUri,
                arrayOf(
                    MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DATA
                ),
                MediaStore.Video.Media.DATA + " LIKE ? ",
                arrayOf("%DCIM/SJCAM X/%"),
                null
            )
            // The cursor is closed explicitly after the loop instead of through use.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    val indexId = cursor.getColumnIndex(MediaStore.Video.Media._ID)
                    val indexName = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)
                    val indexSize = cursor.getColumnIndex(MediaStore.Video.Media.SIZE)
                    val indexData = cursor.getColumnIndex(MediaStore.Video.Media.DATA)
                    if (indexId < 0 || indexName < 0) {
                        continue
                    }
                    val id = cursor.getInt(indexId)
                    val name: String?
                    var size: Long //视频文件大小，单位是Byte（字节）
                    name = cursor.getString(indexName)
                    val path = cursor.getString(indexData)
                    val baseContentUri = videoUri
                    val url = Uri.withAppendedPath(baseContentUri, "$id")
                    // Same 15-character and timestamp rules as the Q branch; the differences are
                    // that fpath is set and parse failures are printed, not ignored.
                    if (name.length > 15) {
                        try {
                            val fileBean = FileBean()
                            fileBean.isDown = true
                            fileBean.mediaUri = url
                            fileBean.name = name
                            fileBean.fpath = path
                            size = cursor.getLong(indexSize)
                            fileBean.size = ConvertUtils.byte2FitMemorySize(size, 1)
                            fileBean.type = 1
                            val str = name.replace("_", "")
                            val format = SimpleDateFormat("yyyyMMddHHmmss")
                            val parse = format.parse(str.substring(0, 14))
                            val formatTime = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
                            fileBean.time = formatTime.format(parse)
                            fileBeans.add(fileBean)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                cursor.close()
            }
        }
        return fileBeans
    }

    /**
     * 加载本地图片
     */
     fun loadLocalPhotoData(context: Context): MutableList<FileBean> {
        // Does the same as the video loader over the Images collection, with type 0 marking
        // photos.
        val mContentResolver = context.contentResolver
        val fileBeans: MutableList<FileBean>
        fileBeans = ArrayList()
        // This Q branch has no surrounding try, so an exception from the volume lookup or the
        // query reaches the caller instead of returning a partial list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
            val volumeNames = MediaStore.getExternalVolumeNames(context)
            for (volumeName in volumeNames) {
                val volumeUri = MediaStore.Images.Media.getContentUri(volumeName)
                val storageVolume = storageManager.getStorageVolume(volumeUri)
                if (storageVolume.state != Environment.MEDIA_MOUNTED) {
                    continue
                }
                //扫描图片
                val cursor = mContentResolver.query(
                    volumeUri,
                    arrayOf(
                        MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED
                    ),
                    MediaStore.Images.Media.DATA + " LIKE ? ",
                    arrayOf("%DCIM/SJCAM X/%"),
                    null
                )
                // Each volume's cursor is closed after its own loop, before the next volume is
                // queried.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        val indexId = cursor.getColumnIndex("_id")
                        val indexName = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
                        val indexSize = cursor.getColumnIndex(MediaStore.Images.Media.SIZE)
                        if (indexId < 0 || indexName < 0) {
                            continue
                        }
                        val id = cursor.getInt(indexId)
                        var name: String?
                        var size: Long
                        name = cursor.getString(indexName)
                        val url = Uri.withAppendedPath(volumeUri, "$id")
                        // Same name-length filter and timestamp conversion as the video loader,
                        // with failures printed.
                        if (name.length > 15) {
                            try {
                                val fileBean = FileBean()
                                fileBean.isDown = true
                                fileBean.mediaUri = url
                                fileBean.name = name
                                size = cursor.getLong(indexSize)
                                fileBean.size = ConvertUtils.byte2FitMemorySize(size, 1)
                                fileBean.type = 0
                                val str = name.replace("_", "")
                                val format = SimpleDateFormat("yyyyMMddHHmmss")
                                val parse = format.parse(str.substring(0, 14))
                                val formatTime = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
                                fileBean.time = formatTime.format(parse)
                                fileBeans.add(fileBean)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    cursor.close()
                }
            }
        } else {
            val imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            // The projection uses the Video DATA constant in an Images query; both resolve to the
            // shared MediaColumns DATA column, so the path read below is the image's own path.
            val cursor = mContentResolver.query(
                imageUri,
                arrayOf(
                    MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED, MediaStore.Video.Media.DATA
                ),
                MediaStore.Images.Media.DATA + " LIKE ? ",
                arrayOf("%DCIM/SJCAM X/%"),
                null
            )
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    val indexId = cursor.getColumnIndex(MediaStore.Images.Media._ID)
                    val indexName = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
                    val indexSize = cursor.getColumnIndex(MediaStore.Images.Media.SIZE)
                    val indexData = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                    if (indexId < 0 || indexName < 0) {
                        continue
                    }
                    val id = cursor.getInt(indexId)
                    val name: String?
                    var size: Long
                    name = cursor.getString(indexName)
                    val path = cursor.getString(indexData)
                    val baseContentUri = imageUri
                    val url = Uri.withAppendedPath(baseContentUri, "$id")
                    if (name.length > 15) {
                        try {
                            val fileBean = FileBean()
                            fileBean.isDown = true
                            fileBean.mediaUri = url
                            fileBean.name = name
                            fileBean.fpath = path
                            size = cursor.getLong(indexSize)
                            fileBean.size = ConvertUtils.byte2FitMemorySize(size, 1)
                            fileBean.type = 0
                            val str = name.replace("_", "")
                            val format = SimpleDateFormat("yyyyMMddHHmmss")
                            val parse = format.parse(str.substring(0, 14))
                            val formatTime = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
                            fileBean.time = formatTime.format(parse)
                            fileBeans.add(fileBean)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                cursor.close()
            }
        }
        return fileBeans
    }

    /**
     * 加载封面
     */
     fun loadLocalCoverData(): MutableList<CoverImgBean> {
        // Covers are read from the temp folder under the app's internal files directory, found
        // through App.instance, so no Context parameter is needed.
        val coverDirPath = App.instance.filesDir.absolutePath + File.separator + "SJCAM/temp" + File.separator
        val dirFile = File(coverDirPath)
        val imgBeans = ArrayList<CoverImgBean>()
        // A missing folder, or a null result from listFiles, yields an empty list.
        if (dirFile.isDirectory) {
            val files = dirFile.listFiles()
            if (files != null) {
                for (f in files) {
                    if (f.isDirectory) {
                        // subdirectories are skipped
                        continue
                    }
                    // The extension match ignores case, so .JPG and .jpg both count, and only
                    // direct children are scanned; the order follows listFiles, which does not
                    // guarantee any order.
                    if ("jpg".equals(FileUtils.getFileExtension(f), true)) {
                        try {
                            val imgBean = CoverImgBean(f.name, f.absolutePath)
                            imgBeans.add(imgBean)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
        return imgBeans
    }
}
