/*
 * Base for plain dialog fragments with the same lifecycle chain as the bottom-sheet base. onCreate
 * sets the style, onCreateView inflates layoutId() and performs ARouter injection, and
 * onViewCreated hands the root to initView. onAttach keeps the Activity for runOnUiThread.
 */
package com.obnolor.kt.baselibrary.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.obnolor.kt.baselibrary.R

abstract class BaseDialogFragment : AppCompatDialogFragment() {

    /**
     * Renaming the property getter avoids a JVM signature clash with the explicit getRootView()
     * declared below.
     */
    @get:JvmName("rootView")
    protected lateinit var rootView: View
    protected fun getRootView(): View = rootView
    protected var mActivity: Activity? = null

    protected abstract fun layoutId(): Int

    /**
     * Nullable parameter, though onViewCreated passes the inflated rootView.
     */
    protected abstract fun initView(view: View?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.base_dialog_fragment)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(layoutId(), container, false)
        ARouter.getInstance().inject(this)
        dialog?.setCanceledOnTouchOutside(true)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(rootView)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Throws ClassCastException if the host context is not an Activity.
        mActivity = context as Activity?
    }

    protected fun runOnUiThread(r: Runnable) {
        // Work is skipped if the activity is gone or finishing.
        if (mActivity != null && !mActivity!!.isFinishing) {
            mActivity!!.runOnUiThread(r)
        }
    }
}
