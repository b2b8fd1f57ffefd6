/*
 * Wraps the WeChat Open SDK API in a lazily created singleton that sends sign-in, web-page share
 * and payment requests. Callers register callbacks through the chainable setters, and the SDK
 * result screens (such as the pay entry template) read them back through the getters to report
 * outcomes. The constructor reads the app id and an activity from AppConf, so that configuration
 * must be filled in before getInstance is first called.
 */
package com.obnolor.corelibrary.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.app.AppCompatActivity;

import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.app.ConfigKeys;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.wechat.callbacks.IWeChatErrorCallback;
import com.obnolor.corelibrary.wechat.callbacks.IWeChatSignInCallback;
import com.obnolor.corelibrary.wechat.callbacks.IWeChatSuccessCallback;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppWeChat {

    /**
     * Read once when the class loads, so later changes to the configuration are not seen here.
     */
    public final static String APP_ID = AppConf.getConfiguration(ConfigKeys.WE_CHAT_APP_ID);
    public final static String APP_SECRET = AppConf.getConfiguration(ConfigKeys.WE_CHAT_APP_SECRET);
    private IWeChatSuccessCallback mSuccessCallback = null;
    private IWeChatErrorCallback mErrorCallback = null;
    private IWeChatSignInCallback mSignInCallback = null;

    private final IWXAPI WXAPI;

    /**
     * The JVM initializes Holder only on the first getInstance call, which gives lazy, thread-safe
     * creation of exactly one instance.
     */
    private static final class Holder {
        private static final AppWeChat INSTACE = new AppWeChat();
    }

    public static AppWeChat getInstance() {
        return Holder.INSTACE;
    }

    private AppWeChat() {
        // The value stored under ConfigKeys.ACTIVITY must be an AppCompatActivity, or this cast
        // throws ClassCastException.
        this.WXAPI = WXAPIFactory.createWXAPI((AppCompatActivity) AppConf.getConfiguration(ConfigKeys.ACTIVITY), APP_ID, true);
        //注册app
        this.WXAPI.registerApp(APP_ID);
    }

    public final IWXAPI getWXAPI() {
        return this.WXAPI;
    }

    public IWeChatSignInCallback getSignInCallback() {
        return mSignInCallback;
    }

    /**
     * Replaces any earlier sign-in callback, and null clears it; returns this so setters can be
     * chained.
     */
    public AppWeChat onSignSuccess(IWeChatSignInCallback callback) {
        this.mSignInCallback = callback;
        return this;
    }

    public IWeChatSuccessCallback getSuccessCall() {
        return mSuccessCallback;
    }

    public IWeChatErrorCallback getErrorCall() {
        return mErrorCallback;
    }

    public AppWeChat onSuccess(IWeChatSuccessCallback callback) {
        this.mSuccessCallback = callback;
        return this;
    }

    public AppWeChat onError(IWeChatErrorCallback callback) {
        this.mErrorCallback = callback;
        return this;
    }

    /**
     * 微信登录
     */
    public final void signIn() {
        // The snsapi_userinfo scope asks for the user's profile; the answer arrives asynchronously
        // through the SDK's response handler, not from this call.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "random_state";
        WXAPI.sendReq(req);
    }

    /**
     * 微信分享网站
     *
     * @param url         网站链接
     * @param title       网站标题
     * @param description 网站详情
     * @param bitmap      图片
     */
    public void shareWeb(Context context, String url, String title, String description, Bitmap bitmap, String scene) {
        // Returns early with a toast when WeChat is missing, so no request is sent.
        if (!WXAPI.isWXAppInstalled()) {
            ToastUtil.showToast(context, "您还没有安装微信");
            return;
        }
        final WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;
        final WXMediaMessage message = new WXMediaMessage(webpageObject);
        message.title = title;
        message.description = description;
        message.setThumbImage(bitmap);

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = message;

        // "timeline" posts to the timeline, and any other value goes to a chat session; a null
        // scene throws NullPointerException.
        if (scene.equals("timeline")) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }

        WXAPI.sendReq(req);
    }

    /**
     * 微信支付
     */
    public final void weixinPay(PayReq payReq) {
        // The caller must fill in every PayReq field; the result reaches the pay entry activity,
        // which reads the success and error callbacks registered here.
        WXAPI.sendReq(payReq);
    }
}
