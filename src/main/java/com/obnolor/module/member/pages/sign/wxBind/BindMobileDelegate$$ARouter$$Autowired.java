/*
 * Fills BindMobileDelegate's weixinUser from the intent that launched it. The string extra named
 * weixinUser is parsed back into a WeixinUser through ARouter's SerializationService. If no such
 * service is available, the field is left as it was and an error is logged.
 */
package com.obnolor.module.member.pages.sign.wxBind;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obnolor.corelibrary.entity.WeixinUser;

public class BindMobileDelegate$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // The service is looked up again on every inject call.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BindMobileDelegate substitute = (BindMobileDelegate)target;
    if (null != serializationService) {
      substitute.weixinUser = (WeixinUser)(serializationService.parseObject(substitute.getIntent().getStringExtra("weixinUser"), new TypeWrapper<WeixinUser>(){}.getType()));
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'weixinUser' in class 'BindMobileDelegate' , then you should implement 'SerializationService' to support object auto inject!");
    }
  }
}
