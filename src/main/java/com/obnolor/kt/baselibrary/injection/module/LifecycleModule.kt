/*
 * Dagger module that returns the LifecycleProvider held from its constructor, so every injection
 * in the graph gets that same provider.
 */
package com.obnolor.kt.baselibrary.injection.module

import com.trello.rxlifecycle2.LifecycleProvider
import dagger.Module
import dagger.Provides

@Module
class LifecycleModule(private val lifecycleProvider: LifecycleProvider<*>) {
    @Provides
    fun providesLifecycleProvider(): LifecycleProvider<*> {
        return lifecycleProvider
    }
}
