/*
 * Payment result listener with five no-argument methods, one per outcome.
 */
package com.obnolor.corelibrary.util.callback;

public interface IAliPayResultListener {
    void onPaySuccess();

    void onPayIng();

    void onPayFail();

    void onPayConnectError();

    void onPayCancel();
}
