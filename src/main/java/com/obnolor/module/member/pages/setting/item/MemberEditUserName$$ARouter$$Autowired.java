/*
 * Copies the "nickname" string extra from the target's intent into MemberEditUserName's public
 * nickname field; the target passed in must be that activity.
 */
package com.obnolor.module.member.pages.setting.item;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MemberEditUserName$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MemberEditUserName substitute = (MemberEditUserName)target;
    // The field stays null when the intent carries no "nickname" extra.
    substitute.nickname = substitute.getIntent().getStringExtra("nickname");
  }
}
