/*
 * Each time the timer fires, posts an OrderCountDownTick to the UI thread, which advances and
 * shows the shared startTime counter.
 */
package com.obnolor.module.chat.room.panel.activity

import java.util.TimerTask

import kotlin.jvm.internal.Ref

//发送秒示指令心跳计时
class OrderCountDownTask(val activity: AudioLiveActivity, val startTime: Ref.LongRef): TimerTask(){
    override fun run() {
        // uiRun
        activity.runOnUiThread(OrderCountDownTick(this))

    }

}
