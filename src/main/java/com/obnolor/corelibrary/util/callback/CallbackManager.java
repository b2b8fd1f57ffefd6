package com.obnolor.corelibrary.util.callback;

import java.util.HashMap;

/**
 * App-wide callbacks by tag (a {@link CallbackType}): a screen registers one, another screen
 * (e.g. the crop result in BaseActivity) looks it up and calls it. A tag holds one callback; a
 * new one replaces the old.
 */
public final class CallbackManager {

    private static final HashMap<Object, IGlobalCallback<?>> CALLBACKS = new HashMap<>();

    private CallbackManager() {
    }

    private static final class Holder {
        private static final CallbackManager INSTANCE = new CallbackManager();
    }

    public static CallbackManager getInstance() {
        return Holder.INSTANCE;
    }

    public <T> CallbackManager addCallback(Object tag, IGlobalCallback<T> callback) {
        synchronized (CALLBACKS) {
            CALLBACKS.put(tag, callback);
        }
        return this;
    }

    /** The callback for the tag, or null. */
    @SuppressWarnings("unchecked")
    public <T> IGlobalCallback<T> getCallback(Object tag) {
        synchronized (CALLBACKS) {
            return (IGlobalCallback<T>) CALLBACKS.get(tag);
        }
    }
}
