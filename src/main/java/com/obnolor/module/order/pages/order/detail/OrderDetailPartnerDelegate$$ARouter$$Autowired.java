/*
 * Fills the target activity's orderId field from the "orderId" string extra of the intent that
 * launched it.
 */
package com.obnolor.module.order.pages.order.detail;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OrderDetailPartnerDelegate$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OrderDetailPartnerDelegate substitute = (OrderDetailPartnerDelegate)target;
    // The cast assumes the target is this activity; orderId stays null when the intent has no such
    // extra.
    substitute.orderId = substitute.getIntent().getStringExtra("orderId");
  }
}
