package com.obnolor.corelibrary.net.callback;

/**
 * Called on the main thread when a request could not reach the server (no answer at all).
 */
public interface IFailure {
    void onFailure();
}
