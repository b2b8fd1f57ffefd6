// Stand-in for NetEase IM SDK's ChatRoomMessageBuilder: the SDK can't be had here (README); only
// the members this app calls.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.standin.LocalChatRoomMessage;
import com.netease.nimlib.standin.LocalIm;

public final class ChatRoomMessageBuilder {

    private ChatRoomMessageBuilder() {
    }

    /** A text message from the signed-in account to a room. */
    public static ChatRoomMessage createChatRoomTextMessage(String roomId, String text) {
        return new LocalChatRoomMessage(roomId, MsgTypeEnum.text, text, LocalIm.getAccount());
    }
}
