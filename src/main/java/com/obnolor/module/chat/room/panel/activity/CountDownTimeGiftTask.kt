/*
 * Posts each timer tick to the UI thread, because CountDownTimeGiftRunnable updates views.
 */
package com.obnolor.module.chat.room.panel.activity

import java.util.TimerTask
import kotlin.jvm.internal.Ref

class CountDownTimeGiftTask(val activity: AudioLiveActivity, val startTime: Ref.IntRef) : TimerTask() {
    override fun run() {
        activity.runOnUiThread(CountDownTimeGiftRunnable(this))
    }
}
