/*
 * Fills the orderId field of an OrderDetailsComplaint from the "orderId" string extra of its
 * launching intent whenever inject is called on it.
 */
package com.obnolor.module.order.pages.order.payDetails;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OrderDetailsComplaint$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OrderDetailsComplaint substitute = (OrderDetailsComplaint)target;
    // getStringExtra yields null when the intent carries no such extra.
    substitute.orderId = substitute.getIntent().getStringExtra("orderId");
  }
}
