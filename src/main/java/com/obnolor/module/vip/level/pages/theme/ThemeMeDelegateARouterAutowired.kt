/*
 * Copies the mAvatar and mUserName string extras from a ThemeMeDelegate's intent into its fields
 * when ARouter injects it.
 */
package com.obnolor.module.vip.level.pages.theme

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ThemeMeDelegate$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        val substitute = target as ThemeMeDelegate
        // A missing extra throws at the !! before the field is set.
        substitute.mAvatar = substitute.intent.getStringExtra("mAvatar")!!
        substitute.mUserName = substitute.intent.getStringExtra("mUserName")!!
    }
}
