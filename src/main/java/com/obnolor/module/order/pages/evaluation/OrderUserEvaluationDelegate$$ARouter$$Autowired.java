/*
 * Copies the "orderId" intent extra into OrderUserEvaluationDelegate's orderId field when
 * ARouter's injector runs on that activity. The target is cast without a check, so it must be that
 * activity.
 */
package com.obnolor.module.order.pages.evaluation;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OrderUserEvaluationDelegate$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OrderUserEvaluationDelegate substitute = (OrderUserEvaluationDelegate)target;
    // A missing extra leaves orderId null.
    substitute.orderId = substitute.getIntent().getStringExtra("orderId");
  }
}
