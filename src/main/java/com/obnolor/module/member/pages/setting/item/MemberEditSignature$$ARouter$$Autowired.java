/*
 * Copies the "signature" string extra from the target's intent into MemberEditSignature's public
 * signature field; the target passed in must be that activity.
 */
package com.obnolor.module.member.pages.setting.item;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MemberEditSignature$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MemberEditSignature substitute = (MemberEditSignature)target;
    // The field stays null when the intent carries no "signature" extra.
    substitute.signature = substitute.getIntent().getStringExtra("signature");
  }
}
