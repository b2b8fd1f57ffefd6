// Stand-in for NetEase IM SDK's ChatRoomServiceObserver: the SDK can't be had here (README); only
// the members this app calls.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.List;

public interface ChatRoomServiceObserver {

    /** Registers (true) or removes (false) an observer of the messages that reach the entered rooms. */
    void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register);
}
