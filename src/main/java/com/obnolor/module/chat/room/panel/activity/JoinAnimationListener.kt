/*
 * Removes the join animation view once its animation ends by posting the removal to the root
 * layout rather than removing it inside the callback.
 */
package com.obnolor.module.chat.room.panel.activity

import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import com.obnolor.module.chat.room.R

class JoinAnimationListener(val activity: AudioLiveActivity, val animateView: View): Animation.AnimationListener{
    override fun onAnimationStart(animation: Animation?) {}

    override fun onAnimationEnd(animation: Animation?) {
        // If fl_root_wrap is missing, the post throws; the exception is swallowed and the view
        // stays.
        try {
            activity.findViewById<FrameLayout>(R.id.fl_root_wrap).post(JoinAnimateRemoveRunnable(this))
        }catch (e: Exception) {}
    }

    override fun onAnimationRepeat(animation: Animation?) {}
}
