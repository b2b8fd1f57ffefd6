/*
 * Checks RecentTime.getTimeFormatText, which turns an epoch-millisecond time or a Date into
 * Chinese relative-time text. Each case passes a time that lies the given offset before the
 * current clock. Most offsets are padded by seconds or an hour, so the few milliseconds between
 * computing the time and formatting it cannot carry a value across a unit boundary.
 */
package com.obnolor.corelibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Date;

/** The "how long ago" text of posts, comments and messages. */
public class RecentTimeTest {

    private static final long SECOND = 1000L;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * A negative offset gives a time in the future, as the first test does with -HOUR.
     */
    private static String ago(long millis) {
        return RecentTime.getTimeFormatText(System.currentTimeMillis() - millis);
    }

    @Test
    public void underAMinuteAndFutureTimesAreJustNow() {
        assertEquals("刚刚", ago(30 * SECOND));
        assertEquals("刚刚", ago(-HOUR));
    }

    @Test
    public void minutesAndHoursAreCountedDown() {
        assertEquals("5分钟前", ago(5 * MINUTE + 10 * SECOND));
        assertEquals("59分钟前", ago(59 * MINUTE + 50 * SECOND));
        // 90 minutes: whole hours only.
        assertEquals("1个小时前", ago(90 * MINUTE));
        assertEquals("23个小时前", ago(23 * HOUR + 30 * MINUTE));
    }

    @Test
    public void daysMonthsOf31DaysAndYearsOf12Months() {
        assertEquals("3天前", ago(3 * DAY + HOUR));
        // A month is 31 days: day 30 is still counted in days.
        assertEquals("30天前", ago(30 * DAY + HOUR));
        assertEquals("1个月前", ago(40 * DAY));
        // A year is 12 * 31 = 372 days.
        assertEquals("11个月前", ago(365 * DAY));
        assertEquals("1年前", ago(373 * DAY));
        assertEquals("2年前", ago(800 * DAY));
    }

    @Test
    public void aDateGivesTheSameTextAndNullGivesNull() {
        assertEquals("3天前", RecentTime.getTimeFormatText(new Date(System.currentTimeMillis() - 3 * DAY - HOUR)));
        assertNull(RecentTime.getTimeFormatText((Date) null));
    }
}
