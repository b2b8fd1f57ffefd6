/*
 * Copies the "orderId" string extra from a TerminationService's launching intent into its orderId
 * field; inject casts its target to TerminationService, so any other target type throws
 * ClassCastException.
 */
package com.obnolor.module.order.pages.termination;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TerminationService$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TerminationService substitute = (TerminationService)target;
    substitute.orderId = substitute.getIntent().getStringExtra("orderId");
  }
}
