/*
 * Shows the waiting-for-review page after a certification application. The back text, the top
 * bar's left button and the system back key all lead to finishAll. finishAll posts a finish event
 * on the default EventBus, then has StackManager unwind to the screen named by the "screen" intent
 * extra.
 */
package com.obnolor.module.partner.pages.certification;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.event.FinishApplyForPartnerEventMsg;
import com.obnolor.corelibrary.ui.StackManager;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.module.partner.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：等待审核页面
 */
@Route(path = "/partner/wait")
public class WaitingForAudit extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the launching intent; it is null when the caller supplied no "screen" extra.
     */
    private String screen;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_waiting_for_audit);
        // This activity is the listener, so a tap on this view runs onClick.
        findViewById(R.id.tv_back_all).setOnClickListener(this);
        //接收返回界面信息
        screen = getIntent().getStringExtra("screen");

        TopBar topBar = findViewById(R.id.top_bar_skill_detail_back);
        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                finishAll();
            }

            @Override
            public void rightClick() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        finishAll();
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first, and finishAll still posts the event and unwinds the
        // rest of the stack.
        super.onBackPressed();
        finishAll();
    }

    /**
     * 完成认证流程，关闭所有Activity。
     */
    private void finishAll(){
        // The event is posted before the stack is unwound.
        EventBus.getDefault().post(FinishApplyForPartnerEventMsg.getInstance("认证完成关闭"));
        StackManager.finishToScreen(screen);
    }
}
