package com.obnolor.corelibrary.event;

import lombok.Getter;

/**
 * Posted to bring the home screen back.
 */
@Getter
public class GoHomeEventMsg {
    private final String message;

    public static GoHomeEventMsg getInstance(String message) {
        return new GoHomeEventMsg(message);
    }

    private GoHomeEventMsg(String message) {
        this.message = message;
    }
}
