/*
 * Maps weekday codes 1 to 7, starting from Sunday, to their Chinese labels, and of() finds a
 * constant by a linear scan of values().
 */
package com.obnolor.module.home.entity;

public enum TimePickStatus {

    WEEk1(1,"周日"),
    WEEk2(2,"周一"),
    WEEk3(3,"周二"),
    WEEk4(4,"周三"),

    WEEk5(5,"周四"),
    WEEk6(6,"周五"),
    WEEk7(7,"周六");

   public final int code;
    public final String status;

    private TimePickStatus(int code, String status) {
        this.code = code;
        this.status = status;
    }
    public static TimePickStatus of(int code){
        for (TimePickStatus paySolution : TimePickStatus.values()) {
            if(code==paySolution.code){
                return paySolution;
            }
        }
        // Any code outside 1 to 7, such as 0 or 8, returns Sunday instead of failing.
        return TimePickStatus.WEEk1;    //默认是周日
    }

}
