/*
 * Copies the launching intent's int extra "tag" into a BillDetailsMemberList's tag field when
 * inject is called with that activity.
 */
package com.obnolor.module.member.pages.billDeatils;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BillDetailsMemberList$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BillDetailsMemberList substitute = (BillDetailsMemberList)target;
      // The field's current value is the fallback, so a missing extra leaves tag as it was.
      substitute.tag = substitute.getIntent().getIntExtra("tag", substitute.tag);
  }
}
