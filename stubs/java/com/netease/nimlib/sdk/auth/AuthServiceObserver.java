// Stand-in for NetEase IM SDK's AuthServiceObserver: the SDK can't be had here; only the members this app calls.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

public interface AuthServiceObserver {

    /** Registers (true) or removes (false) an observer of every change of the client's status. */
    void observeOnlineStatus(Observer<StatusCode> observer, boolean register);
}
