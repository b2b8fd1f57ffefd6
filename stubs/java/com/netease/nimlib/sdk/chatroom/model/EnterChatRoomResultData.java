// Stand-in for NetEase IM SDK's EnterChatRoomResultData: the SDK can't be had here (README); a
// plain data class with the members this app uses.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

/** The answer to entering a room: the room as it is now. */
public class EnterChatRoomResultData implements Serializable {

    private final String roomId;
    private final ChatRoomInfo roomInfo;

    public EnterChatRoomResultData(String roomId, ChatRoomInfo roomInfo) {
        this.roomId = roomId;
        this.roomInfo = roomInfo;
    }

    public String getRoomId() {
        return roomId;
    }

    public ChatRoomInfo getRoomInfo() {
        return roomInfo;
    }
}
