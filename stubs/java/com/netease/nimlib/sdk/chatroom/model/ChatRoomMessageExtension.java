// Stand-in for NetEase IM SDK's ChatRoomMessageExtension: the SDK can't be had here (README); a
// plain data class.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

/** The sender's nick and avatar, as given when it entered the room. */
public class ChatRoomMessageExtension implements Serializable {

    private String senderNick;
    private String senderAvatar;

    public String getSenderNick() {
        return senderNick;
    }

    public void setSenderNick(String senderNick) {
        this.senderNick = senderNick;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public void setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
    }
}
