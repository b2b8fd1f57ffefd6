/*
 * Fills MyDynamic's memberId field from the "memberId" string in the fragment's arguments Bundle
 * when ARouter injects into it. The target must be a MyDynamic with arguments set.
 */
package com.obnolor.module.found.pages.myDynamic;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MyDynamic$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MyDynamic substitute = (MyDynamic)target;
    substitute.memberId = substitute.getArguments().getString("memberId");
  }
}
