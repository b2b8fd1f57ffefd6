/*
 * Stores one message string given to getInstance, which is the only way to build an instance
 * because the constructor is private.
 */
package com.obnolor.module.chat.room.event;

public class RefreshSeatWaitListEvent {


    private String message;


    public static RefreshSeatWaitListEvent getInstance(String message){
        return new  RefreshSeatWaitListEvent(message);
    }

    private RefreshSeatWaitListEvent(String message) {
        this.message = message;
    }


}
