/*
 * Dagger factory that obtains the LifecycleProvider from a LifecycleModule instance on each get
 * call and rejects a null result.
 */
package com.obnolor.kt.baselibrary.injection.module;

import com.trello.rxlifecycle2.LifecycleProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LifecycleModule_ProvidesLifecycleProviderFactory implements Factory<LifecycleProvider<?>> {
  private final LifecycleModule module;

  public LifecycleModule_ProvidesLifecycleProviderFactory(LifecycleModule module) {
    this.module = module;
  }

  @Override
  public LifecycleProvider<?> get() {
    // Calls the module method on every get, so any caching is up to the module; a null return
    // throws NullPointerException with this message.
    return Preconditions.checkNotNull(module.providesLifecycleProvider(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LifecycleProvider<?>> create(LifecycleModule module) {
    return new LifecycleModule_ProvidesLifecycleProviderFactory(module);
  }
}
