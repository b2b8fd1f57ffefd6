/*
 * Drives the member profile screens under Robolectric against the backend that AppHost holds in
 * process, and checks both the text on screen and the rows the actions leave in backend tables
 * such as browses, collects and blacks. Each test signs a member in through host and opens a
 * screen through ProfileScreens, either by route or by following a click to the next started
 * activity. It then waits on polled conditions before asserting. Before each test a fresh object
 * storage stub is started and its endpoint published as a system property, the IM account is
 * logged out and the home tabs' static instances are cleared; the stub is stopped after each test.
 * Private helpers read started intents without creating their activities, count profile visits,
 * and set the birthday picker by walking the dialog's view tree.
 */
package com.obnolor.module.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.standin.LocalIm;
import com.obnolor.app.AppHost;
import com.obnolor.module.found.pages.myDynamic.MyDynamic;
import com.obnolor.module.home.pages.main.HomeScreen;
import com.obnolor.module.home.pages.main.index.IndexNewDelegate;
import com.obnolor.module.home.pages.main.index.fragment.HomeFollowList;
import com.obnolor.module.home.pages.main.index.fragment.HomeNewComer;
import com.obnolor.module.home.pages.main.index.fragment.HomeRecommend;
import com.obnolor.module.home.pages.main.index.fragment.HomeStrength;
import com.obnolor.module.home.pages.main.member.MemberDelegate;
import com.obnolor.module.home.pages.skills.SkillDetail;
import com.obnolor.module.member.pages.chatSetting.UserChatSetting;
import com.obnolor.module.member.pages.profile.UserPreviewDelegate;
import com.obnolor.module.member.pages.profile.UserProfileDelegate;
import com.obnolor.module.member.pages.report.ReportDelegate;
import com.obnolor.module.member.pages.setting.MemberEditDelegate;
import com.obnolor.module.member.pages.setting.MemberEditPartner;
import com.obnolor.module.member.pages.setting.item.MemberEditAccordingPhoto;
import com.obnolor.module.member.pages.setting.item.MemberEditSignature;
import com.obnolor.module.member.pages.setting.item.MemberEditUserName;
import com.obnolor.module.order.pages.order.OrderConfirm;
import com.obnolor.stubs.storage.ObjectStorageStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;

/**
 * A member's public profile (follow, chat, share, report, block, skills, posts), one's own
 * preview and the profile editors (avatar, birthday, nickname, signature, photos) whose changes
 * the "me" tab shows, and the chat settings for a peer; then the checks these screens make.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberProfileTest {

    /**
     * Provides the backend tables, sign-in, launching, next-activity lookup, idling and image
     * picking that every test below relies on.
     */
    @Rule
    public final AppHost host = new AppHost();

    /**
     * Built on the same host, so its member records and row counts read the same backend the
     * screens talk to.
     */
    private final ProfileScreens screens = new ProfileScreens(host);
    /**
     * JUnit builds a new test instance for each test, so each test gets its own stub, and
     * storage.size() counts only that test's uploads.
     */
    private final ObjectStorageStub storage = new ObjectStorageStub();

    @Before
    public void freshProcess() throws Exception {
        // The endpoint is published before any screen opens, so this test's uploads reach this
        // stub. aPartnerEditsHisPhotosAndAvatar later reads the same property to check the avatar
        // URL's prefix.
        System.setProperty(ObjectStorageStub.ENDPOINT_PROPERTY, storage.start());
        LocalIm.logout();
        // The home tabs keep their fragments in statics; a new process starts without them.
        for (Class<?> tab : new Class<?>[]{IndexNewDelegate.class, MemberDelegate.class, HomeFollowList.class,
                HomeRecommend.class, HomeStrength.class, HomeNewComer.class}) {
            // Each listed class must declare a static field named instance, or getDeclaredField
            // throws and setup fails for every test.
            Field instance = tab.getDeclaredField("instance");
            // Lets reflection write the field whatever its declared visibility.
            instance.setAccessible(true);
            // Passing null as the target works only because the field is static; the tab is then
            // built anew when the home screen asks for it.
            instance.set(null, null);
        }
    }

    @After
    public void stopStorage() {
        // Runs after failing tests too, so each test's stub is stopped before the next one starts
        // its own.
        storage.stop();
    }

    /**
     * Opens the profile by route with memberId as an extra. It returns only once the name view
     * shows the expected nickname, so callers can read the page's other fields without waiting
     * again.
     */
    private UserProfileDelegate profile(String memberId, String nickname) {
        UserProfileDelegate page = screens.open(UserProfileDelegate.class, "/member/user/profile", "memberId", memberId);
        screens.waitFor("the profile of " + nickname,
                () -> nickname.equals(ProfileScreens.text(page, R.id.compere_detail_name)));
        return page;
    }

    /**
     * Returns the number column of the first browses row that matches both viewer and target, or 0
     * when no row matches, so a missing row and a zero count look the same. The table is fetched
     * again on each pass, so rows added meanwhile are seen.
     */
    private int visits(String memberId, String targetId) {
        for (int i = 0; i < host.backend.table("browses").size(); i++) {
            JSONObject row = host.backend.table("browses").getJSONObject(i);
            if (memberId.equals(row.getString("memberId")) && targetId.equals(row.getString("targetId"))) return row.getIntValue("number");
        }
        return 0;
    }

    /** The started screen of type, without opening it. */
    private Intent started(Class<?> type) {
        // The wait is measured in wall time: up to 5 seconds, with the host idling 20 ms after
        // each miss.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Running the main looper first lets queued clicks and posted navigations reach
            // startActivity before the check.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns. Intents of other types seen
            // while waiting are therefore dropped and cannot be found by a later call.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents without a component are skipped. Only an exact class-name match is returned,
            // and the activity itself is never created, so the started screen's own loading never
            // runs.
            if (intent != null && intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
            // Fails with the screen's simple name once the deadline has passed.
            assertTrue("not started: " + type.getSimpleName(), System.currentTimeMillis() < end);
            host.idle(20);
        }
    }

    // ---- jobs ------------------------------------------------------------------------------

    @Test
    public void aPartnersProfile_followChatSkillsAndPosts() {
        // A member signed in holds his IM token, as sign-in leaves it.
        screens.member("10001").put("netToken", "im-10001");
        host.signIn("10001");
        // Opening the profile as 10001 records a visit, which the next assertions read back.
        UserProfileDelegate page = profile("20001", "小鹿");
        assertEquals("21岁", ProfileScreens.text(page, R.id.tv_age));
        assertEquals("0粉丝", ProfileScreens.text(page, R.id.tv_fans));
        assertEquals("关注", ProfileScreens.text(page, R.id.tv_collect_text));
        // The visit is kept: 阿狸 had seen 小鹿 once before.
        assertEquals(1, screens.rows("browses", "10001", "20001"));
        // A single row whose number is 2 shows that the visit raised the existing count of 1 on
        // the same row instead of adding a second row.
        assertEquals(2, visits("10001", "20001"));

        // Follow: the page reloads with the new state.
        screens.click(page, R.id.ll_collect_btn);
        screens.waitFor("followed", () -> "已关注".equals(ProfileScreens.text(page, R.id.tv_collect_text)));
        // Read without waiting, because it is updated together with the follow label that was just
        // awaited.
        assertEquals("1粉丝", ProfileScreens.text(page, R.id.tv_fans));
        assertEquals(1, screens.rows("collects", "10001", "20001"));

        // A partner's pages: profile, skills (shown first) and posts.
        ViewPager pager = page.findViewById(R.id.vp_wrap_content);
        // The pager has three pages, and index 1 is both titled as the skills page and current, so
        // the profile opens on its middle page.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("技能", pager.getAdapter().getPageTitle(1));
        assertEquals(1, pager.getCurrentItem());
        // getItem is called on the adapter directly, so the fragment is checked without being
        // shown; its arguments must carry the viewed member's id.
        Fragment posts = (Fragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(2);
        assertTrue(posts instanceof MyDynamic);
        assertEquals("20001", posts.getArguments().getString("memberId"));

        // A skill: booking it, or its detail.
        RecyclerView skills = page.findViewById(R.id.rc_game_list);
        // Rows are found by the game text they show. Both the booking button in one row and the
        // detail area in the other lead to intents carrying serviceId 301.
        View row = screens.row(skills, "王者荣耀");
        screens.click(row.findViewById(R.id.tv_link_order_btn));
        // Checked through started(), so OrderConfirm and SkillDetail are never created and make no
        // backend calls.
        assertEquals("301", started(OrderConfirm.class).getStringExtra("serviceId"));
        screens.click(screens.row(skills, "荣耀王者").findViewById(R.id.ll_skill_detail_wrap));
        assertEquals("301", started(SkillDetail.class).getStringExtra("serviceId"));

        // Chat: the IM stand-in opens the conversation with 小鹿.
        screens.click(page, R.id.ll_talk_me);
        // The chat screen's title shows the peer's id, and the IM account is the signed-in
        // member's, taken from the netToken put in place before sign-in.
        P2PMessageActivity chat = screens.next(P2PMessageActivity.class);
        assertEquals("20001", ((TextView) chat.findViewById(com.netease.nim.uikit.R.id.nim_message_title)).getText().toString());
        assertEquals("10001", LocalIm.getAccount());
    }

    @Test
    public void theProfileMenu_sharesCopiesReportsAndBlocks() {
        host.signIn("10001");
        UserProfileDelegate page = profile("20002", "阿杰");
        screens.click(page, R.id.tv_menu_icon);
        // The menu is the page's dialog. The waits below read its views after the blacklist state
        // arrives, because that label is filled in later.
        View menu = ProfileScreens.dialog(page);
        screens.waitFor("the blacklist state", () -> "加入黑名单".equals(ProfileScreens.text(menu.findViewById(R.id.tv_member_text))));

        // Share: to WeChat (not installed here), or the link copied.
        assertEquals("您还没有安装微信", screens.toastAfter(() -> screens.click(menu.findViewById(R.id.iv_share_wx))));
        // The copy option gives its own toast. The clipboard then holds a link that ends with the
        // profile page and the viewed memberId.
        assertEquals("复制成功，快去邀请好友吧", screens.toastAfter(() -> screens.click(menu.findViewById(R.id.iv_share_copy))));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("home.html?memberId=20002"));

        // Block: the server keeps it, and the menu says so next time.
        ShadowToast.reset();
        screens.click(menu.findViewById(R.id.iv_blacklist));
        screens.waitFor("blocked", () -> screens.rows("blacks", "10001", "20002") == 1);
        screens.waitFor("the notice", () -> ShadowToast.getLatestToast() != null);
        // This notice is a toast with a custom view, so its text is read from a view inside it
        // rather than with getTextOfLatestToast.
        assertEquals("您已将对方拉入黑名单",
                ProfileScreens.text(ShadowToast.getLatestToast().getView().findViewById(R.id.tv_member_dialog_text)));
        // The page's DIALOG field is read by reflection; the menu must have closed before it is
        // opened again to show the new state.
        screens.waitFor("the menu closed", () -> !((Dialog) AppHost.field(page, "DIALOG")).isShowing());
        screens.click(page, R.id.tv_menu_icon);
        // Reopening the menu reads the block state again, so the label now offers removal from the
        // blacklist.
        screens.waitFor("the blacklist state", () -> "移除黑名单".equals(ProfileScreens.text(
                ProfileScreens.dialog(page).findViewById(R.id.tv_member_text))));

        // Report: the report page for 阿杰.
        screens.click(ProfileScreens.dialog(page).findViewById(R.id.iv_report_btn));
        assertEquals("20002", started(ReportDelegate.class).getStringExtra("memberId"));
    }

    @Test
    public void ownPreviewLeadsToTheEditor_whoseChangesTheMeTabShows() throws Exception {
        host.signIn("10001");
        HomeScreen home = host.launch(HomeScreen.class, new Intent(RuntimeEnvironment.getApplication(), HomeScreen.class));
        ((ViewGroup) home.findViewById(R.id.bottom_bar)).getChildAt(3).performClick();
        screens.waitFor("me tab", () -> "阿狸".equals(ProfileScreens.text(home, R.id.tv_member_center_nickname)));

        // The own preview, with the edit link and without follow or chat.
        screens.click(home, R.id.ll_member_info);
        UserPreviewDelegate preview = screens.next(UserPreviewDelegate.class);
        screens.waitFor("the preview", () -> "阿狸".equals(ProfileScreens.text(preview, R.id.compere_detail_name)));
        // On one's own preview only the edit link shows; follow and chat are hidden.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.ll_link_edit_self).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.ll_collect_btn).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.ll_talk_me).getVisibility());
        screens.click(preview, R.id.tv_link_edit_self_btn);
        MemberEditDelegate editor = screens.next(MemberEditDelegate.class);
        screens.waitFor("the editor", () -> "阿狸".equals(ProfileScreens.text(editor, R.id.tv_user_edit_nickname)));

        // Nickname.
        screens.click(editor, R.id.tv_nickname_edit_link);
        MemberEditUserName name = screens.next(MemberEditUserName.class);
        assertEquals("阿狸", ProfileScreens.text(name, R.id.tv_common_edit_ipt));
        screens.type(name, R.id.tv_common_edit_ipt, "阿狸酱");
        // true presses the top bar's right-hand save action; the page is expected to finish itself
        // once the change is accepted.
        screens.topBar(name, R.id.top_bar_common, true);
        screens.waitFor("the name page to close", name::isFinishing);
        // Hands the finished editor page back to the profile editor, whose nickname view then
        // updates asynchronously.
        ProfileScreens.returnTo(editor, name);
        screens.waitFor("the new nickname", () -> "阿狸酱".equals(ProfileScreens.text(editor, R.id.tv_user_edit_nickname)));

        // Signature.
        screens.click(editor, R.id.rl_link_signature);
        MemberEditSignature signature = screens.next(MemberEditSignature.class);
        screens.type(signature, R.id.tv_common_edit_ipt, "只打排位");
        // The counter is the characters typed over a limit of 20, so four characters give 4/20.
        assertEquals("4/20字", ProfileScreens.text(signature, R.id.tv_user_edit_count));
        screens.topBar(signature, R.id.top_bar_common, true);
        screens.waitFor("the signature page to close", signature::isFinishing);
        ProfileScreens.returnTo(editor, signature);
        screens.waitFor("the new signature", () -> "只打排位".equals(ProfileScreens.text(editor, R.id.tv_description)));

        // Birthday: the date picker, then the age follows.
        screens.click(editor, R.id.tv_user_edit_age);
        // Sets year, month and day on the picker dialog just shown and confirms; the editor then
        // shows the date as yyyy-MM-dd.
        pickDate(2000, 6, 1);
        screens.waitFor("the birthday", () -> "2000-06-01".equals(ProfileScreens.text(editor, R.id.tv_user_edit_age)));

        // Avatar: a picture uploaded, then set.
        host.pickImage(editor, editor.findViewById(R.id.rv_user_edit_avatar));
        // The member's icon field changes to an uploaded file's path, one containing /files/.
        screens.waitFor("the new avatar", () -> screens.member("10001").getString("icon").contains("/files/"));

        // Leaving the editor: the "me" tab reloads.
        screens.topBar(editor, R.id.top_bar_common, false);
        assertTrue(editor.isFinishing());
        android.app.Instrumentation instrumentation = org.robolectric.shadows.ShadowInstrumentation.getInstrumentation();
        // Pause, stop and destroy are driven through the instrumentation, so whatever the editor
        // does on leaving has run before the me tab is checked.
        instrumentation.callActivityOnPause(editor);
        instrumentation.callActivityOnStop(editor);
        instrumentation.callActivityOnDestroy(editor);
        screens.waitFor("the me tab's nickname", () -> "阿狸酱".equals(ProfileScreens.text(home, R.id.tv_member_center_nickname)));
        assertEquals("只打排位", ProfileScreens.text(home, R.id.tv_member_center_description));
        // Age is whole years from the picked birthday to today, so the expected value changes only
        // on or after each June 1.
        assertEquals(Period.between(LocalDate.of(2000, 6, 1), LocalDate.now()).getYears() + "岁",
                ProfileScreens.text(home, R.id.tv_user_age));
    }

    /** Turns the picker shown last to the date and confirms. */
    private void pickDate(int year, int month, int day) {
        // Works on the dialog shown last, so it must be called right after the tap that opens the
        // picker.
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        List<NumberPicker> wheels = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), wheels);
        // The wheels are found in view-tree order as year, month and day. Their values are
        // offsets: 2000 becomes 100, June becomes 5 and day 1 becomes 0.
        wheels.get(0).setValue(year - 1900);
        wheels.get(1).setValue(month - 1);
        wheels.get(2).setValue(day - 1);
        // Every TextView whose text equals the confirm label is clicked; if none matches, nothing
        // is confirmed and the caller's wait fails.
        for (View view : textViews(picker.getWindow().getDecorView())) {
            if ("确定".contentEquals(((TextView) view).getText())) screens.click(view);
        }
    }

    /**
     * Walks the tree depth first, parent before children, so pickers are added in layout order.
     */
    private static void collect(View view, List<NumberPicker> into) {
        if (view instanceof NumberPicker) into.add((NumberPicker) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), into);
        }
    }

    /**
     * Collects TextViews in the same depth-first order. Subclasses such as buttons are included,
     * because instanceof matches them too.
     */
    private static List<View> textViews(View view) {
        List<View> views = new ArrayList<>();
        if (view instanceof TextView) views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views.addAll(textViews(((ViewGroup) view).getChildAt(i)));
        }
        return views;
    }

    @Test
    public void aPartnerEditsHisPhotosAndAvatar() throws Exception {
        host.signIn("20001");
        // The partner editor is opened by its own route, while the plain member editor is reached
        // through the preview.
        MemberEditPartner editor = screens.open(MemberEditPartner.class, "/member/edit/partner");
        screens.waitFor("the editor", () -> "小鹿".equals(ProfileScreens.text(editor, R.id.tv_user_edit_nickname)));

        // Photos: one added on the photo page, uploaded, then saved.
        screens.click(editor, R.id.rl_link_to_photo);
        MemberEditAccordingPhoto photos = screens.next(MemberEditAccordingPhoto.class);
        // The page fills its grid with the photos passed 800 ms after it opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        com.obnolor.corelibrary.widget.PhotoLayout grid = photos.findViewById(R.id.pl_apply_update_photo);
        // The grid's last child is the cell that adds a picture; the picked image is uploaded and
        // then appears in getPics.
        host.pickImage(photos, grid.getChildAt(grid.getChildCount() - 1));
        screens.waitFor("the uploaded photo", () -> grid.getPics().size() == 1);
        screens.topBar(photos, R.id.top_bar_common, true);
        screens.waitFor("the photo page to close", photos::isFinishing);
        // After saving, the member's figures in the backend must equal the grid's list of uploaded
        // pictures.
        assertEquals(grid.getPics(), screens.member("20001").getJSONArray("figures"));
        ProfileScreens.returnTo(editor, photos);
        RecyclerView shown = editor.findViewById(R.id.rc_photo_list);
        // The adapter may be set only after the editor reloads, so both the adapter and its count
        // are awaited.
        screens.waitFor("the photo shown", () -> shown.getAdapter() != null && shown.getAdapter().getItemCount() == 1);

        // Avatar: through the object storage.
        host.pickImage(editor, editor.findViewById(R.id.rv_user_edit_avatar));
        // The new icon must begin with the stub's endpoint, showing that the avatar went through
        // this test's object storage.
        screens.waitFor("the new avatar", () -> screens.member("20001").getString("icon")
                .startsWith(System.getProperty(ObjectStorageStub.ENDPOINT_PROPERTY)));
        assertEquals(1, storage.size());

        // The public profile now shows avatar and photo in its banner.
        host.signIn("10001");
        UserProfileDelegate page = profile("20001", "小鹿");
        assertEquals(View.VISIBLE, page.findViewById(R.id.photo_recycler_item).getVisibility());
        // With photos present the banner shows, and the single avatar view is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.compere_detail_avatar).getVisibility());
    }

    @Test
    public void previewOfAPartnerWithAPhoto_showsThePhotoBanner() {
        host.signIn("10001");
        // Figures are written straight into the backend record before the preview opens, so the
        // page loads them on first fetch.
        screens.member("20002").put("figures", new JSONArray(new ArrayList<Object>(
                java.util.Collections.singletonList("https://img.backend.example/figure/20002-1.png"))));
        UserPreviewDelegate preview = screens.open(UserPreviewDelegate.class, "/member/user/preview", "memberId", "20002");
        screens.waitFor("the preview", () -> "阿杰".equals(ProfileScreens.text(preview, R.id.compere_detail_name)));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.photo_recycler_item).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.compere_detail_avatar).getVisibility());
    }

    @Test
    public void chatSettings_showThePeer_blockAndUnblock_profileAndReport() {
        host.signIn("10001");
        UserChatSetting settings = screens.open(UserChatSetting.class, "/member/chat/setting", "memberId", "20003");
        screens.waitFor("the peer", () -> "糖糖".equals(ProfileScreens.text(settings, R.id.tv_member_name)));
        // The chat settings show the age as a bare number, without the suffix the profile page
        // uses.
        assertEquals("20", ProfileScreens.text(settings, R.id.tv_member_age));
        CompoundButton blocked = settings.findViewById(R.id.switch_button);
        assertFalse(blocked.isChecked());

        // Blocking asks first; unblocking does not.
        screens.click(settings, R.id.tv_switch_button);
        Dialog alert = ShadowDialog.getLatestDialog();
        // Blocking goes through a confirm dialog; the block counts as done only when both the
        // switch and a backend row agree.
        screens.click(alert.findViewById(R.id.tv_dialog_confirm));
        screens.waitFor("blocked", () -> blocked.isChecked() && screens.rows("blacks", "10001", "20003") == 1);
        // Waits until the page's user info has been fetched again and reports the block, so the
        // next tap starts from the blocked state.
        screens.waitFor("block state read again", () -> settings.getUserInfo() != null && settings.getUserInfo().getBlack());
        // Lets 700 ms of main-looper time pass before the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        screens.click(settings, R.id.tv_switch_button);
        // Unblocking has no dialog: the same tap alone clears the switch and removes the backend
        // row.
        screens.waitFor("unblocked", () -> !blocked.isChecked() && screens.rows("blacks", "10001", "20003") == 0);

        // Both rows open screens for the peer by memberId; started() checks them without creating
        // them.
        screens.click(settings, R.id.rl_record_wrap);
        assertEquals("20003", started(UserProfileDelegate.class).getStringExtra("memberId"));
        screens.click(settings, R.id.rl_report_wrap);
        assertEquals("20003", started(ReportDelegate.class).getStringExtra("memberId"));
    }

    // ---- checks ----------------------------------------------------------------------------

    @Test
    public void ownProfile_refusesChatAndBlock_andTheServerRefusesTheFollow() {
        host.signIn("10001");
        UserProfileDelegate page = profile("10001", "阿狸");
        // The page refuses to chat with oneself with a toast, and host.next(200) finding no
        // activity shows that no chat screen opened.
        assertEquals("自己和不能和自己聊天", screens.toastAfter(() -> screens.click(page, R.id.ll_talk_me)));
        assertNull(host.next(200));

        screens.click(page, R.id.tv_menu_icon);
        View menu = ProfileScreens.dialog(page);
        screens.waitFor("the blacklist state", () -> "加入黑名单".equals(ProfileScreens.text(menu.findViewById(R.id.tv_member_text))));
        // Blocking oneself is refused on the page, and no row is written.
        assertEquals("自己不能拉黑自己", screens.toastAfter(() -> screens.click(menu.findViewById(R.id.iv_blacklist))));
        assertEquals(0, screens.rows("blacks", "10001", "10001"));

        // The page has no check of its own for following oneself: the server refuses it.
        ShadowToast.reset();
        screens.click(page, R.id.ll_collect_btn);
        // No toast or state is awaited here, so a fixed 500 ms of idling gives the request time to
        // come back before the checks.
        host.idle(500);
        assertEquals(0, screens.rows("collects", "10001", "10001"));
        assertEquals("关注", ProfileScreens.text(page, R.id.tv_collect_text));
        // Nor is one's own visit kept.
        assertEquals(0, screens.rows("browses", "10001", "10001"));
    }

    @Test
    public void editorsRefuseEmptyNameAndSignature_andAnAvatarUnderReview() {
        host.signIn("10001");
        // The name editor gets the current nickname as an extra, and typing an empty string leaves
        // nothing to save.
        MemberEditUserName name = screens.open(MemberEditUserName.class, "/member/edit/user", "nickname", "阿狸");
        screens.type(name, R.id.tv_common_edit_ipt, "");
        // The save is refused with a toast and the page stays open.
        assertEquals("昵称不能为空", screens.toastAfter(() -> screens.topBar(name, R.id.top_bar_common, true)));
        assertFalse(name.isFinishing());

        // An empty signature is passed straight in as the extra, so the save is refused without
        // typing.
        MemberEditSignature signature = screens.open(MemberEditSignature.class, "/member/edit/signature", "signature", "");
        assertEquals("个性签名不能为空", screens.toastAfter(() -> screens.topBar(signature, R.id.top_bar_common, true)));
        assertFalse(signature.isFinishing());
        // Both refusals left the member's nickname and signature in the backend unchanged.
        assertEquals("阿狸", screens.member("10001").getString("nickname"));
        assertEquals("周末一起开黑，带我上分", screens.member("10001").getString("personalizedSignature"));

        // An avatar the staff has still to review can't be changed.
        screens.member("10001").getJSONObject("info").put("icon", 0);
        MemberEditDelegate editor = screens.open(MemberEditDelegate.class, "/member/edit/user/profile");
        screens.waitFor("under review", () -> "审核中".equals(ProfileScreens.text(editor, R.id.tv_audit_type)));
        assertEquals("头像正在审核中，不能修改", screens.toastAfter(() -> screens.click(editor, R.id.rv_user_edit_avatar)));

        // Another member's preview offers no editing.
        UserPreviewDelegate preview = screens.open(UserPreviewDelegate.class, "/member/user/preview", "memberId", "20002");
        screens.waitFor("the preview", () -> "阿杰".equals(ProfileScreens.text(preview, R.id.compere_detail_name)));
        // The edit link shows only on one's own preview, not on another member's.
        assertEquals(View.GONE, preview.findViewById(R.id.ll_link_edit_self).getVisibility());
    }
}
