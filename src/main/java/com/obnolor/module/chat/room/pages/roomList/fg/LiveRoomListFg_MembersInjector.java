/*
 * Fills the chatRoomService field of a LiveRoomListFg from the supplied provider. A null fragment
 * is refused with a NullPointerException before the provider is touched. The provider is called
 * once per injection, so whether fragments share one service depends only on that provider.
 */
package com.obnolor.module.chat.room.pages.roomList.fg;

import com.obnolor.module.chat.room.service.ChatRoomService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LiveRoomListFg_MembersInjector implements MembersInjector<LiveRoomListFg> {
  private final Provider<ChatRoomService> chatRoomServiceProvider;

  public LiveRoomListFg_MembersInjector(Provider<ChatRoomService> chatRoomServiceProvider) {
    this.chatRoomServiceProvider = chatRoomServiceProvider;
  }

  public static MembersInjector<LiveRoomListFg> create(
      Provider<ChatRoomService> chatRoomServiceProvider) {
    return new LiveRoomListFg_MembersInjector(chatRoomServiceProvider);
  }

  @Override
  public void injectMembers(LiveRoomListFg instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The field is written directly, so chatRoomService must stay non-private and visible from
    // this package.
    instance.chatRoomService = chatRoomServiceProvider.get();
  }
}
