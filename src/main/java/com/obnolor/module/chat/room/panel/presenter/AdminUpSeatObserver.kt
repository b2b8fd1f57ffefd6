/*
 * Handles the response to an admin seat-up request. After BaseObserver's error handling, any
 * non-null message is shown as a toast, and success does nothing.
 */
package com.obnolor.module.chat.room.panel.presenter

import com.alibaba.fastjson.JSONObject
import com.obnolor.corelibrary.util.ToastUtil
import com.obnolor.kt.baselibrary.rx.BaseObserver

private class AdminUpSeatObserver : BaseObserver<String>() {
    //管理员上麦
    override fun onErr(code: Int?, message: String?) {
        super.onErr(code, message)
        message?.let {
            ToastUtil.showToast(message)
        }
    }

    override fun onSuccess(data: JSONObject, msg: String?) {
    }
}
