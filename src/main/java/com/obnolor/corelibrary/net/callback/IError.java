package com.obnolor.corelibrary.net.callback;

/**
 * Called on the main thread when a request gets no 2xx answer, always with JSON text that has a
 * "code" and a "message": the server's body when it is JSON, else one made from the HTTP status
 * (or, when no failure callback is set, from the network error, with code -1).
 */
public interface IError {
    void onError(String msg);
}
