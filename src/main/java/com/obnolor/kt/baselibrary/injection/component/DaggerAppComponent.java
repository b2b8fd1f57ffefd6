/*
 * Builds the application-level graph from an AppModule, which build requires. initialize wraps the
 * module's Context factory in DoubleCheck, so appContext returns the same Context on every call,
 * matching the singleton scope of providesContext.
 */
package com.obnolor.kt.baselibrary.injection.component;

import android.content.Context;

import com.obnolor.kt.baselibrary.injection.module.AppModule;
import com.obnolor.kt.baselibrary.injection.module.AppModule_ProvidesContextFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The application component: one Context for the whole app (singleton scope).
 */
public final class DaggerAppComponent implements AppComponent {
  private Provider<Context> providesContextProvider;

  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Cached once; DaggerActivityComponent reaches this Context through AppComponent.appContext,
    // so every activity component shares it.
    this.providesContextProvider =
        DoubleCheck.provider(AppModule_ProvidesContextFactory.create(builder.appModule));
  }

  @Override
  public Context appContext() {
    return providesContextProvider.get();
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {}

    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // Null is refused here, so build only fails when appModule was never called.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
