/*
 * Member main screen activity. onCreate only calls the superclass and sets no layout, so the
 * screen has no content of its own.
 */
package com.obnolor.module.member;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

/**
 * @Description:会员主界面
 */
public class MemberMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
