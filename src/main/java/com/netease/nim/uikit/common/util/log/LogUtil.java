/*
 * Static helpers that forward a tag and a message to android.util.Log at one of five levels. The
 * error level also has a form that logs a throwable's stack trace.
 */
package com.netease.nim.uikit.common.util.log;

import android.util.Log;

/**
 * The UI kit's log helper as the app calls it: static tag/message methods over android.util.Log.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void v(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", and every method here does the
        // same.
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
