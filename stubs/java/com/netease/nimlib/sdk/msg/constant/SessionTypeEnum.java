// Stand-in for NetEase IM SDK's SessionTypeEnum: the SDK can't be had here; only the members this app uses.
package com.netease.nimlib.sdk.msg.constant;

/**
 * The kind of conversation a message or a contact belongs to.
 */
public enum SessionTypeEnum {
    /** 单聊 */
    P2P,
    /** 群聊 */
    Team,
    /** 聊天室 */
    ChatRoom
}
