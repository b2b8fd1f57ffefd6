/*
 * Holds a message plus a publish flag, fixed at creation through getInstance.
 */
package com.obnolor.module.chat.room.event;

public class PublishStateEventMsg {

    private String message;

    /**
     * The field and the constructor parameter share the name isPublish, so the constructor needs
     * the explicit this to reach the field; isPublish() reads it back.
     */
    private boolean isPublish;

    public static PublishStateEventMsg getInstance(String message,boolean isPublish){
        return new  PublishStateEventMsg(message,isPublish);
    }

    private PublishStateEventMsg(String message,boolean isPublish) {
        this.message = message;
        this.isPublish=isPublish;
    }


    public String getMessage() {
        return message;
    }

    public boolean isPublish() {
        return isPublish;
    }
}
