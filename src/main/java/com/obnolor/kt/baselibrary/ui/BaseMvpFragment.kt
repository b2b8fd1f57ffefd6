/*
 * Fragment base that builds a Dagger ActivityComponent in onCreate. The component combines the
 * host application's appComponent, an ActivityModule for the activity and a LifecycleModule for
 * this fragment. It then calls injectComponent so the subclass can inject mPresenter from that
 * component.
 */
package com.obnolor.kt.baselibrary.ui

import android.os.Bundle
import com.obnolor.kt.baselibrary.application.BaseApplication
import com.obnolor.kt.baselibrary.injection.component.ActivityComponent
import com.obnolor.kt.baselibrary.injection.component.DaggerActivityComponent
import com.obnolor.kt.baselibrary.injection.module.ActivityModule
import com.obnolor.kt.baselibrary.injection.module.LifecycleModule
import com.obnolor.kt.baselibrary.persenter.BasePresenter
import com.obnolor.kt.baselibrary.persenter.view.BaseView
import com.obnolor.kt.baselibrary.ui.fragment.KtBaseFragment
import javax.inject.Inject

abstract class BaseMvpFragment<T : BasePresenter<*>> : KtBaseFragment(), BaseView {

    lateinit var activityComponent: ActivityComponent

    @Inject
    lateinit var mPresenter: T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The component must exist before injectComponent runs, since subclasses inject through
        // it.
        initActivityInjection()
        injectComponent()
    }

    private fun initActivityInjection() {
        val mActivity = activity
        // Without a host activity, activityComponent stays unset, and reading it throws.
        if (mActivity != null) {
            activityComponent = DaggerActivityComponent.builder()
                    .appComponent((mActivity.application as BaseApplication).appComponent)
                    .activityModule(ActivityModule(mActivity))
                    .lifecycleModule(LifecycleModule(this))
                    .build()
        }
    }

    abstract fun injectComponent()

    override fun showLoading() {
        TODO("not implemented")
    }

    override fun hideLoading() {
        TODO("not implemented")
    }

    override fun onError(text: String) {
        TODO("not implemented")
    }


}
