// Stand-in for NetEase AVChat SDK's AVChatStateObserver: the SDK can't be had here (README); the
// events the stand-in reports. The app's SimpleAVChatStateObserver implements them all.
package com.netease.nimlib.sdk.avchat;

import java.util.Map;

public interface AVChatStateObserver {

    /** The signed-in account joined a channel (code 200). */
    void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed);

    /** The signed-in account left its channel. */
    void onLeaveChannel();

    /** Another account joined the channel. */
    void onUserJoined(String account);

    /** Another account left the channel. */
    void onUserLeave(String account, int event);

    /** The voice energy of each speaking account, and of the mix. */
    void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy);

    /** The mixed audio file ended. */
    void onAudioMixingFinished();
}
