package com.obnolor.module.chat.room.event;

/**
 * Asks the room screen to show its member panel.
 */
public class RoomMemberEventMsg {

    private String message;

    public static RoomMemberEventMsg getInstance(String message) {
        return new RoomMemberEventMsg(message);
    }

    private RoomMemberEventMsg(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
