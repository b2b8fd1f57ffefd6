/*
 * Broadcast receiver whose onReceive ignores every intent, so receiving one has no effect.
 */
package com.obnolor.corelibrary.wechat.template;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppRegisterTemplate  extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
