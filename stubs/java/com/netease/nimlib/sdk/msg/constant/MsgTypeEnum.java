// Stand-in for NetEase IM SDK's MsgTypeEnum: the SDK can't be had here; only the members this app uses.
package com.netease.nimlib.sdk.msg.constant;

/**
 * What a message carries: plain text, or the app's own attachment.
 */
public enum MsgTypeEnum {
    text,
    custom
}
