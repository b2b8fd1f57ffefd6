/*
 * Second screen of the phone-number change. The user types a new 11-character number, requests a
 * verification code for it, and submits both to change the bound number. The `phone` field holds
 * the number passed from step1 and is used only for the masked display and the hand-off to step3.
 * Like step1, a successful code request starts a static once-per-second `Timer` countdown on the
 * get-code view, and EventBus registration lets step3's `EditPhoneEventMsg` close this screen. A
 * successful change opens step3.
 */
package com.obnolor.module.member.pages.editPhone;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.rxnet.RxRestClient;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.util.log.LoggerUtil;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.module.member.R;
import com.obnolor.module.member.event.EditPhoneEventMsg;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/member/edit/phone/step2")
public class EditPhoneStep2 extends BaseActivity {

    private TextInputEditText authCode;
    private AppCompatTextView getAuthCode;
    private AppCompatTextView subBtn;
    private TextInputEditText editNewPhone;
    /**
     * The number forwarded by step1. It is shown masked and passed to step3, but it is not part of
     * the change request.
     */
    @Autowired public String phone;
    private AppCompatTextView tvPhoneNumber;
    private String timeTips = "获取验证码";
    /**
     * Static, so it is shared beyond one activity instance. `countdown` replaces it, and the last
     * tick and `onDestroy` clear it.
     */
    private static Timer timer;
    /**
     * Countdown seconds, also static, reset to 60 each time the timer is torn down.
     */
    private static int timerLong = 60;
    private boolean flag = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_edit_phone_step2);
        initView();
        bindData();
        // Needed so `finishEditPhoneEvent` receives the close event from step3. It is undone in
        // `onDestroy`.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancels the shared timer and restores the count, so a later instance starts from 60.
        if (timer != null) {
            timer.cancel();
            timer = null;
            timerLong = 60;
        }
        super.onDestroy();
    }

    private void bindData(){
        // Same masking as step1: "12345678901" becomes "123****8901". Numbers of any other length
        // leave the view unchanged.
        if (phone.length() == 11) {
            String firstPhone = phone.substring(0, 3);
            String lastPhone = phone.substring(7, phone.length());
            tvPhoneNumber.setText("已绑定手机：" + firstPhone + "****" + lastPhone);
        }
    }

    private void initView(){
        tvPhoneNumber = findViewById(R.id.tv_phone_number);
        subBtn = findViewById(R.id.tv_sub_btn);
        editNewPhone = findViewById(R.id.edit_new_phone);
        getAuthCode = findViewById(R.id.tv_edit_phone_get_code);
        authCode = findViewById(R.id.tv_auth_code);

        getAuthCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendAuthCode();
            }
        });

        subBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        ((TopBar) findViewById(R.id.top_bar_common)).setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                finish();
            }
            @Override
            public void rightClick() {

            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendAuthCode(){
        // Does nothing when `CommonUtil.isFastClick()` reports true, so a double tap does not send
        // two requests.
        if (CommonUtil.isFastClick()) {
            return;
        }
        String newPhone = editNewPhone.getText().toString();
        // Only the length is checked. Any 11-character input passes, and anything else shows a
        // toast and returns before any request.
        if (newPhone == null || newPhone.length() != 11) {
            ToastUtil.showToast(this,"请输入正确的手机号码");
            return;
        }
        WeakHashMap<String,Object> params = new WeakHashMap<>();
        // Unlike step1, the code is sent to the newly typed number.
        params.put("mobile",newPhone);
        params.put("type",1);
        RxRestClient.builder()
                .url("/api/v2/check/ano/sendCheckCode")
                .params(params)
                .build()
                .get()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        JSONObject jsonObject = JSON.parseObject(s);
                        // The countdown starts only when the code equals `HttpCode.SUCCESS`; the
                        // message is toasted in every case.
                        if (jsonObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            countdown();
                        }
                        ToastUtil.showToast(EditPhoneStep2.this, jsonObject.getString("message"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(EditPhoneStep2.this, "网络异常，请稍后重试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 验证码倒计时
     */
    private void countdown() {
        flag = false;
        try{
            // Stops a timer that is still running. A second timer would also decrement the shared
            // count and speed up the label.
            if (timer != null) {
                timer.cancel();
            }
        }catch (Exception e){
            LoggerUtil.d("计时器错误");
        }
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run off the main thread, so label and background updates are posted
                // with `runOnUiThread`.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAuthCode != null) {
                            getAuthCode.setText(timerLong + "”后重新获取");
                            getAuthCode.setBackgroundResource(R.drawable.ripple_gray);
                            // Trace: the ticks show 60, 59 … 0. Showing 0 leaves the count at -1,
                            // which passes the check below, so after about 60 seconds the timer is
                            // cleared.
                            timerLong--;
                            // Tears down the countdown: cancels and nulls the timer, resets to 60,
                            // and restores the original label and `ripple_org` background.
                            if(timerLong < 0 && timer != null){
                                timer.cancel();
                                timer = null;
                                timerLong = 60;
                                getAuthCode.setText(timeTips);
                                getAuthCode.setBackgroundResource(R.drawable.ripple_org);
                                flag = true;
                            }
                        }
                    }
                });
            }
        };
        // 每秒一次
        timer.schedule(task, 0, 1 * 1000);
    }

    /**
     * Validates in order: first a code of at least 3 characters, then a new number of exactly 11
     * characters. The first failure shows its own toast and returns. Valid input is sent as a raw
     * body in a PUT to the changeMobile endpoint with the user token.
     */
    private void submit(){
        // Ignored when `CommonUtil.isFastClick()` reports true, preventing duplicate change
        // requests.
        if (CommonUtil.isFastClick()) {
            return;
        }
        HashMap<String,Object> map = new HashMap<>();
        String checkcode = authCode.getText().toString();
        if (checkcode != null && checkcode.length() >= 3) {
            map.put("code",checkcode);
        }else{
            ToastUtil.showToast(this,"请输入正确的验证码");
            return;
        }
        String newPhone = editNewPhone.getText().toString();
        if (newPhone != null && newPhone.length() == 11) {
            map.put("phone",newPhone);
        }else{
            ToastUtil.showToast(this,"请输入正确的手机号码");
            return;
        }
        RxRestClient.builder()
                .url("/api/v2/member/bc/changeMobile")
                .token(AppConf.getToken())
                .raw(map)
                .build()
                .put()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        JSONObject jsonObject = JSON.parseObject(s);
                        // Toasted before the code check, so the server message shows whether or
                        // not the change succeeded.
                        ToastUtil.showToast(EditPhoneStep2.this,jsonObject.getString("message"));
                        if (jsonObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            // `phone` is still the number from step1, not the new one just
                            // submitted.
                            ARouter.getInstance().build("/member/edit/phone/step3").withString("phone",phone).navigation();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(EditPhoneStep2.this, "网络异常，请稍后重试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Runs on the main thread when step3 posts `EditPhoneEventMsg`, finishing this screen along
     * with step1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishEditPhoneEvent(EditPhoneEventMsg msg) {
        finish();
    }
}
