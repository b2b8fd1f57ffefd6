// Stand-in for overscroll-decor's AbsListViewOverScrollDecorAdapter: the library is not served here.
package me.everything.android.ui.overscroll.adapters;

import android.view.View;
import android.widget.AbsListView;

/** Top and bottom of a ListView's or GridView's items. */
public class AbsListViewOverScrollDecorAdapter implements IOverScrollDecoratorAdapter {

    protected final AbsListView mView;

    public AbsListViewOverScrollDecorAdapter(AbsListView view) {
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
