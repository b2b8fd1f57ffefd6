/*
 * Tapping the float window reopens the audio live room through ARouter, passing the four extras
 * AudioLiveActivity's injector reads.
 */
package com.obnolor.module.chat.room.panel.activity

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter

internal class FloatWindowRoomClickListener(private val invoker: FloatWindowInvoker) : View.OnClickListener{
    override fun onClick(v: View?) {
        // Does nothing while the activity is finishing; otherwise it clears isEasyFloat before
        // navigating.
        if(!invoker.activity.isFinishing){
            invoker.activity.isEasyFloat = false
            ARouter.getInstance().build("/room/chat/audio/live/create")
                .withBoolean("isJoin", invoker.activity.isJoin)
                .withString("roomId", invoker.activity.roomId)
                .withString("chatId", invoker.activity.chatId)
                .withString("chatRoomName", invoker.activity.chatRoomName)
                .navigation()
        }
    }
}
