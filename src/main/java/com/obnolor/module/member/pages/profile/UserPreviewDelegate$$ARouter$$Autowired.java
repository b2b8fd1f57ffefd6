/*
 * Copies the memberId and serviceId string extras from the target activity's intent into its
 * public fields, after first fetching the router's SerializationService. An extra that is absent
 * leaves its field null.
 */
package com.obnolor.module.member.pages.profile;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class UserPreviewDelegate$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    UserPreviewDelegate substitute = (UserPreviewDelegate)target;
    substitute.memberId = substitute.getIntent().getStringExtra("memberId");
  substitute.serviceId = substitute.getIntent().getStringExtra("serviceId");
    
  }
}
