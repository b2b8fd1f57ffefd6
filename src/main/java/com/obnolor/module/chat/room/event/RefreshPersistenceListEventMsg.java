/*
 * Wraps one message string, fixed at creation through getInstance, the only entry point because
 * the constructor is private.
 */
package com.obnolor.module.chat.room.event;

public class RefreshPersistenceListEventMsg {

    public static RefreshPersistenceListEventMsg getInstance(String message){
        return new RefreshPersistenceListEventMsg(message);
    }

    private RefreshPersistenceListEventMsg(String message) {
        this.message = message;
    }

    private String message;

    public String getMessage() {
        return message;
    }
}
