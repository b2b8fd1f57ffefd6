package com.obnolor.corelibrary.util.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.obnolor.corelibrary.app.AppConf;

/**
 * The app's own SharedPreferences: the stored member (its JSON) and boolean app flags such as
 * CatConst.ScrollLauncherTag.HAS_FIRST_LAUNCHER_APP.
 */
public final class LattePreference {

    private static final String PREFERENCES_NAME = "latte_preference";
    private static final String APP_USER_KEY = "app_user";

    private LattePreference() {
    }

    private static SharedPreferences getAppPreference() {
        return AppConf.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** The stored member's JSON, or null when none is stored. */
    public static String getAppUser() {
        return getAppPreference().getString(APP_USER_KEY, null);
    }

    public static void setAppUser(String userJson) {
        getAppPreference().edit().putString(APP_USER_KEY, userJson).apply();
    }

    public static void clearAppUser() {
        getAppPreference().edit().remove(APP_USER_KEY).apply();
    }

    /** A flag's value; false when never set. */
    public static boolean getAppFlag(String key) {
        return getAppPreference().getBoolean(key, false);
    }

    public static void setAppFlag(String key, boolean flag) {
        getAppPreference().edit().putBoolean(key, flag).apply();
    }
}
