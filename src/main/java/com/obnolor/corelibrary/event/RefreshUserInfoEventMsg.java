package com.obnolor.corelibrary.event;

import lombok.Getter;

/**
 * Posted after the member's profile is edited, to reload the member centre.
 */
@Getter
public class RefreshUserInfoEventMsg {
    private final String message;

    public static RefreshUserInfoEventMsg getInstance(String message) {
        return new RefreshUserInfoEventMsg(message);
    }

    private RefreshUserInfoEventMsg(String message) {
        this.message = message;
    }
}
