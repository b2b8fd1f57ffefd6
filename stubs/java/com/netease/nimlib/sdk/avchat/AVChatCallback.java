// Stand-in for NetEase AVChat SDK's AVChatCallback: the SDK can't be had here (README); only the
// members this app calls.
package com.netease.nimlib.sdk.avchat;

/** The outcome of an AV chat call, on the main thread. */
public interface AVChatCallback<T> {

    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
