/*
 * RxJava observer that treats each item as a JSON string and parses it into BaseResponseBean. It
 * routes the result by code: success passes the data, parsed as a JSONObject, to onSuccess. Either
 * token-overdue code opens the /member/login route. Any other code goes to onErr, which only logs.
 */
package com.obnolor.kt.baselibrary.rx

import android.annotation.SuppressLint
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.obnolor.corelibrary.constant.HttpCode
import com.obnolor.corelibrary.util.LogUtils
import com.obnolor.kt.baselibrary.net.protocol.BaseResponseBean
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class BaseObserver<T> : Observer<T> {
    abstract fun onSuccess(data: JSONObject, msg: String?)

    @SuppressLint("CheckResult")
    override fun onNext(t: T) {
        // Precondition: every emitted item must be a String at runtime, or this cast throws.
        val bean = JSON.parseObject(t as String, BaseResponseBean::class.java)
        if (bean.code == HttpCode.SUCCESS.code)
            onSuccess(getData(bean.data), bean.message)
        else if (bean.code == HttpCode.TOKEN_OVERDUE.code || bean.code == HttpCode.TOKEN_OVERDUE_2.code)
            ARouter.getInstance().build("/member/login").navigation()
        else
            onErr(bean.code, bean.message)
    }

    open fun onErr(code: Int?, message: String?) {
        LogUtils.e("$code $message")
    }

    /**
     * Null or empty data yields a new empty JSONObject without calling the parser.
     */
    fun getData(data: String?): JSONObject = if (data == null || data.isEmpty()) JSONObject(HashMap<String, Any>()) else JSON.parseObject(data)

    override fun onSubscribe(d: Disposable) {}

    override fun onError(e: Throwable) {}

    override fun onComplete() {}
}
