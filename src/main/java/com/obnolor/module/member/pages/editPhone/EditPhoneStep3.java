/*
 * Final screen of the phone-number change, shown after a successful update. Both the top bar's
 * left action and the confirm view call `finishAll`. It posts an `EditPhoneEventMsg` on EventBus
 * so step1 and step2, which subscribe on the main thread, finish, and then it finishes itself.
 */
package com.obnolor.module.member.pages.editPhone;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.module.member.R;
import com.obnolor.module.member.event.EditPhoneEventMsg;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/member/edit/phone/step3")
public class EditPhoneStep3 extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegaete_edit_new_phone_success);
        initView();
    }

    private void initView(){

        ((TopBar) findViewById(R.id.top_bar_common)).setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                finishAll();
            }
            @Override
            public void rightClick() {

            }
        });

        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAll();
            }
        });
    }

    private void finishAll(){
        // Posted before `finish()` so the earlier screens still registered receive it. This screen
        // never registers, so it closes only through the `finish()` call.
        EventBus.getDefault().post(EditPhoneEventMsg.getInstance("修改手机号完成关闭所有修改页"));
        finish();
    }
}
