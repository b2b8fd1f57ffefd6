/*
 * Maps the unit codes "1" to "4" to display strings: getUnit gives the full label with its prefix,
 * and getUnitLast gives only the trailing word.
 */
package com.obnolor.corelibrary.util.unit;

public abstract class Unit {
    public static String getUnit(String unit){
        switch (unit) {
            case "1": {
                return "猫粮/小时";
            }
            case "2": {
                return "猫粮/局";
            }
            case "3": {
                return "猫粮/半小时";
            }
            case "4":{
                return "猫粮/首";
            }
        }
        // Any other code, including an empty one, yields an empty string; a null code throws from
        // the switch.
        return "";
    }

    public static String getUnitLast(String unit){
        switch (unit) {
            case "1": {
                return "小时";
            }
            case "2": {
                return "局";
            }
            case "3": {
                return "半小时";
            }
        }
        // Codes other than "1" to "3", including "4", fall through to this default.
        return "首";
    }
}
