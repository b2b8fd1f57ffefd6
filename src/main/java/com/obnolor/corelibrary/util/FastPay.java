/*
 * Pays a server-signed order string through Alipay and reports the outcome to one listener. A
 * FastPay is built with creat and given a listener. alipay then starts a thread where
 * PayTask.payV2 blocks until the payment ends. The resultStatus entry of its result map is posted
 * to the main-thread handler, and deliver maps it to one listener method.
 */
package com.obnolor.corelibrary.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.obnolor.corelibrary.util.callback.IAliPayResultListener;

import java.util.Map;

/**
 * Alipay payment: {@code FastPay.creat(activity).setPayResultListener(..).alipay(orderStr)}.
 * The order string (signed by the server) is paid through Alipay's PayTask on a background
 * thread; the listener hears the outcome on the main thread.
 */
public final class FastPay {

    // Alipay's resultStatus codes
    private static final String AL_PAY_STATUS_SUCCESS = "9000";
    private static final String AL_PAY_STATUS_PAYING = "8000";
    private static final String AL_PAY_STATUS_FAIL = "4000";
    private static final String AL_PAY_STATUS_CANCEL = "6001";
    private static final String AL_PAY_STATUS_CONNECT_ERROR = "6002";

    /**
     * Bound to the main looper, so listener methods run on the UI thread even though the payment
     * finishes on the worker thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Activity mActivity;
    private IAliPayResultListener mIAliPayResultListener = null;

    private FastPay(Activity activity) {
        this.mActivity = activity;
    }

    public static FastPay creat(Activity activity) {
        return new FastPay(activity);
    }

    public FastPay setPayResultListener(IAliPayResultListener listener) {
        this.mIAliPayResultListener = listener;
        return this;
    }

    /** Pays the order string with Alipay. */
    public final void alipay(final String orderInfo) {
        // The listener is read once here, so a later setPayResultListener call does not change who
        // hears this payment's outcome.
        final IAliPayResultListener listener = mIAliPayResultListener;
        final Thread payThread = new Thread(() -> {
            final PayTask payTask = new PayTask(mActivity);
            final Map<String, String> result = payTask.payV2(orderInfo, true);
            // A null map or a missing resultStatus leaves status null, and deliver reports that as
            // a failure.
            final String status = result == null ? null : result.get("resultStatus");
            MAIN.post(() -> deliver(listener, status));
        }, "FastPay");
        // A daemon thread, so this pending payment alone does not keep the JVM from exiting.
        payThread.setDaemon(true);
        payThread.start();
    }

    /**
     * Compares by calling equals on each constant, so a null status matches none of them and
     * reaches onPayFail. With no listener the outcome is dropped.
     */
    private static void deliver(IAliPayResultListener listener, String status) {
        if (listener == null) {
            return;
        }
        if (AL_PAY_STATUS_SUCCESS.equals(status)) {
            listener.onPaySuccess();
        } else if (AL_PAY_STATUS_PAYING.equals(status)) {
            listener.onPayIng();
        } else if (AL_PAY_STATUS_CANCEL.equals(status)) {
            listener.onPayCancel();
        } else if (AL_PAY_STATUS_CONNECT_ERROR.equals(status)) {
            listener.onPayConnectError();
        } else {
            // AL_PAY_STATUS_FAIL and anything unknown
            listener.onPayFail();
        }
    }
}
