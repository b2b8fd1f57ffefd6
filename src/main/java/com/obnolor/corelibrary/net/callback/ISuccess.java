package com.obnolor.corelibrary.net.callback;

/**
 * Called on the main thread with the body of a 2xx response (the whole envelope
 * {"code": ..., "message": ..., "data": ...} as text).
 */
public interface ISuccess {
    void onSuccess(String response);
}
