// Stand-in for overscroll-decor's IOverScrollDecor: the library is not served here; only what
// OverScrollDecoratorHelper (in the sources) uses, plus the handles a caller of its result gets.
package me.everything.android.ui.overscroll;

import android.view.View;

/** An over-scroll bounce effect attached to a view. */
public interface IOverScrollDecor {

    int STATE_IDLE = 0;
    int STATE_DRAG_START_SIDE = 1;
    int STATE_DRAG_END_SIDE = 2;
    int STATE_BOUNCE_BACK = 3;

    View getView();

    /** One of the STATE_ constants. */
    int getCurrentState();

    /** Removes the effect from the view. */
    void detach();
}
