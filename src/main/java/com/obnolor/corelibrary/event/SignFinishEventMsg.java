package com.obnolor.corelibrary.event;

import lombok.Getter;

/**
 * Posted when a sign-in step finishes, to close the earlier sign-in screens.
 */
@Getter
public class SignFinishEventMsg {
    private final String message;

    public static SignFinishEventMsg getInstance(String message) {
        return new SignFinishEventMsg(message);
    }

    private SignFinishEventMsg(String message) {
        this.message = message;
    }
}
