/*
 * Observes the leave-room response. Success is ignored, and errors get BaseObserver's default
 * handling, since onErr is not overridden.
 */
package com.obnolor.module.chat.room.panel.presenter

import com.alibaba.fastjson.JSONObject
import com.obnolor.kt.baselibrary.rx.BaseObserver

class ExitRoomObserver : BaseObserver<String>() {
    //退出房间
    override fun onSuccess(data: JSONObject, msg: String?) {

    }
}
