/*
 * Shows the signed-in member's phone number and WeChat binding status, fetched from the
 * account-info endpoint into accountBean and drawn by bindData. onCreate wires the views before it
 * starts the fetch, so the text views exist when the response arrives. Tapping the phone row opens
 * a phone-edit screen for a result, and any activity result refetches the account. Binding WeChat
 * signs in through the WeChat SDK, then sends the returned openid and unionid to a lookup
 * endpoint. On success it refetches, so the status label updates. accountBean stays null until the
 * first successful response, and both click handlers return early while it is null.
 */
package com.obnolor.module.member.pages.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.entity.MemberAccountBean;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.net.callback.ISuccess;
import com.obnolor.corelibrary.rxnet.RxRestClient;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.corelibrary.wechat.AppWeChat;
import com.obnolor.module.member.R;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.WeakHashMap;

/**
 * 账号与安全
 */
@Route(path = "/member/account/list")
public class MemberAccountDelegate extends BaseActivity {

    //手机号码
    private AppCompatTextView phoneNumber;
    //是否绑定微信
    private AppCompatTextView wxIsBind;
    private TopBar topBar;
    /**
     * Null until initData gets a success response; each later success replaces it.
     */
    private MemberAccountBean accountBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById looks up views in it.
        setContentView(R.layout.delegate_member_account);
        initView();
        // Runs after initView so that bindData never meets unassigned text views.
        initData();
    }

    private void initData() {
        // The GET runs on the io scheduler and is observed on the main thread, because bindData
        // writes to views.
        RxRestClient.builder()
                .url("/api/v2/member/bc/getAccountInfo")
                .token(AppConf.getToken())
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
                        JSONObject object = JSON.parseObject(s);
                        // Only a success code updates the screen. Other codes, and errors reaching
                        // the empty onError, leave the current text as it is.
                        if (object.getInteger("code").equals(HttpCode.SUCCESS.getCode())){
                            String data = object.getString("data");
                            accountBean = JSON.parseObject(data, MemberAccountBean.class);
                            bindData();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initView() {
        phoneNumber=findViewById(R.id.tv_phone_number);
        wxIsBind=findViewById(R.id.tv_item_setting_wx_bind);
        topBar=findViewById(R.id.top_bar_common);
        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });
        findViewById(R.id.rl_bind_phone).setOnClickListener(view -> {
            // A tap before the account loads, or with no phone on record, does nothing.
            if (accountBean==null || accountBean.getPhone()==null)return;
            // Request code 3 is not checked: onActivityResult refetches on any returning result.
            ARouter.getInstance().build("/member/edit/phone/step1")
                    .withString("phone",accountBean.getPhone())
                    .navigation(this,3);
        });
        findViewById(R.id.rl_bind_wx).setOnClickListener((View view)->{
            bindWx();
        });
    }

    private void bindData() {
        phoneNumber.setText(accountBean.getPhone());
        wxIsBind.setText(accountBean.isWxBind() ? "微信已绑定" : "微信未绑定");
    }

    /**
     * 绑定用户微信
     */
    private void bindWx() {
        // Taps before the account info arrives do nothing.
        if (accountBean == null) return;
        // An already bound account only gets a toast and never starts sign-in.
        if (accountBean.isWxBind()) {
            ToastUtil.showToast(this, "微信已绑定");
            return;
        }
        if (CommonUtil.isFastClick())
            return;
        if (!AppWeChat.getInstance().getWXAPI().isWXAppInstalled()) {
            ToastUtil.showToast(this, "您还没有安装微信");
        } else {
            // The success callback is registered before signIn is called, so the sign-in result
            // JSON reaches checkedWeixinUser.
            AppWeChat.getInstance().onSignSuccess(result -> {
                JSONObject weixinWxInfoObj = JSON.parseObject(result);
                checkedWeixinUser(weixinWxInfoObj);
            }).signIn();
        }
    }

    /**
     * 验证用户微信
     *
     * @param weixinWxInfoObj 返回的微信Json
     */
    private void checkedWeixinUser(JSONObject weixinWxInfoObj) {
        // A missing openid or unionid, or any exception while reading them, ends the bind silently
        // with no request and no toast.
        String openId, unionId;
        try {
            openId = weixinWxInfoObj.getString("openid");
            unionId = weixinWxInfoObj.getString("unionid");
            if (openId == null) return;
            if (unionId == null) return;
        } catch (Exception e) {
            return;
        }
        WeakHashMap<String, Object> mMap = new WeakHashMap<>();
        mMap.put("openid", openId);
        // The request keys are "openid" and "unionId", with different casing; they are sent
        // exactly as written.
        mMap.put("unionId", unionId);

        RestClient.builder()
                .url("/api/member/ano/getByUnionId")
                .params(mMap)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject responseJsonObj = JSON.parseObject(response);
                        // On a success code it shows a toast and calls initData, which reloads the
                        // bean so bindData shows the new binding state.
                        if (responseJsonObj.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            ToastUtil.showToast(MemberAccountDelegate.this, "微信绑定成功");
                            initData();
                        }
                    }
                })
                .build()
                .get();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refetches whatever the request or result code, e.g. after returning from the phone-edit
        // flow.
        initData();
    }
}
