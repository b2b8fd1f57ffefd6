/*
 * Observes the mute-user response. Errors run BaseObserver's handling and then toast the message
 * if one exists, and the success body is empty.
 */
package com.obnolor.module.chat.room.panel.presenter

import com.alibaba.fastjson.JSONObject
import com.obnolor.corelibrary.util.ToastUtil
import com.obnolor.kt.baselibrary.rx.BaseObserver

private class UserBannedObserver : BaseObserver<String>() {
    //用户禁言
    override fun onErr(code: Int?, message: String?) {
        super.onErr(code, message)
        message?.let {
            ToastUtil.showToast(message)
        }
    }

    override fun onSuccess(data: JSONObject, msg: String?) {
    }
}
