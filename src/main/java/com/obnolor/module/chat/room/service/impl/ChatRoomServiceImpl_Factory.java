package com.obnolor.module.chat.room.service.impl;

import dagger.internal.Factory;

/**
 * Makes a new ChatRoomServiceImpl on every get(), as its @Inject constructor asks (Dagger's factory shape).
 */
public enum ChatRoomServiceImpl_Factory implements Factory<ChatRoomServiceImpl> {
  INSTANCE;

  @Override
  public ChatRoomServiceImpl get() {
    return new ChatRoomServiceImpl();
  }

  public static Factory<ChatRoomServiceImpl> create() {
    return INSTANCE;
  }
}
