/*
 * Bundles a message, a SeatOperationEnum value and an EaseVoiceUser into one object, fixed at
 * creation because the constructor is private and there are no setters.
 */
package com.obnolor.module.chat.room.event;

import com.obnolor.module.chat.room.emnus.SeatOperationEnum;
import com.obnolor.module.chat.room.entities.EaseVoiceUser;

//切换语音位置
public class SwitchSeatOperation {

    private String message;

    private SeatOperationEnum itemEnum;

    private EaseVoiceUser item;

    /**
     * Arguments are stored as given with no null checks, so getItemEnum and getItem return null
     * whenever null was passed in.
     */
    public static SwitchSeatOperation getInstance(String message,SeatOperationEnum itemEnum,EaseVoiceUser item){
        return new SwitchSeatOperation(message,itemEnum,item);
    }

    private SwitchSeatOperation(String message,SeatOperationEnum itemEnum,EaseVoiceUser item) {
        this.message = message;
        this.itemEnum = itemEnum;
        this.item=item;
    }


    public String getMessage() {
        return message;
    }

    public SeatOperationEnum getItemEnum() {
        return itemEnum;
    }

    public EaseVoiceUser getItem() {
        return item;
    }
}
