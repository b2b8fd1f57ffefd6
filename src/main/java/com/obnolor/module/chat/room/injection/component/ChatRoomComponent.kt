/*
 * Dagger component for the room screens: it takes the activity-level bindings from
 * ActivityComponent, adds the room and gift service bindings, and fills the injected fields of the
 * two activities.
 */
package com.obnolor.module.chat.room.injection.component

import com.obnolor.kt.baselibrary.injection.ActivityScope
import com.obnolor.kt.baselibrary.injection.component.ActivityComponent
import com.obnolor.module.chat.room.injection.module.ChatRoomModule
import com.obnolor.module.chat.room.injection.module.GiftModule
import com.obnolor.module.chat.room.pages.roomList.LiveRoomListActivity
import com.obnolor.module.chat.room.panel.activity.AudioLiveActivity

/**
 * The room screens' injector, built on the activity's ActivityComponent (DaggerChatRoomComponent).
 */
@ActivityScope
@dagger.Component(
    dependencies = [ActivityComponent::class],
    modules = [ChatRoomModule::class, GiftModule::class]
)
interface ChatRoomComponent {

    fun inject(activity: LiveRoomListActivity)

    fun inject(activity: AudioLiveActivity)
}
