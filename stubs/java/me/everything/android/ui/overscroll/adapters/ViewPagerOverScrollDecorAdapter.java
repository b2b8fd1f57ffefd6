// Stand-in for overscroll-decor's ViewPagerOverScrollDecorAdapter: the library is not served here.
package me.everything.android.ui.overscroll.adapters;

import android.support.v4.view.ViewPager;
import android.view.View;

/** First and last page of a ViewPager. */
public class ViewPagerOverScrollDecorAdapter implements IOverScrollDecoratorAdapter {

    protected final ViewPager mViewPager;

    public ViewPagerOverScrollDecorAdapter(ViewPager view) {
        this.mViewPager = view;
    }

    @Override
    public View getView() {
        return mViewPager;
    }

    @Override
    public boolean isInAbsoluteStart() {
        return !mViewPager.canScrollHorizontally(-1);
    }

    @Override
    public boolean isInAbsoluteEnd() {
        return !mViewPager.canScrollHorizontally(1);
    }
}
