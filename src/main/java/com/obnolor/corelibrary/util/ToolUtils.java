/*
 * Formats numbers as strings with exactly two decimals, rounding half up.
 */
package com.obnolor.corelibrary.util;

import java.math.BigDecimal;

public class ToolUtils {

    //格式化数字，一直返回带两位小数的数字
    public static String formatPrice(String source){
        // Parses the text exactly, so "1.005" becomes "1.01"; non-numeric text throws
        // NumberFormatException.
        BigDecimal bd = new BigDecimal(source);
        bd = bd.setScale(2,BigDecimal.ROUND_HALF_UP);
        return bd.toString();
    }

    public static String formatPrice(int source){
        BigDecimal bd = new BigDecimal(source);
        bd = bd.setScale(2,BigDecimal.ROUND_HALF_UP);
        return bd.toString();
    }

    public static String formatPrice(double source){
        // new BigDecimal(double) keeps the exact binary value, so 2.675 becomes "2.67".
        BigDecimal bd = new BigDecimal(source);
        bd = bd.setScale(2,BigDecimal.ROUND_HALF_UP);
        return bd.toString();
    }
}
