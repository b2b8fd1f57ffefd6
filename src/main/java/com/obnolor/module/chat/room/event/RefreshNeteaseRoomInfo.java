package com.obnolor.module.chat.room.event;

/**
 * Asks the room edit dialog to read the IM room info again after a change.
 */
public class RefreshNeteaseRoomInfo {

    private String message;

    public static RefreshNeteaseRoomInfo getInstance(String message) {
        return new RefreshNeteaseRoomInfo(message);
    }

    private RefreshNeteaseRoomInfo(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
