// Stand-in for NetEase IM SDK's MsgServiceObserve: the SDK can't be had here; only the members this
// app and the stand-in UI kit call.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/**
 * Each method registers (true) or removes (false) an observer.
 */
public interface MsgServiceObserve {

    /** New messages of any conversation, sent or received. */
    void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register);

    /** Conversations whose last message or unread count changed. */
    void observeRecentContact(Observer<List<RecentContact>> observer, boolean register);

    /** Custom notifications that reach the signed-in account. */
    void observeCustomNotification(Observer<CustomNotification> observer, boolean register);
}
