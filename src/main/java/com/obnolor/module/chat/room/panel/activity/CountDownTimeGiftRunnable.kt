/*
 * Runs on the UI thread each time CountDownTimeGiftTask fires, counting down the shared seconds
 * held in the task's IntRef. It either refreshes the countdown label or, at zero, ends the
 * free-gift wait.
 */
package com.obnolor.module.chat.room.panel.activity

import android.support.v7.widget.AppCompatTextView
import android.view.View
import com.obnolor.module.chat.room.R

internal class CountDownTimeGiftRunnable(private val task: CountDownTimeGiftTask) : Runnable{
    override fun run() {
        // Decrementing before the check means a start of 1 finishes on the first run.
        task.startTime.element--
        if(task.startTime.element <= 0){    //计时结束
            // Cancelling the timer stops further runs, then the tip replaces the countdown and the
            // cash state and gift animation start.
            task.activity.freeGiftTimer?.cancel()
            task.activity.findViewById<AppCompatTextView>(R.id.chatRoomfreeGiftTips).visibility = View.VISIBLE
            task.activity.findViewById<AppCompatTextView>(R.id.chatRoomCountDownTime).visibility = View.GONE
            task.activity.isCash = true
            task.activity.giftAnimate()
        } else {
            if(task.startTime.element < 60){    //第一分钟只需要显示秒（60之前）
                val second = task.startTime.element % 60
                // Below 60 only seconds are padded, so 7 shows "00 : 07".
                val formatSecond = if(second < 10){
                    "0$second"
                } else {
                    second.toString()
                }
                task.activity.findViewById<AppCompatTextView>(R.id.chatRoomCountDownTime).text = "00 : $formatSecond 可领取"
            } else {    //否则显示分和秒
                // For example, 125 gives minute 2 and second 5, shown as "02 : 05".
                val minute = task.startTime.element / 60
                val second = task.startTime.element % 60
                val formatMinute = if(minute < 10) "0$minute" else minute.toString()
                val formatSecond = if(second < 10) "0$second" else second.toString()
                task.activity.findViewById<AppCompatTextView>(R.id.chatRoomCountDownTime).text = "$formatMinute : $formatSecond 可领取"
            }
        }
    }
}
