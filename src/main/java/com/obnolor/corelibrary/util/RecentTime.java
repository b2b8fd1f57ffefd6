/*
 * Turns a past moment into a short Chinese "time ago" label. The millis overload wraps its
 * argument in a Date and delegates. The Date overload subtracts from the current time and checks
 * units from largest to smallest, returning the first whole count.
 */
package com.obnolor.corelibrary.util;

import java.util.Date;

public class RecentTime {
    private static final long minute = 1000 * 60;// 1分钟
    private static final long hour = 1000 * 60 * 60;// 1小时
    private static final long day = 1000 * 60 * 60 * 24;// 1天
    /**
     * Months count as 31 days and years as 12 such months (372 days), so labels are approximate
     * calendar spans.
     */
    private static final long month = 1000L * 60 * 60 * 24 * 31;// 1月
    private static final long year = 1000L * 60 * 60 * 24 * 31 * 12;// 1年

    /**
     * 获取与当前时间与该millis的时间差
     */
    public static String getTimeFormatText(long millis) {
        return getTimeFormatText(new Date(millis));
    }

    /**
     * 获取与指定时间与当前时间的时间差
     */
    public static String getTimeFormatText(Date date) {
        if (date == null) {
            return null;
        }
        // Each comparison uses strict >, so exactly 60000 ms still gives 刚刚, and a future date
        // (negative diff) also falls through to 刚刚. Example: 5,400,000 ms exceeds hour
        // (3,600,000), giving 5,400,000/3,600,000 = 1, "1个小时前".
        long diff = new Date().getTime() - date.getTime();
        long r = 0;
        if (diff > year) {
            r = (diff / year);
            return r + "年前";
        }
        if (diff > month) {
            r = (diff / month);
            return r + "个月前";
        }
        if (diff > day) {
            r = (diff / day);
            return r + "天前";
        }
        if (diff > hour) {
            r = (diff / hour);
            return r + "个小时前";
        }
        if (diff > minute) {
            r = (diff / minute);
            return r + "分钟前";
        }
        return "刚刚";
    }
}
