// Stand-in for NetEase IM SDK's AbortableFuture: the SDK can't be had here; only the members this app calls.
package com.netease.nimlib.sdk;

/**
 * A pending result that can be dropped: after abort() the callback is not called.
 */
public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
