/*
 * Copies the mAvatar, type and status string extras from the activity's intent into the matching
 * ThemeHomeEffects fields, after first looking up ARouter's serialization service.
 */
package com.obnolor.module.vip.level.pages.theme

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ThemeHomeEffects$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        val effects = target as ThemeHomeEffects
        effects.mAvatar = effects.intent.getStringExtra("mAvatar")
        effects.type = effects.intent.getStringExtra("type")
        effects.status = effects.intent.getStringExtra("status")
    }

    private var serializationService: SerializationService? = null
}
