package com.obnolor.corelibrary.app;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.obnolor.corelibrary.entity.UserProfileBean;
import com.obnolor.corelibrary.util.storage.LattePreference;

/**
 * The app-wide configuration: application context, API host, WeChat keys, and the signed-in
 * member (token and profile). All static, so Kotlin callers use it as {@code AppConf.getToken()}.
 */
public final class AppConf {

    /** The API host used when none is configured (withApiHost) or given as a system property. */
    public static final String DEFAULT_API_HOST = "https://api.backend.example/";

    /** System property that sets the API host when the configurator has none. */
    public static final String API_HOST_PROPERTY = "obnolor.api.host";

    /** The application context, for Kotlin callers ({@code AppConf.application}). */
    public static Context application;

    private AppConf() {
    }

    /** Starts the configuration chain with the application context. */
    public static Configurator init(Context context) {
        return getConfigurator().withApplicationContext(context);
    }

    public static Configurator getConfigurator() {
        return Configurator.getInstance();
    }

    /** The value configured for a {@link ConfigKeys} key, or null. */
    public static <T> T getConfiguration(Object key) {
        return getConfigurator().getConfiguration(key);
    }

    public static Context getApplication() {
        Context context = getConfiguration(ConfigKeys.APPLICATION_CONTEXT);
        return context != null ? context : application;
    }

    /**
     * Base address of the REST API, ending in "/": the configured one (withApiHost), else the
     * system property {@value #API_HOST_PROPERTY}, else {@value #DEFAULT_API_HOST}.
     */
    public static String getApiHost() {
        String host = getConfiguration(ConfigKeys.API_HOST);
        if (host == null || host.isEmpty()) {
            host = System.getProperty(API_HOST_PROPERTY);
        }
        if (host == null || host.trim().isEmpty()) {
            return DEFAULT_API_HOST;
        }
        host = host.trim();
        return host.endsWith("/") ? host : host + "/";
    }

    /**
     * The signed-in member's token, "" when signed out. Before any is set in this run, the token
     * of the member stored by UserDataUtils is used.
     */
    public static String getToken() {
        String token = getConfiguration(ConfigKeys.TOKEN);
        if (token != null) {
            return token;
        }
        UserProfileBean stored = storedUser();
        if (stored == null) {
            return "";
        }
        token = stored.getToken() == null ? "" : stored.getToken();
        getConfigurator().widthToken(token);
        return token;
    }

    /**
     * The signed-in member's profile. Before any is set in this run, the member stored by
     * UserDataUtils; null when there is none.
     */
    public static UserProfileBean getUser() {
        UserProfileBean user = getConfiguration(ConfigKeys.USER_INFO);
        if (user != null) {
            return user;
        }
        user = storedUser();
        if (user != null) {
            getConfigurator().widthUserInfo(user);
        }
        return user;
    }

    private static UserProfileBean storedUser() {
        if (getApplication() == null) {
            return null;
        }
        try {
            String json = LattePreference.getAppUser();
            if (json == null || json.isEmpty()) {
                return null;
            }
            return JSON.parseObject(json, UserProfileBean.class);
        } catch (Exception e) {
            return null;
        }
    }
}
