/*
 * Builds the activity-level graph: build requires an ActivityModule, a LifecycleModule and an
 * AppComponent, and initialize wraps each in a Provider that the three accessors read. The
 * Activity provider is cached, so every activity() call returns the same instance. The lifecycle
 * provider is not cached. The Context is fetched from the AppComponent on each call.
 */
package com.obnolor.kt.baselibrary.injection.component;

import android.app.Activity;
import android.content.Context;

import com.obnolor.kt.baselibrary.injection.module.ActivityModule;
import com.obnolor.kt.baselibrary.injection.module.ActivityModule_ProvidesActivityFactory;
import com.obnolor.kt.baselibrary.injection.module.LifecycleModule;
import com.obnolor.kt.baselibrary.injection.module.LifecycleModule_ProvidesLifecycleProviderFactory;
import com.trello.rxlifecycle2.LifecycleProvider;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Binds one activity (scoped), its lifecycle provider and the application's Context, which comes
 * from the AppComponent this one depends on.
 */
public final class DaggerActivityComponent implements ActivityComponent {
  private Provider<LifecycleProvider<?>> providesLifecycleProvider;

  private Provider<Activity> providesActivityProvider;

  private Provider<Context> appContextProvider;

  private DaggerActivityComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Unscoped, so every lifecycleProvider() call reaches the module's provides method again.
    this.providesLifecycleProvider =
        LifecycleModule_ProvidesLifecycleProviderFactory.create(builder.lifecycleModule);

    // DoubleCheck keeps the first result, which gives the activity scope: one Activity per
    // component instance.
    this.providesActivityProvider =
        DoubleCheck.provider(ActivityModule_ProvidesActivityFactory.create(builder.activityModule));

    // Delegates to the parent component rather than a module, so the Context follows
    // AppComponent's own scoping.
    this.appContextProvider = new AppComponentAppContext(builder.appComponent);
  }

  @Override
  public LifecycleProvider<?> lifecycleProvider() {
    return providesLifecycleProvider.get();
  }

  @Override
  public Activity activity() {
    return providesActivityProvider.get();
  }

  @Override
  public Context context() {
    return appContextProvider.get();
  }

  public static final class Builder {
    private ActivityModule activityModule;

    private LifecycleModule lifecycleModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * All three inputs are mandatory; a missing one fails here, with its class name, rather than
     * later as a null inside a provider.
     */
    public ActivityComponent build() {
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (lifecycleModule == null) {
        throw new IllegalStateException(LifecycleModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerActivityComponent(this);
    }

    public Builder activityModule(ActivityModule activityModule) {
      // Null is refused at once, so build's checks only catch a setter that was never called.
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder lifecycleModule(LifecycleModule lifecycleModule) {
      this.lifecycleModule = Preconditions.checkNotNull(lifecycleModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  private static class AppComponentAppContext implements Provider<Context> {
    private final AppComponent appComponent;

    AppComponentAppContext(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Context get() {
      // A null from the parent component becomes a NullPointerException with this message instead
      // of reaching callers.
      return Preconditions.checkNotNull(
          appComponent.appContext(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
