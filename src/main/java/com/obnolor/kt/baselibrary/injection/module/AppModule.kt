package com.obnolor.kt.baselibrary.injection.module

import android.content.Context
import com.obnolor.kt.baselibrary.application.BaseApplication
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * Supplies the application as the Context that AppComponent exposes.
 */
@Module
class AppModule(private val context: BaseApplication) {
    @Singleton
    @Provides
    fun providesContext(): Context {
        return context
    }
}
