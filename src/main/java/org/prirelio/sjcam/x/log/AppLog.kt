/*
 * Writes to logcat; file() also appends a timestamped line to a log file in the configured
 * directory, or in LogUtil.logParent() when none was set. Config holds that directory, and setDir
 * returns the Config so calls can chain.
 */
package org.prirelio.sjcam.x.log

import android.util.Log
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.prirelio.sjcam.x.utils.LogUtil

/**
 * 日志工具：输出到 logcat，file() 另外追加到日志文件
 */
object AppLog {

    private const val DEFAULT_TAG = "AppLog"

    private val config = Config()

    class Config {
        // Null until setDir, then the file goes beside the app's other files (LogUtil.logParent).
        var dir: String? = null
            private set

        fun setDir(dir: String): Config {
            this.dir = dir
            return this
        }
    }

    @JvmStatic
    fun getConfig(): Config = config

    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    @JvmStatic
    fun log(msg: String) {
        Log.d(DEFAULT_TAG, msg)
    }

    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    /**
     * @param type a level of android.util.Log (2 VERBOSE … 7 ASSERT)
     */
    @JvmStatic
    fun log(type: Int, msg: String) {
        Log.println(type, DEFAULT_TAG, msg)
    }

    /**
     * 输出到 logcat 并追加到日志文件，一行一条：时间 tag: msg
     */
    @JvmStatic
    fun file(tag: String, msg: String) {
        Log.d(tag, msg)
        try {
            // The directory is read on every call, so setDir takes effect from the next line;
            // mkdirs does nothing when the directory already exists.
            val dir = File(config.dir ?: LogUtil.logParent())
            dir.mkdirs()
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())
            // Locks on AppLog so lines from different threads don't interleave in the file; the
            // writer opens in append mode and closes after each line.
            synchronized(this) {
                FileWriter(File(dir, LogUtil.logFile()), true).use { it.write("$time $tag: $msg\n") }
            }
        } catch (e: Exception) {
            Log.e(DEFAULT_TAG, "log file: " + e.message)
        }
    }
}
