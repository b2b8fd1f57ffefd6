/*
 * CoordinatorLayout behavior that fades an AppBarLayout's background in as content scrolls. It
 * depends on the view with id ns_fg_wrap, accepts every nested scroll, and in onNestedPreScroll
 * adds each vertical delta to a running total, mapping that total against the app bar's bottom
 * edge to an alpha for the white RGB_VALUE.
 */
package com.obnolor.module.member.pages.profile;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.obnolor.corelibrary.util.RgbValue;
import com.obnolor.module.member.R;

public class TranslucentBehavior extends CoordinatorLayout.Behavior<AppBarLayout> {

    /**
     * 累计的纵向滑动距离，大于 0 时按比例改变 AppBarLayout 背景的透明度
     */
    private int mDistanceY = 0;

    private static final int speed = 3;

    private final RgbValue RGB_VALUE = new RgbValue(0xff, 0xff, 0xff);

    public TranslucentBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 依赖 id 为 ns_fg_wrap 的控件
     */
    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull View dependency) {

        return dependency.getId() == R.id.ns_fg_wrap;

    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // Positive and negative deltas both count, so reversing the scroll lowers the total and
        // the alpha.
        mDistanceY += dy;
        int toolbarHeight = child.getBottom();
        if (mDistanceY > 0 && mDistanceY <= toolbarHeight) {
            // With a total of 100 and a bottom at 400, scale is 0.25 and alpha is (int) 63.75 =
            // 63.
            float scale = (float) mDistanceY / toolbarHeight;
            child.setBackgroundColor(Color.argb((int) (scale * 255), RGB_VALUE.getRed(), RGB_VALUE.getGreen(), RGB_VALUE.getBlue()));
        } else if (mDistanceY > toolbarHeight) {
            child.setBackgroundColor(Color.rgb(RGB_VALUE.getRed(), RGB_VALUE.getGreen(), RGB_VALUE.getBlue()));
        }
    }


    /**
     * 始终响应嵌套滑动事件
     */
    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {

        return true;
    }
}
