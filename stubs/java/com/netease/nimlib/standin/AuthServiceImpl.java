// Part of the NetEase IM SDK stand-in (the SDK can't be had here): sign-in succeeds locally for any
// account with a token.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class AuthServiceImpl implements AuthService {

    /** The SDK's code for a wrong account or token. */
    private static final int PWD_ERROR = 302;

    @Override
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        if (LocalIm.login(info)) {
            return LocalFuture.success(info);
        }
        return LocalFuture.failure(PWD_ERROR);
    }

    @Override
    public void logout() {
        LocalIm.logout();
    }
}
