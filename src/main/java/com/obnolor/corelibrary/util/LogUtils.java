package com.obnolor.corelibrary.util;

import android.util.Log;

/**
 * Logs under one tag; a null message is logged as "null".
 */
public final class LogUtils {

    private static final String TAG = "Obnolor";

    private LogUtils() {
    }

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
