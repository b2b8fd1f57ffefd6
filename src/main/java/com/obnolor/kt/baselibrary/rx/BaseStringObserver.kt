/*
 * Same response routing as BaseObserver, but onSuccess receives the raw data string. Parsing it is
 * left to the subclass, which can use getData. Non-success codes reach an onErr that does nothing
 * by default. Stream errors show their message in a toast.
 */
package com.obnolor.kt.baselibrary.rx

import android.annotation.SuppressLint
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.obnolor.corelibrary.constant.HttpCode
import com.obnolor.corelibrary.util.ToastUtil
import com.obnolor.kt.baselibrary.net.protocol.BaseResponseBean
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class BaseStringObserver<T> : Observer<T> {

    abstract fun onSuccess(data: String?, msg: String?)

    @SuppressLint("CheckResult")
    override fun onNext(t: T) {
        // Every item must be a String at runtime, or this cast throws.
        val bean = JSON.parseObject(t as String, BaseResponseBean::class.java)
        if (bean.code == HttpCode.SUCCESS.code)
            onSuccess(bean.data, bean.message)
        else if (bean.code == HttpCode.TOKEN_OVERDUE.code || bean.code == HttpCode.TOKEN_OVERDUE_2.code) {
            ARouter.getInstance().build("/member/login").navigation()
        } else {
            onErr(bean.code, bean.message)
        }
    }

    /**
     * The 0 and "" defaults apply only to direct no-argument calls; onNext passes the bean's
     * values, which may be null.
     */
    open fun onErr(code: Int? = 0, message: String? = "") {}

    override fun onSubscribe(d: Disposable) {}

    override fun onError(e: Throwable) {
        ToastUtil.showToast(e.message)
    }

    override fun onComplete() {}

    /**
     * Returns an empty JSONObject for null or empty input; otherwise it parses the string.
     */
    fun getData(data: String?): JSONObject = if (data == null || data.isEmpty()) JSONObject(HashMap<String, Any>()) else JSON.parseObject(data)
}
