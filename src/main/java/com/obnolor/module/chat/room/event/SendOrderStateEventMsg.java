/*
 * Holds a message and a dispatch flag, fixed at creation through getInstance.
 */
package com.obnolor.module.chat.room.event;

public class SendOrderStateEventMsg {

    private String message;

    private boolean dispatch;


    public String getMessage() {
        return message;
    }

    public boolean isDispatch() {
        return dispatch;
    }

    /**
     * The isDispatch parameter is stored in the field named dispatch and read back through
     * isDispatch().
     */
    public static SendOrderStateEventMsg getInstance(String message, boolean isDispatch){
        return new  SendOrderStateEventMsg(message,isDispatch);
    }

    private SendOrderStateEventMsg(String message,boolean isDispatch) {
        this.dispatch=isDispatch;
        this.message = message;

    }

}
