// Stand-in for NetEase IM SDK's LoginInfo: the SDK can't be had here; only the members this app calls.
package com.netease.nimlib.sdk.auth;

import java.io.Serializable;

/**
 * The IM account and its token (the member's netToken).
 */
public class LoginInfo implements Serializable {

    private final String account;
    private final String token;

    public LoginInfo(String account, String token) {
        this.account = account;
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    /** Both the account and the token are needed to sign in. */
    public boolean valid() {
        return account != null && !account.isEmpty() && token != null && !token.isEmpty();
    }
}
