/*
 * Holds a message and a userScreen flag, fixed at creation through getInstance and read back
 * through getters.
 */
package com.obnolor.module.chat.room.event;

public class RoomScreenStateEventMsg {

    private String message;

    /**
     * Primitive boolean whose default would be false, but the private constructor always sets it
     * from the factory argument.
     */
    private boolean userScreen;


    public String getMessage() {
        return message;
    }

    public boolean isUserScreen() {
        return userScreen;
    }

    public static RoomScreenStateEventMsg getInstance(String message,boolean userScreen){
        return new  RoomScreenStateEventMsg(message,userScreen);
    }

    private RoomScreenStateEventMsg(String message,boolean userScreen) {
        this.message = message;
        this.userScreen=userScreen;
    }

}
