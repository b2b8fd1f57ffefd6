/*
 * An activity whose creation step only runs the superclass setup and sets no layout of its own.
 */
package com.obnolor.module.vip.level;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import io.reactivex.annotations.Nullable;

public class VipLevelMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
