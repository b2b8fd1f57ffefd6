/*
 * A JzvdStd video player that restarts each video when it plays to its end.
 */
package com.obnolor.module.found.base;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * 视频动态页的播放器：饺子播放器的标准界面，播完后从头循环播放（抖音式翻页）
 */
public class MyJzvdStd extends JzvdStd {

    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAutoCompletion() {
        // Base completion handling runs first, then startVideo plays the video again.
        super.onAutoCompletion();
        // 循环播放
        startVideo();
    }
}
