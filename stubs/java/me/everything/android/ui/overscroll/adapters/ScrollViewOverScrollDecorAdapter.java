// Stand-in for overscroll-decor's ScrollViewOverScrollDecorAdapter: the library is not served here.
package me.everything.android.ui.overscroll.adapters;

import android.view.View;
import android.widget.ScrollView;

/** Top and bottom of a ScrollView's content. */
public class ScrollViewOverScrollDecorAdapter implements IOverScrollDecoratorAdapter {

    protected final ScrollView mView;

    public ScrollViewOverScrollDecorAdapter(ScrollView view) {
        this.mView = view;
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public boolean isInAbsoluteStart() {
        return !mView.canScrollVertically(-1);
    }

    @Override
    public boolean isInAbsoluteEnd() {
        return !mView.canScrollVertically(1);
    }
}
