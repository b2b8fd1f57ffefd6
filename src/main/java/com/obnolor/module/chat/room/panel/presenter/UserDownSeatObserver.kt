/*
 * Observes the force seat-down response. Any non-null error message is toasted after the base
 * error handling, and success leaves everything unchanged.
 */
package com.obnolor.module.chat.room.panel.presenter

import com.alibaba.fastjson.JSONObject
import com.obnolor.corelibrary.util.ToastUtil
import com.obnolor.kt.baselibrary.rx.BaseObserver

private class UserDownSeatObserver : BaseObserver<String>() {
    override fun onErr(code: Int?, message: String?) {
        super.onErr(code, message)
        message?.let {
            ToastUtil.showToast(message)
        }
    }

    override fun onSuccess(data: JSONObject, msg: String?) {}
}
