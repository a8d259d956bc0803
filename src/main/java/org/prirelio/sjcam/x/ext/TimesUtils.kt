/*
 * Provides time helpers: an elapsed-seconds check against a limit, whole days since a yyyy-MM-dd
 * date, and duration text through VideoUtils.
 */
package org.prirelio.sjcam.x.ext

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.prirelio.sjcam.x.utils.VideoUtils

fun computeTimeDifference(lastTime: Long,outTime:Long): Boolean {
    val currentTime = System.currentTimeMillis()
    // Integer division truncates, so 2500 ms elapsed counts as 2 s and outTime 3 returns false.
    val timeDifference = (currentTime - lastTime) / 1000 // 时间差，单位：秒
    return timeDifference >= outTime
}

fun calculateDayDiff(dateStr:String):Int{
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    val date = dateFormat.parse(dateStr) ?: return -1
    val currentTime = System.currentTimeMillis()
    val diff = currentTime - date.time
    // Parsed dates fall at local midnight and convert truncates toward zero, so today's date gives
    // 0 and a future date gives 0 or a negative count.
    return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS).toInt()
}

/**
 * 播放时间：毫秒转 mm:ss，满一小时为 HH:mm:ss
 */
fun generateTime(timeMs: Long): String = VideoUtils.formatDuration(timeMs)

fun generateTime(timeMs: Int): String = generateTime(timeMs.toLong())
