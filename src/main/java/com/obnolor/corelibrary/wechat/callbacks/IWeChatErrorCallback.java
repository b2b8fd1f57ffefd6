/*
 * Callback run when a WeChat payment fails or is cancelled.
 */
package com.obnolor.corelibrary.wechat.callbacks;

public interface IWeChatErrorCallback {

    void onError();
}
