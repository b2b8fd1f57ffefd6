/*
 * Phone-binding screen at /member/bind/phone, which the sign-in screen opens when the server
 * reports no account for a WeChat user. It takes the WeixinUser from its autowired field, checks
 * that the typed number has 11 characters, and passes both to the code-verification route with
 * wxRegister true. The button background changes with whether the length is 11. Like the sign-in
 * screen, it stays registered with EventBus from onCreate to onDestroy and closes when a
 * SignFinishEventMsg arrives.
 */
package com.obnolor.module.member.pages.sign.wxBind;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.entity.WeixinUser;
import com.obnolor.corelibrary.event.SignFinishEventMsg;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.module.member.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 微信绑定电话号码
 */

@Route(path = "/member/bind/phone")
public class BindMobileDelegate extends BaseActivity {

    /**
     * Public because BindMobileDelegate$$ARouter$$Autowired writes it directly; authPhoneNumber
     * passes it on unchanged.
     */
    @Autowired
    public WeixinUser weixinUser;

    private TextInputEditText mPhone;
    private AppCompatTextView loginBtn;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_bind_phone_delegate);
        onBindView();
        EventBus.getDefault().register(this);
    }

    public void onBindView() {
        mPhone = findViewById(R.id.sign_in_phone);
        // Here the button and its click listener are wired by hand, so each tap goes straight to
        // authPhoneNumber.
        loginBtn = findViewById(R.id.sign_in_login_btn);

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                authPhoneNumber();
            }
        });

        mPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This only changes the background; a tap with the wrong length still reaches
                // authPhoneNumber, which rejects it.
                if (s.length() != 11) {
                    loginBtn.setBackgroundResource(R.drawable.ripple_gray);
                } else {
                    loginBtn.setBackgroundResource(R.drawable.ripple_org);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void authPhoneNumber() {
        String phone = mPhone.getText().toString();
        // The same length-only rule as the background: exactly 11 characters passes, and anything
        // else shows the toast and keeps this screen open.
        if (phone.length() != 11) {
            ToastUtil.showToast(this, "请输入正确的手机号码");
            return;
        }
        // Differs from SingInDelegate's call on the same route by adding the weixinUser object and
        // setting wxRegister to true.
        ARouter.getInstance()
                .build("/member/auth/code")
                .withObject("weixinUser", weixinUser)
                .withString("phoneNumber", phone)
                .withBoolean("wxRegister", true)
                .navigation();
    }

    /**
     * Main-thread delivery keeps finish on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(SignFinishEventMsg msg) {
        finish();
    }

}
