package com.obnolor.kt.baselibrary.event;

/**
 * Posted when the app comes back to the foreground; a live room reconnects on it.
 */
public class AppStartedEventMsg {

    private String message;

    public static AppStartedEventMsg getInstance(String message) {
        return new AppStartedEventMsg(message);
    }

    private AppStartedEventMsg(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
