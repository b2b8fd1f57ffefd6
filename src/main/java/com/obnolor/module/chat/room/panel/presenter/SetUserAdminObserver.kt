/*
 * Observes the set-admin response. A failure's non-null message becomes a toast after super.onErr,
 * and a successful response is ignored.
 */
package com.obnolor.module.chat.room.panel.presenter

import com.alibaba.fastjson.JSONObject
import com.obnolor.corelibrary.util.ToastUtil
import com.obnolor.kt.baselibrary.rx.BaseObserver

private class SetUserAdminObserver : BaseObserver<String>() {
    //设置管理员
    override fun onErr(code: Int?, message: String?) {
        super.onErr(code, message)
        message?.let {
            ToastUtil.showToast(message)
        }
    }

    override fun onSuccess(data: JSONObject, msg: String?) {
    }
}
