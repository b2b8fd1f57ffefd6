/*
 * Base activity whose onCreate makes the status bar transparent with dark icons, builds this
 * activity's Dagger component from the application's app component, runs ARouter field injection,
 * passes itself to CommonUtil and adds itself to AppActivityStack. onDestroy then calls
 * finishActivity on that stack and drops any EventBus registration.
 */
package com.obnolor.kt.baselibrary.ui.activity

import android.os.Bundle

import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.obnolor.corelibrary.util.CommonUtil
import com.obnolor.kt.baselibrary.application.BaseApplication
import com.obnolor.kt.baselibrary.common.AppActivityStack
import com.obnolor.kt.baselibrary.injection.component.ActivityComponent
import com.obnolor.kt.baselibrary.injection.component.DaggerActivityComponent
import com.obnolor.kt.baselibrary.injection.module.ActivityModule
import com.obnolor.kt.baselibrary.injection.module.LifecycleModule
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import org.greenrobot.eventbus.EventBus

abstract class KtBaseActivity : RxAppCompatActivity() {

    private var pessTimer: Long = 0

    /**
     * Assigned in onCreate, so a subclass must call super.onCreate before reading it, or it gets
     * an UninitializedPropertyAccessException.
     */
    lateinit var activityComponent: ActivityComponent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).apply {
            statusBarColor("#00FFFFFF")
            statusBarDarkFont(true)
            init()
        }
        initActivityInjection()
        ARouter.getInstance().inject(this)
        CommonUtil.setContext(this)
        AppActivityStack.getInstance().addActivity(this)
    }

    private fun initActivityInjection() {
        // Requires the Application to be a BaseApplication, or this cast throws
        // ClassCastException.
        activityComponent = DaggerActivityComponent.builder()
                .appComponent((application as BaseApplication).appComponent)
                .activityModule(ActivityModule(this))
                .lifecycleModule(LifecycleModule(this))
                .build()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppActivityStack.getInstance().finishActivity(this)
        // Unregisters only when a subclass has registered, since not every subclass subscribes.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this) //注销事件总线
        }
    }
}
