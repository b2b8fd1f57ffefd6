/*
 * First screen of the phone-number change. It shows the currently bound number masked, asks the
 * server to send a verification code to that number, and checks the typed code before moving on.
 * The `phone` field arrives through ARouter injection. `onCreate` then finds the views, masks the
 * number and registers on EventBus, so a later `EditPhoneEventMsg` from step3 closes this screen.
 * A successful send starts a once-per-second `Timer` that relabels the get-code view as a
 * countdown and restores it after the count passes zero. A successful check opens the step2 route
 * with the same phone.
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

import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/member/edit/phone/step1")
public class EditPhoneStep1 extends BaseActivity {

    private TextInputEditText authCode;
    private AppCompatTextView getAuthCode;
    private AppCompatTextView nextBtn;
    /**
     * Injected from the "phone" intent extra. `bindData` calls `length()` on it, `sendAuthCode`
     * sends it as the mobile, and `submit` forwards it to step2.
     */
    @Autowired public String phone;
    private AppCompatTextView tvPhoneNumber,tvPhoneNumber2;
    /**
     * Label put back on the get-code view when the countdown ends.
     */
    private String timeTips = "获取验证码";
    /**
     * Static, so it outlives a single activity instance. `countdown` replaces it; the final tick
     * and `onDestroy` both cancel it and set it to null.
     */
    private static Timer timer;
    /**
     * Seconds shown in the countdown label, also static. It is reset to 60 whenever the timer is
     * torn down, so the next countdown starts full.
     */
    private static int timerLong = 60;
    private boolean flag = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_edit_phone_step1);
        initView();
        bindData();
        // Paired with the unregister in `onDestroy`. Without it, the `EditPhoneEventMsg` posted by
        // step3 would not reach `finishEditPhoneEvent`.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops further ticks once the screen is gone and resets the shared count, so a new
        // instance starts again at 60.
        if (timer != null) {
            timer.cancel();
            timer = null;
            timerLong = 60;
        }
        // The countdown's UI runnable checks `getAuthCode` for null, so a tick already posted to
        // the UI thread does nothing after this.
        getAuthCode = null;
    }


    private void bindData(){
        // Masks only 11-character numbers. For example, "12345678901" gives "123" and "8901" (from
        // index 7 to the end), shown as "123****8901". Any other length leaves both text views as
        // laid out.
        if (phone.length() == 11) {
            String firstPhone = phone.substring(0, 3);
            String lastPhone = phone.substring(7, phone.length());
            tvPhoneNumber.setText("已绑定手机：" + firstPhone + "****" + lastPhone);
            tvPhoneNumber2.setText(firstPhone+"****"+lastPhone);
        }
    }
    private void initView(){
        tvPhoneNumber = findViewById(R.id.tv_phone_number);
        tvPhoneNumber2 = findViewById(R.id.tv_phone_number2);
        nextBtn = findViewById(R.id.tv_next_step);
        getAuthCode = findViewById(R.id.tv_edit_phone_get_code);
        authCode = findViewById(R.id.tv_auth_code);

        getAuthCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendAuthCode();
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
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
        // Skips the request when `CommonUtil.isFastClick()` reports true, so repeated taps do not
        // send several codes.
        if (CommonUtil.isFastClick()) {
            return;
        }
        WeakHashMap<String,Object> params = new WeakHashMap<>();
        // The code goes to the bound number from the intent, not to anything the user typed.
        params.put("mobile",phone);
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
                        // Only a code equal to `HttpCode.SUCCESS` starts the countdown; the
                        // server's message is toasted either way.
                        if (jsonObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            countdown();
                        }
                        ToastUtil.showToast(EditPhoneStep1.this, jsonObject.getString("message"));

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(EditPhoneStep1.this, "获取验证码失败，请稍后重试");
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
            // Cancels any running timer first. Two live timers would each decrement the shared
            // count, making the label run twice as fast.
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
                // `TimerTask.run` executes on the Timer's own thread, so the view changes are
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAuthCode != null) {
                            getAuthCode.setText(timerLong + "”后重新获取");
                            getAuthCode.setBackgroundResource(R.drawable.ripple_gray);
                            // Trace: the first tick shows 60 and drops the count to 59, and so on
                            // down. The tick that shows 0 drops it to -1, so 61 ticks (about 60
                            // seconds) pass before the view is restored.
                            timerLong--;
                            // Once the count is below zero, this stops and clears the timer,
                            // resets the count to 60, and restores the original label and the
                            // `ripple_org` background.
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
     * Requires only that the typed code has at least 3 characters. It then sends the code with the
     * user token to the checkOldMobile endpoint; shorter input shows a toast and sends nothing.
     */
    private void submit(){
        String checkcode = authCode.getText().toString();
        if (checkcode != null && checkcode.length() >= 3) {
            WeakHashMap<String,Object> params = new WeakHashMap<>();
            params.put("code",checkcode);
            RxRestClient.builder()
                    .url("/api/v2/member/bc/checkOldMobile")
                    .token(AppConf.getToken())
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
                            // The server message is shown before the code is checked, so it
                            // appears on both success and failure.
                            ToastUtil.showToast(EditPhoneStep1.this,jsonObject.getString("message"));
                            if (jsonObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                                // Passes the same bound number on to step2.
                                ARouter.getInstance().build("/member/edit/phone/step2").withString("phone",phone).navigation();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.showToast(EditPhoneStep1.this, "验证失败，请稍后重试");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }else{
            ToastUtil.showToast(this,"请输入正确的验证码");
        }
    }

    /**
     * Called on the main thread when step3 posts `EditPhoneEventMsg`, closing this screen so the
     * user does not come back to it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishEditPhoneEvent(EditPhoneEventMsg msg) {
        finish();
    }

}
