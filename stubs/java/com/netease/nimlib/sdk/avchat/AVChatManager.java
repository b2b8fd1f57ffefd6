// Stand-in for NetEase AVChat SDK's AVChatManager: the SDK can't be had here (README); only the
// members this app calls. The one instance is com.netease.nimlib.standin.AVChatManagerImpl: channels
// are kept in memory, joining succeeds locally for a signed-in account, and no audio is played.
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.standin.AVChatManagerImpl;

public abstract class AVChatManager {

    public static AVChatManager getInstance() {
        return AVChatManagerImpl.get();
    }

    public abstract boolean enableRtc();

    public abstract boolean disableRtc();

    public abstract void setParameter(String key, Object value);

    public abstract void setParameters(AVChatParameters parameters);

    /** Creates a channel; a name in use fails with 417. */
    public abstract void createRoom(String roomName, String extraMessage, AVChatCallback<AVChatChannelInfo> callback);

    /** Joins a channel, creating it if need be; RTC must be enabled and the account signed in. */
    public abstract void joinRoom2(String roomName, AVChatType type, AVChatCallback<AVChatData> callback);

    public abstract void leaveRoom2(String roomName, AVChatCallback<Void> callback);

    public abstract boolean setSpeaker(boolean speaker);

    public abstract boolean isAudienceRole();

    public abstract boolean enableAudienceRole(boolean audience);

    public abstract boolean isMicrophoneMute();

    public abstract void setMicrophoneMute(boolean mute);

    public abstract boolean muteLocalAudio(boolean mute);

    /** Mixes a local file into what is sent; false unless in a channel and the file is readable. */
    public abstract boolean startAudioMixing(String path, boolean loopback, boolean replace, int cycle, float volume);

    public abstract boolean stopAudioMixing();

    public abstract boolean setAudioMixingSendVolume(float volume);

    public abstract boolean preloadAudioEffect(int effectId, String path);

    public abstract boolean playAudioEffect(int effectId, int loopCount, boolean sendToRemote, float volume);

    public abstract void observeAVChatState(AVChatStateObserver observer, boolean register);
}
