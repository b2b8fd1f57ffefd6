package com.obnolor.module.chat.room.injection.module

import com.obnolor.module.chat.room.service.GiftService
import com.obnolor.module.chat.room.service.impl.GiftServiceImpl
import dagger.Module
import dagger.Provides

/**
 * Binds the gift REST service to its Retrofit implementation.
 */
@Module
class GiftModule {

    @Provides
    fun providesService(service: GiftServiceImpl): GiftService {
        return service
    }
}
