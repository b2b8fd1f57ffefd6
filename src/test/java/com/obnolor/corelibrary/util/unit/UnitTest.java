/*
 * Checks the two lookups of Unit for skill price codes. getUnit gives the full label with the 猫粮
 * prefix and an empty string for unknown or empty codes. getUnitLast gives only the unit and falls
 * back to the song unit for other codes. Both throw NullPointerException on null.
 */
package com.obnolor.corelibrary.util.unit;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The price units of skills ("1" per hour, "2" per game, "3" per half hour, "4" per song). */
public class UnitTest {

    @Test
    public void getUnitLabelsEachCodeInCatFood() {
        assertEquals("猫粮/小时", Unit.getUnit("1"));
        assertEquals("猫粮/局", Unit.getUnit("2"));
        assertEquals("猫粮/半小时", Unit.getUnit("3"));
        assertEquals("猫粮/首", Unit.getUnit("4"));
        assertEquals("", Unit.getUnit("5"));
        assertEquals("", Unit.getUnit(""));
    }

    @Test
    public void getUnitLastGivesTheUnitAloneAndSongForAnyOtherCode() {
        assertEquals("小时", Unit.getUnitLast("1"));
        assertEquals("局", Unit.getUnitLast("2"));
        assertEquals("半小时", Unit.getUnitLast("3"));
        assertEquals("首", Unit.getUnitLast("4"));
        assertEquals("首", Unit.getUnitLast("9"));
    }

    @Test(expected = NullPointerException.class)
    public void getUnitOfNullThrows() {
        Unit.getUnit(null);
    }

    @Test(expected = NullPointerException.class)
    public void getUnitLastOfNullThrows() {
        Unit.getUnitLast(null);
    }
}
