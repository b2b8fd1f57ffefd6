/*
 * Pairs a message with an ApplyUsers entry, built through getInstance.
 */
package com.obnolor.module.chat.room.event;

import com.obnolor.module.chat.room.entities.ApplyUsers;

public class RoomUpdateSeatState {


    /**
     * Both fields are public, so callers can read or reassign them directly after creation,
     * without the factory or the getters.
     */
    public String message;
    public ApplyUsers user;

    public static RoomUpdateSeatState getInstance(String message,ApplyUsers user){
        return new RoomUpdateSeatState(message,user);
    }


    private RoomUpdateSeatState(String message,ApplyUsers user) {
        this.message = message;
        this.user=user;
    }


    /**
     * A null message comes back as an empty string, so callers can use the result without a null
     * check; getUser applies no such default.
     */
    public String getMessage() {
        if(message==null){
            return "";
        }
        return message;
    }

    public ApplyUsers getUser() {
        return user;
    }
}
