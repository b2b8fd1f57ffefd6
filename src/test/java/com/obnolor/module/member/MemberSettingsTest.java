/*
 * Drives the member module's settings-related screens under Robolectric through the AppHost rule
 * and a ProfileScreens helper built on it. Each test signs a fixture member in, opens a screen by
 * its ARouter path or by tapping, then types and taps through the helper. It checks both the views
 * and the rows the backend stub keeps. The tests above the checks marker follow whole jobs, and
 * the last test checks what the phone steps refuse and how a bound WeChat is shown. The countdown
 * statics of the phone pages are reset before and after every test, so a timer left by one test
 * cannot reach the next.
 */
package com.obnolor.module.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.flyco.tablayout.SlidingTabLayout;
import com.obnolor.app.AppHost;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.util.UserDataUtils;
import com.obnolor.module.member.pages.blacklist.MemberBlackListDelegate;
import com.obnolor.module.member.pages.editPhone.EditPhoneStep1;
import com.obnolor.module.member.pages.editPhone.EditPhoneStep2;
import com.obnolor.module.member.pages.editPhone.EditPhoneStep3;
import com.obnolor.module.member.pages.fans.FansAndFocusDelegate;
import com.obnolor.module.member.pages.history.HistoricalRecord;
import com.obnolor.module.member.pages.profile.UserProfileDelegate;
import com.obnolor.module.member.pages.setting.MemberAccountDelegate;
import com.obnolor.module.member.pages.setting.MemberSettingDelegate;
import com.obnolor.module.member.pages.sign.phoneRegist.SingInDelegate;
import com.obnolor.stubs.backend.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;

/**
 * The settings (cache, sign-out), the account page and the phone change, the blacklist, fans and
 * following, and the visit history, as the member reaches them; then their checks.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberSettingsTest {

    /**
     * The rule holds the simulated app, its backend tables, sign-in and the started screens, and
     * every helper below goes through it.
     */
    @Rule
    public final AppHost host = new AppHost();

    /**
     * Built from host when the field is set up, so it shares the rule's instance; JUnit makes a
     * new test object for each test, so both are new for each test.
     */
    private final ProfileScreens screens = new ProfileScreens(host);

    /** The phone pages keep their code countdowns in statics; a new process starts without them. */
    @Before
    @After
    public void stopCountdowns() throws ReflectiveOperationException {
        // Only the first two phone pages are reset; each keeps static fields named timer and
        // timerLong, reached by reflection because they are not public.
        for (Class<?> page : new Class<?>[]{EditPhoneStep1.class, EditPhoneStep2.class}) {
            // The running Timer is cancelled before the field is cleared, so none of its pending
            // tasks fires into a later test.
            Field timer = page.getDeclaredField("timer");
            timer.setAccessible(true);
            Timer running = (Timer) timer.get(null);
            if (running != null) running.cancel();
            timer.set(null, null);
            Field timerLong = page.getDeclaredField("timerLong");
            timerLong.setAccessible(true);
            // The count goes back to 60, so a countdown stopped part-way does not carry its count
            // into the next test.
            timerLong.setInt(null, 60);
        }
    }

    /**
     * Opens the settings screen by its ARouter path and returns the started activity as that type.
     */
    private MemberSettingDelegate settings() {
        return screens.open(MemberSettingDelegate.class, "/member/setting");
    }

    /**
     * Finds the row of the settings list by its shown title, so a renamed label makes the lookup
     * fail.
     */
    private View settingRow(MemberSettingDelegate settings, String title) {
        return screens.row(settings.findViewById(R.id.user_setting_list), title);
    }

    /** The started screen of type, without opening it. */
    private Intent started(Class<?> type) {
        // Polls for up to 5 seconds of wall time. Each pass drains the main looper, takes one
        // started intent and compares its component class name with the wanted type. Intents for
        // other screens are taken and dropped. Once the deadline has passed the assert fails;
        // otherwise host.idle(20) lets background work run before the next pass.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
            assertTrue("not started: " + type.getSimpleName(), System.currentTimeMillis() < end);
            host.idle(20);
        }
    }

    /**
     * Reads the adapter's backing list instead of the laid-out children, so an empty list is seen
     * before layout catches up; an adapter that is not a BaseQuickAdapter makes the cast throw.
     */
    private static List<?> data(RecyclerView list) {
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /** The code the stand-in sent to the phone (it prints it, as an SMS would bring it). */
    private String smsCode(String phone) {
        // Waits until the backend's checkCodes table holds a row for this phone, then reads its
        // code; find is called a second time because the wait gives back only a boolean.
        screens.waitFor("a code for " + phone, () -> BackendStub.find(host.backend.table("checkCodes"), "mobile", phone) != null);
        return BackendStub.find(host.backend.table("checkCodes"), "mobile", phone).getString("code");
    }

    // ---- jobs ------------------------------------------------------------------------------

    @Test
    public void settingsClearTheCacheAndSignOut() throws Exception {
        host.signIn("10001");
        // A file of 3000 'x' characters in the cache directory gives the cache row a known size:
        // 3000 / 1024 ≈ 2.93, shown as "2.93KB".
        File cached = AppHost.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "cached.bin"),
                new String(new char[3000]).replace('\0', 'x'));
        MemberSettingDelegate settings = settings();
        View cache = settingRow(settings, "内存清理");
        assertTrue(AppHost.texts(cache).contains("2.93KB"));

        // Clearing asks for confirmation first; after the confirm the file is gone and the same
        // row reads "0K".
        screens.click(cache);
        screens.confirm();
        assertFalse(cached.exists());
        assertTrue(AppHost.texts(settingRow(settings, "内存清理")).contains("0K"));

        // Sign-out also asks for confirmation; afterwards the sign-in screen starts, the settings
        // screen finishes, the token is the empty string and the stored user data is null.
        screens.click(settings, R.id.tv_login_out);
        screens.confirm();
        screens.next(SingInDelegate.class);
        assertTrue(settings.isFinishing());
        assertEquals("", AppConf.getToken());
        assertNull(UserDataUtils.getUserData());
    }

    @Test
    public void theAccountPageChangesTheBoundPhoneInThreeSteps() {
        host.signIn("10001");
        MemberSettingDelegate settings = settings();
        screens.click(settingRow(settings, "账号认证"));
        MemberAccountDelegate account = screens.next(MemberAccountDelegate.class);
        // The account page fills its phone number from the backend, so the test waits for it
        // before reading the other rows.
        screens.waitFor("the account", () -> "13800000001".equals(ProfileScreens.text(account, R.id.tv_phone_number)));
        assertEquals("微信未绑定", ProfileScreens.text(account, R.id.tv_item_setting_wx_bind));
        // WeChat is not installed here.
        assertEquals("您还没有安装微信", screens.toastAfter(() -> screens.click(account, R.id.rl_bind_wx)));

        // Step 1: a code to the bound phone.
        screens.click(account, R.id.rl_bind_phone);
        EditPhoneStep1 step1 = screens.next(EditPhoneStep1.class);
        // The bound number keeps its first three and last four digits: 13800000001 is shown as
        // 138****0001.
        assertEquals("已绑定手机：138****0001", ProfileScreens.text(step1, R.id.tv_phone_number));
        // Asking for a code makes the backend record one for the bound phone, and smsCode reads it
        // from there.
        screens.click(step1, R.id.tv_edit_phone_get_code);
        screens.type(step1, R.id.tv_auth_code, smsCode("13800000001"));
        screens.click(step1, R.id.tv_next_step);

        // Step 2: the new phone and its code.
        EditPhoneStep2 step2 = screens.next(EditPhoneStep2.class);
        screens.type(step2, R.id.edit_new_phone, "13900000021");
        screens.click(step2, R.id.tv_edit_phone_get_code);
        screens.type(step2, R.id.tv_auth_code, smsCode("13900000021"));
        screens.click(step2, R.id.tv_sub_btn);

        // Step 3: done; all three pages close.
        EditPhoneStep3 step3 = screens.next(EditPhoneStep3.class);
        // The backend's member row already has the new phone when step 3 shows, before its confirm
        // is tapped.
        assertEquals("13900000021", screens.member("10001").getString("phone"));
        screens.click(step3, R.id.tv_confirm);
        assertTrue(step3.isFinishing() && step2.isFinishing() && step1.isFinishing());
        // The account page gets back the result of the step 1 screen it started, and then shows
        // the changed number.
        ProfileScreens.returnTo(account, step1);
        screens.waitFor("the new phone", () -> "13900000021".equals(ProfileScreens.text(account, R.id.tv_phone_number)));
    }

    @Test
    public void aMemberBlockedOnHisProfileIsOnTheBlacklist_andIsUnblockedThere() {
        host.signIn("10001");
        // The profile opened is member 20002's, passed as the memberId extra.
        UserProfileDelegate profile = screens.open(UserProfileDelegate.class, "/member/user/profile", "memberId", "20002");
        screens.waitFor("the profile", () -> "阿杰".equals(ProfileScreens.text(profile, R.id.compere_detail_name)));
        screens.click(profile, R.id.tv_menu_icon);
        View menu = ProfileScreens.dialog(profile);
        screens.waitFor("the menu", () -> "加入黑名单".equals(ProfileScreens.text(menu.findViewById(R.id.tv_member_text))));
        screens.click(menu.findViewById(R.id.iv_blacklist));
        // Blocking is checked in the backend: exactly one blacks row for the pair 10001 → 20002.
        screens.waitFor("blocked", () -> screens.rows("blacks", "10001", "20002") == 1);

        MemberSettingDelegate settings = settings();
        screens.click(settingRow(settings, "黑名单"));
        MemberBlackListDelegate blacklist = screens.next(MemberBlackListDelegate.class);
        RecyclerView list = blacklist.findViewById(R.id.rl_black_list);
        View row = screens.row(list, "阿杰");
        assertTrue(AppHost.texts(row).contains("ID 20002"));

        // A row opens the profile; a long press removes it.
        screens.click(row.findViewById(R.id.ll_wrap));
        // started() takes the intent without opening the profile, so the blacklist stays the
        // current screen for the long press that follows.
        assertEquals("20002", started(UserProfileDelegate.class).getStringExtra("memberId"));
        row.findViewById(R.id.ll_wrap).performLongClick();
        // The toast is read after the confirm dialog is accepted, because removal only happens on
        // confirm.
        assertEquals("您已将对方移出黑名单", screens.toastAfter(screens::confirm));
        screens.waitFor("an empty blacklist", () -> data(list).isEmpty());
        assertEquals(0, screens.rows("blacks", "10001", "20002"));
    }

    @Test
    public void fansAreFollowedBack_andFollowedMembersUnfollowed() throws Exception {
        host.signIn("20002");
        // The page is opened with index 1; the test then reads the fans list from position 1 of
        // mFragments and the following list from position 0.
        ARouter.getInstance().build("/member/fans/list").withInt("index", 1).navigation();
        FansAndFocusDelegate page = screens.next(FansAndFocusDelegate.class);
        @SuppressWarnings("unchecked")
        List<Fragment> tabs = (List<Fragment>) AppHost.field(page, "mFragments");

        // 粉丝: 阿狸 follows 阿杰, who follows him back.
        RecyclerView fans = tabs.get(1).getView().findViewById(R.id.rc_common_list);
        View fan = screens.row(fans, "阿狸");
        assertEquals("关注", ProfileScreens.text(fan.findViewById(R.id.tv_user_card)));
        assertEquals("请求成功", screens.toastAfter(() -> screens.click(fan.findViewById(R.id.tv_user_card))));
        screens.waitFor("followed back", () -> "已关注".equals(ProfileScreens.text(screens.row(fans, "阿狸").findViewById(R.id.tv_user_card))));
        // Following back adds one collects row from 20002 to 10001.
        assertEquals(1, screens.rows("collects", "20002", "10001"));

        // 关注: 阿狸 is there now; unfollowing asks first.
        SlidingTabLayout tabLayout = page.findViewById(R.id.tl_tab_fans_focus_title);
        // Tapping title 0 moves to the 关注 tab, whose list now holds the member just followed.
        screens.click(tabLayout.getTitleView(0));
        RecyclerView focus = tabs.get(0).getView().findViewById(R.id.rc_common_list);
        View followed = screens.row(focus, "阿狸");
        screens.click(followed.findViewById(R.id.tv_user_card));
        // Unfollowing needs a confirm; the collects row is gone as soon as the toast shows, before
        // the list empties.
        assertEquals("取消关注成功", screens.toastAfter(screens::confirm));
        assertEquals(0, screens.rows("collects", "20002", "10001"));
        screens.waitFor("the row removed", () -> data(focus).isEmpty());

        // A row opens the member's profile.
        screens.click(screens.row(fans, "阿狸"));
        assertEquals("10001", started(UserProfileDelegate.class).getStringExtra("memberId"));
    }

    @Test
    public void fansPageTurnedAround_stillSwitchesToTheFocusTab() {
        host.signIn("20002");
        ARouter.getInstance().build("/member/fans/list").withInt("index", 1).navigation();
        FansAndFocusDelegate page = screens.next(FansAndFocusDelegate.class);
        // The screen is rebuilt from its saved state, as a rotation does.
        ActivityController<?> controller = null;
        // The controller driving this page is found in the host's private controllers list by
        // identity; recreate() destroys and rebuilds the activity, so every view has to be looked
        // up again on the new instance.
        for (Object each : (List<?>) AppHost.field(host, "controllers")) {
            if (((ActivityController<?>) each).get() == page) controller = (ActivityController<?>) each;
        }
        controller.recreate();
        host.idle();
        FansAndFocusDelegate turned = (FansAndFocusDelegate) controller.get();
        ViewPager pager = turned.findViewById(R.id.vp_fans_focus);
        SlidingTabLayout tabLayout = turned.findViewById(R.id.tl_tab_fans_focus_title);
        screens.click(tabLayout.getTitleView(0));
        assertEquals(0, pager.getCurrentItem());
        // instantiateItem gives the fragment the pager holds at position 0, and its list has to
        // get an adapter after the rebuild.
        RecyclerView focus = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.rc_common_list);
        screens.waitFor("the focus list", () -> focus.getAdapter() != null);
    }

    @Test
    public void visitHistory_footprintsAndVisitors() {
        host.signIn("10001");
        // 阿狸 looks at 阿杰: the latest of his footprints.
        UserProfileDelegate profile = screens.open(UserProfileDelegate.class, "/member/user/profile", "memberId", "20002");
        // Opening the profile as 10001 records a footprint on member 20002.
        screens.waitFor("the profile", () -> "阿杰".equals(ProfileScreens.text(profile, R.id.compere_detail_name)));

        // Index 1 opens the footprints list and index 2, further down, opens the visitors list.
        ARouter.getInstance().build("/member/history/record").withInt("index", 1).navigation();
        HistoricalRecord footprints = screens.next(HistoricalRecord.class);
        RecyclerView list = footprints.findViewById(R.id.rl_list_record);
        View latest = screens.row(list, "阿杰");
        // The newest footprint is the first child of the list.
        assertEquals(latest, list.getChildAt(0));
        assertTrue(AppHost.texts(latest).contains("访问了ta的主页"));
        // row() fails when nothing matches, so this checks that an older footprint is listed too.
        screens.row(list, "小鹿");
        screens.click(latest.findViewById(R.id.ll_wrap));
        assertEquals("20002", started(UserProfileDelegate.class).getStringExtra("memberId"));

        ARouter.getInstance().build("/member/history/record").withInt("index", 2).navigation();
        HistoricalRecord visitors = screens.next(HistoricalRecord.class);
        View visitor = screens.row(visitors.findViewById(R.id.rl_list_record), "糖糖");
        assertTrue(AppHost.texts(visitor).contains("第1次访问您"));
    }

    // ---- checks ----------------------------------------------------------------------------

    @Test
    public void phoneStepsCheckCodeAndNumber_andABoundWeChatIsSaid() {
        host.signIn("10001");
        // With no code typed, tapping next gives a toast and starts nothing; host.next(200) stays
        // null.
        Activity step1 = screens.open(EditPhoneStep1.class, "/member/edit/phone/step1", "phone", "13800000001");
        assertEquals("请输入正确的验证码", screens.toastAfter(() -> screens.click(step1, R.id.tv_next_step)));
        assertNull(host.next(200));

        Activity step2 = screens.open(EditPhoneStep2.class, "/member/edit/phone/step2", "phone", "13800000001");
        screens.type(step2, R.id.tv_auth_code, "1234");
        // A seven-digit number is refused, and the backend phone is unchanged.
        screens.type(step2, R.id.edit_new_phone, "1390000");
        assertEquals("请输入正确的手机号码", screens.toastAfter(() -> screens.click(step2, R.id.tv_sub_btn)));
        assertEquals("13800000001", screens.member("10001").getString("phone"));

        host.signIn("10002");
        MemberAccountDelegate account = screens.open(MemberAccountDelegate.class, "/member/account/list");
        screens.waitFor("the account", () -> "微信已绑定".equals(ProfileScreens.text(account, R.id.tv_item_setting_wx_bind)));
        // When WeChat is already bound, tapping the row only toasts its state.
        assertEquals("微信已绑定", screens.toastAfter(() -> screens.click(account, R.id.rl_bind_wx)));
    }
}
