/*
 * Stores one message string passed to getInstance, the only way to create an instance because the
 * constructor is private.
 */
package com.obnolor.module.chat.room.event;

public class RefreshRoomStateEvent {
    private String message;

    public static RefreshRoomStateEvent getInstance(String message){
        return new RefreshRoomStateEvent(message);
    }

    private RefreshRoomStateEvent(String message) {
        this.message = message;
    }
}
