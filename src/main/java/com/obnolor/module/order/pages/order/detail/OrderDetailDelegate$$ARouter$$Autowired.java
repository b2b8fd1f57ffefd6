/*
 * Fills the activity's @Autowired fields. inject looks up ARouter's SerializationService, casts
 * the target to OrderDetailDelegate and copies the launching intent's "orderId" string extra into
 * orderId. If the extra is absent, orderId is left null.
 */
package com.obnolor.module.order.pages.order.detail;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OrderDetailDelegate$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OrderDetailDelegate substitute = (OrderDetailDelegate)target;
    substitute.orderId = substitute.getIntent().getStringExtra("orderId");
  }
}
