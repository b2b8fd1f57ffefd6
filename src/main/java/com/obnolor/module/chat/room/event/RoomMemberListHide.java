/*
 * Holds just the message given to getInstance, which is the only way to build one because the
 * constructor is private.
 */
package com.obnolor.module.chat.room.event;

/**
 * Asks the member panel dialog (RoomMemberFragmentDialog) to close.
 */
public class RoomMemberListHide {

    private String message;

    public static RoomMemberListHide getInstance(String message) {
        return new RoomMemberListHide(message);
    }

    private RoomMemberListHide(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
