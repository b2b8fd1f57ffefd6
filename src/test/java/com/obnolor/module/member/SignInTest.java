/*
 * Drives the member module's sign-in and sign-up pages under Robolectric as a person would, with a
 * local object-storage server and a WeChat API server started before each test and handed to the
 * app through system properties. Every test opens the sign-in page through a guarded ARouter
 * route, taps and types through small helpers that idle the main looper after each step, and then
 * checks the saved user data, the token, the IM account, the EventBus messages and the backend's
 * tables. The setup order matters: the stubs start, the code page's static resend countdown is
 * reset, the event recorder is registered and any IM account is logged out before a test runs, and
 * all of this is undone afterwards.
 */
package com.obnolor.module.member;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.standin.LocalIm;
import com.obnolor.app.AppHost;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.entity.UserProfileBean;
import com.obnolor.corelibrary.event.LoginEventMsg;
import com.obnolor.corelibrary.event.SignFinishEventMsg;
import com.obnolor.corelibrary.util.UserDataUtils;
import com.obnolor.corelibrary.rxnet.RespBaseObserver;
import com.obnolor.corelibrary.rxnet.RxRestClient;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.corelibrary.wechat.AppWeChat;
import com.obnolor.corelibrary.widget.VerificationCodeView;
import com.obnolor.module.member.pages.sign.AuthCodeDelegate;
import com.obnolor.module.member.pages.sign.PhoneNotUseDelegate;
import com.obnolor.module.member.pages.sign.phoneRegist.FillUserInfo;
import com.obnolor.module.member.pages.sign.phoneRegist.SingInDelegate;
import com.obnolor.module.member.pages.sign.wxBind.BindMobileDelegate;
import com.obnolor.obnolor.wxapi.WXEntryActivity;
import com.obnolor.stubs.backend.BackendStub;
import com.obnolor.stubs.storage.ObjectStorageStub;
import com.obnolor.stubs.wechat.WeChatApiStub;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.yalantis.ucrop.UCrop;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.function.BooleanSupplier;

/**
 * Sign-in and sign-up (module.member's sign pages) as a user goes through them: by phone and SMS
 * code, by WeChat, binding a phone to a new WeChat account, completing a new profile with an
 * avatar upload, and the input checks on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * The rule supplies the backend tables, the looper idling and the queue of started screens
     * that every helper below relies on.
     */
    @Rule
    public final AppHost host = new AppHost();

    /**
     * Started in services() and stopped in stopServices(); its size() and get() let the avatar
     * test check what was uploaded.
     */
    private final ObjectStorageStub storage = new ObjectStorageStub();
    /**
     * Tests register the WeChat answers they need with authorize() before tapping the WeChat
     * button.
     */
    private final WeChatApiStub weChat = new WeChatApiStub();
    private final Events events = new Events();

    /** What the sign-in pages post on the EventBus. */
    public static class Events {
        /**
         * Messages are kept in arrival order, so a single sign-in is checked as a one-element list
         * and no sign-in as an empty list.
         */
        final List<String> login = new ArrayList<>();
        final List<String> finish = new ArrayList<>();

        /**
         * Only called while registered, between services() and stopServices().
         */
        @Subscribe
        public void onLogin(LoginEventMsg msg) {
            login.add(msg.getMessage());
        }

        @Subscribe
        public void onFinish(SignFinishEventMsg msg) {
            finish.add(msg.getMessage());
        }
    }

    @Before
    public void services() throws Exception {
        // Each stub's start() gives its address, which is published as a system property before
        // any page is opened.
        System.setProperty(ObjectStorageStub.ENDPOINT_PROPERTY, storage.start());
        System.setProperty(WeChatApiStub.API_PROPERTY, weChat.start());
        // Reset before the test as well as after, so even a countdown left by an earlier failed
        // test does not make a resend get refused.
        resendTimer();
        EventBus.getDefault().register(events);
        // IM logout makes LocalIm.getAccount() reflect only this test's sign-in.
        LocalIm.logout();
    }

    @After
    public void stopServices() throws Exception {
        // Unregistering first stops a late post from landing in a recorder the next test no longer
        // reads.
        EventBus.getDefault().unregister(events);
        resendTimer();
        storage.stop();
        weChat.stop();
    }

    /**
     * The code page keeps its resend countdown in a static field, so that it outlives the page;
     * a new process starts without one: so does each test.
     */
    private static void resendTimer() throws ReflectiveOperationException {
        Field timer = AuthCodeDelegate.class.getDeclaredField("timer");
        timer.setAccessible(true);
        // Cancelling stops the Timer's background thread, which would otherwise keep ticking after
        // its page is gone.
        Timer running = (Timer) timer.get(null);
        if (running != null) running.cancel();
        timer.set(null, null);
        Field timerLong = AuthCodeDelegate.class.getDeclaredField("timerLong");
        timerLong.setAccessible(true);
        // 60 is the starting value the resend check in
        // theCodePageChecksTheCodeAndThrottlesResending counts down from.
        timerLong.setInt(null, 60);
    }

    // ---- helpers ---------------------------------------------------------------------------

    private void waitFor(String what, BooleanSupplier condition) {
        // Eight seconds in total, checked before each 50 ms idle; the assertion fails with the
        // description once the deadline passes.
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            host.idle(50);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T next(Class<T> type) {
        // Waits up to 5000 ms for the next started screen, then fails if none came or if its class
        // is not exactly type (subclasses fail as well).
        Activity next = host.next(5000);
        assertNotNull("no screen opened, expected " + type.getSimpleName(), next);
        assertEquals(type, next.getClass());
        return (T) next;
    }

    /** The sign-in page, as the login guard opens it for a guarded route without a token. */
    private SingInDelegate signInPage() {
        // The route is only a way to trigger the guard; next() requires that the first screen to
        // open is the sign-in page.
        ARouter.getInstance().build("/home/notice/list").navigation();
        return next(SingInDelegate.class);
    }

    private void click(Activity activity, int id) {
        // performClick has no spacing between taps, which is why tests call pause() before taps
        // that must not count as a fast click.
        activity.findViewById(id).performClick();
        host.idle();
    }

    /** Lets CommonUtil.isFastClick's 500 ms pass, as between two taps of a person. */
    private static void pause() {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }

    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        host.idle();
    }

    /** The code the stand-in sent to the phone (it prints it, as an SMS would bring it). */
    private String smsCode(String phone) {
        // The code row appears only after the page's asynchronous request reaches the backend,
        // hence the wait before reading it.
        waitFor("an SMS code for " + phone,
                () -> BackendStub.find(host.backend.table("checkCodes"), "mobile", phone) != null);
        return BackendStub.find(host.backend.table("checkCodes"), "mobile", phone).getString("code");
    }

    /** Types the code into the code boxes; the last digit signs in. */
    private void enterCode(AuthCodeDelegate page, String code) {
        // Keeps the previous tap, often the login button, outside the fast-click window.
        pause();
        VerificationCodeView boxes = page.findViewById(R.id.tv_ver_code);
        EditText input = null;
        for (int i = 0; i < boxes.getChildCount(); i++) {
            // The loop keeps the last EditText child it finds, so if there are several boxes the
            // code goes into the last one.
            if (boxes.getChildAt(i) instanceof EditText) input = (EditText) boxes.getChildAt(i);
        }
        assertNotNull(input);
        // The whole code is set in one call; with three digits (as in the code-check test) it does
        // not sign in on its own.
        input.setText(code);
        host.idle();
    }

    private void topBarRight(Activity page) throws ReflectiveOperationException {
        TopBar bar = page.findViewById(R.id.top_bar_common);
        // The TopBar field is private, so it is read by reflection under its own name.
        Field right = TopBar.class.getDeclaredField("rightButon");
        right.setAccessible(true);
        ((View) right.get(bar)).performClick();
        host.idle();
    }

    /** Ticks the agreement and asks for a code for the phone; returns the code page. */
    private AuthCodeDelegate phoneSignIn(SingInDelegate signIn, String phone) {
        // The agreement is ticked first; without it the login button only shows a toast and opens
        // nothing.
        click(signIn, R.id.tv_agree_checkbox_wrap);
        type(signIn, R.id.sign_in_phone, phone);
        click(signIn, R.id.sign_in_login_btn);
        AuthCodeDelegate code = next(AuthCodeDelegate.class);
        // The code page is expected to carry the typed number unchanged.
        assertEquals(phone, code.phoneNumber);
        return code;
    }

    private JSONObject member(String phone) {
        return BackendStub.find(host.backend.table("members"), "phone", phone);
    }

    /** WeChat hands its entry activity the answer to the sign-in request, as its app does. */
    private void weChatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // Zero is the success code here; the state string is passed through as set.
        resp.errCode = 0;
        resp.code = code;
        resp.state = "random_state";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The app id is part of the content string, so the answer addresses this app's
        // registration.
        String content = "weixin://sendresp?appid=" + AppWeChat.APP_ID;
        int sdkVersion = 0x28000000;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", sdkVersion);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        intent.putExtra("_mmessage_checksum",
                com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
        intent.putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_SENDAUTH);
        Activity entry = host.launch(WXEntryActivity.class, intent);
        // The entry activity is expected to finish as soon as it has handled the answer.
        assertTrue("the WeChat entry closes itself", entry.isFinishing());
    }

    /** Taps the WeChat button of the sign-in page, with the agreement ticked. */
    private void weChatButton(SingInDelegate signIn) {
        click(signIn, R.id.tv_agree_checkbox_wrap);
        // Separates the agreement tap from the WeChat tap by more than the 500 ms fast-click
        // window.
        pause();
        click(signIn, R.id.sign_in_weixin_auth);
    }

    // ---- jobs ------------------------------------------------------------------------------

    @Test
    public void phoneSignInOfAKnownMember() {
        SingInDelegate signIn = signInPage();
        AuthCodeDelegate code = phoneSignIn(signIn, "13800000001");

        // The page asked for a code at once; the stand-in made one for the phone.
        enterCode(code, smsCode("13800000001"));
        // Signing in is asynchronous, so the test waits for the code page to close before reading
        // the stored user.
        waitFor("the code page to close", code::isFinishing);

        UserProfileBean user = UserDataUtils.getUserData();
        assertEquals("10001", user.getMemberId());
        assertEquals(member("13800000001").getString("token"), AppConf.getToken());
        assertEquals("10001", LocalIm.getAccount());
        // Exactly one login message, the page's success text, and no duplicates.
        assertEquals(List.of("登录成功"), events.login);
        assertTrue(signIn.isFinishing());
        // The member lands back where the guard stopped him: no other screen opens.
        assertNull(host.next(300));
        System.out.println("phone sign-in: " + user.getNickname() + " token " + AppConf.getToken());
    }

    @Test
    public void aNewPhoneSignsUpAndCompletesTheProfile() throws IOException {
        String phone = "13900000009";
        AuthCodeDelegate code = phoneSignIn(signInPage(), phone);
        enterCode(code, smsCode(phone));

        // A phone the backend does not know gets an account whose profile is still to fill in.
        FillUserInfo fill = next(FillUserInfo.class);
        assertTrue(code.isFinishing());
        JSONObject account = member(phone);
        // A fresh account reads "0" here; the same field reads "1" once the profile is submitted.
        assertEquals("0", account.getString("isCom"));
        assertEquals(account.getString("token"), AppConf.getToken());
        // No login event is posted yet for an incomplete account.
        assertTrue(events.login.isEmpty());

        // Avatar: the gallery, the crop, then the upload to the object storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Permissions are granted first, so picking an avatar proceeds to the gallery.
        String avatarUrl = chooseAvatar(fill);

        click(fill, R.id.fill_in_user_info_gender_woman_wrap);
        type(fill, R.id.edit_fill_in_nickname, "小橘");
        pause();
        click(fill, R.id.tv_fill_in_sub_btn);
        // Submitting shows a confirmation dialog; the profile is only sent after its positive
        // button.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the fill page to close", fill::isFinishing);

        // These checks read the row fetched before the submit.
        assertEquals("1", account.getString("isCom"));
        // The woman option was chosen above, and the backend row records it as gender 2.
        assertEquals(2, (int) account.getInteger("gender"));
        assertEquals("小橘", account.getString("nickname"));
        assertEquals(avatarUrl, account.getString("icon"));
        UserProfileBean user = UserDataUtils.getUserData();
        assertEquals("1", user.getIsCom());
        assertEquals("小橘", user.getNickname());
        assertEquals(account.getString("memberId"), LocalIm.getAccount());
        System.out.println("sign-up: member " + account.getString("memberId") + " avatar " + avatarUrl);
    }

    /** Picks a picture from the gallery, crops it as uCrop would, and waits for the upload. */
    private String chooseAvatar(FillUserInfo fill) throws IOException {
        click(fill, R.id.ll_fill_user_avatar_wrap);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Index 1 is the second item of the chooser dialog.
        shadowOf(chooser).clickOnItem(1); // 从相册选择
        host.idle();

        ShadowActivity shadow = shadowOf(fill);
        // The first screen started for a result after the chooser is expected to be the gallery.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertNotNull("the gallery was not opened", pick);
        // The bytes only need to round-trip: the same array is written for the pick and for the
        // crop output, and is compared with what the storage holds.
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3, 4};
        File picked = new File(fill.getCacheDir(), "picked.png");
        write(picked, picture);
        // Answering with a file URI makes the page continue to the crop step.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        host.idle();

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertNotNull("the crop was not opened", crop);
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The crop output is written where the crop request asked for it, because no cropping
        // screen actually runs.
        write(new File(output.getPath()), picture);
        // The gallery and crop screens are the system's and uCrop's: they are answered here.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drained
        }
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));

        // Exactly one stored object, so the picture was uploaded once.
        waitFor("the avatar upload", () -> storage.size() == 1);
        // The page keeps the address of what the storage holds; it serves the picture back.
        String[] url = new String[1];
        waitFor("the avatar address", () -> (url[0] = avatarUrl(fill)) != null);
        // The address must start with the storage endpoint followed by the images path.
        assertTrue(url[0], url[0].startsWith(System.getProperty(ObjectStorageStub.ENDPOINT_PROPERTY) + "/dy-doing/prd/images/"));
        assertArrayEquals(picture, storage.get(url[0]).data);
        return url[0];
    }

    private static String avatarUrl(FillUserInfo fill) {
        try {
            // The page keeps the address in a private field, so it is read by reflection.
            Field field = FillUserInfo.class.getDeclaredField("currentAvatarUrl");
            field.setAccessible(true);
            return (String) field.get(fill);
        } catch (ReflectiveOperationException e) {
            // Wrapped unchecked, so callers such as the lambda in chooseAvatar need no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }

    private static void write(File file, byte[] data) throws IOException {
        // The crop output may point into a folder that does not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    @Test
    public void weChatSignInOfAKnownMember() {
        // Registers the profile the WeChat stub returns for this code; the code is then delivered
        // through weChatAnswers.
        weChat.authorize("code-10002", "wx-openid-10002", "wx-union-10002", "微微", 2, "https://wx.example/10002.png");
        SingInDelegate signIn = signInPage();
        weChatButton(signIn);
        weChatAnswers("code-10002");

        waitFor("the sign-in page to close", signIn::isFinishing);
        assertEquals("10002", UserDataUtils.getUserData().getMemberId());
        // The token must equal the one stored on the row with that phone, so the WeChat identity
        // resolved to that existing member.
        assertEquals(member("13800000005").getString("token"), AppConf.getToken());
        assertEquals("10002", LocalIm.getAccount());
        assertNull(host.next(300));
    }

    @Test
    public void weChatSignInWithAnIncompleteProfileOpensTheFillPage() {
        weChat.authorize("code-10003", "wx-openid-10003", "wx-union-10003", "半糖", 1, "https://wx.example/10003.png");
        SingInDelegate signIn = signInPage();
        weChatButton(signIn);
        weChatAnswers("code-10003");

        next(FillUserInfo.class);
        // The sign-in page closes even though the member still lands on the fill page.
        assertTrue(signIn.isFinishing());
        assertEquals("10003", UserDataUtils.getUserData().getMemberId());
    }

    @Test
    public void aNewWeChatAccountBindsAPhone() {
        weChat.authorize("code-new", "wx-openid-new", "wx-union-new", "阿橙", 1, "https://wx.example/new.png");
        SingInDelegate signIn = signInPage();
        weChatButton(signIn);
        weChatAnswers("code-new");

        // No member has this WeChat account (710): bind a phone to it.
        BindMobileDelegate bind = next(BindMobileDelegate.class);
        assertEquals("wx-union-new", bind.weixinUser.getUnionid());
        // Seven digits are refused with a toast and no code page opens.
        type(bind, R.id.sign_in_phone, "1390000");
        click(bind, R.id.sign_in_login_btn);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.sign_in_phone, "13900000010");
        click(bind, R.id.sign_in_login_btn);

        AuthCodeDelegate code = next(AuthCodeDelegate.class);
        // The code page is flagged as a WeChat registration and carries the WeChat user from the
        // bind page.
        assertTrue(code.wxRegister);
        assertEquals("wx-union-new", code.weixinUser.getUnionid());
        enterCode(code, smsCode("13900000010"));

        // The new account starts from the WeChat profile and still has its profile to complete.
        FillUserInfo fill = next(FillUserInfo.class);
        assertTrue(signIn.isFinishing());
        assertTrue(bind.isFinishing());
        JSONObject account = member("13900000010");
        assertEquals("wx-union-new", account.getString("unionid"));
        // Nickname and avatar are prefilled from the WeChat profile given to authorize() above.
        assertEquals("阿橙", ((EditText) fill.findViewById(R.id.edit_fill_in_nickname)).getText().toString());
        assertEquals("https://wx.example/new.png", avatarUrl(fill));

        click(fill, R.id.fill_in_user_info_gender_male_wrap);
        pause();
        click(fill, R.id.tv_fill_in_sub_btn);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the fill page to close", fill::isFinishing);
        assertEquals("1", account.getString("isCom"));
        // The WeChat avatar address is saved as the icon without any upload.
        assertEquals("https://wx.example/new.png", account.getString("icon"));
    }

    @Test
    public void phoneNotInUseTips() {
        SingInDelegate signIn = signInPage();
        click(signIn, R.id.tv_link_help);
        PhoneNotUseDelegate tips = next(PhoneNotUseDelegate.class);
        click(tips, R.id.icon_phone_not_use);
        // Tapping the icon on the tips page closes it.
        assertTrue(tips.isFinishing());
    }

    @Test
    public void anExpiredTokenThroughTheRxObserversOpensSignIn() {
        // A member whose token the backend no longer knows.
        UserDataUtils.saveUserData("{\"memberId\":\"10001\",\"token\":\"expired-token\",\"isCom\":\"1\"}");
        // The request runs on the io scheduler and reports on the main thread; onSuccess fails the
        // test, so only the observer's handling of the refused token can open the next screen.
        RxRestClient.builder().url("/api/member/bc/userInfo").token(AppConf.getToken()).build().get()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RespBaseObserver<String>() {
                    @Override
                    public void onSuccess(JSONObject response, String msg) {
                        throw new AssertionError("an expired token got data");
                    }
                });
        // Passes only if a sign-in page opens within 5000 ms.
        next(SingInDelegate.class);
    }

    // ---- checks ----------------------------------------------------------------------------

    @Test
    public void signInChecksTheAgreementAndThePhone() {
        SingInDelegate signIn = signInPage();
        type(signIn, R.id.sign_in_phone, "13800000001");
        // Without the agreement the button shows a toast and no screen opens within 200 ms.
        click(signIn, R.id.sign_in_login_btn);
        assertEquals("请同意并阅读《示例应用用户协议》，登录即代表同意", ShadowToast.getTextOfLatestToast());
        assertNull(host.next(200));

        click(signIn, R.id.tv_agree_checkbox_wrap);
        // Now ticked but with seven digits, so the phone check is what refuses it.
        type(signIn, R.id.sign_in_phone, "1380000");
        click(signIn, R.id.sign_in_login_btn);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(host.next(200));
    }

    @Test
    public void theCodePageChecksTheCodeAndThrottlesResending() throws Exception {
        String phone = "13800000001";
        AuthCodeDelegate code = phoneSignIn(signInPage(), phone);
        String sent = smsCode(phone);

        // A second code before the countdown ends is refused.
        click(code, R.id.tv_auth_code_btn);
        assertEquals("请稍后再试", ShadowToast.getTextOfLatestToast());

        // Three digits are no code.
        enterCode(code, "123");
        // The three-digit code is submitted with the top bar's right button, which checks its
        // length first.
        topBarRight(code);
        assertEquals("验证码格式错误", ShadowToast.getTextOfLatestToast());

        // A wrong code: the backend refuses it and nobody is signed in.
        String wrong = sent.equals("0000") ? "1111" : "0000";
        enterCode(code, wrong);
        // The refusal comes from the backend's answer, so the toast is awaited rather than read at
        // once.
        waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(code.isFinishing());
        assertNull(UserDataUtils.getUserData());
        assertTrue(events.login.isEmpty());
    }

    @Test
    public void theFillPageChecksGenderNicknameAndAvatar() {
        String phone = "13900000011";
        AuthCodeDelegate code = phoneSignIn(signInPage(), phone);
        enterCode(code, smsCode(phone));
        FillUserInfo fill = next(FillUserInfo.class);

        pause();
        // With nothing filled in, gender is the first check to fail.
        click(fill, R.id.tv_fill_in_sub_btn);
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());

        click(fill, R.id.fill_in_user_info_gender_male_wrap);
        type(fill, R.id.edit_fill_in_nickname, "橘");
        pause();
        click(fill, R.id.tv_fill_in_sub_btn);
        // One character is too short; the two-character name below passes this check.
        assertEquals("请填写用户昵称,不少于2个字", ShadowToast.getTextOfLatestToast());

        type(fill, R.id.edit_fill_in_nickname, "橘子");
        pause();
        click(fill, R.id.tv_fill_in_sub_btn);
        // Gender and nickname now pass, so the missing avatar is what is reported.
        assertEquals("请上传你的头像", ShadowToast.getTextOfLatestToast());

        // Leaving before the profile is complete is refused.
        fill.onBackPressed();
        assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());
        // Back is refused and the page stays, and the backend row is still incomplete.
        assertFalse(fill.isFinishing());
        assertEquals("0", member(phone).getString("isCom"));
    }
}
