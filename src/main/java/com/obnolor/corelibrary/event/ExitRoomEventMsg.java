/*
 * Carries one message string; the private constructor makes getInstance the only factory, and
 * Lombok adds only a getter, so the value is fixed once built.
 */
package com.obnolor.corelibrary.event;

import lombok.Getter;

@Getter
public class ExitRoomEventMsg {
    private String message;

    public static ExitRoomEventMsg getInstance(String message) {
        return new ExitRoomEventMsg(message);
    }

    private ExitRoomEventMsg(String message) {
        this.message = message;
    }
}
