/*
 * Checks a phone number with an SMS code and signs the member in. A code is requested when the
 * screen opens and on each tap of the code button, and a countdown on that button blocks new
 * requests for about a minute. A complete entry in the code view, or the top bar's right action,
 * submits the code. It goes either to phone login or, for a WeChat registration with user data
 * present, to the WeChat register endpoint together with that profile. Both paths store the
 * returned user and reach isComplete, which either opens the profile-fill screen or calls
 * RegisterHelper and posts the login events before closing.
 */
package com.obnolor.module.member.pages.sign;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.constant.UserStatus;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.entity.UserProfileBean;
import com.obnolor.corelibrary.entity.WeixinUser;
import com.obnolor.corelibrary.event.LoginEventMsg;
import com.obnolor.corelibrary.event.SignFinishEventMsg;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.net.callback.IError;
import com.obnolor.corelibrary.net.callback.ISuccess;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.corelibrary.util.LogUtils;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.util.UserDataUtils;
import com.obnolor.corelibrary.util.log.LoggerUtil;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.corelibrary.widget.VerificationCodeView;
import com.obnolor.kt.baselibrary.helper.RegisterHelper;
import com.obnolor.kt.baselibrary.widgets.LoadingView;
import com.obnolor.module.member.R;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/member/auth/code")
public class AuthCodeDelegate extends BaseActivity {

    @Autowired
    public String phoneNumber;
    @Autowired
    public boolean wxRegister = false;
    @Autowired
    public WeixinUser weixinUser;

    private AppCompatTextView codeBtn;
    private AppCompatTextView tvPhone;
    private VerificationCodeView authCode;
    /**
     * Holds the entered code; both submit paths accept only exactly 4 characters.
     */
    private String codeNumber = "";
    /**
     * Static, so the timer and the count below are shared by every instance of this activity in
     * the process. A countdown started on one screen still blocks getAuthCode on the next until it
     * runs out.
     */
    private static Timer timer;
    /**
     * Seconds shown on the button; set back to 60 when the countdown ends.
     */
    private static int timerLong = 60;
    private String timeTips = "获取验证码";
    /**
     * Cleared when a countdown starts and set again when it ends; together with timer being null
     * it allows a new code request.
     */
    private boolean flag = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_auth_code);
        initView();
        // The first code is requested as soon as the screen opens; getAuthCode sends nothing when
        // phoneNumber is null.
        getAuthCode();
    }

    private void initView() {
        TopBar topBar = findViewById(R.id.top_bar_common);
        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                AuthCodeDelegate.this.finish();
            }

            @Override
            public void rightClick() {
                sign();
            }
        });
        tvPhone = findViewById(R.id.tv_phone_number);
        codeBtn = findViewById(R.id.tv_auth_code_btn);
        authCode = findViewById(R.id.tv_ver_code);
        tvPhone.setText(phoneNumber);
        codeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAuthCode();
            }
        });

        authCode.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onComplete(View view, String content) {
                // Storing the code and signing in right away means a finished entry submits
                // without the top-bar action.
                codeNumber = "" + content;
                sign();
            }

            @Override
            public void onTextChange(View view, String content) {

            }
        });

    }

    private void sign() {
        if (CommonUtil.isFastClick()) {
            return;
        }
        // The WeChat path needs both the flag and the user object; if wxRegister is true but
        // weixinUser is null, phone login runs instead.
        if (wxRegister && weixinUser != null) {
            login();
        } else {
            onClickSignIn();
        }
    }

    private void getAuthCode() {

        String mobile = phoneNumber;
        if (mobile == null)
            return;
        // Only the length is checked, so a 10-digit number gets the error toast and sends nothing.
        if (mobile.length() != 11) {
            ToastUtil.showToast(this, "请输入正确的手机号码");
        } else {
            // Both conditions must hold: flag is false and timer is non-null for as long as a
            // countdown is running.
            if (flag && timer == null) {
                sendAuthCode();
            } else {
                ToastUtil.showToast(this, "请稍后再试");
            }
        }
    }

    private void sendAuthCode() {
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("mobile", phoneNumber);
        params.put("type", 1);
        RestClient.builder()
                .url("/api/v2/check/ano/sendCheckCode")
                .params(params)
                .loader(this)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        // The countdown starts only on a success code, while the server message is
                        // shown in every case.
                        if (jsonObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            countdown();
                        }
                        ToastUtil.showToast(AuthCodeDelegate.this, jsonObject.getString("message"));
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(String msg) {
                        LogUtils.e(msg);
                    }
                })
                .build()
                .get();
    }

    /**
     * Cancels any earlier timer and then ticks every 1000 ms with no first delay; each tick runs
     * on the UI thread, shows timerLong and then decrements it. Trace: the first tick shows 60,
     * and the 61st shows 0 and takes the count to -1. That cancels the timer, restores 60, the
     * label, the orange background and flag. The button therefore counts 60 down to 0 over about a
     * minute.
     */
    private void countdown() {
        flag = false;
        try {
            if (timer != null) {
                timer.cancel();
            }
        } catch (Exception e) {
            LoggerUtil.d("计时器错误");
        }
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // ticks once a second; resets the button after the countdown runs out
                AuthCodeDelegate.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // While codeBtn is null a tick does nothing, and the count does not move.
                        if (codeBtn != null) {
                            String str = timerLong + "”";
                            codeBtn.setText(str);
                            codeBtn.setBackgroundResource(R.drawable.ripple_gray);
                            timerLong--;
                            if (timerLong < 0) {
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                    timerLong = 60;
                                    codeBtn.setText(timeTips);
                                    codeBtn.setBackgroundResource(R.drawable.ripple_org);
                                    flag = true;
                                }
                            }
                        }
                    }
                });
            }
        };

        timer.schedule(task, 0, 1000);
    }

    /**
     * Refuses any code that is not 4 characters, then posts code and phone as JSON to the login
     * endpoint behind a loading view. The view is hidden on a failure code or a transport error.
     * On success the flow passes to isComplete, which closes the screen.
     */
    void onClickSignIn() {
        if (codeNumber.length() != 4) {
            ToastUtil.showToast(this, "验证码格式错误");
            return;
        }
        HashMap params = new HashMap();
        params.put("code", codeNumber);
        params.put("phone", phoneNumber);
        String raw = JSON.toJSONString(params);

        LoadingView loadingView = LoadingView.Companion.create(this);
        loadingView.showLoading();
        RestClient.builder().url("api/member/ano/login").
                raw(raw).success(response -> {
            JSONObject json = JSON.parseObject(response);
            if (json.get("code").equals(HttpCode.SUCCESS.getCode())) {
                JSONObject data = json.getJSONObject("data");
                // The data object is turned back into a JSON string because isComplete stores the
                // user from that text.
                isComplete(data.toJSONString());
                ToastUtil.showToast(this, json.getString("message"));
            } else {
                loadingView.hideLoading();
                ToastUtil.showToast(this, json.getString("message"));
            }
        }).error(msg -> loadingView.hideLoading()).build().post();
    }

    /**
     * Saves the user from data and branches on isCom. For FILL_OUT it posts a SignFinishEventMsg,
     * closes this screen and opens the fill screen, passing weixinUser and wxRegister on.
     * Otherwise it calls both RegisterHelper methods, posts the sign-finish and login events, and
     * closes.
     */
    private void isComplete(String data) {

        UserProfileBean user = UserDataUtils.saveUserData(data);
        if (user.getIsCom().equals(UserStatus.FILL_OUT.getCode())) {
            EventBus.getDefault().post(SignFinishEventMsg.getInstance("完善资料"));
            // finish only schedules the close, so the navigation below still starts from this
            // activity's context.
            finish();
            ARouter.getInstance()
                    .build("/member/sign/fill")
                    .withObject("weixinUser", weixinUser)
                    .withBoolean("wxRegister", wxRegister)
                    .navigation();
        } else {
            RegisterHelper.INSTANCE.registerNetease(user);
            RegisterHelper.INSTANCE.jpushBindTag(user);
            EventBus.getDefault().post(SignFinishEventMsg.getInstance("登录成功"));
            EventBus.getDefault().post(LoginEventMsg.getInstance("登录成功"));
            finish();
        }
    }

    /**
     * Caller must make sure weixinUser is non-null, as sign does, because its profile fields go
     * into the request. Sends code, phone and WeChat profile as JSON to the register endpoint. On
     * a success code it saves the user, calls RegisterHelper, closes, and then passes the same
     * data to isComplete, which saves again and picks the fill screen or the login events. A
     * failure code or an error shows nothing.
     */
    private void login() {
        if (codeNumber.length() != 4) {
            ToastUtil.showToast(this, "验证码格式错误");
            return;
        }
        WeakHashMap params = new WeakHashMap();
        params.put("code", codeNumber);
        params.put("phone", phoneNumber);
        params.put("headImgUrl", weixinUser.getHeadimgurl());
        params.put("nickName", weixinUser.getNickname());
        params.put("openId", weixinUser.getOpenId());
        params.put("sex", weixinUser.getSex());
        params.put("unionId", weixinUser.getUnionid());

        String raw = JSON.toJSONString(params);
        RestClient.builder()
                .url("/api/member/ano/wxRegister")
                .raw(raw)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject json = JSON.parseObject(response);
                        if (json.get("code").equals(HttpCode.SUCCESS.getCode())) {
                            String data = json.getString("data");
                            UserProfileBean user = UserDataUtils.saveUserData(data);
                            RegisterHelper.INSTANCE.registerNetease(user);
                            RegisterHelper.INSTANCE.jpushBindTag(user);
                            finish();
                            isComplete(data);
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(String msg) {

                    }
                })
                .build()
                .post();

    }

}
