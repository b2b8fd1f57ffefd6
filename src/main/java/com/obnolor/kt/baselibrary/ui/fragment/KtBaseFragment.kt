/*
 * Base fragment that inflates the subclass's layout id into rootView and keeps the host activity
 * and context from onAttach. It offers view lookup inside rootView and helpers that start
 * activities with an optional Bundle or a request code. It also has a UI-thread post that is
 * skipped once the host activity is gone.
 */
package com.obnolor.kt.baselibrary.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.obnolor.corelibrary.delegates.BaseActivity
import com.trello.rxlifecycle2.components.support.RxFragment

abstract class KtBaseFragment : RxFragment() {

    protected var mActivity: Activity? = null

    protected var mContext: Context? = null

    /**
     * Set in onCreateView, so calling fvbi before that throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var rootView: View

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mActivity = activity
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(setLayout(), container, false)
        return rootView
    }

    protected abstract fun setLayout(): Int

    protected abstract fun initData()

    @Suppress("UNCHECKED_CAST")
    protected fun <T : View> fvbi(resId: Int): T {
        // The cast is unchecked, so a wrong T fails with ClassCastException where the caller uses
        // the result.
        return rootView.findViewById<View>(resId) as T
    }

    /**
     * 跳转页面
     *
     * @param context 上下文context
     * @param clazz   跳转的目标页面
     */
    protected fun toClass(context: Context, clazz: Class<out BaseActivity>) {
        toClass(context, clazz, null)
    }

    /**
     * 传递参数跳转页面----Bundle
     *
     * @param context 上下文context
     * @param clazz   跳转的目标页面
     * @param bundle  参数Bundle
     */
    protected fun toClass(context: Context, clazz: Class<out BaseActivity>, bundle: Bundle?) {
        val intent = Intent(context, clazz)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        context.startActivity(intent)
    }

    /**
     * 带回调跳转
     */
    protected fun toClass(context: Context, clazz: Class<out BaseActivity>, bundle: Bundle, requestCode: Int) {
        val intent = Intent(context, clazz)
        intent.putExtras(bundle)
        // The host activity starts the target, so the result arrives in the activity's
        // onActivityResult, not the fragment's. This line throws if the fragment is detached.
        activity!!.startActivityForResult(intent, requestCode)//传递requestCode
    }


    protected fun runOnUiThread(r: Runnable) {
        // The Runnable is dropped silently when the fragment is detached or the activity is
        // finishing.
        if (mActivity != null && !mActivity!!.isFinishing) {
            //如果不等空，且没有结束
            mActivity!!.runOnUiThread(r)
        }
    }
}
