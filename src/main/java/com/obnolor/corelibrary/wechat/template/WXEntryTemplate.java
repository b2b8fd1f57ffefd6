/*
 * Handles WeChat's result intents and closes itself right after. A granted sign-in starts a chain
 * of two asynchronous OkHttp GETs: the code is exchanged for a token, then the user's information
 * is requested. Each GET goes through get, which hands a successful body to an Answer. Only the
 * second step's result reaches the sign-in callback, posted on the main thread. Any failure along
 * the chain is only logged and ends it without a callback.
 */
package com.obnolor.corelibrary.wechat.template;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obnolor.corelibrary.wechat.AppWeChat;
import com.obnolor.corelibrary.wechat.callbacks.IWeChatSignInCallback;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The activity WeChat opens with the answer to a sign-in or a share (the app's
 * wxapi.WXEntryActivity). For a granted sign-in it trades the code for an access token, reads
 * the WeChat user's information, and gives that JSON text (openid, unionid, nickname, sex,
 * headimgurl, city...) to AppWeChat's sign-in callback. The activity itself closes at once.
 */
public class WXEntryTemplate extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryTemplate";

    /**
     * WeChat's OAuth API; the system property "obnolor.wechat.api" points it elsewhere (a local
     * stand-in in tests).
     */
    private static final String DEFAULT_API = "https://api.weixin.qq.com/sns/";

    /**
     * One client is shared by both requests, so they use the same connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * OkHttp delivers answers on its worker threads, and this handler moves the sign-in callback
     * onto the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent when the running activity is reused.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // handleIntent returns false when the intent carries no WeChat message. The activity then
        // has nothing to handle and closes.
        if (!AppWeChat.getInstance().getWXAPI().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are not acted on, and the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only sign-in responses are acted on. Other responses, such as share results, fall
        // through to finish.
        if (baseResp instanceof SendAuth.Resp) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // The token chain is static and asynchronous, so it keeps running after finish
                    // below closes the activity.
                    getAccessToken(((SendAuth.Resp) baseResp).code);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Toast.makeText(this, "取消登录", Toast.LENGTH_SHORT).show();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Toast.makeText(this, "拒绝授权", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(this, "微信登录失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        // Closes for every response, and overridePendingTransition(0, 0) removes the exit
        // animation.
        finish();
        overridePendingTransition(0, 0);
    }

    private static String apiBase() {
        // A base without a trailing slash gets one, so appending "userinfo" gives
        // ".../sns/userinfo" and not ".../snsuserinfo".
        String base = System.getProperty("obnolor.wechat.api", DEFAULT_API);
        return base.endsWith("/") ? base : base + "/";
    }

    /** code → access_token and openid → the user's information. */
    private static void getAccessToken(String code) {
        // HttpUrl.get throws IllegalArgumentException for a malformed base, and the builder
        // percent-encodes each query parameter.
        HttpUrl url = HttpUrl.get(apiBase() + "oauth2/access_token").newBuilder()
                .addQueryParameter("appid", AppWeChat.APP_ID)
                .addQueryParameter("secret", AppWeChat.APP_SECRET)
                .addQueryParameter("code", code)
                .addQueryParameter("grant_type", "authorization_code")
                .build();
        get(url, new Answer() {
            @Override
            public void onAnswer(String body) {
                // Runs on an OkHttp thread. Text that is not JSON makes parseObject throw, and the
                // catch in get logs it. An error reply lacks access_token or openid and stops the
                // chain here.
                JSONObject token = JSON.parseObject(body);
                String accessToken = token == null ? null : token.getString("access_token");
                String openId = token == null ? null : token.getString("openid");
                if (accessToken == null || openId == null) {
                    Log.e(TAG, "no access token: " + body);
                    return;
                }
                getUserInfo(accessToken, openId);
            }
        });
    }

    private static void getUserInfo(String accessToken, String openId) {
        HttpUrl url = HttpUrl.get(apiBase() + "userinfo").newBuilder()
                .addQueryParameter("access_token", accessToken)
                .addQueryParameter("openid", openId)
                .addQueryParameter("lang", "zh_CN")
                .build();
        get(url, new Answer() {
            @Override
            public void onAnswer(final String userInfo) {
                JSONObject info = JSON.parseObject(userInfo);
                // An answer without openid counts as an error reply and ends the chain before the
                // callback.
                if (info == null || info.getString("openid") == null) {
                    Log.e(TAG, "no user info: " + userInfo);
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback is looked up when the post runs, so whichever callback is
                        // registered at that moment receives the JSON text.
                        IWeChatSignInCallback callback = AppWeChat.getInstance().getSignInCallback();
                        if (callback != null) {
                            callback.onSignInSuccess(userInfo);
                        }
                    }
                });
            }
        });
    }

    private interface Answer {
        void onAnswer(String body);
    }

    private static void get(HttpUrl url, final Answer answer) {
        CLIENT.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure ends the chain with only this log line, so the user sees no
                // message.
                Log.e(TAG, "WeChat request failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the body on every path, including the early return,
                // which frees the connection.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        Log.e(TAG, "WeChat answered " + response.code());
                        return;
                    }
                    // body.string() reads the whole response into memory. RuntimeExceptions thrown
                    // by the Answer, such as JSON parse errors, are caught below and logged.
                    answer.onAnswer(body.string());
                } catch (RuntimeException e) {
                    Log.e(TAG, "WeChat answer unreadable: " + e.getMessage());
                }
            }
        });
    }
}
