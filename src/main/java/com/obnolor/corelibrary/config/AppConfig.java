package com.obnolor.corelibrary.config;

import com.obnolor.corelibrary.app.AppConf;

/**
 * Run-time settings read across modules: HTTP logging, the last known location, the home tab,
 * and the API host (kept by AppConf's configurator).
 */
public final class AppConfig {

    /** Whether HTTP clients log request and response bodies. */
    public static boolean showLog = false;

    /** Last known latitude and longitude (0 until a location is known). */
    public static double lat = 0.0;
    public static double longitude = 0.0;

    /** Index of the home tab on screen. */
    public static int HOME_INDEX = 0;

    private AppConfig() {
    }

    /** Base address of the REST API, ending in "/" (see AppConf.getApiHost). */
    public static String getApiHost() {
        return AppConf.getApiHost();
    }
}
