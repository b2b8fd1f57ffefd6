// Stand-in for overscroll-decor's VerticalOverScrollBounceEffectDecorator: the library is not served here.
package me.everything.android.ui.overscroll;

import android.view.MotionEvent;
import android.view.View;

import me.everything.android.ui.overscroll.adapters.IOverScrollDecoratorAdapter;

/** Bounces the view up and down past the top and bottom of its content. */
public class VerticalOverScrollBounceEffectDecorator extends OverScrollBounceEffectDecoratorBase {

    public VerticalOverScrollBounceEffectDecorator(IOverScrollDecoratorAdapter viewAdapter) {
        this(viewAdapter, DEFAULT_TOUCH_DRAG_MOVE_RATIO);
    }

    public VerticalOverScrollBounceEffectDecorator(IOverScrollDecoratorAdapter viewAdapter, float dragRatio) {
        super(viewAdapter, dragRatio);
    }

    @Override
    protected float position(MotionEvent event) {
        return event.getY();
    }

    @Override
    protected void translate(View view, float offset) {
        view.setTranslationY(offset);
    }

    @Override
    protected String translationProperty() {
        return "translationY";
    }
}
