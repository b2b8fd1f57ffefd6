/*
 * Converts epoch milliseconds to and from formatted strings with SimpleDateFormat in the device's
 * default time zone and locale. It also formats durations as mm:ss and builds a countdown whose
 * ticks report zero-padded day, hour, minute and second strings. Each call creates its own
 * SimpleDateFormat, so calls share no state.
 */
package com.obnolor.kt.baselibrary.utils

import android.os.CountDownTimer

import com.obnolor.corelibrary.util.LogUtils

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date

object TimeUtils {

    /**
     * 时间戳格式化
     */
    fun stampToDate(s: String): String {
        val res: String
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // Non-numeric input throws NumberFormatException here, and nothing catches it.
        val date = Date(s.toLong())
        res = simpleDateFormat.format(date)
        return res
    }


    /**
     * 时间字符串(yyyy-MM-dd HH:mm:ss)转时间戳，解析失败返回0
     */
    fun dateToStamp(s: String? = ""): Long {
        // Any failure, including the default empty string, is logged and returns 0.
        return try {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            val date = simpleDateFormat.parse(s);
            date!!.time
        } catch (e: Exception) {
            LogUtils.e(e.message)
            0
        }

    }

    /**
     * 时间转换，mm:ss
     */
    fun timeParse(duration: Long): String {
        var time = ""
        // Adding 500 rounds to the nearest second: 59,600 ms becomes 60,100, giving minute 1 and
        // second 0, so the result is "01:00". Minutes are not capped, so 6,000,000 ms gives
        // "100:00".
        val minute = (duration + 500) / 60000
        val seconds = (duration + 500) % 60000
        val second = seconds / 1000
        if (minute < 10) {
            time += "0"
        }
        time += "$minute:"
        if (second < 10) {
            time += "0"
        }
        time += second
        return time
    }

    /**
     * 时间字符串格式化
     *
     * @param time 需要格式化的时间戳
     */
    fun transToString(time: Long): String {
        return transToString(time, "yyyy-MM-dd HH:mm")
    }

    /**
     * 时间字符串格式化
     *
     * @param time 需要格式化的时间戳
     */
    fun transToString(time: Long, format: String): String {
        val sdf = SimpleDateFormat(format)
        return sdf.format(time)
    }

    /**
     * 时间字符串转时间戳
     *
     * @param date yyyy-MM-dd HH:mm
     */
    fun transToTimeStamp(date: String): Long {
        return transToTimeStamp(date, "yyyy-MM-dd HH:mm")
    }

    /**
     * 时间字符串转时间戳
     *
     * @param date 时间
     */
    fun transToTimeStamp(date: String, format: String): Long {
        var time: Long = 0
        try {
            val sdf = SimpleDateFormat(format)
            val pos = ParsePosition(0)
            // A failed parse returns null, and assigning null to a non-null Date throws a
            // RuntimeException that is caught below, so the method returns 0. Text after a
            // parsable prefix is ignored.
            val strtodate: Date = sdf.parse(date, pos)
            time = strtodate.time
        } catch (e: RuntimeException) {
        }
        return time
    }

    /**
     * 倒计时
     * @time 承载倒计时长
     * @delay 间隔时间默认为 1000ms
     * @callback 回调程序
     */
    fun countDownTimer(time: Long, delay: Long = 1000, callback: ((String, String, String, String) -> Unit)): CountDownTimer {
        // The timer is returned unstarted, so callers must call start(). onFinish is empty, so no
        // callback fires at zero.
        return object : CountDownTimer(time, delay) {
            override fun onFinish() {
            }

            override fun onTick(millisUntilFinished: Long) {
                // Example: 90,061,000 ms is 1 day with 3,661,000 left, then 1 hour with 61,000
                // left, then 1 minute with 1,000 left, then 1 second. The callback gets
                // "01","01","01","01".
                val day = millisUntilFinished / (1000 * 60 * 60 * 24)
                val finaldaytime = millisUntilFinished - day * (1000 * 60 * 60 * 24)
                val hour = finaldaytime / (1000 * 60 * 60)
                val finalhourtime = finaldaytime - hour * (1000 * 60 * 60)
                val minute = finalhourtime / (1000 * 60)
                val finalminutetime = finalhourtime - minute * (1000 * 60)
                val seconds = finalminutetime / 1000
                var s_day = day.toString() + ""
                var s_hour = hour.toString() + ""
                var s_minute = minute.toString() + ""
                var s_seconds = seconds.toString() + ""
                // Padding only brings values up to two characters, so 100 days stays "100".
                if (s_day.length < 2) s_day = "0$s_day"
                if (s_hour.length < 2) s_hour = "0$s_hour"
                if (s_minute.length < 2) s_minute = "0$s_minute"
                if (s_seconds.length < 2) s_seconds = "0$s_seconds"
                callback.invoke(s_day, s_hour, s_minute, s_seconds)
            }

        }
    }

}
