/*
 * Produces an AudioLivePresenter on every get by calling its no-argument constructor and then
 * running the supplied members injector on it. Callers therefore never receive a presenter whose
 * lifecycle, context or service fields are still unset.
 */
package com.obnolor.module.chat.room.panel.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class AudioLivePresenter_Factory implements Factory<AudioLivePresenter> {
  private final MembersInjector<AudioLivePresenter> audioLivePresenterMembersInjector;

  public AudioLivePresenter_Factory(
      MembersInjector<AudioLivePresenter> audioLivePresenterMembersInjector) {
    this.audioLivePresenterMembersInjector = audioLivePresenterMembersInjector;
  }

  @Override
  public AudioLivePresenter get() {
    // MembersInjectors.injectMembers returns the same instance after filling it, which makes it
    // the value of get.
    return MembersInjectors.injectMembers(
        audioLivePresenterMembersInjector, new AudioLivePresenter());
  }

  public static Factory<AudioLivePresenter> create(
      MembersInjector<AudioLivePresenter> audioLivePresenterMembersInjector) {
    return new AudioLivePresenter_Factory(audioLivePresenterMembersInjector);
  }
}
