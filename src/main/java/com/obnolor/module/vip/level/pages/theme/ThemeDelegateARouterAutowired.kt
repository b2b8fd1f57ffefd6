/*
 * Copies the "mAvatar" and "mUserName" intent extras into a ThemeDelegate's autowired fields.
 */
package com.obnolor.module.vip.level.pages.theme

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ThemeDelegate$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any target that is not a ThemeDelegate throws ClassCastException here.
        val substitute = target as ThemeDelegate
        substitute.mAvatar = substitute.getIntent().getStringExtra("mAvatar")
        substitute.mUserName = substitute.getIntent().getStringExtra("mUserName")
    }
}
