package com.obnolor.module.chat.room.event;

/**
 * Asks the room screen to minimise itself (AudioLivePresenter calls the view's hideRoom).
 */
public class HideRoomEvent {

    private String message;

    public static HideRoomEvent getInstance(String message) {
        return new HideRoomEvent(message);
    }

    private HideRoomEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
