/*
 * Shows the VIP rule screen, reached through the route on the class, from a single layout whose
 * top bar's left button closes the activity.
 */
package com.obnolor.module.vip.level.pages.role;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.module.vip.level.R;

import io.reactivex.annotations.Nullable;

@Route(path = "/vip/theme/delegate/rule")
public class VipLevelRuleDelegate extends BaseActivity {
    private TopBar topBar;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_vip_rule);
        initView();
    }
    /**
     * Must run after setContentView, because the top bar is looked up in the inflated layout. The
     * right button gets an empty handler.
     */
    private void initView(){
        topBar = findViewById(R.id.top_bar_back);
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
}
