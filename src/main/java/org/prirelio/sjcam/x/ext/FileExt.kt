package org.prirelio.sjcam.x.ext

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import java.io.IOException

/**
 * Creates dir (with its parents) and a new empty file name in it, replacing one that was there.
 * Null when the file can't be made.
 */
fun createFile(dir: String, name: String): File? {
    val file = File(dir, name)
    return try {
        file.parentFile?.mkdirs()
        if (file.exists()) file.delete()
        if (file.createNewFile()) file else null
    } catch (e: IOException) {
        e.printStackTrace()
        null
    }
}

/**
 * The file path behind a uri: a file uri's own path, or the DATA column of a MediaStore item.
 * Null when the item has no path.
 */
fun Context.getFilePathFromUri(uri: Uri): String? {
    if (ContentResolver.SCHEME_FILE == uri.scheme) return uri.path
    contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
        if (cursor.moveToFirst()) {
            return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))
        }
    }
    return null
}
