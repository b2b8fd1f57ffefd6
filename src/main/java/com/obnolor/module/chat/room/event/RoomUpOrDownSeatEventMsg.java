package com.obnolor.module.chat.room.event;

/**
 * A seat choice: code is VoiceConstant.VoiceSeatType's code (0 down, 1 up), id the seat user's id.
 */
public class RoomUpOrDownSeatEventMsg {

    private String message;
    private int code;
    private String id;

    public static RoomUpOrDownSeatEventMsg getInstance(String message, int code, String id) {
        return new RoomUpOrDownSeatEventMsg(message, code, id);
    }

    private RoomUpOrDownSeatEventMsg(String message, int code, String id) {
        this.message = message;
        this.code = code;
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public String getId() {
        return id;
    }
}
