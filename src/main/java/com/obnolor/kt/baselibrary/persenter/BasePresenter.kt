/*
 * Base for presenters: it holds the injected Context and LifecycleProvider, and the view in mView,
 * which must be assigned before it is read.
 */
package com.obnolor.kt.baselibrary.persenter

import android.content.Context
import com.obnolor.kt.baselibrary.persenter.view.BaseView
import com.trello.rxlifecycle2.LifecycleProvider
import javax.inject.Inject

abstract class BasePresenter<T : BaseView> {

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var lifecycleProvider: LifecycleProvider<*>

    lateinit var mView: T
}
