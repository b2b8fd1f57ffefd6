/*
 * Carries one message string, set once through getInstance because the constructor is private and
 * there is no setter.
 */
package com.obnolor.module.chat.room.event;

public class CloseWaitListEventMsg {

    private String message;


    public static CloseWaitListEventMsg getInstance(String message){
        return new  CloseWaitListEventMsg(message);
    }

    private CloseWaitListEventMsg(String message) {
        this.message = message;
    }


    public String getMessage() {
        return message;
    }


}
