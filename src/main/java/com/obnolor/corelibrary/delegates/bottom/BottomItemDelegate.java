/*
 * An abstract FragmentActivity base that requires subclasses to supply their setup in init.
 */
package com.obnolor.corelibrary.delegates.bottom;

import android.support.v4.app.FragmentActivity;

/**
 * @description：底部按钮对应Delegate的基类
 */

public abstract class BottomItemDelegate extends FragmentActivity{

    private static final long WAIT_TIME = 2000L;
    private long TOUCH_TIME = 0;

    public abstract void init();

}
