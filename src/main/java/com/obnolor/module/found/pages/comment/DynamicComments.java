/*
 * Activity whose only work is to show the found_dynamic_comments layout, after BaseActivity's
 * onCreate has run.
 */
package com.obnolor.module.found.pages.comment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.module.found.R;

/**
 * 实现动态评论布局
 */
public class DynamicComments extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.found_dynamic_comments);
    }
}
