/*
 * Copies the launch Intent's extras into an AudioLiveActivity when ARouter injects it; any other
 * object fails the cast.
 */
package com.obnolor.module.chat.room.panel.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by its class name, so the name must stay as it is
class `AudioLiveActivity$$ARouter$$Autowired` : ISyringe{
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        (`object` as AudioLiveActivity).let {
            // A missing string extra leaves the field null; the keys match those
            // FloatWindowRoomClickListener sends when reopening the room.
            it.chatId = it.intent.getStringExtra("chatId")
            it.roomId = it.intent.getStringExtra("roomId")
            it.chatRoomName = it.intent.getStringExtra("chatRoomName")
            // When isJoin is absent, the field keeps its current value.
            it.isJoin = it.intent.getBooleanExtra("isJoin",it.isJoin)
        }
    }
}
