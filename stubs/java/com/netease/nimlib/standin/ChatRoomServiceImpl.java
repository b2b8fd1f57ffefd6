// Part of the NetEase IM SDK stand-in (the SDK can't be had here): chat rooms kept by LocalChatRoom.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

public class ChatRoomServiceImpl implements ChatRoomService {

    /** The SDK's code for a call made while not signed in. */
    private static final int NOT_LOGGED_IN = 1000;
    /** The SDK's code for a message to a room one has not entered. */
    private static final int NOT_IN_ROOM = 13002;

    @Override
    public AbortableFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data) {
        String me = LocalIm.getAccount();
        if (me == null || data == null || data.getRoomId() == null) {
            return LocalFuture.failure(NOT_LOGGED_IN);
        }
        ChatRoomInfo info = LocalChatRoom.enter(data.getRoomId(), me, data.getNick(), data.getAvatar());
        return LocalFuture.success(new EnterChatRoomResultData(data.getRoomId(), info));
    }

    @Override
    public InvocationFuture<ChatRoomInfo> fetchRoomInfo(String roomId) {
        if (LocalIm.getAccount() == null) {
            return LocalFuture.failure(NOT_LOGGED_IN);
        }
        return LocalFuture.success(LocalChatRoom.info(roomId));
    }

    @Override
    public InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        if (LocalIm.getAccount() == null) {
            return LocalFuture.failure(NOT_LOGGED_IN);
        }
        return LocalChatRoom.send(message) ? LocalFuture.<Void>success(null) : LocalFuture.<Void>failure(NOT_IN_ROOM);
    }

    @Override
    public void exitChatRoom(String roomId) {
        LocalChatRoom.exit(roomId, LocalIm.getAccount());
    }
}
