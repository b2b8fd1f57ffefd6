/*
 * Sends the WeChat openId and unionid parsed from a JSON string to the member service in a PUT
 * request. On a success code it stores the returned user profile locally and installs that
 * profile's token in the app configurator. Failures are only logged or ignored, so the caller gets
 * no result either way.
 */
package com.obnolor.module.order.modal;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.entity.UserProfileBean;
import com.obnolor.corelibrary.entity.WeixinUser;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.net.callback.IError;
import com.obnolor.corelibrary.net.callback.ISuccess;
import com.obnolor.corelibrary.util.UserDataUtils;

import java.util.HashMap;
import java.util.Map;

public class UserModal {

    /**
     * desc: 保存微信用户信息到猫耳进行相关登录
     */
    public static void saveWxInfo(String data) {
        // Only openId and unionid from the parsed user reach the server; any other WeixinUser
        // fields are dropped.
        final WeixinUser weixinUser = JSON.parseObject(data, WeixinUser.class);
        final Map<String, Object> params = new HashMap<>();
        params.put("openId", weixinUser.getOpenId());
        params.put("unionid", weixinUser.getUnionid());

        // Uses the current token from AppConf and sends the params map as a raw JSON body.
        RestClient.builder()
                .url("/api/member/bc/putWxInfo")
                .token(AppConf.getToken())
                .raw(JSON.toJSONString(params))
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        final JSONObject jsonObject = JSON.parseObject(response);
                        // equals on the raw parsed value only matches when its boxed type and
                        // value both equal HttpCode.SUCCESS.getCode(); any other code is silently
                        // ignored.
                        if (jsonObject.get("code").equals(HttpCode.SUCCESS.getCode())) {
                            // The profile is saved before the token is set, so if parsing or
                            // saving throws, the token is never updated.
                            try {
                                String user = jsonObject.getJSONObject("data").toJSONString();
                                final UserProfileBean profile = JSON.parseObject(user, UserProfileBean.class);

                                // 存储用户信息至本地
                                UserDataUtils.saveUserData(profile);
                                // 需要单独设置token
                                AppConf.getConfigurator().widthToken(profile.getToken());
                            } catch (Exception e) {
                                // The exception is swallowed after logging, using
                                // SimpleClickListener's TAG as the log tag.
                                Log.d(SimpleClickListener.TAG, "onSuccess: 【登录存储用户信息失败】" + e.getMessage());
                            }
                        }
                    }
                })
                .error(new IError() {
                    // Request failures are ignored, with no retry or notice.
                    @Override
                    public void onError(String msg) {

                    }
                })
                .build()
                .put();
    }
}
