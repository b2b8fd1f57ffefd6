/*
 * Fills AuthCodeDelegate's routed fields from its intent. phoneNumber is a plain string extra.
 * wxRegister is a boolean that keeps the field's current value when the extra is absent.
 * weixinUser is parsed from the "weixinUser" string extra into a WeixinUser by the router's
 * SerializationService; if no such service is found, the field is left as it was and an error is
 * logged.
 */
package com.obnolor.module.member.pages.sign;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obnolor.corelibrary.entity.WeixinUser;

public class AuthCodeDelegate$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AuthCodeDelegate substitute = (AuthCodeDelegate)target;
    substitute.phoneNumber = substitute.getIntent().getStringExtra("phoneNumber");
    substitute.wxRegister = substitute.getIntent().getBooleanExtra("wxRegister", substitute.wxRegister);
    if (null != serializationService) {
      // The anonymous TypeWrapper subclass keeps the generic WeixinUser type for the service to
      // parse into.
      substitute.weixinUser = serializationService.parseObject(substitute.getIntent().getStringExtra("weixinUser"), new TypeWrapper<WeixinUser>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'weixinUser' in class 'AuthCodeDelegate' , then you should implement 'SerializationService' to support object auto inject!");
    }
  }
}
