/*
 * Fills OrderSetPrice's skillId from the launching intent when ARouter injects into the activity,
 * looking up the serialization service first.
 */
package com.obnolor.module.order.pages.order.set;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OrderSetPrice$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OrderSetPrice substitute = (OrderSetPrice)target;
    // Reads the extra straight from the intent, so skillId stays null when the caller did not
    // supply it.
    substitute.skillId = substitute.getIntent().getStringExtra("skillId");
  }
}
