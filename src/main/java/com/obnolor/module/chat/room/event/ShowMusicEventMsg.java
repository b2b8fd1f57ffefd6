/*
 * Carries one message string, fixed at creation through getInstance because the constructor is
 * private.
 */
package com.obnolor.module.chat.room.event;

public class ShowMusicEventMsg {

    private String message;


    public static ShowMusicEventMsg getInstance(String message){
        return new  ShowMusicEventMsg(message);
    }

    private ShowMusicEventMsg(String message) {
        this.message = message;
    }


    public String getMessage() {
        return message;
    }


}
