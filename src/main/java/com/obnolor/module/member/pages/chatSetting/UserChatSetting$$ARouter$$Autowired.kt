/*
 * Copies the "memberId" string extra from the target UserChatSetting's launching intent into its
 * memberId field. The target must be a non-null UserChatSetting, or the cast or the !! throws.
 */
package com.obnolor.module.member.pages.chatSetting

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `UserChatSetting$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as UserChatSetting?
        substitute!!.memberId = substitute.getIntent().getStringExtra("memberId")
    }
}
