/*
 * Removes the listener's joinText view from the fl_root_wrap frame. It is posted two seconds after
 * the join animation starts.
 */
package com.obnolor.module.chat.room.panel.activity

import android.widget.FrameLayout

import com.obnolor.module.chat.room.R

internal class RemoveJoinTextTask(private val listener: JoinTextAnimationListener): Runnable{

    override fun run() {

        //移除加入提示
        listener.activity.findViewById<FrameLayout>(R.id.fl_root_wrap).removeView(listener.joinText)

    }

}
