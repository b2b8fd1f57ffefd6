/*
 * Receives a broadcast and reads its LOGIN_TO boolean extra, which defaults to false when absent.
 */
package com.obnolor.obnolor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ObnoLorReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getBooleanExtra("LOGIN_TO",false);
    }
}
