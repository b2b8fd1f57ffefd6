/*
 * The float window's close button leaves the room through the presenter, clears the static
 * CHAT_ID, then dismisses the "FLOATWINDOW" float.
 */
package com.obnolor.module.chat.room.panel.activity

import android.view.View
import com.lzf.easyfloat.EasyFloat

internal class FloatWindowCloseClickListener(private val invoker: FloatWindowInvoker) : View.OnClickListener{
    override fun onClick(v: View?) {
        invoker.activity.mPresenter.exitRoom()
        AudioLiveActivity.CHAT_ID = ""
        EasyFloat.dismissAppFloat("FLOATWINDOW")
    }
}
