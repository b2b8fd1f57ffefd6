/*
 * Routing injector for OrderConfirm. inject looks up the serialization service, casts the target
 * to OrderConfirm, and copies the launching intent's serviceId string extra into its public field.
 * A missing extra gives null.
 */
package com.obnolor.module.order.pages.order;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OrderConfirm$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OrderConfirm substitute = (OrderConfirm)target;
    substitute.serviceId = substitute.getIntent().getStringExtra("serviceId");
  }
}
