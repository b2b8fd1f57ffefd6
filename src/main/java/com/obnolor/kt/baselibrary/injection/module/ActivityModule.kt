/*
 * Dagger module that binds the Activity given to its constructor, under ActivityScope, so each
 * component instance keeps that one activity.
 */
package com.obnolor.kt.baselibrary.injection.module

import android.app.Activity
import com.obnolor.kt.baselibrary.injection.ActivityScope
import dagger.Module
import dagger.Provides

@Module
class ActivityModule(private val activity: Activity) {
    @ActivityScope
    @Provides
    fun providesActivity(): Activity {
        return activity
    }

}
