/*
 * Copies the "orderId" string extra from the target's launching intent into its orderId field.
 * inject casts its argument, so it must be given an OrderDetailsUserPayDelegate.
 */
package com.obnolor.module.order.pages.order.payDetails;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OrderDetailsUserPayDelegate$$ARouter$$Autowired implements ISyringe {

    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);

        OrderDetailsUserPayDelegate substitute = (OrderDetailsUserPayDelegate) target;
        substitute.orderId = substitute.getIntent().getStringExtra("orderId");
    }

}
