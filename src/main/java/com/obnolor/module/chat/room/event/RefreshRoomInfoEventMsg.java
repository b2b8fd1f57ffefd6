/*
 * Wraps one message string, fixed at creation through getInstance because the constructor is
 * private and there is no setter.
 */
package com.obnolor.module.chat.room.event;

public class RefreshRoomInfoEventMsg {

    private String message;


    public String getMessage() {
        return message;
    }

    public static RefreshRoomInfoEventMsg getInstance(String message){
        return new  RefreshRoomInfoEventMsg(message);
    }

    private RefreshRoomInfoEventMsg(String message) {
        this.message = message;
    }

}
