// Stand-in for NetEase IM SDK's Observer: the SDK can't be had here; only the members this app calls.
package com.netease.nimlib.sdk;

import java.io.Serializable;

/**
 * Receives the events of one kind the app registered for (status changes, messages, contacts).
 */
public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
