package com.obnolor.corelibrary.event;

import lombok.Getter;

/**
 * Posted when partner certification is done, to close the application screens.
 */
@Getter
public class FinishApplyForPartnerEventMsg {
    private final String message;

    public static FinishApplyForPartnerEventMsg getInstance(String message) {
        return new FinishApplyForPartnerEventMsg(message);
    }

    private FinishApplyForPartnerEventMsg(String message) {
        this.message = message;
    }
}
