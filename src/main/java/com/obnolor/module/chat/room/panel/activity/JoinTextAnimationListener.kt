/*
 * Removes the join text two seconds after its animation starts, by posting RemoveJoinTextTask.
 * Animation end and repeat do nothing.
 */
package com.obnolor.module.chat.room.panel.activity

import android.os.Handler
import android.view.animation.Animation
import android.widget.LinearLayout

class JoinTextAnimationListener(val activity: AudioLiveActivity, val joinText: LinearLayout): Animation.AnimationListener{

    override fun onAnimationStart(animation: Animation) {
        //动画开始2秒后移除
        Handler().postDelayed(RemoveJoinTextTask(this), 2000L)
    }

    override fun onAnimationEnd(animation: Animation) {
    }

    override fun onAnimationRepeat(animation: Animation) {
    }

}
