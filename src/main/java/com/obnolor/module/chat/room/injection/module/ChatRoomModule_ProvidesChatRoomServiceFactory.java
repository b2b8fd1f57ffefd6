/*
 * Supplies a ChatRoomService on each get by taking a ChatRoomServiceImpl from the given provider
 * and passing it through the module's providesChatRoomService method. Nothing is cached, so
 * repeated calls go back to the provider and the module. A null result from the module throws a
 * NullPointerException carrying a message.
 */
package com.obnolor.module.chat.room.injection.module;

import com.obnolor.module.chat.room.service.ChatRoomService;
import com.obnolor.module.chat.room.service.impl.ChatRoomServiceImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ChatRoomModule_ProvidesChatRoomServiceFactory
    implements Factory<ChatRoomService> {
  private final ChatRoomModule module;

  private final Provider<ChatRoomServiceImpl> serviceProvider;

  public ChatRoomModule_ProvidesChatRoomServiceFactory(
      ChatRoomModule module, Provider<ChatRoomServiceImpl> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public ChatRoomService get() {
    return Preconditions.checkNotNull(
        module.providesChatRoomService(serviceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ChatRoomService> create(
      ChatRoomModule module, Provider<ChatRoomServiceImpl> serviceProvider) {
    return new ChatRoomModule_ProvidesChatRoomServiceFactory(module, serviceProvider);
  }
}
