/*
 * Couples a dispatch flag with a DispatchInfo payload, both fixed at creation because getInstance
 * is the only entry point and no setters exist.
 */
package com.obnolor.module.chat.room.event;

import com.obnolor.module.chat.room.data.protocol.DispatchInfo;

public class OrderDispatchEventMsg {



    private DispatchInfo dispatchInfo;
    private boolean dispatch;


    public boolean isDispatch() {
        return dispatch;
    }

    public DispatchInfo getDispatchInfo() {
        return dispatchInfo;
    }

    /**
     * The flag comes first and the info second; neither is checked, so a null DispatchInfo passes
     * through to getDispatchInfo unchanged.
     */
    public static OrderDispatchEventMsg getInstance(boolean dispatch, DispatchInfo dispatchInfo){
        return new  OrderDispatchEventMsg(dispatch,dispatchInfo);
    }

    private OrderDispatchEventMsg(boolean dispatch,DispatchInfo dispatchInfo) {
        this.dispatchInfo = dispatchInfo;
        this.dispatch = dispatch;
    }

    }
