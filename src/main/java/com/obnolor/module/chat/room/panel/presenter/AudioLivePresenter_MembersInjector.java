/*
 * Fills the four fields an AudioLivePresenter relies on (lifecycle provider, context, chat room
 * service and gift service), each read from its own provider once per injection, in that order. In
 * DaggerChatRoomComponent the first two come from the parent ActivityComponent and the last two
 * from the implementation factories. AudioLivePresenter_Factory runs this injector right after
 * constructing a presenter.
 */
package com.obnolor.module.chat.room.panel.presenter;

import android.content.Context;

import com.obnolor.module.chat.room.service.impl.ChatRoomServiceImpl;
import com.obnolor.module.chat.room.service.impl.GiftServiceImpl;
import com.trello.rxlifecycle2.LifecycleProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AudioLivePresenter_MembersInjector
    implements MembersInjector<AudioLivePresenter> {
  private final Provider<LifecycleProvider<?>> lifecycleProvider;

  private final Provider<Context> contextProvider;

  private final Provider<ChatRoomServiceImpl> serviceModelProvider;

  private final Provider<GiftServiceImpl> giftServiceProvider;

  public AudioLivePresenter_MembersInjector(
      Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<ChatRoomServiceImpl> serviceModelProvider,
      Provider<GiftServiceImpl> giftServiceProvider) {
    this.lifecycleProvider = lifecycleProvider;
    this.contextProvider = contextProvider;
    this.serviceModelProvider = serviceModelProvider;
    this.giftServiceProvider = giftServiceProvider;
  }

  public static MembersInjector<AudioLivePresenter> create(
      Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<ChatRoomServiceImpl> serviceModelProvider,
      Provider<GiftServiceImpl> giftServiceProvider) {
    return new AudioLivePresenter_MembersInjector(
        lifecycleProvider, contextProvider, serviceModelProvider, giftServiceProvider);
  }

  @Override
  public void injectMembers(AudioLivePresenter instance) {
    // The null check comes first, so a null presenter fails before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // In DaggerChatRoomComponent the lifecycle and context providers throw when the parent returns
    // null. That stops injection here and leaves the later fields of this instance unset.
    instance.lifecycleProvider = lifecycleProvider.get();
    instance.context = contextProvider.get();
    // These fields take the concrete implementation types. In DaggerChatRoomComponent they come
    // straight from the implementation factories, bypassing ChatRoomModule and GiftModule.
    instance.serviceModel = serviceModelProvider.get();
    instance.giftService = giftServiceProvider.get();
  }
}
