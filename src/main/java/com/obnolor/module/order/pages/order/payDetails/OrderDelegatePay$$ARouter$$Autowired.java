/*
 * Fills OrderDelegatePay.orderId from the "orderId" string extra of the Intent that started it,
 * after looking up the router's SerializationService. The target must be an OrderDelegatePay,
 * otherwise the cast throws.
 */
package com.obnolor.module.order.pages.order.payDetails;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OrderDelegatePay$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        OrderDelegatePay substitute = (OrderDelegatePay) target;
        // getStringExtra gives null when the extra is absent, and submit then sends that null as
        // "id".
        substitute.orderId = substitute.getIntent().getStringExtra("orderId");
    }
}
