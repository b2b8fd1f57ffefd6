// Part of the NetEase IM SDK stand-in (the SDK can't be had here): messages stay in memory.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public class MsgServiceImpl implements MsgService {

    /** The SDK's code for a call made while not signed in. */
    private static final int NOT_LOGGED_IN = 1000;

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        if (LocalIm.send(message)) {
            return LocalFuture.success(null);
        }
        return LocalFuture.failure(NOT_LOGGED_IN);
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return LocalFuture.success(LocalIm.recentContacts());
    }

    @Override
    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        LocalIm.clearUnread(account, sessionType);
    }
}
