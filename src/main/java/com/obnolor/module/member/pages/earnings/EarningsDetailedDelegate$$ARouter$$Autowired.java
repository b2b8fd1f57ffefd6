/*
 * Copies the "type" int extra from the launching Intent into EarningsDetailedDelegate.type when
 * ARouter injects that activity. If the extra is absent, the field keeps its current value, which
 * is zero by default.
 */
package com.obnolor.module.member.pages.earnings;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class EarningsDetailedDelegate$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    EarningsDetailedDelegate substitute = (EarningsDetailedDelegate)target;
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
  }
}
