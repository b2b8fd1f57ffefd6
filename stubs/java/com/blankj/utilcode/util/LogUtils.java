// Stand-in for utilcode's LogUtils: the served utilcode is androidx-only; only the members this app calls.
package com.blankj.utilcode.util;

import android.util.Log;

/** Logs its arguments, joined by spaces, under the tag of the calling class. */
public final class LogUtils {

    private LogUtils() {
    }

    public static void v(Object... contents) {
        Log.v(tag(), join(contents));
    }

    public static void d(Object... contents) {
        Log.d(tag(), join(contents));
    }

    public static void i(Object... contents) {
        Log.i(tag(), join(contents));
    }

    public static void w(Object... contents) {
        Log.w(tag(), join(contents));
    }

    public static void e(Object... contents) {
        Log.e(tag(), join(contents));
    }

    private static String join(Object... contents) {
        if (contents == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object o : contents) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(o);
        }
        return sb.toString();
    }

    /** The simple name of the class that called LogUtils. */
    private static String tag() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (StackTraceElement e : stack) {
            if (!e.getClassName().equals(LogUtils.class.getName())) {
                String name = e.getClassName();
                int dot = name.lastIndexOf('.');
                name = dot >= 0 ? name.substring(dot + 1) : name;
                int inner = name.indexOf('$');
                return inner > 0 ? name.substring(0, inner) : name;
            }
        }
        return "LogUtils";
    }
}
