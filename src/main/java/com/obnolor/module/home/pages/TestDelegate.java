/*
 * A test screen with one button. Each tap sends a broadcast with a fixed custom action and a
 * LOGIN_TO flag set to true. Any receiver registered for that action reacts to it.
 */
package com.obnolor.module.home.pages;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.module.home.R;

public class TestDelegate extends BaseActivity {
    private boolean isStart = false;
    private MediaRecorder mr = null;
    private Button btn_control;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain btn_control, because the listener is set on the result of
        // findViewById with no null check.
        setContentView(R.layout.test_delegate);
        btn_control = findViewById(R.id.btn_control);
        btn_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent names no component, so every receiver registered for this action
                // string gets it.
                Intent localIntent = new Intent("cn.jpush.android.intent.CAT_BROADCAST");
                localIntent.putExtra("LOGIN_TO", true);

                sendBroadcast(localIntent);

            }
        });
    }

}
