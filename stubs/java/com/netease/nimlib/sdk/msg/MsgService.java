// Stand-in for NetEase IM SDK's MsgService: the SDK can't be had here; only the members this app
// and the stand-in UI kit call.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgService {

    /**
     * Stores the message in its conversation and passes it to the registered message and contact
     * observers. Fails with 1000 while the client is not signed in.
     */
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    /** The conversations of the signed-in account, the latest first. */
    InvocationFuture<List<RecentContact>> queryRecentContacts();

    /** Marks a conversation read. */
    void clearUnreadCount(String account, SessionTypeEnum sessionType);
}
