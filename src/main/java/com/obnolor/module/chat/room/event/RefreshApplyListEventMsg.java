/*
 * Carries only the message string passed to getInstance; the private constructor makes getInstance
 * the only way to create one.
 */
package com.obnolor.module.chat.room.event;

/**
 * Asks the seat waiting list to load again.
 */
public class RefreshApplyListEventMsg {

    private String message;

    public static RefreshApplyListEventMsg getInstance(String message) {
        return new RefreshApplyListEventMsg(message);
    }

    private RefreshApplyListEventMsg(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
