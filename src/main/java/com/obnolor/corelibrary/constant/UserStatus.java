package com.obnolor.corelibrary.constant;

/**
 * Whether a member has filled out the profile (the profile's "isCom", as text).
 */
public enum UserStatus {
    FILL_OUT("0", "未完善资料"),
    FILL_IN("1", "已完善资料");

    private final String code;
    private final String message;

    UserStatus(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
