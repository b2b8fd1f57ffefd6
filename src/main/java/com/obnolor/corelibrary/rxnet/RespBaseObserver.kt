/*
 * Handles RxJava responses that arrive as JSON strings, stopping the loader first in both onNext
 * and onError, with the delayed or normal variant chosen by isDelay. onNext parses the envelope
 * into RespBaseData and dispatches on its code. Code 200 goes to the subclass's onSuccess with
 * data parsed into a JSONObject, codes 700 and 705 route to the login page, and anything else goes
 * to onFail, which toasts by default. onError sorts the throwable into an ExceptionReason, and
 * onException shows a matching toast. Subclasses must implement onSuccess and may override onFail;
 * onSubscribe and onComplete do nothing.
 */
package com.obnolor.corelibrary.rxnet

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.obnolor.corelibrary.app.AppConf
import com.obnolor.corelibrary.constant.HttpCode
import com.obnolor.corelibrary.ui.loader.LatteLoader
import com.obnolor.corelibrary.util.LogUtils
import com.obnolor.corelibrary.util.ToastUtil

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.UnknownHostException
import java.text.ParseException

import org.json.JSONException

/**
 * 内部捕获异常的签名实现
 * onNext时候需要停止Loading
 * onError时候需要处理异常逻辑
 * onComplete最后退出
 */
abstract class RespBaseObserver<T> @JvmOverloads constructor(private var isDelay: Boolean = false) : Observer<T> {

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(response: T) {
        if (isDelay) {
            LatteLoader.stopDelayLoading()
        } else {
            LatteLoader.stopLoading()
        }
        // The cast requires the stream to emit raw strings; any other T throws ClassCastException
        // here, after the loader has already stopped.
        val baseData = JSON.parseObject(response as String, RespBaseData::class.java)
        // This compares nullable Ints by value. A missing code falls through to onFail.
        if (baseData.code == HttpCode.SUCCESS.code) {
            // A null or empty data field is replaced by "{}", so onSuccess receives an empty
            // JSONObject rather than null; for example, {"code":200,"data":null,"message":"ok"}
            // calls onSuccess({}, "ok").
            val response1 = JSON.parseObject(if (baseData.data.isNullOrEmpty()) {
                "{}"
            } else {
                baseData.data
            })
            onSuccess(response1, baseData.message)
        }else if (baseData.code == HttpCode.TOKEN_OVERDUE.code
            || baseData.code == HttpCode.TOKEN_OVERDUE_2.code) {
            // An expired token calls neither onSuccess nor onFail, so the subscriber gets no
            // callback beyond this navigation.
            ARouter.getInstance().build("/member/login").navigation()
        } else {
            onFail(baseData.message)
        }
    }

    override fun onError(e: Throwable) {
        if (isDelay) {
            LatteLoader.stopDelayLoading()
        } else {
            LatteLoader.stopLoading()
        }
        LogUtils.e("网络请求 Retrofit:" + e.message)
        // Checks run top to bottom and the first match wins; a throwable matching none of them
        // ends as UNKNOWN_ERROR.
        if (e is HttpException) { //   HTTP错误
            onException(ExceptionReason.BAD_NETWORK)
        } else if (e is ConnectException || e is UnknownHostException) { //   连接错误
            onException(ExceptionReason.CONNECT_ERROR)
        } else if (e is InterruptedIOException) { //  连接超时
            onException(ExceptionReason.CONNECT_TIMEOUT)
        } else if (e is JSONException || e is ParseException) { //  解析错误
            onException(ExceptionReason.PARSE_ERROR)
        } else {
            onException(ExceptionReason.UNKNOWN_ERROR)
        }
    }

    open fun onFail(message: String) {
        ToastUtil.showToast(AppConf.getApplication(), message)
    }

    /**
     * Reads the "message" key of a response object and shows it as a toast.
     */
    fun onFinish(resp: JSONObject) {
        ToastUtil.showToast(AppConf.getApplication(), resp.getString("message"))
    }

    abstract fun onSuccess(data: JSONObject, msg: String)

    override fun onComplete() {}

    /**
     * 请求异常
     * @param reason
     */
    fun onException(reason: RespBaseObserver.ExceptionReason) {
        when (reason) {
            RespBaseObserver.ExceptionReason.CONNECT_ERROR -> ToastUtil.showToast(AppConf.getApplication(),
                    "网络连接失败,请检查网络")
            RespBaseObserver.ExceptionReason.CONNECT_TIMEOUT -> ToastUtil.showToast(AppConf.getApplication(),
                    "连接超时,请稍后再试")
            RespBaseObserver.ExceptionReason.BAD_NETWORK -> ToastUtil.showToast(AppConf.getApplication(),
                    "服务器异常")
            RespBaseObserver.ExceptionReason.PARSE_ERROR -> ToastUtil.showToast(AppConf.getApplication(),
                    "解析服务器响应数据失败")
            RespBaseObserver.ExceptionReason.UNKNOWN_ERROR -> ToastUtil.showToast(AppConf.getApplication(),
                    "未知错误")
            else -> {
            ToastUtil.showToast(AppConf.getApplication(), "未知错误")
            }
        }
    }

    /**
     * 请求网络失败原因
     */
    enum class ExceptionReason {
        /**
         * 解析数据失败
         */
        PARSE_ERROR,
        /**
         * 网络问题
         */
        BAD_NETWORK,
        /**
         * 连接错误
         */
        CONNECT_ERROR,
        /**
         * 连接超时
         */
        CONNECT_TIMEOUT,
        /**
         * 未知错误
         */
        UNKNOWN_ERROR,
    }

    /**
     * Envelope that fastjson fills from the response. data stays a raw string so onNext can parse
     * it on its own, and message defaults to empty when absent.
     */
    class RespBaseData {
        var code: Int? = null
        var data: String? = null
        var message = ""
    }

}
