/*
 * Dagger component for activity-scoped objects. It exposes the activity from ActivityModule and
 * the lifecycle provider from LifecycleModule, and it gets its Context from the dependency on
 * AppComponent's provision method.
 */
package com.obnolor.kt.baselibrary.injection.component

import android.app.Activity
import android.content.Context
import com.obnolor.kt.baselibrary.injection.ActivityScope
import com.obnolor.kt.baselibrary.injection.module.ActivityModule
import com.obnolor.kt.baselibrary.injection.module.LifecycleModule
import com.trello.rxlifecycle2.LifecycleProvider
import dagger.Component

@ActivityScope
@Component(dependencies = arrayOf(AppComponent::class), modules = arrayOf(ActivityModule::class, LifecycleModule::class))
interface ActivityComponent {
    fun lifecycleProvider(): LifecycleProvider<*>
    fun activity(): Activity
    fun context(): Context
}
