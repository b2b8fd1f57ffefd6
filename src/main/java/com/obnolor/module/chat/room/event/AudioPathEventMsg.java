/*
 * Pairs a text message with a SongEntity; getInstance is the only way to build one and there are
 * no setters, so both references stay fixed after creation.
 */
package com.obnolor.module.chat.room.event;

import com.obnolor.module.chat.room.entities.SongEntity;

public class AudioPathEventMsg {



    private SongEntity song;
    private String message;


    /**
     * Parameters come as message then song, the reverse of the field declaration order.
     */
    public static AudioPathEventMsg getInstance(String message,SongEntity song){
        return new  AudioPathEventMsg(message,song);
    }

    private AudioPathEventMsg(String message,SongEntity song) {
        this.message = message;
        this.song=song;
    }


    public String getMessage() {
        return message;
    }



    public SongEntity getSong() {
        return song;
    }
}
