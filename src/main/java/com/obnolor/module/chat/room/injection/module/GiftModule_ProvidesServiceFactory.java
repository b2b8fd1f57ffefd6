/*
 * Supplies a GiftService on each get by obtaining a GiftServiceImpl from its provider and handing
 * it to the module's providesService method, with no caching. A null result from the module throws
 * a NullPointerException, so a broken binding fails at the point of injection.
 */
package com.obnolor.module.chat.room.injection.module;

import com.obnolor.module.chat.room.service.GiftService;
import com.obnolor.module.chat.room.service.impl.GiftServiceImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GiftModule_ProvidesServiceFactory implements Factory<GiftService> {
  private final GiftModule module;

  private final Provider<GiftServiceImpl> serviceProvider;

  public GiftModule_ProvidesServiceFactory(
      GiftModule module, Provider<GiftServiceImpl> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public GiftService get() {
    return Preconditions.checkNotNull(
        module.providesService(serviceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GiftService> create(
      GiftModule module, Provider<GiftServiceImpl> serviceProvider) {
    return new GiftModule_ProvidesServiceFactory(module, serviceProvider);
  }
}
