/*
 * ARouter injector: it fills ReportDelegate.memberId from the "memberId" string extra of the
 * launching Intent. The target passed in must be a ReportDelegate.
 */
package com.obnolor.module.member.pages.report;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ReportDelegate$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ReportDelegate substitute = (ReportDelegate)target;
    // memberId stays null when the Intent has no such extra.
    substitute.memberId = substitute.getIntent().getStringExtra("memberId");
  }
}
