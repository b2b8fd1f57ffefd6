/*
 * Holds a message and a pauseVoice flag, set once through getInstance and read back only through
 * getters.
 */
package com.obnolor.module.chat.room.event;

public class PublishEventMsg {

    private String message;
    /**
     * Primitive boolean, so isPauseVoice returns false or true, never null.
     */
    private boolean pauseVoice;

    public static PublishEventMsg getInstance(String message,boolean pauseVoice){
        return new PublishEventMsg(message,pauseVoice);
    }

    private PublishEventMsg(String message,boolean pauseVoice) {
        this.message = message;
        this.pauseVoice=pauseVoice;
    }


    public String getMessage() {
        return message;
    }

    public boolean isPauseVoice() {
        return pauseVoice;
    }

}
