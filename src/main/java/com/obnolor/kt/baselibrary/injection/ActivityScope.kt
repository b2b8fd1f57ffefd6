package com.obnolor.kt.baselibrary.injection

import javax.inject.Scope

/**
 * One instance per activity component (ActivityComponent and the components that depend on it).
 */
@Scope
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivityScope
