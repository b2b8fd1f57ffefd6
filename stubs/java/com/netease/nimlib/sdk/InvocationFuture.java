// Stand-in for NetEase IM SDK's InvocationFuture: the SDK can't be had here; only the members this app calls.
package com.netease.nimlib.sdk;

/**
 * The pending result of a service call; the callback receives it on the main thread.
 */
public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
