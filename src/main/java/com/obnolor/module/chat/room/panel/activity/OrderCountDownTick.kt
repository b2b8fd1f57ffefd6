/*
 * Adds one second to the task's startTime and writes it as a zero-padded "MM : SS" string into
 * orderCountDownTime. It touches views, so it must run on the UI thread.
 */
package com.obnolor.module.chat.room.panel.activity

import android.support.v7.widget.AppCompatTextView

import com.obnolor.module.chat.room.R

internal class OrderCountDownTick(private val task: OrderCountDownTask) : Runnable{
    override fun run() {
        //累加一秒
        task.startTime.element += 1

        //小于60秒
        if(task.startTime.element < 60){

            var seconds =
                if(task.startTime.element < 10) {
                    "0"+task.startTime.element
                }
                else{
                    ""+task.startTime.element
                }

            task.activity.findViewById<AppCompatTextView>(R.id.orderCountDownTime).text = "00 : $seconds"

        }else{

            // For 125 this gives minutes 2 and seconds 5, so the text is "02 : 05". Minutes of 100
            // or more print as three digits.
            val minuteInt = (task.startTime.element / 60).toInt()
            val secondsInt = (task.startTime.element % 60).toInt()

            var minutes =
                if(minuteInt < 10) {
                    "0$minuteInt"
                }
                else{
                    ""+minuteInt
                }

            var seconds =
                if(secondsInt < 10) {
                    "0$secondsInt"
                }
                else{
                    ""+secondsInt
                }

            task.activity.findViewById<AppCompatTextView>(R.id.orderCountDownTime).text = "$minutes : $seconds"

        }

    }


}
