/*
 * Pins the numeric code of each HttpCode constant that screens and observers compare against, and
 * checks that no two constants share a code.
 */
package com.obnolor.corelibrary.constant;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

/** The envelope codes the app's observers and screens compare answers against. */
public class HttpCodeTest {

    @Test
    public void successAndExpiredTokenCodes() {
        assertEquals(200, (int) HttpCode.SUCCESS.getCode());
        assertEquals(700, (int) HttpCode.TOKEN_OVERDUE.getCode());
        assertEquals(705, (int) HttpCode.TOKEN_OVERDUE_2.getCode());
    }

    @Test
    public void businessCodes() {
        assertEquals(405, (int) HttpCode.FAIL.getCode());
        assertEquals(604, (int) HttpCode.TOKEN_FAILURE.getCode());
        assertEquals(704, (int) HttpCode.NO_USER.getCode());
        assertEquals(708, (int) HttpCode.CAT_FOOD.getCode());
        assertEquals(710, (int) HttpCode.NOREGIST.getCode());
        assertEquals(740, (int) HttpCode.ERROR_MESSAGE.getCode());
        // EMPTY is the one code here outside the three-digit range of the others.
        assertEquals(10000, (int) HttpCode.EMPTY.getCode());
    }

    @Test
    public void everyCodeIsDistinctSoACodePicksOneBranch() {
        // A duplicate collapses into a single set entry, so n constants with one shared code give
        // n-1 entries and the size check below fails.
        Set<Integer> codes = new HashSet<>();
        for (HttpCode code : HttpCode.values()) {
            // getCode yields an Integer, hence the int casts above. HashSet compares with equals,
            // so equal values beyond the Integer cache still count as duplicates.
            codes.add(code.getCode());
        }
        assertEquals(HttpCode.values().length, codes.size());
    }
}
