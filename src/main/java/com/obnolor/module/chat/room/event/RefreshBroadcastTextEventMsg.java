/*
 * Carries one message string, fixed at creation because the constructor is private and getInstance
 * is the only way to build one.
 */
package com.obnolor.module.chat.room.event;

public class RefreshBroadcastTextEventMsg {


    private String message;


    public static RefreshBroadcastTextEventMsg getInstance(String message){
        return new  RefreshBroadcastTextEventMsg(message);
    }

    private RefreshBroadcastTextEventMsg(String message) {
        this.message = message;
    }


    public String getMessage() {
        return message;
    }

}
