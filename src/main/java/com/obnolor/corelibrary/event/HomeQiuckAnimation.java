package com.obnolor.corelibrary.event;

import lombok.Getter;

/**
 * Posted when a quick order is placed or ends, to update the home page's quick-order icon.
 */
@Getter
public class HomeQiuckAnimation {
    private final String message;

    public static HomeQiuckAnimation getInstance(String message) {
        return new HomeQiuckAnimation(message);
    }

    private HomeQiuckAnimation(String message) {
        this.message = message;
    }
}
