/*
 * Carries a message and an int type, both fixed at creation through one of two getInstance
 * overloads.
 */
package com.obnolor.module.chat.room.event;

public class RefreshInRoomEventMsg {

    private String message;


    private int type;


    public String getMessage() {
        return message;
    }


    public int getType() {
        return type;
    }

    /**
     * The one-argument form fills type with 0, so getInstance("x") holds the same values as
     * getInstance("x", 0).
     */
    public static RefreshInRoomEventMsg getInstance(String message){
        return new  RefreshInRoomEventMsg(message,0);
    }


    public static RefreshInRoomEventMsg getInstance(String message,int type){
        return new  RefreshInRoomEventMsg(message,type);
    }

    private RefreshInRoomEventMsg(String message,int type) {
        this.message = message;
        this.type=type;
    }
}
