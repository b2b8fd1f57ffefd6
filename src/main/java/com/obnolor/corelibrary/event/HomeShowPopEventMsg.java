package com.obnolor.corelibrary.event;

import lombok.Getter;

/**
 * Posted after sign-up, to show the home page's pop-up (e.g. coupons to claim).
 */
@Getter
public class HomeShowPopEventMsg {
    private final String message;

    public static HomeShowPopEventMsg getInstance(String message) {
        return new HomeShowPopEventMsg(message);
    }

    private HomeShowPopEventMsg(String message) {
        this.message = message;
    }
}
