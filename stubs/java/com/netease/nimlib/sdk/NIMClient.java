// Stand-in for NetEase IM SDK's NIMClient: NetEase's IM SDK can't be had here (README); only the
// members this app calls. The services are plain in-memory ones in com.netease.nimlib.standin.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.standin.LocalIm;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Entry point of the IM client. A service interface X is served by the class
 * com.netease.nimlib.standin.XImpl (one instance per interface), so a stand-in for another service
 * only has to add its Impl class there.
 */
public class NIMClient {

    private static final String IMPL_PACKAGE = "com.netease.nimlib.standin.";
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private NIMClient() {
    }

    /**
     * Keeps the application context. With a login info holding an account and a token, the client
     * signs in at once, as the SDK's auto-login does; with null it stays UNLOGIN.
     */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        LocalIm.init(context);
        if (info != null && info.valid()) {
            LocalIm.login(info);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        Object service = SERVICES.get(clazz);
        if (service == null) {
            try {
                service = Class.forName(IMPL_PACKAGE + clazz.getSimpleName() + "Impl").newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("NIM stand-in has no service " + clazz.getName(), e);
            }
            Object old = SERVICES.putIfAbsent(clazz, service);
            if (old != null) {
                service = old;
            }
        }
        return (T) service;
    }

    public static StatusCode getStatus() {
        return LocalIm.getStatus();
    }
}
