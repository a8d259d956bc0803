/*
 * Formatting helpers: byte counts into human-readable sizes, seconds into an hh:mm:ss clock
 * string, and a yyyy-MM-dd date into a day count relative to now. The size methods step through
 * units using 1024 multiples. String.format uses the default locale, so the decimal separator can
 * be a comma.
 */
package org.prirelio.sjcam.x.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

object ConvertUtils {

    /**
     * Byte转内存大小
     * will keep value of precision
     *
     * @param byteSize unit was byte
     * @param precision if byteSize = 30 , then will return 30.00
     * @return byteToFitMemorySize
     */
    fun byte2FitMemorySize(byteSize: Long, precision: Int): String {
        if (precision < 0) {
            throw IllegalArgumentException("precision shouldn't be less than zero!")
        }
        return when {
            // Any negative size returns the fixed text "0MB", whatever the precision.
            byteSize < 0 -> {
                "0MB"
            }
            byteSize < 1024L -> {
                String.format("%." + precision + "fB", byteSize.toDouble())
            }
            byteSize < 1048576L -> {
                // For example, 1536 bytes with precision 2 gives 1.50KB.
                String.format("%." + precision + "fKB", byteSize.toDouble() / 1024)
            }
            byteSize < 1073741824L -> {
                String.format("%." + precision + "fMB", byteSize.toDouble() / 1048576)
            }
            else -> {
                String.format("%." + precision + "fGB", byteSize.toDouble() / 1073741824)
            }
        }
    }


    /**
     * 与byte2FitMemorySize相同，但最大单位为MB
     */
    fun byte2FitMemorySize2(byteSize: Long, precision: Int): String {
        if (precision < 0) {
            throw IllegalArgumentException("precision shouldn't be less than zero!")
        }
        return when {
            byteSize < 0 -> {
                "0MB"
            }
            byteSize < 1024L -> {
                String.format("%." + precision + "fB", byteSize.toDouble())
            }
            byteSize < 1048576L -> {
                String.format("%." + precision + "fKB", byteSize.toDouble() / 1024)
            }
            byteSize < 1073741824L -> {
                String.format("%." + precision + "fMB", byteSize.toDouble() / 1048576)
            }
            else -> {
                // Sizes of 1 GiB and more stay in MB, so 2 GiB with precision 2 gives 2048.00MB.
                String.format("%." + precision + "fMB", byteSize.toDouble() / 1048576)
            }
        }
    }

    /**
     * 转化时间凑成hh:mm:ss
     */
    fun seconds2hhmmss(time: Long): String {
        val s = time % 60
        val m = time / 60 % 60
        // Hours are not wrapped at 24. 3725 gives 01:02:05, and 360000 gives 100:00:00.
        val h = time / 3600
        return "${if (h < 10) "0$h" else h}:${if (m < 10) "0$m" else m}:${if (s < 10) "0$s" else s}"
    }

    /**
     * 计算目标日期跟当前时间的距离天数
     */
    @Throws(ParseException::class)
    fun calculateDayDiff(dateStr: String): Int {
        // The parsed date is local midnight, and a malformed string throws ParseException.
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // 将字符串转换为Date对象
        val targetDate = sdf.parse(dateStr) ?: return -1

        // 获取当前时间的毫秒数
        val currentDate = System.currentTimeMillis()

        // 计算两个时间之间的毫秒数差值
        val diffInMillis = currentDate - targetDate.time

        // 将毫秒数差值转换为天数
        return TimeUnit.DAYS.convert(diffInMillis, java.util.concurrent.TimeUnit.MILLISECONDS).toInt()
    }

}
