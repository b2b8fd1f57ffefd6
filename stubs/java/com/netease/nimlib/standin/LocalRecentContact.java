// Part of the NetEase IM SDK stand-in (the SDK can't be had here): a conversation's summary, a
// snapshot replaced on every change.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public class LocalRecentContact implements RecentContact {

    private final String contactId;
    private final SessionTypeEnum sessionType;
    private final String content;
    private final MsgTypeEnum msgType;
    private final String fromAccount;
    private final long time;
    private final int unreadCount;

    /** The conversation of the last message. */
    LocalRecentContact(IMMessage last, int unreadCount) {
        // Only these fields of the last message are copied, and its attachment and uuid are
        // dropped, whereas the SDK's RecentContact also gives the last message's attachment and id
        // (getAttachment, getRecentMessageId).
        this.contactId = last.getSessionId();
        this.sessionType = last.getSessionType();
        this.content = last.getContent();
        this.msgType = last.getMsgType();
        this.fromAccount = last.getFromAccount();
        this.time = last.getTime();
        this.unreadCount = unreadCount;
    }

    /** The same conversation with another unread count. */
    LocalRecentContact(RecentContact old, int unreadCount) {
        this.contactId = old.getContactId();
        this.sessionType = old.getSessionType();
        this.content = old.getContent();
        this.msgType = old.getMsgType();
        this.fromAccount = old.getFromAccount();
        this.time = old.getTime();
        this.unreadCount = unreadCount;
    }

    @Override
    public String getContactId() {
        return contactId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }
}
