/*
 * Callback run when a WeChat payment succeeds; it carries no result data.
 */
package com.obnolor.corelibrary.wechat.callbacks;

public interface IWeChatSuccessCallback {

    void onSuccess();
}
