// Stand-in for NetEase IM SDK's ChatRoomMessage: the SDK can't be had here (README); only the
// members this app uses.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

/**
 * A message of a chat room: sessionId is the room id, the session type ChatRoom. The remote
 * extension travels with the message to every member.
 */
public interface ChatRoomMessage extends IMMessage {

    MsgAttachment getAttachment();

    void setAttachment(MsgAttachment attachment);

    Map<String, Object> getRemoteExtension();

    void setRemoteExtension(Map<String, Object> remoteExtension);

    /** The sender's nick and avatar as the room knows them. */
    ChatRoomMessageExtension getChatRoomMessageExtension();
}
