/*
 * Reads the "orderId" string extra from the target activity's launching Intent and assigns it to
 * the activity's public orderId field. Before that, it looks up a SerializationService through
 * ARouter and stores it in its own field.
 */
package com.obnolor.module.order.pages.order.payDetails;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OrderDetailsPartnerPayDelegate$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OrderDetailsPartnerPayDelegate substitute = (OrderDetailsPartnerPayDelegate)target;
    substitute.orderId = substitute.getIntent().getStringExtra("orderId");
  }
}
