package com.obnolor.corelibrary.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.obnolor.corelibrary.entity.UserProfileBean;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Holds the app-wide configuration. The Application sets it up once:
 * <pre>
 * AppConf.init(this)
 *         .withApiHost("https://api.backend.example/")
 *         .withWeChatAppId("wx...")
 *         .withWeChatAppSecret("...")
 *         .configure();
 * </pre>
 * Given an Application, it follows the app's activities itself, so ACTIVITY is always the latest
 * one created or resumed (withActivity sets it by hand).
 */
public final class Configurator {

    private static final HashMap<Object, Object> CONFIGS = new HashMap<>();

    private WeakReference<Activity> activity = new WeakReference<>(null);
    private WeakReference<Application> followed = new WeakReference<>(null);

    private Configurator() {
        CONFIGS.put(ConfigKeys.CONFIG_READY, false);
    }

    private static final class Holder {
        private static final Configurator INSTANCE = new Configurator();
    }

    public static Configurator getInstance() {
        return Holder.INSTANCE;
    }

    /** Marks the configuration as complete. */
    public final void configure() {
        synchronized (CONFIGS) {
            CONFIGS.put(ConfigKeys.CONFIG_READY, true);
        }
    }

    public final boolean isReady() {
        Object ready = getConfiguration(ConfigKeys.CONFIG_READY);
        return ready instanceof Boolean && (Boolean) ready;
    }

    /**
     * The application context; an Application also lets the configurator follow activities.
     * A context other than the one held before starts a new run: what was configured is dropped.
     */
    public final Configurator withApplicationContext(Context context) {
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        synchronized (CONFIGS) {
            if (CONFIGS.get(ConfigKeys.APPLICATION_CONTEXT) != appContext) {
                CONFIGS.clear();
                CONFIGS.put(ConfigKeys.CONFIG_READY, false);
                activity = new WeakReference<>(null);
            }
            CONFIGS.put(ConfigKeys.APPLICATION_CONTEXT, appContext);
        }
        AppConf.application = appContext;
        if (appContext instanceof Application && followed.get() != appContext) {
            followed = new WeakReference<>((Application) appContext);
            ((Application) appContext).registerActivityLifecycleCallbacks(new ActivityFollower());
        }
        return this;
    }

    /** Base address of the REST API; a trailing "/" is added when missing. */
    public final Configurator withApiHost(String host) {
        if (host == null || host.trim().isEmpty()) {
            remove(ConfigKeys.API_HOST);
        } else {
            String trimmed = host.trim();
            put(ConfigKeys.API_HOST, trimmed.endsWith("/") ? trimmed : trimmed + "/");
        }
        return this;
    }

    public final Configurator withWeChatAppId(String appId) {
        put(ConfigKeys.WE_CHAT_APP_ID, appId);
        return this;
    }

    public final Configurator withWeChatAppSecret(String appSecret) {
        put(ConfigKeys.WE_CHAT_APP_SECRET, appSecret);
        return this;
    }

    /** The current activity (kept weakly). */
    public final Configurator withActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
        return this;
    }

    /** The signed-in member's token; "" (or null) signs out. */
    public final Configurator widthToken(String token) {
        put(ConfigKeys.TOKEN, token == null ? "" : token);
        return this;
    }

    /** The signed-in member's profile. */
    public final Configurator widthUserInfo(UserProfileBean userInfo) {
        if (userInfo == null) {
            remove(ConfigKeys.USER_INFO);
        } else {
            put(ConfigKeys.USER_INFO, userInfo);
        }
        return this;
    }

    /** The value held for a key, or null. */
    @SuppressWarnings("unchecked")
    public final <T> T getConfiguration(Object key) {
        if (key == ConfigKeys.ACTIVITY) {
            return (T) activity.get();
        }
        synchronized (CONFIGS) {
            return (T) CONFIGS.get(key);
        }
    }

    private static void put(Object key, Object value) {
        synchronized (CONFIGS) {
            CONFIGS.put(key, value);
        }
    }

    private static void remove(Object key) {
        synchronized (CONFIGS) {
            CONFIGS.remove(key);
        }
    }

    /** Keeps ACTIVITY on the latest activity created or resumed. */
    private final class ActivityFollower implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity created, Bundle savedInstanceState) {
            activity = new WeakReference<>(created);
        }

        @Override
        public void onActivityStarted(Activity started) {
        }

        @Override
        public void onActivityResumed(Activity resumed) {
            activity = new WeakReference<>(resumed);
        }

        @Override
        public void onActivityPaused(Activity paused) {
        }

        @Override
        public void onActivityStopped(Activity stopped) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity saved, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity destroyed) {
            if (activity.get() == destroyed) {
                activity = new WeakReference<>(null);
            }
        }
    }
}
