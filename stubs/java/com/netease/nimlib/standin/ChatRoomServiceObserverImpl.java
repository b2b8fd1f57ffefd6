// Part of the NetEase IM SDK stand-in (the SDK can't be had here).
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.List;

public class ChatRoomServiceObserverImpl implements ChatRoomServiceObserver {

    @Override
    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        LocalIm.observe(LocalChatRoom.RECEIVE_MESSAGE, observer, register);
    }
}
