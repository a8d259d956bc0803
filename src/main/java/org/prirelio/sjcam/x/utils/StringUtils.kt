/*
 * Formats durations, clock times, dates and JSON, and parses date strings. Each helper returns its
 * input or a fixed value instead of throwing when formatting or parsing fails.
 */
package org.prirelio.sjcam.x.utils

import android.text.TextUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.IllegalFormatException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object StringUtils {

    /**
     * Durations are in milliseconds: SEC, MIN and HOUR hold 1000, 60000 and 3600000.
     */
    private const val SEC = 1000
    private const val MIN = SEC * 60
    private const val HOUR = MIN * 60

    /**
     * Splits milliseconds into hours, minutes and seconds and drops leftover milliseconds; hours
     * appear only when nonzero, e.g. 3725000 gives 01:02:05 and 65000 gives 01:05.
     */
    fun formatDuration(duration: Int): String {
        val hour = duration / HOUR
        val min = (duration % HOUR) / MIN
        val sec = (duration % MIN) / SEC

        return if (hour == 0) {
            String.format("%02d:%02d", min, sec)
        } else {
            String.format("%02d:%02d:%02d", hour, min, sec)
        }
    }

    /**
     * Current local wall-clock time, with hours in 24-hour form.
     */
    fun formatSystemTime(): String {
        val formatter = SimpleDateFormat("HH:mm:ss")
        return formatter.format(Date())
    }

    fun formatDispalyName(displayName: String): String {
        // Keeps only the text before the first dot. A name with no dot is returned whole.
        return displayName.substringBefore(".")

    }

    /**
     * Returns str unchanged when it is null, when no args are given, or when the pattern and args
     * don't match; otherwise returns the formatted text.
     */
    fun format(str: String?, vararg args: Any?): String? {
        if (str == null || args.isNullOrEmpty()) return str

        return try {
            String.format(str, *args)
        } catch (e: IllegalFormatException) {
            e.printStackTrace()
            str
        }
    }

    /**
     * Returns true if the string is null or consists only of whitespace.
     */
    fun isSpace(s: String?): Boolean {
        if (s == null) return true

        val len = s.length
        for (i in 0..len - 1) {
            if (!Character.isWhitespace(s[i])) {
                return false
            }
        }
        return true
    }

    /**
     * Looks at the first non-whitespace character: '{' is pretty-printed as an object and '[' as
     * an array; anything else returns the input as is, and so do malformed JSON and blank input.
     */
    @JvmOverloads
    fun formatJson(json: String, indentSpaces: Int = 4): String {
        try {
            val length = json.length
            for (i in 0..length - 1) {
                val c = json[i]
                if (c == '{') {
                    return JSONObject(json).toString(indentSpaces)
                } else if (c == '[') {
                    return JSONArray(json).toString(indentSpaces)
                } else if (!Character.isWhitespace(c)) {
                    return json
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return json
    }

    /**
     * Returns epoch milliseconds for str parsed with the pattern in fromat, or 0 when str is null
     * or empty or parsing fails.
     */
    fun stringToTime(str: String?, fromat: String): Long {
        if (TextUtils.isEmpty(str)) return 0
        try {
            val tt = SimpleDateFormat(fromat).parse(str)
            return tt.time
        } catch (e: Exception) {
            return 0
        }

    }

    /**
     * Uses a year-month-day pattern.
     */
    fun toStrDate2(t: Long): String {
        return StringUtils.toStrDate2(t, "yyyy-MM-dd");
    }

    /**
     * Formats a millisecond timestamp with the given pattern; if the pattern is invalid, the fixed
     * fallback string is returned.
     */
    fun toStrDate2(t: Long, format: String): String {
        var result = "2016-10-24"
        try {
            result = SimpleDateFormat(format).format(t)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }
}
