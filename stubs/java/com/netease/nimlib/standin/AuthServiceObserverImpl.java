// Part of the NetEase IM SDK stand-in (the SDK can't be had here).
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;

public class AuthServiceObserverImpl implements AuthServiceObserver {

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        LocalIm.observe(LocalIm.ONLINE_STATUS, observer, register);
    }
}
