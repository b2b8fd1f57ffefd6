package com.obnolor.module.chat.room.injection.module

import com.obnolor.module.chat.room.service.ChatRoomService
import com.obnolor.module.chat.room.service.impl.ChatRoomServiceImpl
import dagger.Module
import dagger.Provides

/**
 * Binds the room REST service to its Retrofit implementation.
 */
@Module
class ChatRoomModule {

    @Provides
    fun providesChatRoomService(service: ChatRoomServiceImpl): ChatRoomService {
        return service
    }
}
