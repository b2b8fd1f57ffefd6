/*
 * Drives the panels of AudioLiveActivity in room 503 under Robolectric. The AppHost backend tables
 * serve as server state, and LocalChatRoom, LocalIm and AVChatManagerImpl serve as IM and audio.
 * Each test arranges fields of the room's backend row (seats, master, inRoom, stay), signs a
 * member in and joins through ARouter. It then opens a sheet or dialog by clicking views and
 * looking fragments up by tag, and asserts what the screen shows and what the backend or
 * LocalChatRoom now holds. All the helpers wait the same way: they poll a condition while
 * advancing the main looper in 20 ms frames and idling the host, with a ten-second wall-clock
 * limit.
 */
package com.obnolor.module.chat.room;

import static com.obnolor.app.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.kyleduo.switchbutton.SwitchButton;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.standin.AVChatManagerImpl;
import com.netease.nimlib.standin.LocalChatRoom;
import com.netease.nimlib.standin.LocalIm;
import com.obnolor.app.AppHost;
import com.obnolor.module.chat.room.entities.ChatRoomMessageExt;
import com.obnolor.module.chat.room.entities.EaseVoiceUser;
import com.obnolor.module.chat.room.pages.charmList.RoomCharmMothFragment;
import com.obnolor.module.chat.room.pages.charmList.RoomCharmWeekFragment;
import com.obnolor.module.chat.room.pages.chat.fg.AlternativePersonDialogFragment;
import com.obnolor.module.chat.room.pages.chat.fg.PartnerSimplePanelDialogFragment;
import com.obnolor.module.chat.room.pages.chat.fg.ShareSimpleDialog;
import com.obnolor.module.chat.room.pages.chat.fg.UserSimplePanelDialogFragment;
import com.obnolor.module.chat.room.pages.musicManger.MusicManagerFragment;
import com.obnolor.module.chat.room.pages.rank.RankListFragment;
import com.obnolor.module.chat.room.pages.rank.RankTabFragment;
import com.obnolor.module.chat.room.pages.roomManager.RoomEditSettingDialogFragment;
import com.obnolor.module.chat.room.pages.roomManager.RoomSettingEditBroadcast;
import com.obnolor.module.chat.room.pages.roomManager.RoomSettingEditName;
import com.obnolor.module.chat.room.pages.roomManager.RoomSettingEditNotice;
import com.obnolor.module.chat.room.pages.roomManager.RoomSettingEditWelcome;
import com.obnolor.module.chat.room.pages.roomMember.RoomMemberFragmentDialog;
import com.obnolor.module.chat.room.pages.roomMember.RoomMemberFragmentList;
import com.obnolor.module.chat.room.pages.roomMusic.RoomMusicListDialogFragment;
import com.obnolor.module.chat.room.pages.roomsetting.RoomSettingDialogFragment;
import com.obnolor.module.chat.room.pages.sendOrders.RoomSendOrderDialogFg;
import com.obnolor.module.chat.room.panel.activity.AudioLiveActivity;
import com.obnolor.module.chat.room.panel.presenter.AudioLivePresenter;
import com.obnolor.module.chat.room.widget.ActionSheetDialog;
import com.obnolor.module.member.pages.profile.UserProfileDelegate;
import com.obnolor.module.order.pages.order.OrderConfirm;
import com.obnolor.stubs.backend.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The voice room's panels against the backend and IM stand-ins: the room settings (editing the
 * room, the public screen, clearing it and the seats), the rankings, the member cards and lists,
 * the music and the share menu, and dispatching an order to the room's partners. Room 503 情感夜话
 * is 小鹿's (20001).
 */
@RunWith(RobolectricTestRunner.class)
public class RoomPanelsTest {

    /**
     * ROOM is the backend id of the room every test joins, and IM_ROOM is the id of that same room
     * in LocalChatRoom and the audio channel.
     */
    private static final String ROOM = "503";
    private static final String IM_ROOM = "90503";

    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void allowFloatingWindow() {
        // Opening a profile or an order minimises the room to a floating window first.
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * Static IM and room state and the shared audio manager outlive a test, so all three are reset
     * after each one.
     */
    @After
    public void forgetRooms() {
        LocalIm.logout();
        LocalChatRoom.reset();
        AVChatManagerImpl.get().reset();
    }

    // region job 6: room settings

    @Test
    public void theHostEditsTheRoomsNameTextsCoverAndListing() throws IOException {
        signIn("20001");
        AudioLiveActivity room = joinRoom();
        // openRoomEditing waits until the dialog shows the seeded name 情感夜话, so every edit below
        // starts from loaded room info.
        RoomEditSettingDialogFragment edit = openRoomEditing(room);

        click(edit, R.id.rl_edit_room_name);
        // child waits until the sub-dialog opened in the edit dialog's own fragment manager has a
        // view, so its field can be filled.
        RoomSettingEditName name = child(edit, RoomSettingEditName.class);
        ((TextView) name.getView().findViewById(R.id.live_room_edit)).setText("午夜情感");
        click(name, R.id.tv_submit);
        // Each save is checked in up to three places: the backend row, LocalChatRoom's room info,
        // and the texts shown in the edit dialog and on the room screen.
        waitFor("name saved", () -> "午夜情感".equals(room(ROOM).getString("name")));
        assertEquals("午夜情感", LocalChatRoom.info(IM_ROOM).getName());
        waitFor("edit screen refreshed", () -> "午夜情感".equals(text(edit, R.id.tv_room_name)));
        waitFor("room screen refreshed", () -> "午夜情感".equals(text(room, R.id.tv_chat_room_name)));

        click(edit, R.id.rl_edit_room_notice);
        RoomSettingEditNotice notice = child(edit, RoomSettingEditNotice.class);
        ((TextView) notice.getView().findViewById(R.id.input_edit_text)).setText("今晚八点开播，欢迎来聊");
        // The notice and welcome dialogs are saved by clicking the view whose text is 保存, found by
        // a search of the view tree.
        clickText(notice.getView(), "保存");
        waitFor("notice saved", () -> "今晚八点开播，欢迎来聊".equals(room(ROOM).getString("notice")));

        click(edit, R.id.rl_edit_welcome_tips);
        RoomSettingEditWelcome welcome = child(edit, RoomSettingEditWelcome.class);
        ((TextView) welcome.getView().findViewById(R.id.input_edit_text)).setText("欢迎你来到午夜情感");
        clickText(welcome.getView(), "保存");
        waitFor("welcome saved", () -> "欢迎你来到午夜情感".equals(room(ROOM).getString("welcome")));

        click(edit, R.id.rl_edit_radio);
        RoomSettingEditBroadcast broadcast = child(edit, RoomSettingEditBroadcast.class);
        ((TextView) broadcast.getView().findViewById(R.id.live_room_edit)).setText("周五有活动");
        click(broadcast, R.id.tv_submit);
        waitFor("broadcast saved", () -> "周五有活动".equals(room(ROOM).getString("broadcast")));
        // The broadcast is also written to the IM room's extension map under the key broadcast,
        // and then shown on the room screen.
        assertEquals("周五有活动", LocalChatRoom.info(IM_ROOM).getExtension().get("broadcast"));
        waitFor("broadcast shown", () -> "周五有活动".equals(text(room, R.id.tv_broadcast_text)));

        // The cover: the cropped picture (the camera's crop hands its file to the dialog) is uploaded.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        // fileUpload is called directly with the path of the three-byte file, so no camera or crop
        // screen runs.
        edit.fileUpload(picture.getPath());
        // The cover counts as uploaded once the saved value contains /files/; the same value
        // appears in the IM extension under image.
        waitFor("cover saved", () -> room(ROOM).getString("cover").contains("/files/"));
        assertEquals(room(ROOM).getString("cover"), LocalChatRoom.info(IM_ROOM).getExtension().get("image"));

        // Closing the room (show "0": the room list leaves it out).
        assertTrue(((SwitchButton) edit.getView().findViewById(R.id.switch_button)).isChecked());
        // Clicking the switch's label toggles the listing. Success shows as hidden on the backend
        // row, the switch unchecked, and show set to "0" in the IM extension.
        click(edit, R.id.tv_switch_button);
        waitFor("room closed", () -> room(ROOM).getBooleanValue("hidden"));
        waitFor("switch off", () -> !((SwitchButton) edit.getView().findViewById(R.id.switch_button)).isChecked());
        assertEquals("0", LocalChatRoom.info(IM_ROOM).getExtension().get("show"));
    }

    @Test
    public void theRoomsTextsMayNotBeTooShort() {
        signIn("20001");
        AudioLiveActivity room = joinRoom();
        RoomEditSettingDialogFragment edit = openRoomEditing(room);

        click(edit, R.id.rl_edit_room_name);
        RoomSettingEditName name = child(edit, RoomSettingEditName.class);
        ((TextView) name.getView().findViewById(R.id.live_room_edit)).setText("");
        // An empty name is refused with a toast, and each sub-dialog is dismissed so that the next
        // row click opens a fresh one.
        click(name, R.id.tv_submit);
        assertEquals("房间名字太短", ShadowToast.getTextOfLatestToast());
        name.dismissAllowingStateLoss();

        click(edit, R.id.rl_edit_room_notice);
        RoomSettingEditNotice notice = child(edit, RoomSettingEditNotice.class);
        ((TextView) notice.getView().findViewById(R.id.input_edit_text)).setText("四个字的");
        // A notice of four characters is refused as too short.
        clickText(notice.getView(), "保存");
        assertEquals("欢迎语太短", ShadowToast.getTextOfLatestToast());
        notice.dismissAllowingStateLoss();

        click(edit, R.id.rl_edit_welcome_tips);
        RoomSettingEditWelcome welcome = child(edit, RoomSettingEditWelcome.class);
        ((TextView) welcome.getView().findViewById(R.id.input_edit_text)).setText("欢迎欢迎");
        // The welcome refusal shows the same toast text as the notice refusal just before, so
        // toasts are reset first; otherwise the assertion could pass on the old toast.
        ShadowToast.reset();
        clickText(welcome.getView(), "保存");
        assertEquals("欢迎语太短", ShadowToast.getTextOfLatestToast());
        welcome.dismissAllowingStateLoss();

        click(edit, R.id.rl_edit_radio);
        RoomSettingEditBroadcast broadcast = child(edit, RoomSettingEditBroadcast.class);
        ((TextView) broadcast.getView().findViewById(R.id.live_room_edit)).setText("");
        click(broadcast, R.id.tv_submit);
        assertEquals("广播文字太短", ShadowToast.getTextOfLatestToast());

        // After idling, all four fields of the backend row still hold their seeded values, so none
        // of the refused edits reached the server.
        host.idle();
        JSONObject saved = room(ROOM);
        assertEquals("情感夜话", saved.getString("name"));
        assertEquals("文明聊天，友善交友", saved.getString("notice"));
        assertEquals("欢迎来到情感夜话", saved.getString("welcome"));
        assertEquals("每晚十点不见不散", saved.getString("broadcast"));
    }

    @Test
    public void theHostClosesThePublicScreenClearsItAndClearsTheSeats() {
        // Seats 0 and 1 are filled before joining, so clearing the seats later has members to
        // remove.
        seat(0, "20002");
        seat(1, "10001");
        signIn("20001");
        AudioLiveActivity room = joinRoom();

        RoomSettingDialogFragment sheet = openSettingsSheet(room);
        // The sheet's label follows the screen's state: 关闭公屏 while the screen is open, 开启公屏 once
        // it is closed.
        assertEquals("关闭公屏", text(sheet, R.id.tv_room_screen_text));
        click(sheet, R.id.ll_room_notice_icon);
        waitFor("screen closed", () -> room(ROOM).getBooleanValue("screenClosed"));
        // Closing is announced on the public screen itself and toasted as a successful request;
        // the presenter's getUserScreen then turns true.
        waitFor("closing notice", () -> screenTexts(room).contains("管理员关闭了公屏"));
        assertEquals("请求成功", ShadowToast.getTextOfLatestToast());
        waitFor("own state", () -> room.getMPresenter().getSelfData().getUserScreen());

        // The sheet is opened again to read its label as it stands now.
        sheet = openSettingsSheet(room);
        assertEquals("开启公屏", text(sheet, R.id.tv_room_screen_text));
        click(sheet, R.id.ll_clear_screen);
        waitFor("screen cleared", () -> screenTexts(room).contains("管理员清空了公屏"));
        // Clearing removes the earlier closing notice, leaving the clearing notice among the
        // screen's texts.
        assertFalse(screenTexts(room).contains("管理员关闭了公屏"));

        click(sheet, R.id.ll_clear_seat);
        // Every seat shows an empty member id on screen, and no seat row in the backend keeps a
        // memberId.
        waitFor("seats cleared", () -> seatMembers(room).stream().allMatch(String::isEmpty));
        for (Object seat : room(ROOM).getJSONArray("seats")) assertNull(((JSONObject) seat).get("memberId"));
    }

    // endregion

    // region job 7: rankings

    @Test
    public void theRanksShowTheRoomsGiversAndReceiversAndTheCharmCharts() {
        signIn("10001");
        AudioLiveActivity room = joinRoom();

        // hotRankWrap opens a RankTabFragment tagged rankListfragment; its first fragment lists
        // givers and its second lists receivers.
        room.findViewById(R.id.hotRankWrap).performClick();
        host.idle(100);
        RankTabFragment tabs = (RankTabFragment) room.getSupportFragmentManager().findFragmentByTag("rankListfragment");
        assertNotNull("no rankings", tabs);
        RankListFragment givers = (RankListFragment) tabs.getMFragments().get(0);
        waitFor("givers", () -> "阿狸".equals(text(givers, R.id.rankTop1nickname)));
        // The top three givers fill the podium views; the list below them has exactly one row, the
        // fourth, shown as 04 with 30 diamonds.
        assertEquals("贡献钻石 570", text(givers, R.id.rankTop1charm));
        assertEquals("阿杰", text(givers, R.id.rankTop2nickname));
        assertEquals("糖糖", text(givers, R.id.rankTop3nickname));
        ViewGroup rows = givers.getView().findViewById(R.id.ll_rank_list_wrap);
        assertEquals(1, rows.getChildCount());
        assertTrue(texts(rows).containsAll(List.of("04", "小鹿", "贡献钻石 30")));

        // Switching tab brings up the receivers page, so the wait checks that its view exists
        // before reading it.
        click(tabs, R.id.rank_tab_item2);
        RankListFragment receivers = (RankListFragment) tabs.getMFragments().get(1);
        waitFor("receivers", () -> receivers.getView() != null && "小鹿".equals(text(receivers, R.id.rankTop1nickname)));
        assertEquals("收获魅力 820", text(receivers, R.id.rankTop1charm));
        assertEquals("糖糖", text(receivers, R.id.rankTop2nickname));

        // A ranked member's avatar opens their profile.
        receivers.getView().findViewById(R.id.top1AvatarWrap).performClick();
        // host.next returns the next started activity, and the profile receives the member id as
        // the memberId extra.
        Activity profile = host.next(5000);
        assertTrue(String.valueOf(profile), profile instanceof UserProfileDelegate);
        assertEquals("20001", profile.getIntent().getStringExtra("memberId"));

        // The week's and month's charts of every room (no screen of the tree hosts them).
        RoomCharmWeekFragment week = new RoomCharmWeekFragment();
        // The week chart is added straight to the activity's content view with commitNow, so it is
        // created at once without a screen that hosts it.
        room.getSupportFragmentManager().beginTransaction().add(android.R.id.content, week).commitNow();
        // The signed-in member ranks second on the diamond chart; after tvCharm switches to charm,
        // the rank reads 未上榜 and the list shows a charm total of 1444.
        waitFor("week's chart", () -> "我的排名:第2名".equals(text(week, R.id.tv_char_room_week_text)));
        assertEquals("贡献砖石570", text(week, R.id.tv_char_room_week_mas));
        assertTrue(texts(week.getView().findViewById(R.id.ll_room_list_wrap))
                .containsAll(List.of("01", "糖糖", "贡献钻石1414", "04", "小鹿", "贡献钻石30")));
        click(week, R.id.tvCharm);
        waitFor("week's charm", () -> "我的排名:未上榜".equals(text(week, R.id.tv_char_room_week_text)));
        assertTrue(texts(week.getView().findViewById(R.id.ll_room_list_wrap)).contains("收获魅力1444"));

        RoomCharmMothFragment month = new RoomCharmMothFragment();
        // The month chart is added the same way and checked only for its rank text and one diamond
        // total.
        room.getSupportFragmentManager().beginTransaction().add(android.R.id.content, month).commitNow();
        waitFor("month's chart", () -> "我的排名:第2名".equals(text(month, R.id.tv_char_room_month_text)));
        assertTrue(texts(month.getView()).contains("贡献钻石129"));
    }

    // endregion

    // region job 8: member cards and lists

    @Test
    public void aPartnersCardFollowsChatsOpensTheProfileAndBooks() {
        // Master 20001 is set before joining, and openPartnerCard waits until the presenter's
        // house owner is 20001 before tapping the host seat.
        room(ROOM).put("master", "20001");
        signIn("10001");
        AudioLiveActivity room = joinRoom();

        // 小鹿 is on the host seat: tapping it opens her card.
        PartnerSimplePanelDialogFragment card = openPartnerCard(room);
        assertEquals("0粉丝", text(card, R.id.riv_user_panel_user_fans));
        assertEquals("关注", text(card, R.id.tv_text_follow));
        // Following is checked on the card, where the label changes and the fan count goes from 0
        // to 1, and on the backend, where a collects row of 10001 now targets 20001.
        click(card, R.id.ll_collect_user);
        waitFor("followed", () -> "已关注".equals(text(card, R.id.tv_text_follow)));
        assertEquals("1粉丝", text(card, R.id.riv_user_panel_user_fans));
        assertNotNull(BackendStub.find(collectsOf("10001"), "targetId", "20001"));

        // The talk button opens the one-to-one chat activity.
        click(card, R.id.tv_link_talk_btn);
        Activity chat = host.next(5000);
        assertTrue(String.valueOf(chat), chat instanceof P2PMessageActivity);

        // The card is opened again after the chat screen, and tapping its avatar opens the profile
        // with memberId 20001.
        PartnerSimplePanelDialogFragment again = openPartnerCard(room);
        click(again, R.id.riv_user_panel_user_avatar);
        Activity profile = host.next(5000);
        assertTrue(String.valueOf(profile), profile instanceof UserProfileDelegate);
        assertEquals("20001", profile.getIntent().getStringExtra("memberId"));

        // The card is dismissed and the looper idled before reopening, so the third card is a new
        // fragment under the same tag.
        again.dismissAllowingStateLoss();
        host.idle(100);
        PartnerSimplePanelDialogFragment third = openPartnerCard(room);
        RecyclerView services = third.getView().findViewById(R.id.live_room_panel_game_list);
        waitFor("services", () -> services.getChildCount() > 0);
        // The first service row's order button opens OrderConfirm with serviceId 301.
        assertTrue(texts(services.getChildAt(0)).contains("王者荣耀"));
        services.getChildAt(0).findViewById(R.id.tv_place_an_order).performClick();
        Activity order = host.next(5000);
        assertTrue(String.valueOf(order), order instanceof OrderConfirm);
        assertEquals("301", order.getIntent().getStringExtra("serviceId"));
    }

    @Test
    public void theSeatCardsShowAnotherMemberAndOneselfWhoLeavesTheSeat() {
        // Seat 1 holds 10001, who signs in, and seat 2 holds 10002, whose card is opened first.
        seat(1, "10001");
        seat(2, "10002");
        signIn("10001");
        AudioLiveActivity room = joinRoom();
        RecyclerView seats = room.findViewById(R.id.rc_container_member);
        // Waits for eight seat views and for 10002 on seat 2 before any tap.
        waitFor("seats", () -> seats.getChildCount() == 8 && seatMembers(room).get(2).equals("10002"));

        // Waits out the tap throttle so that the seat tap is not swallowed.
        pauseClicks();
        seats.getChildAt(2).findViewById(R.id.rl_click_wrap).performClick();
        host.idle(100);
        // Both kinds of seat card are registered under the tag 用户面板; another member's card hides
        // the down-seat button.
        UserSimplePanelDialogFragment card = (UserSimplePanelDialogFragment) room.getSupportFragmentManager().findFragmentByTag("用户面板");
        assertNotNull("no card", card);
        waitFor("card", () -> "微微".equals(text(card, R.id.riv_user_panel_user_name)));
        assertEquals(View.GONE, card.getView().findViewById(R.id.tv_down_seat).getVisibility());
        click(card, R.id.ll_collect_user);
        waitFor("followed", () -> "已关注".equals(text(card, R.id.tv_text_follow)));
        assertNotNull(BackendStub.find(collectsOf("10001"), "targetId", "10002"));
        click(card, R.id.tv_link_talk_btn);
        assertTrue(host.next(5000) instanceof P2PMessageActivity);

        // One's own seat opens one's own card, which takes one off the seat.
        pauseClicks();
        seats.getChildAt(1).findViewById(R.id.rl_click_wrap).performClick();
        host.idle(100);
        UserSimplePanelDialogFragment self = (UserSimplePanelDialogFragment) room.getSupportFragmentManager().findFragmentByTag("用户面板");
        // On one's own card the down-seat button shows and the chat button is hidden; leaving
        // clears seat 1's memberId in the backend and empties the seat on screen.
        assertEquals(View.VISIBLE, self.getView().findViewById(R.id.tv_down_seat).getVisibility());
        assertEquals(View.GONE, self.getView().findViewById(R.id.tv_link_talk_btn).getVisibility());
        click(self, R.id.tv_down_seat);
        waitFor("off the seat", () -> room(ROOM).getJSONArray("seats").getJSONObject(1).get("memberId") == null);
        waitFor("seat emptied", () -> seatMembers(room).get(1).isEmpty());
    }

    @Test
    public void theMemberListsDropAStayAndOpenAProfile() {
        // 10001 is put into inRoom and stay directly on the backend row before the host, 20001,
        // joins.
        JSONObject row = room(ROOM);
        row.getJSONArray("inRoom").add("10001");
        row.getJSONArray("stay").add("10001");
        signIn("20001");
        AudioLiveActivity room = joinRoom();

        // The staying members (暂留): the host takes 阿狸 off the list.
        roomRefresh();
        // roomRefresh advanced the looper past the periodic refresh that fetches the staying
        // members, so the presenter's list can now fill.
        waitFor("staying members", () -> hasStaying(room));
        room.findViewById(R.id.ll_persistence_wrap).performClick();
        host.idle(100);
        // The staying list is also registered under 用户面板; tapping its single row opens an action
        // sheet in the activity's manager.
        AlternativePersonDialogFragment staying = (AlternativePersonDialogFragment) room.getSupportFragmentManager().findFragmentByTag("用户面板");
        RecyclerView stayList = staying.getView().findViewById(R.id.rc_room_member_list);
        waitFor("stay list", () -> stayList.getChildCount() == 1);
        stayList.getChildAt(0).performClick();
        host.idle(100);
        chooseAction(room.getSupportFragmentManager(), "取消暂留");
        // Choosing 取消暂留 empties the stay array of the backend row.
        waitFor("stay dropped", () -> room(ROOM).getJSONArray("stay").isEmpty());

        // The room's members (成员列表 in the settings): 阿狸's profile.
        RoomSettingDialogFragment sheet = openSettingsSheet(room);
        click(sheet, R.id.ll_room_member_list);
        // The member dialog's pages are child fragments, and memberList returns a page's list once
        // that list's adapter is set.
        RoomMemberFragmentDialog members = (RoomMemberFragmentDialog) room.getSupportFragmentManager().findFragmentByTag("room_member_dialog");
        assertNotNull("no member list", members);
        waitFor("online members", () -> memberList(members) != null);
        RecyclerView online = memberList(members);
        clickItem(online, "阿狸");
        // This action sheet lives in the dialog's child manager, not in the activity's.
        chooseAction(members.getChildFragmentManager(), "查看主页");
        Activity profile = host.next(5000);
        assertTrue(String.valueOf(profile), profile instanceof UserProfileDelegate);
        assertEquals("10001", profile.getIntent().getStringExtra("memberId"));
    }

    /** The online members' second page fails; its footer offers it again, and a tap asks for the same page. */
    @Test
    public void aMemberPageThatFailsIsAskedForAgain() {
        // new JSONObject(true) keeps keys in insertion order.
        JSONObject member = new JSONObject(true);
        member.put("memberId", "10001");
        member.put("nickname", "阿狸");
        member.put("order", -1);
        List<Integer> asked = new CopyOnWriteArrayList<>();
        // Registered for GET /api/room/bc/users. Types other than 1 get an empty page. Page 1 of
        // type 1 holds the one member and reports two pages, and any later page throws a failure
        // reply carrying 服务器繁忙.
        host.backend.route("get", "/api/room/bc/users", call -> {
            if (call.intParam("type", 1) != 1) return BackendStub.records(List.of(), call);
            // Each request of type 1 records its page number, so the final list shows the order in
            // which pages were asked for.
            asked.add(call.intParam("pageNum", 1));
            if (call.intParam("pageNum", 1) > 1) throw new BackendStub.Reply(BackendStub.FAIL, "服务器繁忙");
            JSONObject page = BackendStub.records(List.of(member), call);
            page.put("pages", 2);
            return page;
        });
        signIn("20001");
        AudioLiveActivity room = joinRoom();

        click(openSettingsSheet(room), R.id.ll_room_member_list);
        RoomMemberFragmentDialog members = (RoomMemberFragmentDialog) room.getSupportFragmentManager().findFragmentByTag("room_member_dialog");
        waitFor("online members", () -> memberList(members) != null);
        RecyclerView online = memberList(members);
        // AppHost.field reads the adapter's mLoadMoreView by name, so the test can watch the
        // footer's status.
        LoadMoreView footer = (LoadMoreView) AppHost.field(online.getAdapter(), "mLoadMoreView");
        waitFor("page 2 failed", () -> footer.getLoadMoreStatus() == LoadMoreView.STATUS_FAIL);
        assertEquals("服务器繁忙", ShadowToast.getTextOfLatestToast());

        // The last laid-out child is the footer; tapping it in the failed state asks for page 2
        // again, giving the requests 1, 2, 2.
        online.getChildAt(online.getChildCount() - 1).performClick();
        waitFor("asked again", () -> asked.size() == 3);
        assertEquals(List.of(1, 2, 2), asked);
    }

    // endregion

    // region job 9: music and sharing

    @Test
    public void theHostPlaysASongOfTheMusicFolderAndASoundEffect() throws IOException {
        // song writes the file into the app's music folder before the room opens; the song list is
        // expected to show it as 晚风.
        File song = song("晚风.mp3");
        room(ROOM).put("master", "20001");
        signIn("20001");
        AudioLiveActivity room = joinRoom();
        // roomRefresh lets the periodic refresh run before the test waits for the music button to
        // become visible.
        roomRefresh();
        waitFor("music button", () -> room.findViewById(R.id.tv_room_chat_music_manager).getVisibility() == View.VISIBLE);

        pauseClicks();
        room.findViewById(R.id.tv_room_chat_music_manager).performClick();
        // The tap shows the music container at once, and the MusicManagerFragment inside it is
        // then found by type.
        assertEquals(View.VISIBLE, room.findViewById(R.id.fl_room_music_manager).getVisibility());
        MusicManagerFragment music = fragment(room.getSupportFragmentManager(), MusicManagerFragment.class);
        click(music, R.id.ll_song_list_btn);
        RoomMusicListDialogFragment list = (RoomMusicListDialogFragment) room.getSupportFragmentManager().findFragmentByTag("music_dialog");
        assertNotNull("no song list", list);
        RecyclerView songs = list.getView().findViewById(R.id.rc_music_list);
        waitFor("songs", () -> songs.getChildCount() == 1);
        assertTrue(texts(songs).contains("晚风"));
        songs.getChildAt(0).performClick();
        host.idle(100);

        // Playback is read from AVChatManagerImpl: the mixing path is the song's file while it
        // plays and null after the player button pauses it, and a second tap restores it.
        assertEquals(song.getPath(), AVChatManagerImpl.get().getMixingPath());
        click(music, R.id.image_music_player_btn);
        assertNull(AVChatManagerImpl.get().getMixingPath());
        click(music, R.id.image_music_player_btn);
        assertEquals(song.getPath(), AVChatManagerImpl.get().getMixingPath());

        // An effect plays from the copy of the app's asset.
        clickItem(music.getView().findViewById(R.id.rc_sound_list), "大笑");
        // The effect is expected at music/chat_room_sound1.mp3 under the activity's cache folder.
        File effect = new File(room.getCacheDir(), "music/chat_room_sound1.mp3");
        assertEquals(effect.getPath(), AVChatManagerImpl.get().getEffectPath());
    }

    @Test
    public void aSongThatCannotBePlayedAndSharingAreRefused() throws IOException {
        File song = song("夜曲.mp3");
        room(ROOM).put("master", "20001");
        signIn("20001");
        AudioLiveActivity room = joinRoom();
        roomRefresh();
        waitFor("music button", () -> room.findViewById(R.id.tv_room_chat_music_manager).getVisibility() == View.VISIBLE);
        pauseClicks();
        room.findViewById(R.id.tv_room_chat_music_manager).performClick();
        MusicManagerFragment music = fragment(room.getSupportFragmentManager(), MusicManagerFragment.class);
        click(music, R.id.ll_song_list_btn);
        RoomMusicListDialogFragment list = (RoomMusicListDialogFragment) room.getSupportFragmentManager().findFragmentByTag("music_dialog");
        RecyclerView songs = list.getView().findViewById(R.id.rc_music_list);
        waitFor("songs", () -> songs.getChildCount() == 1);
        // The file goes away before it is played.
        assertTrue(song.delete());
        // Tapping the row of a file that no longer exists toasts 播放下一首失败 and sets no mixing path.
        songs.getChildAt(0).performClick();
        host.idle(100);
        assertEquals("播放下一首失败", ShadowToast.getTextOfLatestToast());
        assertNull(AVChatManagerImpl.get().getMixingPath());

        room.findViewById(R.id.tv_room_share).performClick();
        host.idle(100);
        // The share dialog is found by the tag 分享房间, and its ll_share_wx_wrap entry toasts
        // 分享功能暂不开通.
        ShareSimpleDialog share = (ShareSimpleDialog) room.getSupportFragmentManager().findFragmentByTag("分享房间");
        click(share, R.id.ll_share_wx_wrap);
        assertEquals("分享功能暂不开通", ShadowToast.getTextOfLatestToast());
    }

    // endregion

    // region job 10: dispatching an order

    @Test
    public void theHostDispatchesAnOrderToThePartnersAndClosesIt() {
        // Seat 0, the boss seat, holds 10001, who becomes the order's bossId; the test waits for
        // the dispatch button after the refresh.
        room(ROOM).put("master", "20001");
        seat(0, "10001");
        signIn("20001");
        AudioLiveActivity room = joinRoom();
        roomRefresh();
        TextView dispatch = room.findViewById(R.id.tv_place_send_order);
        waitFor("dispatch button", () -> dispatch.getVisibility() == View.VISIBLE);
        assertEquals("派单", dispatch.getText().toString());

        RoomSendOrderDialogFg form = openDispatchForm(room);
        // Picks the first game, then sets the first visible NumberPicker of the time dialog to 1,
        // which the form shows as 明天 00:00 and sends as startTime "1,0,00".
        pickGame(form, 0);
        click(form, R.id.tv_start_time_text);
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        findPicker(picker.getWindow().getDecorView()).setValue(1);
        clickText(picker.getWindow().getDecorView(), "确定");
        assertEquals("明天 00:00", text(form, R.id.tv_start_time_text));
        ((TextView) form.getView().findViewById(R.id.edit_message_text)).setText("来个会玩辅助的");
        // This wrap sets the wanted gender; the saved order is asserted to carry gender 2.
        click(form, R.id.ll_women_checked_wrap);
        click(form, R.id.tv_send_order_submit);
        // The dispatch lands in two places: a dispatch object on the room row, and a distributes
        // row with the same distributeId.
        waitFor("dispatched", () -> room(ROOM).getJSONObject("dispatch") != null);
        JSONObject order = room(ROOM).getJSONObject("dispatch");
        assertEquals("1", order.getString("classId"));
        assertEquals("10001", order.getString("bossId"));
        assertEquals("来个会玩辅助的", order.getString("remark"));
        assertEquals(2, order.getIntValue("gender"));
        // The picked start time, as day, hour and minute.
        assertEquals("1,0,00", order.getString("startTime"));
        assertNotNull(BackendStub.find(host.backend.table("distributes"), "distributeId", order.getString("distributeId")));
        // While dispatching, the button reads 关闭派单 and the form is no longer added.
        waitFor("dispatching", () -> "关闭派单".equals(dispatch.getText().toString()));
        assertFalse(form.isAdded());

        // Tapping the button again asks for confirmation in an AlertDialog. Its positive button
        // clears the room's dispatch, resets the label, and sets the distributes row's status to
        // 0.
        dispatch.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no confirmation", confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("closed", () -> room(ROOM).getJSONObject("dispatch") == null);
        waitFor("button reset", () -> "派单".equals(dispatch.getText().toString()));
        assertEquals(0, BackendStub.find(host.backend.table("distributes"), "distributeId", order.getString("distributeId")).getIntValue("status"));
    }

    @Test
    public void aDispatchNeedsABossAGameAndAShortRemark() {
        room(ROOM).put("master", "20001");
        signIn("20001");
        AudioLiveActivity room = joinRoom();
        roomRefresh();
        TextView dispatch = room.findViewById(R.id.tv_place_send_order);
        waitFor("dispatch button", () -> dispatch.getVisibility() == View.VISIBLE);

        // Seat 0 is still empty, so the tap is refused with a toast.
        pauseClicks();
        dispatch.performClick();
        assertEquals("没有用户暂时不能派单", ShadowToast.getTextOfLatestToast());

        // The boss is seated only on the backend, so a refresh is needed before the room sees it.
        seat(0, "10001");
        roomRefresh();
        waitFor("boss seat", () -> seatMembers(room).get(0).equals("10001"));
        RoomSendOrderDialogFg form = openDispatchForm(room);
        // Submitting without a game is refused first.
        click(form, R.id.tv_send_order_submit);
        assertEquals("请选择一个游戏", ShadowToast.getTextOfLatestToast());

        pickGame(form, 0);
        ((TextView) form.getView().findViewById(R.id.edit_message_text)).setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
        // The remark has 31 characters, one over the limit of 30 named in the toast.
        click(form, R.id.tv_send_order_submit);
        assertEquals("备注最多30个字", ShadowToast.getTextOfLatestToast());
        // After idling, the room still has no dispatch, so neither refused submit reached the
        // server.
        host.idle();
        assertNull(room(ROOM).getJSONObject("dispatch"));
    }

    // endregion

    // region helpers

    /** Signs the member in to the app and to IM, as the sign-in does. */
    private void signIn(String memberId) {
        // host.signIn returns the member's backend row, and its token is what LocalIm logs in
        // with.
        JSONObject member = host.signIn(memberId);
        LocalIm.login(new LoginInfo(memberId, member.getString("token")));
    }

    /**
     * The same lookup serves both to arrange state before a join and to read results after it.
     */
    private JSONObject room(String id) {
        return BackendStub.find(host.backend.table("rooms"), "id", id);
    }

    /** Puts a member on a seat of room 503 (0 is the boss seat) and in the room. */
    private void seat(int index, String memberId) {
        // The member is added to inRoom only if absent, so seating the same member twice does not
        // duplicate them.
        JSONObject row = room(ROOM);
        row.getJSONArray("seats").getJSONObject(index).put("memberId", memberId);
        if (!row.getJSONArray("inRoom").contains(memberId)) row.getJSONArray("inRoom").add(memberId);
    }

    /**
     * Keeps only the collects rows whose memberId matches, so BackendStub.find can search one
     * member's follows.
     */
    private JSONArray collectsOf(String memberId) {
        JSONArray mine = new JSONArray();
        for (Object row : host.backend.table("collects")) {
            if (memberId.equals(((JSONObject) row).getString("memberId"))) mine.add(row);
        }
        return mine;
    }

    /** A file in the app's music folder. */
    private static File song(String name) throws IOException {
        // The folder is created if it is missing, and the test fails if that is not possible.
        File folder = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        assertTrue(folder.isDirectory() || folder.mkdirs());
        File song = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(song)) {
            // Sixty-four zero bytes are written; later checks compare only the file's path.
            out.write(new byte[64]);
        }
        return song;
    }

    /**
     * Enters room 503 as a room entry of the app does (the room list, my rooms, a dispatched order)
     * and waits until the room screen has entered it.
     */
    private AudioLiveActivity joinRoom() {
        // The room screen is opened with isJoin false, both room ids and the room name as extras.
        ARouter.getInstance().build("/room/chat/audio/live/create")
                .withBoolean("isJoin", false)
                .withString("roomId", IM_ROOM)
                .withString("chatId", ROOM)
                .withString("chatRoomName", "情感夜话")
                .navigation(RuntimeEnvironment.getApplication());
        Activity next = host.next(5000);
        assertTrue(String.valueOf(next), next instanceof AudioLiveActivity);
        AudioLiveActivity room = (AudioLiveActivity) next;
        // The room sets itself up a second after it opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // Also waits until the seat adapter holds data, which seatMembers and the seat-based tests
        // read.
        waitFor("joined", () -> room.getChatRoomInfo() != null && hasSelfData(room) && !seatMembers(room).isEmpty());
        return room;
    }

    private static boolean hasSelfData(AudioLiveActivity room) {
        try {
            return room.getMPresenter().getSelfData() != null;
        } catch (RuntimeException notYet) {
            return false;
        }
    }

    /**
     * Any RuntimeException before the first load counts as no staying members, so the wait keeps
     * polling.
     */
    private static boolean hasStaying(AudioLiveActivity room) {
        try {
            return !((AudioLivePresenter) room.getMPresenter()).getPersistenceUsers().isEmpty();
        } catch (RuntimeException notYet) {
            return false;
        }
    }

    /** The members on the seats as the room shows them ("" for an empty seat). */
    private static List<String> seatMembers(AudioLiveActivity room) {
        // Returns an empty list until the adapter is set, which joinRoom's wait relies on.
        List<String> members = new ArrayList<>();
        RecyclerView seats = room.findViewById(R.id.rc_container_member);
        if (seats.getAdapter() == null) return members;
        for (Object item : ((BaseQuickAdapter<?, ?>) seats.getAdapter()).getData()) {
            members.add(((EaseVoiceUser) item).getUserInfo().getMemberId());
        }
        return members;
    }

    /**
     * Collects the content of each message in the public screen adapter, in adapter order.
     */
    private static List<String> screenTexts(AudioLiveActivity room) {
        List<String> texts = new ArrayList<>();
        for (Object item : room.getMsgListAdapter().getData()) texts.add(((ChatRoomMessageExt) item).getContent());
        return texts;
    }

    private RoomSettingDialogFragment openSettingsSheet(AudioLiveActivity room) {
        // The edit button can still be hidden right after joining, so the test waits for it; the
        // sheet is then found by the tag 房间管理弹框.
        waitFor("edit button", () -> room.findViewById(R.id.iv_live_room_edit).getVisibility() == View.VISIBLE);
        room.findViewById(R.id.iv_live_room_edit).performClick();
        host.idle(100);
        RoomSettingDialogFragment sheet = (RoomSettingDialogFragment) room.getSupportFragmentManager().findFragmentByTag("房间管理弹框");
        assertNotNull("no settings", sheet);
        return sheet;
    }

    /** The settings sheet's 房间设置, once the room's info has come. */
    private RoomEditSettingDialogFragment openRoomEditing(AudioLiveActivity room) {
        click(openSettingsSheet(room), R.id.ll_room_edit);
        RoomEditSettingDialogFragment edit = (RoomEditSettingDialogFragment) room.getSupportFragmentManager().findFragmentByTag("roomSettingDialogFragment");
        assertNotNull("no room settings", edit);
        waitFor("room info", () -> "情感夜话".equals(text(edit, R.id.tv_room_name)));
        return edit;
    }

    private PartnerSimplePanelDialogFragment openPartnerCard(AudioLiveActivity room) {
        // The host seat is tapped only once the presenter's house owner is 20001; the card is then
        // expected to show that member's nickname.
        waitFor("host seat", () -> {
            EaseVoiceUser owner = ((AudioLivePresenter) room.getMPresenter()).getHouseOwner();
            return owner != null && "20001".equals(owner.getUserInfo().getMemberId());
        });
        room.findViewById(R.id.rl_manager_seat).performClick();
        host.idle(100);
        PartnerSimplePanelDialogFragment card = (PartnerSimplePanelDialogFragment) room.getSupportFragmentManager().findFragmentByTag("用户面板");
        assertNotNull("no card", card);
        waitFor("card", () -> card.getView() != null && "小鹿".equals(text(card, R.id.riv_user_panel_user_name)));
        return card;
    }

    private RoomSendOrderDialogFg openDispatchForm(AudioLiveActivity room) {
        // Each open first waits out the tap throttle, since the dispatch button may have been
        // tapped moments before.
        pauseClicks();
        room.findViewById(R.id.tv_place_send_order).performClick();
        host.idle(100);
        RoomSendOrderDialogFg form = (RoomSendOrderDialogFg) room.getSupportFragmentManager().findFragmentByTag("roomSendOrderDialogFg");
        assertNotNull("no dispatch form", form);
        return form;
    }

    /** Chooses a game in the form's game picker (once the games have come). */
    private void pickGame(RoomSendOrderDialogFg form, int index) {
        // Games arrive asynchronously, so the game row is clicked again until a showing dialog
        // holds a visible NumberPicker, for up to ten seconds; then the index is set and 确定
        // pressed.
        long end = System.currentTimeMillis() + 10000;
        android.app.Dialog picker;
        do {
            click(form, R.id.tv_room_choose_game);
            picker = ShadowDialog.getLatestDialog();
        } while ((picker == null || !picker.isShowing() || findPicker(picker.getWindow().getDecorView()) == null)
                && System.currentTimeMillis() < end);
        findPicker(picker.getWindow().getDecorView()).setValue(index);
        clickText(picker.getWindow().getDecorView(), "确定");
        host.idle(50);
    }

    private static NumberPicker findPicker(View view) {
        // Searches the view tree depth first for the first visible NumberPicker; hidden pickers
        // are skipped, and null means none was found.
        if (view instanceof NumberPicker && view.getVisibility() == View.VISIBLE) return (NumberPicker) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = findPicker(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps an action of the action sheet shown in the manager. */
    private void chooseAction(FragmentManager manager, String action) {
        // Every action sheet is registered as action_sheet, so the manager passed in decides which
        // one is found.
        ActionSheetDialog sheet = (ActionSheetDialog) manager.findFragmentByTag("action_sheet");
        assertNotNull("no actions", sheet);
        clickText(sheet.getView(), action);
        host.idle(100);
    }

    private static RecyclerView memberList(RoomMemberFragmentDialog dialog) {
        for (Fragment page : dialog.getChildFragmentManager().getFragments()) {
            // A page counts only if it has both a view and an adapter, so callers can poll this
            // until it returns non-null.
            if (page instanceof RoomMemberFragmentList && page.getView() != null) {
                RecyclerView list = page.getView().findViewById(R.id.rc_room_member_list);
                if (list.getAdapter() != null) return list;
            }
        }
        return null;
    }

    private static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        // Returns the first added fragment of the type, or throws an AssertionError naming the
        // type if there is none.
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** A dialog the fragment opened in its own fragment manager, once it is on screen. */
    private <T extends Fragment> T child(Fragment parent, Class<T> type) {
        // Idles first so that the child dialog's transaction has run before the lookup; otherwise
        // fragment() fails.
        host.idle(100);
        T child = fragment(parent.getChildFragmentManager(), type);
        waitFor(type.getSimpleName(), () -> child.getView() != null);
        return child;
    }

    private static String text(Fragment fragment, int id) {
        // Returns null while the fragment has no view, so wait conditions that compare a constant
        // with equals simply stay false.
        return fragment.getView() == null ? null : ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(Fragment fragment, int id) {
        // Each click idles 100 ms so that handlers and posted work run before the next step.
        fragment.getView().findViewById(id).performClick();
        host.idle(100);
    }

    /** Clicks the view showing the text. */
    private void clickText(View root, String text) {
        View view = withText(root, text);
        assertNotNull("no " + text + " in " + texts(root), view);
        view.performClick();
        host.idle(100);
    }

    private static View withText(View view, String text) {
        // Exact text match, depth first; the first match in child order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the row showing the text, once the list has laid it out. */
    private void clickItem(RecyclerView list, String text) {
        // Waits until the row is laid out, then looks it up again for the click.
        waitFor("row " + text, () -> rowWith(list, text) != null);
        rowWith(list, text).performClick();
        host.idle(50);
    }

    private static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** The room throttles taps on some buttons (half a second apart). */
    private void pauseClicks() {
        // 550 ms is just over the half-second throttle.
        host.idle(550);
    }

    /** Waits for the backend's answers, letting the screens lay themselves out (a frame at a time). */
    private void waitFor(String what, BooleanSupplier condition) {
        // Each pass runs one 20 ms frame and then host.idle(30); the limit is ten seconds of
        // wall-clock time, and one more frame and idle follow success.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not reached: " + what);
            frame();
            host.idle(30);
        }
        frame();
        host.idle(30);
    }

    private static void frame() {
        // Advances the main looper's clock by 20 ms and runs whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** The room refreshes its seats, its own state and its staying members every dozen seconds. */
    private void roomRefresh() {
        // Thirteen seconds is just past the dozen-second period, so one refresh falls due;
        // host.idle then lets its requests finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        host.idle();
    }

    // endregion
}
