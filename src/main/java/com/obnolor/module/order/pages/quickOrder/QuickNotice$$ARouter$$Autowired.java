/*
 * Sets QuickNotice.tabIndex from the launching intent's int extra "tabIndex". If the extra is
 * absent, the field keeps its current value, which is 0 for a new activity.
 */
package com.obnolor.module.order.pages.quickOrder;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class QuickNotice$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws for any target other than a QuickNotice.
    QuickNotice substitute = (QuickNotice)target;
    substitute.tabIndex = substitute.getIntent().getIntExtra("tabIndex", substitute.tabIndex);
  }
}
