/*
 * Robolectric tests that deliver a WeChat pay answer through the opensdk's MMessageActV2 to the
 * app's pay entry activity, then check where the result lands. The setup launches the launcher
 * screen and registers counting success and error callbacks on the AppWeChat singleton.
 * weChatAnswers builds a PayResp bundle with a chosen errCode and sends it. It then waits for the
 * entry activity and idles until that activity finishes. Each test checks the two counters and the
 * latest toast; two of them clear the error callback first to reach the toast path.
 */
package com.obnolor.module.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.obnolor.app.AppHost;
import com.obnolor.corelibrary.wechat.AppWeChat;
import com.obnolor.module.home.pages.launch.LauncherDelegate;
import com.obnolor.obnolor.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * WeChat pay's answer reaches the app's wxapi.WXPayEntryActivity (registered under the app
 * package, exported): success and failure go to the payer's callbacks, and without an error
 * callback a failure or cancel is told in a toast. The entry always closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellWeChatPayTest {

    /**
     * The host rule supplies the launch, next and idle steps that every test here uses.
     */
    @Rule
    public final AppHost host = new AppHost();

    /**
     * JUnit creates a new instance for each test method, so both counters start at 0 in every
     * test.
     */
    private int paid;
    private int failed;

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A screen that pays is up: it set its callbacks on AppWeChat before sending the PayReq. */
    @Before
    public void payingScreen() {
        host.launch(LauncherDelegate.class, new Intent());
        // Each callback only increments its own counter, so a test can tell which path ran and how
        // many times.
        AppWeChat.getInstance().onSuccess(() -> paid++).onError(() -> failed++);
        // Drops any toast raised by the launch, so a null latest toast later means the pay answer
        // itself showed none.
        ShadowToast.reset();
    }

    /** WeChat answers the payment as its SDK sends an answer to the app. */
    private Activity weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "wx-prepay-1";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The target is the runtime package plus ".wxapi.WXPayEntryActivity". The registration
        // test looks up com.obnolor.obnolor.wxapi.WXPayEntryActivity, so the two agree only when
        // the package is com.obnolor.obnolor.
        args.targetPkgName = app().getPackageName();
        args.targetClassName = app().getPackageName() + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp?appid=" + AppWeChat.APP_ID;
        args.bundle = bundle;
        args.flags = -1;
        // Fails the test at once if the SDK reports that the message could not be sent.
        assertTrue(MMessageActV2.send(app(), args));
        Activity entry = host.next(2000);
        assertEquals(WXPayEntryActivity.class, entry.getClass());
        // Idling lets the entry handle the answer; if it is not finishing afterwards, the
        // assertion reports that it stays open.
        host.idle();
        assertTrue("the pay entry stays open", entry.isFinishing());
        return entry;
    }

    @Test
    public void payEntryIsRegisteredAsWeChatRequires() throws Exception {
        // Checks that the entry is exported, so another app can start it, and that it runs
        // singleTop. It also checks that the first receiver for WeChat's refresh action is
        // AppRegister; only the first match is examined.
        ActivityInfo info = app().getPackageManager().getActivityInfo(
                new ComponentName(app().getPackageName(), "com.obnolor.obnolor.wxapi.WXPayEntryActivity"), 0);
        assertTrue(info.exported);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);
        assertEquals("com.obnolor.obnolor.wxapi.AppRegister", app().getPackageManager().queryBroadcastReceivers(
                new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"), 0).get(0).activityInfo.name);
    }

    @Test
    public void paidGoesToTheSuccessCallback() {
        // ERR_OK gives exactly one success call, no error call and no toast.
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        assertEquals(1, paid);
        assertEquals(0, failed);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failureGoesToTheErrorCallback() {
        weChatAnswers(BaseResp.ErrCode.ERR_COMM);
        assertEquals(0, paid);
        assertEquals(1, failed);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failureWithoutAnErrorCallbackIsToldInAToast() {
        // Clearing only the error callback leaves the success callback set. The failure then shows
        // "支付失败", and the success counter stays 0.
        AppWeChat.getInstance().onError(null);
        weChatAnswers(BaseResp.ErrCode.ERR_COMM);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, paid);
    }

    @Test
    public void cancelGoesToTheErrorCallback() {
        // When an error callback is set, a cancel takes the same route as a failure.
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals(1, failed);
        assertEquals(0, paid);
    }

    @Test
    public void cancelWithoutAnErrorCallbackIsToldInAToast() {
        AppWeChat.getInstance().onError(null);
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertEquals(0, paid);
    }
}
