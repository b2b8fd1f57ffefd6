/*
 * Sets the presenter of an AudioLiveActivity from a provider. In DaggerChatRoomComponent that
 * provider is AudioLivePresenter_Factory, so each injection hands the activity a newly built
 * presenter whose own members are already injected. Null instances are refused with a
 * NullPointerException.
 */
package com.obnolor.module.chat.room.panel.activity;

import com.obnolor.module.chat.room.panel.presenter.AudioLivePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AudioLiveActivity_MembersInjector
    implements MembersInjector<AudioLiveActivity> {
  private final Provider<AudioLivePresenter> mPresenterProvider;

  public AudioLiveActivity_MembersInjector(Provider<AudioLivePresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<AudioLiveActivity> create(
      Provider<AudioLivePresenter> mPresenterProvider) {
    return new AudioLiveActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(AudioLiveActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // This is a direct field write, so mPresenter must remain accessible from this package.
    instance.mPresenter = mPresenterProvider.get();
  }
}
