/*
 * Wraps the Logger library with a level gate: each method logs only when LEVEL is at or below its
 * own level, tagging the message first when a tag is given.
 */
package com.obnolor.corelibrary.util.log;

import com.orhanobut.logger.Logger;

public final class LoggerUtil {
    private final static int VERBOSE = 1;
    private final static int DEBUG = 2;
    private final static int INFO = 3;
    private final static int WARN = 4;
    private final static int ERROR = 5;
    private final static int NOTHING = 6;

    /**
     * Fixed at VERBOSE, so every method logs; a value of NOTHING would silence all of them.
     */
    private static int LEVEL = VERBOSE;

    public static void v(String tag, String msg){
        if(LEVEL <= VERBOSE)
            Logger.t(tag).v(msg);
    }

    public static void d(String tag, Object object){
        if(LEVEL <= DEBUG)
            Logger.t(tag).d(object);
    }

    public static void d(Object object){
        if(LEVEL <= DEBUG)
            Logger.d(object);
    }

    public static void i(String tag,String msg){
        if(LEVEL <= INFO)
            Logger.t(tag).i(msg);
    }

    public static void w(String tag,String msg){
        if(LEVEL <= WARN)
            Logger.t(tag).w(msg);
    }

    /**
     * Gated by the WARN threshold; Logger's json call formats the message as JSON.
     */
    public static void json(String tag,String msg){
        if(LEVEL <= WARN)
            Logger.t(tag).json(msg);
    }

    public static void e(String tag,String msg){
        if(LEVEL <= ERROR)
            Logger.t(tag).e(msg);
    }
}
