// Stand-in for NetEase IM SDK's AuthService: the SDK can't be had here; only the members this app calls.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

/**
 * Signs the IM account in and out.
 */
public interface AuthService {

    /** Succeeds with the same info when it holds an account and a token; fails with 302 otherwise. */
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
