// Stand-in for overscroll-decor's StaticOverScrollDecorAdapter: the library is not served here.
package me.everything.android.ui.overscroll.adapters;

import android.view.View;

/** A view without scrolling content: it is always at both ends, so every drag bounces. */
public class StaticOverScrollDecorAdapter implements IOverScrollDecoratorAdapter {

    protected final View mView;

    public StaticOverScrollDecorAdapter(View view) {
        this.mView = view;
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public boolean isInAbsoluteStart() {
        return true;
    }

    @Override
    public boolean isInAbsoluteEnd() {
        return true;
    }
}
