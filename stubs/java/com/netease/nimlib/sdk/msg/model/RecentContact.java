// Stand-in for NetEase IM SDK's RecentContact: the SDK can't be had here; only the members the
// stand-in UI kit calls.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * A conversation as the contact list shows it: the other party and the last message.
 */
public interface RecentContact {

    String getContactId();

    SessionTypeEnum getSessionType();

    /** The last message's text. */
    String getContent();

    MsgTypeEnum getMsgType();

    String getFromAccount();

    long getTime();

    int getUnreadCount();
}
