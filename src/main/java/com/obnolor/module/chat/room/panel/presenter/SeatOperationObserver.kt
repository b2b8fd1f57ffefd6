/*
 * Observes free or managed seat operation responses. On error it calls the base handler first and
 * then toasts any non-null message; success needs no action.
 */
package com.obnolor.module.chat.room.panel.presenter

import com.alibaba.fastjson.JSONObject
import com.obnolor.corelibrary.util.ToastUtil
import com.obnolor.kt.baselibrary.rx.BaseObserver

private class SeatOperationObserver : BaseObserver<String>() {
    //麦位自由/管理操作
    override fun onErr(code: Int?, message: String?) {
        super.onErr(code, message)
        message?.let {
            ToastUtil.showToast(message)
        }
    }

    override fun onSuccess(data: JSONObject, msg: String?) {
    }
}
