/*
 * Fills the target's orderId field from the "orderId" string extra of its launching intent. The
 * target must be an OrderPartnerEvaluationDelegate, or the cast throws.
 */
package com.obnolor.module.order.pages.evaluation;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OrderPartnerEvaluationDelegate$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OrderPartnerEvaluationDelegate substitute = (OrderPartnerEvaluationDelegate)target;
    substitute.orderId = substitute.getIntent().getStringExtra("orderId");
  }
}
