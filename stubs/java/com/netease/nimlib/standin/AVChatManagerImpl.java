// Part of the NetEase AVChat SDK stand-in (the SDK can't be had here, README): channels and the
// local audio settings, in memory; no audio. Tests may call reportSpeakers() to pass voice energies
// to the state observers, as the SDK's speaker reports do.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class AVChatManagerImpl extends AVChatManager {

    private static final int NOT_LOGGED_IN = 1000;
    private static final int CHANNEL_EXISTS = 417;
    private static final int RTC_DISABLED = 403;
    private static final int NOT_IN_CHANNEL = 404;

    private static final AVChatManagerImpl INSTANCE = new AVChatManagerImpl();

    /** channel name -> accounts in it. */
    private final Map<String, Set<String>> channels = new HashMap<>();
    private final Map<String, Object> parameters = new HashMap<>();
    private final Map<Integer, String> effects = new HashMap<>();
    private final List<AVChatStateObserver> observers = new CopyOnWriteArrayList<>();
    private boolean rtcEnabled;
    private String channel;
    private boolean speaker;
    private boolean audience;
    private boolean microphoneMute;
    private boolean localAudioMuted;
    private String mixingPath;
    private float mixingVolume;
    private String effectPath;

    public static AVChatManagerImpl get() {
        return INSTANCE;
    }

    @Override
    public synchronized boolean enableRtc() {
        rtcEnabled = true;
        return true;
    }

    @Override
    public synchronized boolean disableRtc() {
        if (channel != null) {
            leave();
        }
        rtcEnabled = false;
        mixingPath = null;
        return true;
    }

    @Override
    public synchronized void setParameter(String key, Object value) {
        parameters.put(key, value);
    }

    @Override
    public synchronized void setParameters(AVChatParameters params) {
        if (params != null) parameters.putAll(params.values());
    }

    @Override
    public void createRoom(final String roomName, final String extraMessage, final AVChatCallback<AVChatChannelInfo> callback) {
        final int code;
        synchronized (this) {
            if (LocalIm.getAccount() == null) {
                code = NOT_LOGGED_IN;
            } else if (channels.containsKey(roomName)) {
                code = CHANNEL_EXISTS;
            } else {
                channels.put(roomName, new LinkedHashSet<String>());
                code = 200;
            }
        }
        LocalIm.runOnMain(() -> {
            if (callback == null) return;
            if (code == 200) {
                callback.onSuccess(new AVChatChannelInfo(roomName, extraMessage, System.currentTimeMillis()));
            } else {
                callback.onFailed(code);
            }
        });
    }

    @Override
    public void joinRoom2(final String roomName, final AVChatType type, final AVChatCallback<AVChatData> callback) {
        final String me = LocalIm.getAccount();
        final int code;
        synchronized (this) {
            if (me == null) {
                code = NOT_LOGGED_IN;
            } else if (!rtcEnabled) {
                code = RTC_DISABLED;
            } else {
                if (channel != null && !channel.equals(roomName)) leave();
                Set<String> members = channels.get(roomName);
                if (members == null) {
                    members = new LinkedHashSet<>();
                    channels.put(roomName, members);
                }
                members.add(me);
                channel = roomName;
                code = 200;
            }
        }
        LocalIm.runOnMain(() -> {
            if (code == 200) {
                if (callback != null) callback.onSuccess(new AVChatData(roomName.hashCode(), me, type));
                for (AVChatStateObserver observer : observers) observer.onJoinedChannel(200, null, null, 0);
            } else if (callback != null) {
                callback.onFailed(code);
            }
        });
    }

    @Override
    public void leaveRoom2(String roomName, final AVChatCallback<Void> callback) {
        final boolean left;
        synchronized (this) {
            left = channel != null && channel.equals(roomName);
            if (left) leave();
        }
        LocalIm.runOnMain(() -> {
            if (left) {
                for (AVChatStateObserver observer : observers) observer.onLeaveChannel();
            }
            if (callback == null) return;
            if (left) {
                callback.onSuccess(null);
            } else {
                callback.onFailed(NOT_IN_CHANNEL);
            }
        });
    }

    @Override
    public synchronized boolean setSpeaker(boolean on) {
        speaker = on;
        return true;
    }

    @Override
    public synchronized boolean isAudienceRole() {
        return audience;
    }

    @Override
    public synchronized boolean enableAudienceRole(boolean on) {
        audience = on;
        return true;
    }

    @Override
    public synchronized boolean isMicrophoneMute() {
        return microphoneMute;
    }

    @Override
    public synchronized void setMicrophoneMute(boolean mute) {
        microphoneMute = mute;
    }

    @Override
    public synchronized boolean muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
        return true;
    }

    /**
     * Only records the path and the volume, and nothing is mixed: loopback, replace and cycle are
     * ignored. The SDK plays the file into the channel for the given number of cycles.
     */
    @Override
    public synchronized boolean startAudioMixing(String path, boolean loopback, boolean replace, int cycle, float volume) {
        if (channel == null || path == null || !new File(path).canRead()) {
            return false;
        }
        mixingPath = path;
        mixingVolume = volume;
        return true;
    }

    @Override
    public synchronized boolean stopAudioMixing() {
        boolean was = mixingPath != null;
        mixingPath = null;
        return was;
    }

    @Override
    public synchronized boolean setAudioMixingSendVolume(float volume) {
        mixingVolume = volume;
        return mixingPath != null;
    }

    @Override
    public synchronized boolean preloadAudioEffect(int effectId, String path) {
        if (path == null || !new File(path).canRead()) {
            return false;
        }
        effects.put(effectId, path);
        return true;
    }

    /**
     * Only records which preloaded file would play, and nothing is heard: loopCount, sendToRemote
     * and volume are ignored. The SDK plays the effect.
     */
    @Override
    public synchronized boolean playAudioEffect(int effectId, int loopCount, boolean sendToRemote, float volume) {
        if (channel == null || !effects.containsKey(effectId)) {
            return false;
        }
        effectPath = effects.get(effectId);
        return true;
    }

    @Override
    public void observeAVChatState(AVChatStateObserver observer, boolean register) {
        if (observer == null) return;
        if (register) {
            if (!observers.contains(observer)) observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    /** Passes voice energies to the state observers, on the main thread. */
    public void reportSpeakers(final Map<String, Integer> speakers, final int mixedEnergy) {
        LocalIm.runOnMain(() -> {
            for (AVChatStateObserver observer : observers) observer.onReportSpeaker(speakers, mixedEnergy);
        });
    }

    /** The channel the signed-in account is in, or null. */
    public synchronized String getChannel() {
        return channel;
    }

    public synchronized boolean isRtcEnabled() {
        return rtcEnabled;
    }

    /** The file being mixed, or null. */
    public synchronized String getMixingPath() {
        return mixingPath;
    }

    /** The file of the effect played last, or null. */
    public synchronized String getEffectPath() {
        return effectPath;
    }

    public synchronized Object getParameter(String key) {
        return parameters.get(key);
    }

    /** Forgets every channel and setting (for tests that start afresh). */
    public synchronized void reset() {
        channels.clear();
        parameters.clear();
        effects.clear();
        observers.clear();
        rtcEnabled = false;
        channel = null;
        speaker = false;
        audience = false;
        microphoneMute = false;
        localAudioMuted = false;
        mixingPath = null;
        effectPath = null;
    }

    private void leave() {
        Set<String> members = channels.get(channel);
        if (members != null) {
            members.remove(LocalIm.getAccount());
            if (members.isEmpty()) channels.remove(channel);
        }
        channel = null;
        mixingPath = null;
    }
}
