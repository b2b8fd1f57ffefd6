/*
 * Checks ToolUtils.formatPrice for text, whole-number and double input. Every result has exactly
 * two decimals: text rounds half up on its decimal value, doubles round the binary value they are
 * stored as, and text that is not a number throws NumberFormatException.
 */
package com.obnolor.corelibrary.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Prices as the order and wallet screens show them: always two decimals. */
public class ToolUtilsTest {

    @Test
    public void textPricesRoundHalfUpToTwoDecimals() {
        assertEquals("2.00", ToolUtils.formatPrice("2"));
        assertEquals("2.35", ToolUtils.formatPrice("2.345"));
        assertEquals("2.34", ToolUtils.formatPrice("2.344"));
        // As text, 1.005 is exact, so it rounds up to 1.01, unlike 2.675 given as a double below.
        assertEquals("1.01", ToolUtils.formatPrice("1.005"));
        assertEquals("0.50", ToolUtils.formatPrice("0.5"));
        assertEquals("-1.50", ToolUtils.formatPrice("-1.5"));
    }

    @Test
    public void wholeNumbersGetTwoZeroDecimals() {
        assertEquals("5.00", ToolUtils.formatPrice(5));
        assertEquals("0.00", ToolUtils.formatPrice(0));
    }

    @Test
    public void doublesRoundTheirExactBinaryValue() {
        assertEquals("0.10", ToolUtils.formatPrice(0.1));
        assertEquals("12.50", ToolUtils.formatPrice(12.5));
        // 2.675 is stored as 2.67499999...: it rounds down.
        assertEquals("2.67", ToolUtils.formatPrice(2.675));
    }

    @Test(expected = NumberFormatException.class)
    public void textThatIsNoNumberThrows() {
        ToolUtils.formatPrice("免费");
    }
}
