/*
 * Sign-in screen at the /member/login route with two ways in: a phone number or WeChat. Both are
 * blocked until the agreement toggle held in isAgree is on. The phone path checks that the typed
 * number has 11 characters and sends it to the code-verification route with wxRegister false. The
 * WeChat path parses the authorization result into a WeixinUser and looks it up on the server: a
 * success code saves the returned user data and either routes to profile completion or runs the
 * RegisterHelper registrations, while the not-registered code opens the phone-binding route. The
 * screen registers with EventBus in onCreate and unregisters in onDestroy, and closes itself when
 * a SignFinishEventMsg arrives.
 */
package com.obnolor.module.member.pages.sign.phoneRegist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.constant.UserStatus;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.entity.UserProfileBean;
import com.obnolor.corelibrary.entity.WeixinUser;
import com.obnolor.corelibrary.event.SignFinishEventMsg;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.util.UserDataUtils;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.corelibrary.wechat.AppWeChat;
import com.obnolor.kt.baselibrary.helper.RegisterHelper;
import com.obnolor.module.member.R;
import com.obnolor.module.member.R2;

import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/member/login")
public class SingInDelegate extends BaseActivity {

    /**
     * This field is looked up by hand in onBindView rather than bound by annotation, so it is null
     * until onCreate has called that method.
     */
    private TextInputEditText mPhone;
    @BindView(R2.id.sign_in_login_btn)
    AppCompatTextView loginBtn;
    @BindView(R2.id.tv_agree_checkbox)
    AppCompatImageView checkedBtn;
    /**
     * Starts false each time the screen is created and is flipped only by checkedAgree; while it
     * is false, both login paths stop with a toast.
     */
    private boolean isAgree = false;


    // 检查微信用户是不是我们平台的用户
    private void checkedWeixinUser(WeixinUser weixinUser) {
        String openid = weixinUser.getOpenId();
        String unionid = weixinUser.getUnionid();
        // If either id is null, no request is sent and nothing further happens.
        if (openid != null && unionid != null) {
            final WeakHashMap<String, Object> map = new WeakHashMap<>();
            map.put("openid", openid);
            map.put("unionId", unionid);

            // A GET request with openid and unionId as parameters. Only a success callback is
            // attached, so the outcome is decided inside it from the code field of the JSON body.
            RestClient.builder()
                    .url("/api/member/ano/getByUnionId")
                    .params(map)
                    .success(res -> {
                        JSONObject object = JSON.parseObject(res);
                        Integer code = object.getInteger("code");
                        // Codes other than SUCCESS and NOREGIST fall through with no action. For
                        // NOREGIST the whole WeixinUser is passed to the binding screen, which
                        // reads it back into its autowired weixinUser field.
                        if (code.equals(HttpCode.SUCCESS.getCode())) {
                            // 获取用户信息
                            saveUserInfo(object.getString("data"));
                        } else if (code.equals(HttpCode.NOREGIST.getCode())) {
                            // 没找到账号 跳转到微信绑定流程
                            ARouter.getInstance()
                                    .build("/member/bind/phone")
                                    .withObject("weixinUser", weixinUser)
                                    .navigation();
                        }
                    })
                    .build()
                    .get();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_sign_in_delegate);
        onBindView();
        // Pairs with the unregister in onDestroy; without it, a posted SignFinishEventMsg would
        // never reach onFinishEvent.
        EventBus.getDefault().register(this);
    }

    public void onBindView() {
        mPhone = findViewById(R.id.sign_in_phone);

        mPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This only changes the button background: ripple_gray for any length other than
                // 11 and ripple_org at exactly 11. It does not block taps, so authPhoneNumber
                // checks the length again.
                if (s.length() != 11) {
                    loginBtn.setBackgroundResource(R.drawable.ripple_gray);
                } else {
                    loginBtn.setBackgroundResource(R.drawable.ripple_org);
                }
            }
        });
    }

    private void saveUserInfo(String data) {
        // saveUserData both stores the JSON data and returns it as a bean, and the bean's isCom
        // value picks the next step.
        UserProfileBean userProfileBean = UserDataUtils.saveUserData(data);
        // Equal to FILL_OUT means the profile is incomplete: this screen closes first and then the
        // fill-out route opens, with no RegisterHelper calls on that branch.
        if (userProfileBean.getIsCom().equals(UserStatus.FILL_OUT.getCode())) {
            // 未完善信息
            finish();
            ARouter.getInstance().build("/member/sign/fill").navigation();
        } else {
            // 已完善信息
            RegisterHelper.INSTANCE.registerNetease(userProfileBean); // 注册网易账号
            RegisterHelper.INSTANCE.jpushBindTag(userProfileBean); // 注册推送标签
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching the screen once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R2.id.tv_sign_in_back, R2.id.tv_sign_in_back2})
    void backUp() {
        //退出要清空已经保存的用户信息
        AppConf.getConfigurator().widthToken("");
        UserDataUtils.clearUserData();
        finish();
    }

    @OnClick({R2.id.sign_in_weixin_auth})
    void weixinLogin() {
        // Rapid repeated taps are dropped before the agreement check, so a quick second tap shows
        // no toast either.
        if (CommonUtil.isFastClick()) {
            return;
        }
        if (!isAgree) {
            Toast.makeText(this, "请同意并阅读《示例应用用户协议》，登录即代表同意", Toast.LENGTH_SHORT).show();
            return;
        }
        // onSignSuccess sets the callback before signIn starts authorization. The result string is
        // parsed as JSON into a WeixinUser, which then goes to the server lookup.
        AppWeChat.getInstance()
                .onSignSuccess((result) -> {
                    WeixinUser weixinUser = JSON.parseObject(result, WeixinUser.class);
                    checkedWeixinUser(weixinUser);
                })
                .signIn();
    }

    @OnClick({R2.id.tv_link_agreement})
    void linkToAgreement() {
        ARouter.getInstance()
                .build("/home/web/agreement")
                .withInt("type", 1)
                .navigation();
    }

    @OnClick({R2.id.tv_link_help})
    void helper() {
        ARouter.getInstance()
                .build("/member/phone/tips")
                .navigation();
    }

    @OnClick({R2.id.sign_in_login_btn})
    void authPhoneNumber() {
        // Agreement is checked before the number, so when both are unmet only the agreement toast
        // appears.
        if (!isAgree) {
            Toast.makeText(this, "请同意并阅读《示例应用用户协议》，登录即代表同意", Toast.LENGTH_SHORT).show();
            return;
        }
        String phone = mPhone.getText().toString();
        // Only the length is checked: 13800000000 has 11 characters and passes, while a 10-digit
        // entry shows the error toast and nothing is opened.
        if (phone.length() != 11) {
            ToastUtil.showToast(this, "请输入正确的手机号码");
            return;
        }
        // Having wxRegister false and no weixinUser is what sets this call apart from the one in
        // BindMobileDelegate, which sends true along with the WeChat user.
        ARouter.getInstance()
                .build("/member/auth/code")
                .withString("phoneNumber", phone)
                .withBoolean("wxRegister", false)
                .navigation();
    }

    @OnClick({R2.id.tv_agree_checkbox_wrap})
    void checkedAgree() {
        // Toggles on every tap and reloads the image from the new value: true shows radio_checked,
        // false shows radio_nomarl.
        isAgree = !isAgree;
        GlideApp.with(this)
                .load(isAgree ? R.mipmap.radio_checked : R.mipmap.radio_nomarl)
                .centerCrop()
                .into(checkedBtn);
    }

    /**
     * Delivery on the main thread keeps finish on the UI thread, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(SignFinishEventMsg msg) {
        finish();
    }
}
