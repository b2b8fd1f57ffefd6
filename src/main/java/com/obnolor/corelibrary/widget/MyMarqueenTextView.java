/*
 * Text view that always reports itself as focused, so marquee scrolling set in its layout keeps
 * running without real focus.
 */
package com.obnolor.corelibrary.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MyMarqueenTextView extends AppCompatTextView {
    public MyMarqueenTextView(Context context) {
        super(context);
    }

    public MyMarqueenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyMarqueenTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    //重写这个方法
    @Override
    public boolean isFocused() {
        return true;
    }
}
