/*
 * At application start-up, prepares the NetEase cache and initialises the NIM SDK in every
 * process, but registers the stored user only in the main process.
 */
package com.obnolor.module.chat.room.app;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.cache.NeteaseCache;
import com.obnolor.kt.baselibrary.application.BaseApplication;
import com.obnolor.kt.baselibrary.helper.RegisterHelper;

public class NimApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        NeteaseCache.init(this);
        NIMClient.init(this, null, null);
        // onCreate runs once per app process, so this check limits registration to the main
        // process.
        if (NIMUtil.isMainProcess(this)) {
            RegisterHelper.registerNetease(AppConf.getUser());
        }
    }
}
