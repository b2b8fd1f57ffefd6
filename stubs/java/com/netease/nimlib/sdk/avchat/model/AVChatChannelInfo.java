// Stand-in for NetEase AVChat SDK's AVChatChannelInfo: the SDK can't be had here (README); a plain
// data class.
package com.netease.nimlib.sdk.avchat.model;

/** A channel as created: its name and extra data. */
public class AVChatChannelInfo {

    private final String channelName;
    private final String extraMessage;
    private final long timetagMs;

    public AVChatChannelInfo(String channelName, String extraMessage, long timetagMs) {
        this.channelName = channelName;
        this.extraMessage = extraMessage;
        this.timetagMs = timetagMs;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getExtraMessage() {
        return extraMessage;
    }

    public long getTimetagMs() {
        return timetagMs;
    }
}
