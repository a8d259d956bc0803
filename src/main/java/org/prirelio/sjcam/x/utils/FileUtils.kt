package org.prirelio.sjcam.x.utils

import java.io.File

object FileUtils {

    /**
     * Deletes a file, or a directory with all it holds. A path that does not exist counts as
     * deleted.
     */
    fun delete(filePath: String): Boolean {
        val file = File(filePath)
        if (!file.exists()) return true
        return if (file.isDirectory) file.deleteRecursively() else file.delete()
    }

    /** The text after the last dot of the name, without the dot; "" when there is none. */
    fun getFileExtension(file: File): String {
        val name = file.name
        val dot = name.lastIndexOf('.')
        return if (dot == -1) "" else name.substring(dot + 1)
    }
}
