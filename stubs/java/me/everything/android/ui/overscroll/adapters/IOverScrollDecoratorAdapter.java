// Stand-in for overscroll-decor's IOverScrollDecoratorAdapter: the library is not served here.
package me.everything.android.ui.overscroll.adapters;

import android.view.View;

/** Tells a bounce decorator whether its view's content is scrolled to either end. */
public interface IOverScrollDecoratorAdapter {

    View getView();

    /** True when the content can't scroll any further back (top / left). */
    boolean isInAbsoluteStart();

    /** True when the content can't scroll any further forward (bottom / right). */
    boolean isInAbsoluteEnd();
}
