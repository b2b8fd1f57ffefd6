package com.obnolor.module.member.event;

import lombok.Getter;

/**
 * Posted when the phone number has been changed, to close the earlier change-phone steps.
 */
@Getter
public class EditPhoneEventMsg {
    private final String message;

    public static EditPhoneEventMsg getInstance(String message) {
        return new EditPhoneEventMsg(message);
    }

    private EditPhoneEventMsg(String message) {
        this.message = message;
    }
}
