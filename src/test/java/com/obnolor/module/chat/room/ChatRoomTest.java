/*
 * Drives the voice room screens under Robolectric, against the AppHost backend and the LocalIm,
 * LocalChatRoom and AVChatManagerImpl classes. Each test signs a member in to both the app and
 * LocalIm. It then opens LiveRoomListActivity through ARouter and either reads its tagged pages or
 * taps a row to reach AudioLiveActivity. Results arrive asynchronously, so the helpers poll a
 * condition while idling the host for up to ten seconds. After each test, the After method logs
 * out of IM and resets room and audio state, so sessions and joined rooms do not carry into the
 * next test.
 */
package com.obnolor.module.chat.room;

import static com.obnolor.app.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.standin.AVChatManagerImpl;
import com.netease.nimlib.standin.LocalChatRoom;
import com.netease.nimlib.standin.LocalIm;
import com.obnolor.app.AppHost;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.module.chat.room.entities.ChatRoomMessageExt;
import com.obnolor.module.chat.room.pages.roomList.LiveRoomListActivity;
import com.obnolor.module.chat.room.panel.activity.AudioLiveActivity;
import com.obnolor.stubs.backend.BackendStub;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The voice rooms against the backend and IM stand-ins: the room list by tag, joining a room from
 * it, and the public screen (sending a message, and the checks on an empty or muted one).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * These calls act on static state or on a shared instance that outlives a single test, so they
     * run after every test, whether it passed or not.
     */
    @After
    public void forgetRooms() {
        LocalIm.logout();
        LocalChatRoom.reset();
        AVChatManagerImpl.get().reset();
    }

    @Test
    public void roomListShowsTheRoomsOfEachTag() {
        // Nine more rooms, none online: twelve hot rooms, ten a page.
        for (int i = 1; i <= 9; i++) {
            // Each row is built from JSON text, with ids 601 to 609, online 0 and empty inRoom and
            // collectors arrays, and is added to the backend before the list opens.
            host.backend.table("rooms").add(JSONObject.parseObject("{\"id\":\"60" + i + "\",\"name\":\"新房间" + i
                    + "\",\"online\":0,\"inRoom\":[],\"collectors\":[]}"));
        }
        signIn("10001");
        LiveRoomListActivity list = openRoomList();

        TabLayout tabs = list.findViewById(R.id.tl_room_list_tags);
        // The hidden tag is left out.
        assertEquals(List.of("热门", "交友", "游戏"), tabTitles(tabs));
        // The list is found through the page that matches the pager's current position, not
        // through a fixed view id on the activity.
        RecyclerView rooms = roomsOnScreen(list);
        // Polls until the first page's adapter holds exactly ten items.
        waitFor("hot rooms", () -> data(rooms).size() == 10);
        assertTrue(texts(rooms).contains("深夜电台"));
        // Pulling up adds the second page: the last two rooms.
        assertTrue(((CommonRefreshHeader) rooms.getParent()).autoLoadMore());
        // Calling autoLoadMore on the refresh header that wraps the list loads the next page the
        // way a pull-up would; the cast needs the list's direct parent to be that header.
        waitFor("second page", () -> data(rooms).size() == 12);
        assertEquals(List.of("新房间8", "新房间9"), shownNames(rooms).subList(10, 12));

        // Selecting tab index 1 shows the page whose type argument is "2", since position p maps
        // to type p + 1 in roomsOnScreen.
        tabs.getTabAt(1).select();
        host.idle();
        // Waits until a fragment with type 2 has a view, because roomsOnScreen throws an
        // AssertionError if none does.
        waitFor("page of 交友", () -> hasPage(list, "2"));
        RecyclerView friends = roomsOnScreen(list);
        waitFor("rooms of 交友", () -> data(friends).size() == 1);
        assertEquals(List.of("情感夜话"), shownNames(friends));
    }

    @Test
    public void joiningARoomEntersItOnTheServerAndTheImRoom() {
        signIn("10001");
        AudioLiveActivity room = joinRoom("深夜电台");

        // The join is checked on both sides: room 501's backend row gains 10001 in inRoom, and
        // LocalChatRoom has 10001 in IM room 90501.
        JSONObject row = BackendStub.find(host.backend.table("rooms"), "id", "501");
        assertTrue(row.getJSONArray("inRoom").contains("10001"));
        assertTrue(LocalChatRoom.isIn("90501", "10001"));
        assertEquals("501", room.getChatId());
        assertEquals("深夜电台", ((TextView) room.findViewById(R.id.tv_chat_room_name)).getText().toString());
        // The audio channel joined is the IM room id 90501, not the backend id 501.
        assertEquals("90501", AVChatManagerImpl.get().getChannel());
    }

    @Test
    public void aMessageGoesToThePublicScreenAndTheRoom() {
        signIn("10001");
        AudioLiveActivity room = joinRoom("深夜电台");

        // tv_send_message_btn is clicked before typing; tv_send_text then sends what the input
        // holds.
        room.findViewById(R.id.tv_send_message_btn).performClick();
        EditText input = room.findViewById(R.id.edt_chat_room_input_text);
        input.setText("大家好");
        room.findViewById(R.id.tv_send_text).performClick();
        host.idle();

        List<ChatRoomMessage> sent = LocalChatRoom.history("90501");
        assertEquals(1, sent.size());
        assertEquals("大家好", sent.get(0).getContent());
        // The text goes out twice: as the message content and under the content key of its remote
        // extension.
        assertEquals("大家好", sent.get(0).getRemoteExtension().get("content"));
        List<String> screen = new ArrayList<>();
        for (Object item : room.getMsgListAdapter().getData()) screen.add(((ChatRoomMessageExt) item).getContent());
        assertTrue(screen.toString(), screen.contains("大家好"));
        // A successful send empties the input.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void thePublicScreenRefusesAnEmptyMessageAndAMutedMember() {
        signIn("10001");
        AudioLiveActivity room = joinRoom("深夜电台");

        // With the input left empty, sending is refused with a toast and nothing reaches the room
        // history.
        room.findViewById(R.id.tv_send_message_btn).performClick();
        room.findViewById(R.id.tv_send_text).performClick();
        assertEquals("请输入消息内容", ShadowToast.getTextOfLatestToast());
        assertTrue(LocalChatRoom.history("90501").isEmpty());

        // A manager mutes the member: the room's state says so after the next refresh.
        BackendStub.find(host.backend.table("rooms"), "id", "501").getJSONArray("muted").add("10001");
        // The mute is written only to the backend row, so the presenter must refresh its in-room
        // state before the client sees it; waitFor then polls getUserClose until it is true.
        room.getMPresenter().refreshInRoomState();
        waitFor("muted state", () -> room.getMPresenter().getSelfData().getUserClose());
        // The input area is hidden before the send button is tapped again, and that tap is
        // expected to toast the muted message.
        room.findViewById(R.id.edit_send_message).setVisibility(View.GONE);
        room.findViewById(R.id.tv_send_message_btn).performClick();
        assertEquals("您已被管理员禁言", ShadowToast.getTextOfLatestToast());
    }

    // region helpers

    /** Signs the member in to the app and to IM, as the sign-in does. */
    private void signIn(String memberId) {
        // host.signIn returns the member's backend row, and its token is what LocalIm logs in
        // with.
        JSONObject member = host.signIn(memberId);
        LocalIm.login(new LoginInfo(memberId, member.getString("token")));
    }

    /**
     * Navigates by ARouter path from the application context, takes the next started activity
     * within five seconds and waits until the tag tabs exist, so callers can read tabs and pages
     * at once.
     */
    private LiveRoomListActivity openRoomList() {
        ARouter.getInstance().build("/room/chat/home/list").navigation(RuntimeEnvironment.getApplication());
        Activity next = host.next(5000);
        assertTrue(String.valueOf(next), next instanceof LiveRoomListActivity);
        LiveRoomListActivity list = (LiveRoomListActivity) next;
        TabLayout tabs = list.findViewById(R.id.tl_room_list_tags);
        waitFor("tags", () -> tabs.getTabCount() > 0);
        return list;
    }

    /** Opens the room list, taps the room and waits until the room screen has entered it. */
    private AudioLiveActivity joinRoom(String name) {
        LiveRoomListActivity list = openRoomList();
        RecyclerView rooms = roomsOnScreen(list);
        // Rows are matched by their shown texts, so the list must have laid-out children, not just
        // data.
        waitFor("rooms", () -> rooms.getChildCount() > 0);
        clickItem(rooms, name);
        Activity next = host.next(5000);
        assertNotNull("no room screen", next);
        AudioLiveActivity room = (AudioLiveActivity) next;
        // The room sets itself up a second after it opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // The room counts as joined once it has chat room info and its presenter has self data.
        waitFor("joined", () -> room.getChatRoomInfo() != null && hasSelfData(room));
        return room;
    }

    /** The room's own state has come from the server (the presenter keeps it in a lateinit). */
    private static boolean hasSelfData(AudioLiveActivity room) {
        // Any RuntimeException from the getter counts as not ready, so waitFor keeps polling
        // instead of failing.
        try {
            return room.getMPresenter().getSelfData() != null;
        } catch (RuntimeException notYet) {
            return false;
        }
    }

    /**
     * True once a page fragment with the given type argument has a view; pages without arguments
     * or without a view are skipped.
     */
    private static boolean hasPage(LiveRoomListActivity list, String tag) {
        for (android.support.v4.app.Fragment page : list.getSupportFragmentManager().getFragments()) {
            if (page.getArguments() != null && tag.equals(page.getArguments().getString("type")) && page.getView() != null) {
                return true;
            }
        }
        return false;
    }

    /** The room list of the page on screen. */
    private static RecyclerView roomsOnScreen(LiveRoomListActivity list) {
        android.support.v4.view.ViewPager pager = list.findViewById(R.id.vp_room_list_pages);
        // Pager position 0 maps to type "1", so the page is found by its type argument rather than
        // by fragment index.
        String tag = String.valueOf(pager.getCurrentItem() + 1);
        for (android.support.v4.app.Fragment page : list.getSupportFragmentManager().getFragments()) {
            if (page.getArguments() != null && tag.equals(page.getArguments().getString("type"))
                    && page.getView() != null) {
                return page.getView().findViewById(R.id.liveRoomRecycle);
            }
        }
        throw new AssertionError("no page of tag " + tag);
    }

    private static List<String> tabTitles(TabLayout tabs) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        return titles;
    }

    /**
     * Gives an empty list before the adapter is set, so waits can poll it without a null check;
     * otherwise the adapter is cast to BaseQuickAdapter.
     */
    private static List<?> data(RecyclerView list) {
        return list.getAdapter() == null ? new ArrayList<>() : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    private static List<String> shownNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (Object item : data(list)) {
            names.add(((com.obnolor.module.chat.room.data.protocol.ChatRoom) item).getName());
        }
        return names;
    }

    /**
     * Only laid-out children are searched, so a row scrolled off screen is not found, and the
     * failure lists the texts that are shown.
     */
    private void clickItem(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                row.performClick();
                host.idle(50);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /**
     * Polls with 50 ms host idles for up to ten seconds of wall time and fails naming what was
     * awaited; one more idle after success lets work started by the change settle.
     */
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
