// Stand-in for NetEase IM SDK's EnterChatRoomData: the SDK can't be had here (README); a plain
// data class with the members this app uses.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

/** What entering a room asks for: the room, and the nick and avatar shown in it. */
public class EnterChatRoomData implements Serializable {

    private final String roomId;
    private String nick;
    private String avatar;

    public EnterChatRoomData(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
