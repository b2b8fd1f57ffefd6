/*
 * Shows the pay-after-play entry screen. Its submit image opens the agreement screen routed at
 * /order/open/play/pay, and its back arrow closes the screen; AfterPlayingPay_ViewBinding attaches
 * both click handlers.
 */
package com.obnolor.module.order.pages.playingPay;

import android.os.Bundle;

import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.module.order.R;

import io.reactivex.annotations.Nullable;

@Route(path = "/order/play/pay")
public class AfterPlayingPay extends BaseActivity {

    /**
     * Package-private so the binding class in this package can call it.
     */
    @OnClick(R.id.iv_order_submit)
    void linkToPlay() {
        ARouter.getInstance().build("/order/open/play/pay").navigation();
    }

    @OnClick(R.id.order_play_arrow_back)
    void goBack() {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_order_play_pay);
    }
}
