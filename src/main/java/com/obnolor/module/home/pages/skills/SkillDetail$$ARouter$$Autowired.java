/*
 * Copies the "serviceId" string extra from the target activity's intent into
 * SkillDetail.serviceId, the key for all of that page's requests. The target must be a SkillDetail
 * or the cast throws.
 */
package com.obnolor.module.home.pages.skills;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SkillDetail$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SkillDetail substitute = (SkillDetail)target;
    substitute.serviceId = substitute.getIntent().getStringExtra("serviceId");
  }
}
