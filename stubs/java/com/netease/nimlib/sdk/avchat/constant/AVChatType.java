// Stand-in for NetEase AVChat SDK's AVChatType: the SDK can't be had here (README).
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatType {
    AUDIO,
    VIDEO
}
