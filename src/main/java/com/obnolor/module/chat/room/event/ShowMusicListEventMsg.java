/*
 * Wraps one message string, set once through getInstance, the only entry point because the
 * constructor is private.
 */
package com.obnolor.module.chat.room.event;

public class ShowMusicListEventMsg {
    private String message;


    public static ShowMusicListEventMsg  getInstance(String message){
        return new ShowMusicListEventMsg(message);
    }

    private ShowMusicListEventMsg(String message) {
        this.message = message;
    }


    public String getMessage() {
        return message;
    }
}
