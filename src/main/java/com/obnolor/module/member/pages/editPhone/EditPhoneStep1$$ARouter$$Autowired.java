/*
 * Fills the `phone` field of an `EditPhoneStep1` target from the launching Intent's "phone" string
 * extra when ARouter injects it. `getStringExtra` returns null when the extra is absent, so
 * `phone` is then null. Before that, the code also looks up ARouter's `SerializationService`.
 */
package com.obnolor.module.member.pages.editPhone;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class EditPhoneStep1$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    com.obnolor.module.member.pages.editPhone.EditPhoneStep1 substitute = (com.obnolor.module.member.pages.editPhone.EditPhoneStep1)target;
    substitute.phone = substitute.getIntent().getStringExtra("phone");
  }
}
