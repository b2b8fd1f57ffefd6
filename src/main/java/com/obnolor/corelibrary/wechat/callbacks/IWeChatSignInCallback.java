/*
 * Receives the user information string after a successful WeChat sign-in.
 */
package com.obnolor.corelibrary.wechat.callbacks;

public interface IWeChatSignInCallback {

    void onSignInSuccess(String userInfo);
}
