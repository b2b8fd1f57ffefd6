/*
 * Turns ActivityModule.providesActivity into a Provider; DaggerActivityComponent wraps create's
 * result in DoubleCheck, so the module is asked only once per component.
 */
package com.obnolor.kt.baselibrary.injection.module;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for the Activity that ActivityModule provides.
 */
public final class ActivityModule_ProvidesActivityFactory implements Factory<Activity> {
  private final ActivityModule module;

  public ActivityModule_ProvidesActivityFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public Activity get() {
    // A null Activity from the module throws a NullPointerException with this message.
    return Preconditions.checkNotNull(module.providesActivity(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Activity> create(ActivityModule module) {
    return new ActivityModule_ProvidesActivityFactory(module);
  }
}
