package com.obnolor.module.chat.room.event;

/**
 * Asks the room screen to show the room's edit settings.
 */
public class ShowRoomSettingEvent {

    private String message;

    public static ShowRoomSettingEvent getInstance(String message) {
        return new ShowRoomSettingEvent(message);
    }

    private ShowRoomSettingEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
