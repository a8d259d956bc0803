/*
 * Deletes media files on the camera or through the device's MediaStore, in groups of six run in
 * parallel on the IO dispatcher. Each group is awaited in full before the next one starts, and the
 * returned list holds one Boolean per input file in input order.
 */
package org.prirelio.sjcam.x.utils

import android.content.Context
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import org.prirelio.sjcam.x.bean.FileBean
import org.prirelio.sjcam.x.camera.factory.CameraFactory
import org.prirelio.sjcam.x.log.AppLog

object FileDeleteUtil {

    /**
     * 并发删除相机文件
     */
    suspend fun deleteFilesConcurrently(fileBeans: List<FileBean>): List<Boolean> {
        return coroutineScope {
            val results = mutableListOf<Boolean>()
            val maxConcurrent = 6

            // With 14 files this gives groups of 6, 6 and 2; an empty list gives no groups and an
            // empty result.
            fileBeans.chunked(maxConcurrent).forEach { chunk ->
                val deferredList = chunk.map { fileBean ->
                    async(Dispatchers.IO) {
                        val camera = CameraFactory.getCamera()
                        // A missing camera counts as a failed delete for that file.
                        camera?.deleteMediaFile(fileBean.fpath!!) ?: false
                    }
                }
                // awaitAll returns results in the group's order, so the final list stays aligned
                // with the input.
                results.addAll(deferredList.awaitAll())
            }

            results
        }
    }

    /**
     * 并发删除本地文件
     */
    suspend fun deleteLocalFilesConcurrently(
        context: Context,
        fileBeans: List<FileBean>
    ): List<Boolean> {
        return coroutineScope {
            val results = mutableListOf<Boolean>()
            val maxConcurrent = 6

            for (batch in fileBeans.chunked(maxConcurrent)) {
                val deferreds = batch.map { file ->
                    async(Dispatchers.IO) {
                        deleteFileByMediaStoreUri(context, file)
                    }
                }

                results.addAll(deferreds.awaitAll())
            }
            results
        }
    }

    private fun deleteFileByMediaStoreUri(context: Context, fileBean: FileBean): Boolean {
        return try {
            // The cover image is removed first, and the helper returns without checking whether
            // that delete succeeded.
            if (!fileBean.coverImgPath.isNullOrEmpty()) {
                FileUtils.delete(File(fileBean.coverImgPath!!).absolutePath)
            }
            if (fileBean.mediaUri != null) {
                val contentResolver = context.contentResolver
                val rowsDeleted = contentResolver.delete(fileBean.mediaUri!!, null, null)
                // Success means the resolver removed at least one row.
                rowsDeleted > 0
            } else {
                false
            }

        } catch (e: Exception) {
            e.printStackTrace()
            AppLog.d("eeeeee", "MediaStore URI删除异常: ${e.message}")
            false
        }
    }

}
