// Part of the NetEase IM SDK stand-in (NetEase's chat room service can't be had here, README): the
// chat rooms the IM server would keep, in memory. Entering a room succeeds locally for a signed-in
// account. A message sent to a room is kept in its history and goes to the other members, not back to
// the sender's own observers (as the SDK does: the app shows its own message itself). receive() hands
// the observers a message from another member or from the app's server (the backend stand-in may
// call it for the notices the real server posts through NetEase's server API).
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LocalChatRoom {

    public static final String RECEIVE_MESSAGE = "chatRoomReceiveMessage";

    private static final Map<String, ChatRoomInfo> ROOMS = new HashMap<>();
    /** roomId -> account -> [nick, avatar] of the members now in the room. */
    private static final Map<String, Map<String, String[]>> MEMBERS = new HashMap<>();
    private static final Map<String, List<ChatRoomMessage>> HISTORY = new HashMap<>();

    private LocalChatRoom() {
    }

    /**
     * Creates a room or updates it, as the app's server does through NetEase's server API. A null
     * name or extension leaves the old one.
     */
    public static synchronized void define(String roomId, String name, String creator, Map<String, Object> extension) {
        ChatRoomInfo room = room(roomId);
        if (name != null) room.setName(name);
        if (creator != null) room.setCreator(creator);
        if (extension != null) room.setExtension(new LinkedHashMap<>(extension));
    }

    /** Mutes or unmutes the whole room. */
    public static synchronized void setMute(String roomId, boolean mute) {
        room(roomId).setMute(mute);
    }

    /** The room as it is now (a copy); a room no one defined is created empty. */
    public static synchronized ChatRoomInfo info(String roomId) {
        ChatRoomInfo room = room(roomId);
        ChatRoomInfo copy = new ChatRoomInfo();
        copy.setRoomId(roomId);
        copy.setName(room.getName());
        copy.setCreator(room.getCreator());
        copy.setMute(room.isMute());
        copy.setExtension(new LinkedHashMap<>(room.getExtension()));
        Map<String, String[]> members = MEMBERS.get(roomId);
        copy.setOnlineUserCount(members == null ? 0 : members.size());
        return copy;
    }

    public static synchronized ChatRoomInfo enter(String roomId, String account, String nick, String avatar) {
        room(roomId);
        Map<String, String[]> members = MEMBERS.get(roomId);
        if (members == null) {
            members = new LinkedHashMap<>();
            MEMBERS.put(roomId, members);
        }
        members.put(account, new String[]{nick, avatar});
        return info(roomId);
    }

    public static synchronized void exit(String roomId, String account) {
        Map<String, String[]> members = MEMBERS.get(roomId);
        if (members != null && account != null) members.remove(account);
    }

    public static synchronized boolean isIn(String roomId, String account) {
        Map<String, String[]> members = MEMBERS.get(roomId);
        return members != null && account != null && members.containsKey(account);
    }

    /** Keeps a message the signed-in member sent; false when it is not in the room. */
    public static boolean send(ChatRoomMessage message) {
        String me = LocalIm.getAccount();
        if (message == null || !isIn(message.getSessionId(), me)) {
            return false;
        }
        synchronized (LocalChatRoom.class) {
            String[] member = MEMBERS.get(message.getSessionId()).get(me);
            ChatRoomMessageExtension extension = message.getChatRoomMessageExtension();
            if (extension != null) {
                extension.setSenderNick(member[0]);
                extension.setSenderAvatar(member[1]);
            }
            keep(message);
        }
        return true;
    }

    /**
     * A message that reaches the room from another member or from the server: kept, and handed to
     * the observers. The remote extension may be null.
     */
    public static ChatRoomMessage receive(String roomId, String fromAccount, MsgTypeEnum type, String text,
                                          Map<String, Object> remoteExtension) {
        LocalChatRoomMessage message = new LocalChatRoomMessage(roomId, type, text, fromAccount);
        message.setRemoteExtension(remoteExtension);
        synchronized (LocalChatRoom.class) {
            keep(message);
        }
        LocalIm.notifyObservers(RECEIVE_MESSAGE, Collections.singletonList(message));
        return message;
    }

    /** The messages of a room, oldest first. */
    public static synchronized List<ChatRoomMessage> history(String roomId) {
        List<ChatRoomMessage> list = HISTORY.get(roomId);
        return list == null ? new ArrayList<ChatRoomMessage>() : new ArrayList<>(list);
    }

    /**
     * Forgets every room and the room screens watching them (for tests that start afresh: a screen
     * of an earlier test that never left its room would else still hear the next test's notices).
     */
    public static synchronized void reset() {
        LocalIm.forget(RECEIVE_MESSAGE);
        ROOMS.clear();
        MEMBERS.clear();
        HISTORY.clear();
    }

    private static void keep(ChatRoomMessage message) {
        List<ChatRoomMessage> list = HISTORY.get(message.getSessionId());
        if (list == null) {
            list = new ArrayList<>();
            HISTORY.put(message.getSessionId(), list);
        }
        list.add(message);
    }

    private static ChatRoomInfo room(String roomId) {
        ChatRoomInfo room = ROOMS.get(roomId);
        if (room == null) {
            room = new ChatRoomInfo();
            room.setRoomId(roomId);
            ROOMS.put(roomId, room);
        }
        return room;
    }
}
