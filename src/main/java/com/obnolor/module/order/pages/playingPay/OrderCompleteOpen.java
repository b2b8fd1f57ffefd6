/*
 * Shows the screen at route /order/open/complete. The top bar's left button closes it, and tapping
 * tv_order_know opens the /home/index route. That click reaches linkTo through
 * OrderCompleteOpen_ViewBinding, while initView looks up the top bar by hand.
 */
package com.obnolor.module.order.pages.playingPay;

import android.os.Bundle;

import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.module.order.R;

import io.reactivex.annotations.Nullable;

@Route(path = "/order/open/complete")
public class OrderCompleteOpen extends BaseActivity {

    private TopBar topBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_complete_open);
        initView();
    }

    private void initView() {
        // This lookup depends on setContentView having run first, which is why onCreate calls
        // initView only after it; earlier, findViewById would return null and the next line would
        // throw.
        topBar = findViewById(R.id.top_bar_complete);
        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });
    }

    @OnClick(R.id.tv_order_know)
    void linkTo() {
        ARouter.getInstance()
                .build("/home/index")
                .navigation();
    }
}
