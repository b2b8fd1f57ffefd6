/*
 * Singleton Dagger root that exposes the Context from AppModule to dependent components such as
 * ActivityComponent.
 */
package com.obnolor.kt.baselibrary.injection.component

import android.content.Context
import com.obnolor.kt.baselibrary.injection.module.AppModule
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = arrayOf(AppModule::class))
interface AppComponent {
    fun appContext(): Context
}
