package com.obnolor.corelibrary.app;

/**
 * Keys of the app-wide configuration that {@link Configurator} holds and
 * {@link AppConf#getConfiguration(Object)} reads.
 */
public enum ConfigKeys {
    /** Base address of the REST API, e.g. "https://api.backend.example/". */
    API_HOST,
    /** The application context. */
    APPLICATION_CONTEXT,
    /** Set once configure() has run. */
    CONFIG_READY,
    /** The current (latest created or resumed) activity. */
    ACTIVITY,
    WE_CHAT_APP_ID,
    WE_CHAT_APP_SECRET,
    /** The signed-in member's token ("" when signed out). */
    TOKEN,
    /** The signed-in member's profile (a UserProfileBean). */
    USER_INFO
}
