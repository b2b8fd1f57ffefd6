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
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzf.easyfloat.EasyFloat;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.standin.AVChatManagerImpl;
import com.netease.nimlib.standin.LocalChatRoom;
import com.netease.nimlib.standin.LocalIm;
import com.obnolor.app.AppHost;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.module.chat.room.emnus.VoiceConstant;
import com.obnolor.module.chat.room.entities.ChatRoomMessageExt;
import com.obnolor.module.chat.room.pages.collectionRoom.CollectionRoomList;
import com.obnolor.module.chat.room.pages.gift.ChatGiftFragment;
import com.obnolor.module.chat.room.pages.gift.ChatGiftListFragment;
import com.obnolor.module.chat.room.panel.activity.AudioLiveActivity;
import com.obnolor.module.member.pages.topUp.TopUpMasonryDelegate;
import com.obnolor.stubs.backend.BackendStub;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The voice room beyond the list and the public screen (ChatRoomTest): a member's own rooms, being
 * in a room (seats, favourite, minimising, leaving), the seat flow with its wait list, and gifts.
 * Other members act through the backend stand-in with their own token, as their apps would; the
 * stand-in posts the room notices to the IM room, and the room screen on test reacts to them.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomSeatsAndGiftsTest {

    @Rule
    public final AppHost host = new AppHost();

    private AudioLiveActivity room;

    @After
    public void forgetRooms() {
        if (room != null && room.getFreeGiftTimer() != null) room.getFreeGiftTimer().cancel();
        ShadowSettings.setCanDrawOverlays(false);
        EasyFloat.dismissAppFloat(AudioLiveActivity.FLOAT_TAG);
        LocalIm.logout();
        LocalChatRoom.reset();
        AVChatManagerImpl.get().reset();
    }

    /** Job 2: the "me" tab's 我的房间 lists the member's own rooms; tapping one opens it for the IM side and enters it. */
    @Test
    public void myRoomsListTheMembersRoomAndOpenIt() {
        signIn("20001");
        ARouter.getInstance().build("/room/chat/collection/list").navigation(RuntimeEnvironment.getApplication());
        Activity next = host.next(5000);
        assertTrue(String.valueOf(next), next instanceof CollectionRoomList);
        RecyclerView list = next.findViewById(R.id.rc_room_collection_list_wrap);
        waitFor("my rooms", () -> list.getChildCount() == 1);
        assertTrue(texts(list).contains("情感夜话"));
        assertTrue(texts(list).contains("ID：503"));

        list.getChildAt(0).performClick();
        room = awaitRoom(host.next(5000));

        assertEquals("503", room.getChatId());
        assertEquals("90503", room.getRoomId());
        assertTrue(LocalChatRoom.isIn("90503", "20001"));
        assertTrue(room(503).getJSONArray("inRoom").contains("20001"));
        // The owner manages the room.
        assertTrue(room.getMPresenter().getSelfData().getUserHost());
        assertEquals(View.VISIBLE, room.findViewById(R.id.iv_live_room_edit).getVisibility());
    }

    /** Job 3: in a room: the seats, favouriting it, minimising it to the float window, leaving it. */
    @Test
    public void inARoomTheMemberSeesTheSeatsFavouritesMinimisesAndLeaves() {
        signIn("10001");
        room = enter("501", "90501", "深夜电台");

        RecyclerView seats = room.findViewById(R.id.rc_container_member);
        assertEquals(8, seats.getAdapter().getItemCount());
        assertEquals("排队人数 0人", text(room, R.id.tv_seat_wait_count));

        room.findViewById(R.id.riv_room_collect).performClick();
        waitFor("favourite", () -> room(501).getJSONArray("collectors").contains("10001"));

        // 最小化房间: with the overlay permission the room goes behind a float window.
        ShadowSettings.setCanDrawOverlays(true);
        roomAction("最小化房间");
        assertTrue(room.isEasyFloat());
        View floatView = EasyFloat.getAppFloatView(AudioLiveActivity.FLOAT_TAG);
        assertNotNull(floatView);
        floatView.performClick();
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AudioLiveActivity.class.getName(), back.getComponent().getClassName());

        roomAction("退出房间");
        waitFor("left", () -> !room(501).getJSONArray("inRoom").contains("10001"));
        assertTrue(room.isFinishing());
        assertFalse(LocalChatRoom.isIn("90501", "10001"));
        assertNull(AVChatManagerImpl.get().getChannel());
    }

    /** Job 3: a room closed (e.g. turned) within its first second, before it has set itself up. */
    @Test
    public void aRoomClosedInItsFirstSecondGoesQuietly() {
        signIn("10001");
        ARouter.getInstance().build("/room/chat/audio/live/create")
                .withBoolean("isJoin", false)
                .withString("roomId", "90501")
                .withString("chatId", "501")
                .withString("chatRoomName", "深夜电台")
                .navigation(RuntimeEnvironment.getApplication());
        room = (AudioLiveActivity) host.next(5000);
        List<?> launched = (List<?>) AppHost.field(host, "controllers");
        ((ActivityController<?>) launched.get(launched.size() - 1)).pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        host.idle();
        assertTrue(room.isDestroyed());
    }

    /** Job 4, a member's side: ordering (点单) and auditioning (试音) for a seat, seen in the wait list, and cancelling. */
    @Test
    public void aPartnerAppliesForASeatAndCancels() {
        signIn("20002");
        room = enter("501", "90501", "深夜电台");

        room.findViewById(R.id.tv_pick_order).performClick();
        confirm("确认试音吗？");
        waitFor("audition", () -> applies(501).contains("20002:2"));
        waitFor("count", () -> "排队人数 1人".equals(text(room, R.id.tv_seat_wait_count)));

        room.findViewById(R.id.tv_place_order).performClick();
        confirm("确认要点单吗？");
        waitFor("order", () -> applies(501).contains("20002:1") && !applies(501).contains("20002:2"));

        pause();
        room.findViewById(R.id.tv_seat_wait_count).performClick();
        View orders = waitListPage(0);
        waitFor("in the list", () -> texts(orders).contains("阿杰"));
        View cancel = orders.findViewById(R.id.tv_cancel_up_seat_apply);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        waitFor("cancelled", () -> applies(501).isEmpty());
        waitFor("list emptied", () -> rowCount(orders, R.id.rc_wait_list_wrap) == 0);
        waitFor("count", () -> "排队人数 0人".equals(text(room, R.id.tv_seat_wait_count)));
    }

    /** Job 4, a member's side: joining a queue another member already waits in, from the wait list. */
    @Test
    public void aMemberJoinsAQueueSomeoneAlreadyWaitsIn() {
        signIn("20002");
        room = enter("501", "90501", "深夜电台");
        peer("10001", "post", "/api/netease/bc/join", "{\"id\":\"501\"}");
        peer("10001", "post", "/api/netease/bc/apply", "{\"roomId\":\"501\",\"type\":\"1\"}");
        waitFor("count", () -> "排队人数 1人".equals(text(room, R.id.tv_seat_wait_count)));

        pause();
        room.findViewById(R.id.tv_seat_wait_count).performClick();
        View orders = waitListPage(0);
        waitFor("waiting member", () -> rowCount(orders, R.id.rc_wait_list_wrap) == 1);
        View apply = orders.findViewById(R.id.tv_up_seat_apply);
        assertEquals(View.VISIBLE, apply.getVisibility());
        apply.performClick();
        waitFor("queued", () -> applies(501).contains("20002:1"));
        waitFor("cancel offered", () -> orders.findViewById(R.id.tv_cancel_up_seat_apply).getVisibility() == View.VISIBLE);
    }

    /**
     * Job 4, the host's side: the wait list puts an applicant on a seat; the host takes and leaves
     * a seat; locks and mutes seats; mutes, keeps (暂留), makes admin, takes down and bans a member.
     */
    @Test
    public void theHostRunsTheSeats() {
        signIn("20001");
        room = enter("503", "90503", "情感夜话");
        peer("10001", "post", "/api/netease/bc/join", "{\"id\":\"503\"}");
        peer("10001", "post", "/api/netease/bc/apply", "{\"roomId\":\"503\",\"type\":\"1\"}");
        peer("20002", "post", "/api/netease/bc/apply", "{\"roomId\":\"503\",\"type\":\"2\"}");
        waitFor("count", () -> "排队人数 2人".equals(text(room, R.id.tv_seat_wait_count)));

        // The wait list: 上麦 for the applicant puts them on the first free seat (the boss seat).
        pause();
        room.findViewById(R.id.tv_seat_wait_count).performClick();
        View orders = waitListPage(0);
        waitFor("applicant", () -> rowCount(orders, R.id.rc_wait_list_wrap) == 1);
        pause();
        row(orders, R.id.rc_wait_list_wrap, 0).findViewById(R.id.tv_up_seat_btn).performClick();
        waitFor("on seat 1", () -> "10001".equals(seatHolder(0)));
        assertEquals(List.of("20002:2"), applies(503));
        // A long press on an audition turns it down.
        View auditions = waitListPage(1);
        waitFor("audition", () -> rowCount(auditions, R.id.rc_wait_list_wrap) == 1);
        row(auditions, R.id.rc_wait_list_wrap, 0).performLongClick();
        confirm("确认要取消该用户的上麦申请？");
        waitFor("turned down", () -> applies(503).isEmpty());
        ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag("seat_wait_dialog")).dismiss();

        // The host takes an empty seat (管理员上麦) and leaves it (下麦).
        seatAction(2, "管理员上麦");
        waitFor("host on seat 3", () -> "20001".equals(seatHolder(2)));
        waitFor("down button", () -> room.findViewById(R.id.tv_seat_leave).getVisibility() == View.VISIBLE);
        room.findViewById(R.id.tv_seat_leave).performClick();
        waitFor("host off", () -> "".equals(seatHolder(2)));

        // An empty seat locked, the member's seat muted.
        seatAction(3, "设置锁麦");
        waitFor("locked", () -> seatRow(503, 3).getBooleanValue("lock") && room.getMPresenter().getTalkerUserList().get(3).getLock());
        seatAction(0, "设置闭麦");
        waitFor("seat muted", () -> seatRow(503, 0).getBooleanValue("close"));

        // The member muted on the public screen, and kept (暂留).
        seatAction(0, "用户禁言");
        waitFor("member muted", () -> room(503).getJSONArray("muted").contains("10001"));
        waitFor("mute notice", () -> screen().contains("被管理员禁言"));
        seatAction(0, "设置暂留");
        waitFor("kept", () -> room(503).getJSONArray("stay").contains("10001"));
        RecyclerView kept = room.findViewById(R.id.rc_persistence_list);
        waitFor("kept shown", () -> kept.getAdapter() != null && kept.getAdapter().getItemCount() == 1);

        // From the kept list: 设置管理员.
        room.findViewById(R.id.ll_persistence_wrap).performClick();
        host.idle(100);
        Fragment people = room.getSupportFragmentManager().findFragmentByTag("用户面板");
        waitFor("kept list", () -> rowCount(people.getView(), R.id.rc_room_member_list) == 1);
        row(people.getView(), R.id.rc_room_member_list, 0).performClick();
        host.idle(100);
        clickText(sheet().getView(), "设置管理员");
        waitFor("admin", () -> room(503).getJSONArray("managers").contains("10001"));

        // 抱用户下麦, then 用户封禁 (out of the room).
        seatAction(0, "抱用户下麦");
        waitFor("taken down", () -> "".equals(seatHolder(0)));
        peer("10001", "post", "/api/netease/bc/apply", "{\"roomId\":\"503\",\"type\":\"1\"}");
        peer("20001", "put", "/api/v2/room/b/audio/upDown", "{\"id\":\"503\",\"memberId\":\"10001\",\"type\":1}");
        waitFor("back on seat", () -> "10001".equals(seatHolder(0)));
        seatAction(0, "用户封禁");
        waitFor("banned", () -> room(503).getJSONArray("banned").contains("10001"));
        assertFalse(room(503).getJSONArray("inRoom").contains("10001"));
        waitFor("ban notice", () -> screen().contains("被管理员封禁"));
    }

    /** Job 5: a gift to the member on the host seat: diamonds go, the room sees it; then recharge shows what is left. */
    @Test
    public void aGiftCostsDiamondsAndTheRoomSeesIt() {
        peer("20001", "post", "/api/netease/bc/admin/mike", "{\"id\":\"503\"}");
        signIn("10001");
        room = enter("503", "90503", "情感夜话");

        ChatGiftFragment gifts = openGifts();
        waitFor("balance", () -> "100".equals(gifts.getMoneyCount().getText().toString()));
        pickGift(gifts, 0, "玫瑰");
        waitFor("receivers", () -> gifts.getRcUserList().getChildCount() == 1);
        gifts.getRcUserList().getChildAt(0).performClick();
        gifts.getView().findViewById(R.id.showGiftCount).performClick();
        waitFor("counts", () -> texts(gifts.getGiftSelectList()).contains("十全十美"));
        clickRow(gifts.getGiftSelectList(), "十全十美");
        assertEquals("10", gifts.getTvPriceCount().getText().toString());

        gifts.getView().findViewById(R.id.tvGivingBtn).performClick();
        waitFor("new balance", () -> "90".equals(gifts.getMoneyCount().getText().toString()));
        assertEquals(90, diamonds("10001"));
        waitFor("on the screen", () -> screenTypes().contains(25));

        // 充值: the room goes behind its float window and the diamonds top-up opens.
        ShadowSettings.setCanDrawOverlays(true);
        gifts.getView().findViewById(R.id.recharge_btn).performClick();
        Activity topUp = host.next(5000);
        assertTrue(String.valueOf(topUp), topUp instanceof TopUpMasonryDelegate);
        waitFor("top-up balance", () -> "90".equals(text(topUp, R.id.tv_member_masonry_price)));
        assertTrue(room.isEasyFloat());
    }

    /** Job 5: the free gift: refused until its countdown has run, then claimed into the backpack. */
    @Test
    public void theFreeGiftIsClaimedOnlyWhenItsTimeHasCome() {
        signIn("10001");
        room = enter("503", "90503", "情感夜话");

        // Joining starts the countdown to the free gift.
        waitFor("countdown", () -> text(room, R.id.chatRoomCountDownTime).startsWith("04:"));
        room.findViewById(R.id.freeGiftWrap).performClick();
        assertEquals("免费领取时间未到", ShadowToast.getTextOfLatestToast());

        // The countdown (five minutes) has run out.
        room.setCash(true);
        room.findViewById(R.id.freeGiftWrap).performClick();
        waitFor("claimed", () -> "1".equals(String.valueOf(pack("10001", 9))));
        // The next countdown runs.
        waitFor("countdown restarted", () -> !room.isCash());
        assertEquals(View.VISIBLE, room.findViewById(R.id.chatRoomCountDownTime).getVisibility());

        ChatGiftFragment gifts = openGifts();
        gifts.getView().findViewById(R.id.giftTabTitle3).performClick();
        pickGift(gifts, 2, "小心心");
    }

    /** The checks of the room: closed public screen, muted room, limited member, no overlay permission. */
    @Test
    public void theRoomRefusesWhatItMayNotDo() {
        signIn("10001");
        room = enter("501", "90501", "深夜电台");
        room.findViewById(R.id.tv_send_message_btn).performClick();
        ((EditText) room.findViewById(R.id.edt_chat_room_input_text)).setText("在吗");

        LocalChatRoom.setMute("90501", true);
        refresh(() -> room.getChatRoomInfo().isMute());
        room.findViewById(R.id.tv_send_text).performClick();
        assertEquals("公屏已被管理员关闭", ShadowToast.getTextOfLatestToast());
        LocalChatRoom.setMute("90501", false);

        room(501).getJSONArray("muted").add("10001");
        refresh(() -> room.getMPresenter().getRoomUserState() != null
                && "LIMITED".equals(room.getMPresenter().getRoomUserState().getAuthority()));
        room.findViewById(R.id.tv_send_text).performClick();
        assertEquals("您已被禁言或拉黑请联系管理员", ShadowToast.getTextOfLatestToast());
        assertTrue(LocalChatRoom.history("90501").isEmpty());
        room(501).getJSONArray("muted").remove("10001");

        room(501).put("screenClosed", true);
        refresh(() -> room.getMPresenter().getSelfData().getUserScreen());
        room.findViewById(R.id.edit_send_message).setVisibility(View.GONE);
        room.findViewById(R.id.tv_send_message_btn).performClick();
        assertEquals("管理员已关闭公屏", ShadowToast.getTextOfLatestToast());

        // Without the overlay permission minimising only asks for it.
        roomAction("最小化房间");
        assertFalse(room.isEasyFloat());
        assertNull(EasyFloat.getAppFloatView(AudioLiveActivity.FLOAT_TAG));
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
    }

    /** The checks of the gift panel: no gift, no receiver, no count. */
    @Test
    public void theGiftPanelRefusesAnIncompleteGift() {
        peer("20001", "post", "/api/netease/bc/admin/mike", "{\"id\":\"503\"}");
        signIn("10001");
        room = enter("503", "90503", "情感夜话");
        ChatGiftFragment gifts = openGifts();
        View give = gifts.getView().findViewById(R.id.tvGivingBtn);

        give.performClick();
        assertEquals("请选择礼物后在赠送", ShadowToast.getTextOfLatestToast());

        pickGift(gifts, 0, "玫瑰");
        give.performClick();
        assertEquals("赠送人不能为空", ShadowToast.getTextOfLatestToast());

        waitFor("receivers", () -> gifts.getRcUserList().getChildCount() == 1);
        gifts.getRcUserList().getChildAt(0).performClick();
        gifts.getView().findViewById(R.id.chat_room_other_numb).performClick();
        AlertDialog count = ShadowAlertDialog.getLatestAlertDialog();
        count.getWindow().findViewById(R.id.confirm_btn).performClick();
        give.performClick();
        assertEquals("请选择正确的数量", ShadowToast.getTextOfLatestToast());
        assertEquals(100, diamonds("10001"));
    }

    /** The all-users button of the gift panel, when the room's users could not be loaded, selects no one. */
    @Test
    public void theAllUsersButtonWithoutTheRoomsUsersSelectsNoOne() {
        host.backend.route("get", "/api/giving/bc/list/user", call -> {
            throw new BackendStub.Reply(BackendStub.FAIL, "网络异常");
        });
        signIn("10001");
        room = enter("503", "90503", "情感夜话");
        ChatGiftFragment gifts = openGifts();
        host.idle(200);

        gifts.getView().findViewById(R.id.allUserBtn).performClick();
        pickGift(gifts, 0, "玫瑰");
        gifts.getView().findViewById(R.id.tvGivingBtn).performClick();
        assertEquals("赠送人不能为空", ShadowToast.getTextOfLatestToast());
    }

    // region helpers

    /** The member's diamonds as the stand-in keeps them (in the member's wallet). */
    private int diamonds(String memberId) {
        JSONObject wallet = BackendStub.find(host.backend.table("wallets"), "memberId", memberId);
        return wallet == null ? 0 : wallet.getIntValue("diaAmt");
    }

    /** Lets CommonUtil.isFastClick's 500 ms pass, as between two taps of a person. */
    private static void pause() {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Signs the member in to the app and to IM, as the sign-in does. */
    private void signIn(String memberId) {
        JSONObject member = host.signIn(memberId);
        LocalIm.login(new LoginInfo(memberId, member.getString("token")));
    }

    /** Opens a room as the room list does and waits until the room screen has entered it. */
    private AudioLiveActivity enter(String chatId, String roomId, String name) {
        ARouter.getInstance().build("/room/chat/audio/live/create")
                .withBoolean("isJoin", false)
                .withString("roomId", roomId)
                .withString("chatId", chatId)
                .withString("chatRoomName", name)
                .navigation(RuntimeEnvironment.getApplication());
        return awaitRoom(host.next(5000));
    }

    private AudioLiveActivity awaitRoom(Activity next) {
        assertTrue(String.valueOf(next), next instanceof AudioLiveActivity);
        AudioLiveActivity opened = (AudioLiveActivity) next;
        // The room sets itself up a second after it opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        waitFor("joined", () -> opened.getChatRoomInfo() != null && hasSelfData(opened)
                && opened.getSeatAdapter() != null);
        return opened;
    }

    private static boolean hasSelfData(AudioLiveActivity room) {
        try {
            return room.getMPresenter().getSelfData() != null;
        } catch (RuntimeException notYet) {
            return false;
        }
    }

    /** Another member's app calls the backend with that member's token. */
    private void peer(String memberId, String method, String path, String json) {
        JSONObject member = BackendStub.find(host.backend.table("members"), "memberId", memberId);
        String token = member.getString("token") != null ? member.getString("token") : host.backend.issueToken(member);
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty(AppConf.API_HOST_PROPERTY)
                    + path.substring(1)).openConnection();
            http.setRequestMethod(method.toUpperCase());
            http.setRequestProperty("token", token);
            http.setRequestProperty("Content-Type", "application/json");
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            JSONObject reply = JSON.parseObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            assertEquals(reply.toJSONString(), 200, reply.getIntValue("code"));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        host.idle(50);
    }

    private JSONObject room(int id) {
        return BackendStub.find(host.backend.table("rooms"), "id", String.valueOf(id));
    }

    private JSONObject seatRow(int id, int index) {
        return room(id).getJSONArray("seats").getJSONObject(index);
    }

    /** The room's seat queue as "memberId:type". */
    private List<String> applies(int id) {
        List<String> list = new ArrayList<>();
        JSONArray applies = room(id).getJSONArray("applies");
        for (int i = 0; i < applies.size(); i++) {
            list.add(applies.getJSONObject(i).getString("memberId") + ":" + applies.getJSONObject(i).getString("type"));
        }
        return list;
    }

    private Object pack(String memberId, int giftId) {
        JSONArray packs = host.backend.table("giftPacks");
        for (int i = 0; i < packs.size(); i++) {
            JSONObject pack = packs.getJSONObject(i);
            if (memberId.equals(pack.getString("memberId")) && pack.getIntValue("giftId") == giftId) return pack.get("num");
        }
        return null;
    }

    /** Who the room screen shows on a seat ("" for none). */
    private String seatHolder(int index) {
        return room.getMPresenter().getTalkerUserList().get(index).getUserInfo().getMemberId();
    }

    /** The contents on the public screen. */
    private List<String> screen() {
        List<String> list = new ArrayList<>();
        for (ChatRoomMessageExt item : room.getMsgListAdapter().getData()) list.add(item.getContent());
        return list;
    }

    private List<Integer> screenTypes() {
        List<Integer> list = new ArrayList<>();
        for (ChatRoomMessageExt item : room.getMsgListAdapter().getData()) list.add(item.getType());
        return list;
    }

    /** Taps the refresh button until the room shows what the test changed. */
    private void refresh(BooleanSupplier shown) {
        room.findViewById(R.id.riv_room_refresh).performClick();
        waitFor("refreshed", shown);
    }

    /** The room's operations (退出房间 button): picks one. */
    private void roomAction(String action) {
        room.findViewById(R.id.tv_exit_room).performClick();
        host.idle(100);
        DialogFragment sheet = sheet();
        clickText(sheet.getView(), action);
        host.idle(100);
        if (sheet.isAdded()) sheet.dismiss();
        host.idle(100);
    }

    /** Taps a seat and picks an operation from its sheet; the sheet is then closed (取消). */
    private void seatAction(int index, String action) {
        RecyclerView seats = room.findViewById(R.id.rc_container_member);
        waitFor("seats laid out", () -> seats.getChildCount() > index);
        seats.getChildAt(index).findViewById(R.id.rl_click_wrap).performClick();
        host.idle(100);
        DialogFragment sheet = sheet();
        clickText(sheet.getView(), action);
        host.idle(100);
        if (sheet.isAdded()) clickText(sheet.getView(), "取消");
        host.idle(100);
    }

    private DialogFragment sheet() {
        FragmentManager fm = room.getSupportFragmentManager();
        Fragment sheet = fm.findFragmentByTag("action_sheet");
        assertNotNull("no action sheet", sheet);
        return (DialogFragment) sheet;
    }

    /** Confirms the room's alert with this message. */
    private void confirm(String message) {
        host.idle(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, String.valueOf(shadowOf(dialog).getMessage()));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.idle(100);
    }

    /** The page of the wait list dialog (0 点单, 1 试音). */
    private View waitListPage(int index) {
        host.idle(100);
        Fragment dialog = room.getSupportFragmentManager().findFragmentByTag("seat_wait_dialog");
        assertNotNull("no wait list", dialog);
        Object speaker = VoiceConstant.VoiceSpeaker.values()[index];
        View[] page = new View[1];
        waitFor("wait list page", () -> {
            for (Fragment f : dialog.getChildFragmentManager().getFragments()) {
                if (f.getView() != null && f.getArguments() != null
                        && speaker == f.getArguments().getSerializable("voiceSpeaker")) {
                    page[0] = f.getView();
                    return true;
                }
            }
            return false;
        });
        return page[0];
    }

    private ChatGiftFragment openGifts() {
        room.findViewById(R.id.tv_room_chat_gift).performClick();
        host.idle(100);
        ChatGiftFragment gifts = (ChatGiftFragment) room.getSupportFragmentManager().findFragmentByTag("gift");
        assertNotNull("no gift panel", gifts);
        waitFor("gift panel", () -> gifts.getView() != null);
        return gifts;
    }

    /** Taps a gift of a tab (0, 1, 2 backpack) on its first page. */
    private void pickGift(ChatGiftFragment gifts, int tab, String name) {
        ChatGiftListFragment page = (ChatGiftListFragment) gifts.getChildFragmentManager().getFragments().get(tab);
        waitFor("gifts of tab " + tab, () -> page.getView() != null && texts(page.getView()).contains(name));
        RecyclerView grid = page.getView().findViewById(R.id.chat_room_gift_recycler);
        clickRow(grid, name);
        assertNotNull(page.getCurrentGiftId());
    }

    private void clickRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                host.idle(50);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    private static int rowCount(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        return list.getAdapter() == null ? 0 : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    private static View row(View root, int listId, int index) {
        return ((RecyclerView) root.findViewById(listId)).getChildAt(index);
    }

    private void clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (texts(((ViewGroup) root).getChildAt(i)).contains(text)) {
                    clickText(((ViewGroup) root).getChildAt(i), text);
                    return;
                }
            }
        }
        throw new AssertionError("no " + text + " in " + texts(root));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not reached: " + what);
            host.idle(50);
        }
        host.idle(50);
    }

    // endregion
}
