// Stand-in for NetEase IM SDK's IMMessage: the SDK can't be had here; only the members this app calls.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

/**
 * One message of a conversation. sessionId is the other party's account in a P2P conversation.
 */
public interface IMMessage extends Serializable {

    String getUuid();

    String getSessionId();

    SessionTypeEnum getSessionType();

    MsgTypeEnum getMsgType();

    String getContent();

    /** The account that sent the message. */
    String getFromAccount();

    /** When it was sent, in epoch milliseconds. */
    long getTime();

    /** The app's own content of a custom message; null for a text message. */
    MsgAttachment getAttachment();
}
