// Stand-in for overscroll-decor's HorizontalOverScrollBounceEffectDecorator: the library is not served here.
package me.everything.android.ui.overscroll;

import android.view.MotionEvent;
import android.view.View;

import me.everything.android.ui.overscroll.adapters.IOverScrollDecoratorAdapter;

/** Bounces the view left and right past the start and end of its content. */
public class HorizontalOverScrollBounceEffectDecorator extends OverScrollBounceEffectDecoratorBase {

    public HorizontalOverScrollBounceEffectDecorator(IOverScrollDecoratorAdapter viewAdapter) {
        this(viewAdapter, DEFAULT_TOUCH_DRAG_MOVE_RATIO);
    }

    public HorizontalOverScrollBounceEffectDecorator(IOverScrollDecoratorAdapter viewAdapter, float dragRatio) {
        super(viewAdapter, dragRatio);
    }

    @Override
    protected float position(MotionEvent event) {
        return event.getX();
    }

    @Override
    protected void translate(View view, float offset) {
        view.setTranslationX(offset);
    }

    @Override
    protected String translationProperty() {
        return "translationX";
    }
}
