// Stand-in for NetEase IM SDK's chat room ChatRoomService: the SDK can't be had here (README);
// only the members this app calls. Served by com.netease.nimlib.standin.ChatRoomServiceImpl.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

public interface ChatRoomService {

    /** Enters a room as the signed-in account; fails with 1000 when not signed in. */
    AbortableFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data);

    InvocationFuture<ChatRoomInfo> fetchRoomInfo(String roomId);

    /** Sends a message to the room the message names; the room must have been entered. */
    InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend);

    void exitChatRoom(String roomId);
}
