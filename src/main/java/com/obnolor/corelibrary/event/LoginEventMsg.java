/*
 * An immutable event carrying one text message; instances come only from getInstance, because the
 * constructor is private.
 */
package com.obnolor.corelibrary.event;

import lombok.Getter;

/**
 * Posted after a sign-in completes.
 */
@Getter
public class LoginEventMsg {
    private final String message;

    public static LoginEventMsg getInstance(String message) {
        return new LoginEventMsg(message);
    }

    private LoginEventMsg(String message) {
        this.message = message;
    }
}
