/*
 * Fills the float window view with the room's name, welcome text and image from the activity. It
 * then wires the window body to reopen the room and the close button to leave it. Both listeners
 * hold this invoker to reach the activity.
 */
package com.obnolor.module.chat.room.panel.activity

import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutCompat
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.lzf.easyfloat.interfaces.OnInvokeView
import com.obnolor.kt.baselibrary.common.ext.loadImage
import com.obnolor.module.chat.room.R

internal class FloatWindowInvoker(val activity: AudioLiveActivity) : OnInvokeView {
    override fun invoke(view: View) {
        // chatRoomInfo may be null, which leaves the title empty.
        view.findViewById<AppCompatTextView>(R.id.tv_floating_title).text = activity.chatRoomInfo?.name
        view.findViewById<AppCompatTextView>(R.id.tv_floating_text).text = activity.ext.welcome
        view.findViewById<RelativeLayout>(R.id.rl_room_start_wrap).setOnClickListener(FloatWindowRoomClickListener(this))
        view.findViewById<LinearLayoutCompat>(R.id.tv_close).setOnClickListener(FloatWindowCloseClickListener(this))
        // The avatar view is cast to ImageView, so it must stay an ImageView in the layout.
        activity.loadImage(activity.ext.image, view.findViewById<View>(R.id.tv_floating_avatar) as ImageView)
    }
}
