// Stand-in for NetEase IM SDK's ChatRoomInfo: the SDK can't be had here (README); a plain data
// class with the members this app uses.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A room as the IM server keeps it: its name, who is in it, whether it is muted, and the app's own
 * extension map (for this app: notice, broadcast, image, welcome, show, backdrop, heat).
 */
public class ChatRoomInfo implements Serializable {

    private String roomId;
    private String name;
    private String creator;
    private int onlineUserCount;
    private boolean mute;
    private Map<String, Object> extension = new HashMap<>();

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public int getOnlineUserCount() {
        return onlineUserCount;
    }

    public void setOnlineUserCount(int onlineUserCount) {
        this.onlineUserCount = onlineUserCount;
    }

    /** True while the whole room is muted. */
    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /** Never null; empty when the room has none. */
    public Map<String, Object> getExtension() {
        return extension;
    }

    public void setExtension(Map<String, Object> extension) {
        this.extension = extension == null ? new HashMap<String, Object>() : extension;
    }
}
