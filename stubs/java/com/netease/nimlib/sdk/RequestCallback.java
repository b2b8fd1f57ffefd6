// Stand-in for NetEase IM SDK's RequestCallback: the SDK can't be had here; only the members this app calls.
package com.netease.nimlib.sdk;

/**
 * The result of one call: exactly one of the three methods runs, on the main thread.
 */
public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
