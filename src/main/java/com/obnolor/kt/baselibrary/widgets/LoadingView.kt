/*
 * Shows a non-cancelable loading dialog that can only be built through the companion create(),
 * because the constructor is private. create() applies the LightDialog style and the loading
 * layout and keeps the newest instance in a companion field. showLoading and hideLoading show or
 * dismiss it, and delayStop hides it after a delay.
 */
package com.obnolor.kt.baselibrary.widgets

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import com.obnolor.kt.baselibrary.R

class LoadingView : Dialog {

    private constructor(context: Context, theme: Int) : super(context, theme)

    companion object {
        private lateinit var mDialog: LoadingView
        private var animDrawable: AnimationDrawable? = null
        fun create(context: Context): LoadingView {
            mDialog = LoadingView(context, R.style.LightDialog)
            mDialog.setContentView(R.layout.base_core_loading_view)
            return mDialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置不可取消
        setCancelable(false)
    }

    /**
     * 加载中进度条
     */
    fun showLoading() {
        super.show()
        animDrawable?.start()
    }

    /**
     * 隐藏加载进度条
     */
    fun hideLoading() {
        super.dismiss()
        animDrawable?.stop()
    }

    /**
     * 延迟停止
     */
    fun delayStop(time: Long = 1000L) {
        // Handler() binds to the calling thread's looper, so call delayStop on a looper thread,
        // normally the main one.
        val handler = Handler()
        handler.postDelayed({ hideLoading() }, time)
    }

}
