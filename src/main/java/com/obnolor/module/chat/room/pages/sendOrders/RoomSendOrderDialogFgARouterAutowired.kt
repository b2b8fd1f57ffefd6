/*
 * ARouter injector that copies the "roomId" and "bossId" strings from the fragment's arguments
 * Bundle into its Autowired fields.
 */
package com.obnolor.module.chat.room.pages.sendOrders

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `RoomSendOrderDialogFg$$ARouter$$Autowired`: ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The target must be a RoomSendOrderDialogFg with an arguments Bundle; otherwise the cast
        // or the !! throws.
        target as RoomSendOrderDialogFg
        target.roomId = target.arguments!!.getString("roomId")
        target.bossId = target.arguments!!.getString("bossId")
    }
}
