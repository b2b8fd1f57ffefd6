/*
 * Dagger members injector that, when injectMembers is called, writes a presenter obtained from the
 * provider into a BaseMvpFragment's mPresenter field.
 */
package com.obnolor.kt.baselibrary.ui;

import com.obnolor.kt.baselibrary.persenter.BasePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseMvpFragment_MembersInjector<T extends BasePresenter<?>> implements MembersInjector<BaseMvpFragment<T>> {
  private final Provider<T> mPresenterProvider;

  public BaseMvpFragment_MembersInjector(Provider<T> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static <T extends BasePresenter<?>> MembersInjector<BaseMvpFragment<T>> create(Provider<T> mPresenterProvider) {
    return new BaseMvpFragment_MembersInjector<T>(mPresenterProvider);
  }

  @Override
  public void injectMembers(BaseMvpFragment<T> instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // One provider call per injection; injecting the same fragment twice replaces the presenter
    // with whatever the provider returns at that time.
    instance.mPresenter = mPresenterProvider.get();
  }
}
