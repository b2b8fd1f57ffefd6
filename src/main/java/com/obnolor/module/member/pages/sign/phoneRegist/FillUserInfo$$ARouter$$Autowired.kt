/*
 * Copies the launching intent's extras into the two autowired fields of a FillUserInfo activity.
 * The boolean is read directly. The WeixinUser is parsed from a string extra by a
 * SerializationService that ARouter looks up on each inject call.
 */
package com.obnolor.module.member.pages.sign.phoneRegist

import android.util.Log

import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.obnolor.corelibrary.entity.WeixinUser

// ARouter finds this injector by the "$$ARouter$$Autowired" class name suffix
class `FillUserInfo$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        target as FillUserInfo
        // The field's current value is the default, so a missing extra leaves it unchanged.
        target.wxRegister = target.intent.getBooleanExtra("wxRegister", target.wxRegister)
        // With no registered service, weixinUser keeps its value and only an error is logged.
        if (null != serializationService) {
            target.weixinUser = serializationService!!.parseObject(
                target.intent.getStringExtra("weixinUser"),
                object : TypeWrapper<WeixinUser>() {

                }.type
            )
        } else {
            Log.e(
                "ARouter::",
                "You want automatic inject the field 'weixinUser' in class 'FillUserInfo' , then you should implement 'SerializationService' to support object auto inject!"
            )
        }
    }
}
