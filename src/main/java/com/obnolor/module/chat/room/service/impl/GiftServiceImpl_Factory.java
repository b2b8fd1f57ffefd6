package com.obnolor.module.chat.room.service.impl;

import dagger.internal.Factory;

/**
 * Makes a new GiftServiceImpl on every get(), as its @Inject constructor asks (Dagger's factory shape).
 */
public enum GiftServiceImpl_Factory implements Factory<GiftServiceImpl> {
  INSTANCE;

  @Override
  public GiftServiceImpl get() {
    return new GiftServiceImpl();
  }

  public static Factory<GiftServiceImpl> create() {
    return INSTANCE;
  }
}
