/*
 * Wraps a single message string that is fixed at creation by getInstance, the only way to build
 * one outside the class.
 */
package com.obnolor.module.chat.room.event;

public class JoinVoiceEventMsg {


    private String message;


    public static JoinVoiceEventMsg getInstance(String message){
        return new  JoinVoiceEventMsg(message);
    }

    private JoinVoiceEventMsg(String message) {
        this.message = message;
    }


    public String getMessage() {
        return message;
    }
}
