// Stand-in for overscroll-decor's bounce decorator base: the library is not served here; a plain
// drag-and-spring-back effect for the two decorators OverScrollDecoratorHelper makes.
package me.everything.android.ui.overscroll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import me.everything.android.ui.overscroll.adapters.IOverScrollDecoratorAdapter;

/**
 * When the user drags past either end of the content, the view follows the finger (damped); on
 * release it springs back.
 */
public abstract class OverScrollBounceEffectDecoratorBase implements IOverScrollDecor, View.OnTouchListener {

    public static final float DEFAULT_TOUCH_DRAG_MOVE_RATIO = 3f;
    public static final int DEFAULT_BOUNCE_BACK_DURATION_MS = 300;

    protected final IOverScrollDecoratorAdapter mViewAdapter;
    private final float mDragRatio;
    private int mState = STATE_IDLE;
    private float mLast;
    private boolean mHasLast;
    private float mOffset;
    private ObjectAnimator mBounceBack;

    protected OverScrollBounceEffectDecoratorBase(IOverScrollDecoratorAdapter viewAdapter, float dragRatio) {
        this.mViewAdapter = viewAdapter;
        this.mDragRatio = dragRatio;
        View view = viewAdapter.getView();
        view.setOnTouchListener(this);
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /** The touch position along this decorator's axis. */
    protected abstract float position(MotionEvent event);

    /** Moves the view along this decorator's axis. */
    protected abstract void translate(View view, float offset);

    /** The name of the view property animated on bounce back ("translationX" / "translationY"). */
    protected abstract String translationProperty();

    @Override
    public View getView() {
        return mViewAdapter.getView();
    }

    @Override
    public int getCurrentState() {
        return mState;
    }

    @Override
    public void detach() {
        if (mBounceBack != null) {
            mBounceBack.cancel();
        }
        View view = getView();
        view.setOnTouchListener(null);
        translate(view, 0);
        mOffset = 0;
        mState = STATE_IDLE;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLast = position(event);
                mHasLast = true;
                return false;
            case MotionEvent.ACTION_MOVE:
                return onMove(v, event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHasLast = false;
                if (mState == STATE_DRAG_START_SIDE || mState == STATE_DRAG_END_SIDE) {
                    bounceBack(v);
                    return true;
                }
                return false;
            default:
                return mState == STATE_DRAG_START_SIDE || mState == STATE_DRAG_END_SIDE;
        }
    }

    private boolean onMove(View v, MotionEvent event) {
        float now = position(event);
        if (!mHasLast) {
            mLast = now;
            mHasLast = true;
            return false;
        }
        float delta = now - mLast;
        mLast = now;
        if (mState == STATE_IDLE || mState == STATE_BOUNCE_BACK) {
            if (delta > 0 && mViewAdapter.isInAbsoluteStart()) {
                startDrag(STATE_DRAG_START_SIDE);
            } else if (delta < 0 && mViewAdapter.isInAbsoluteEnd()) {
                startDrag(STATE_DRAG_END_SIDE);
            } else {
                return false;
            }
        }
        // One ratio damps the drag both away from and back toward rest. The library's decorator
        // takes separate forward and backward drag ratios, with defaults of 3 and 1, so pulling
        // back toward rest tracks the finger more closely there.
        mOffset += delta / mDragRatio;
        if ((mState == STATE_DRAG_START_SIDE && mOffset <= 0) || (mState == STATE_DRAG_END_SIDE && mOffset >= 0)) {
            // Dragged back past the rest position: the content scrolls normally again.
            mOffset = 0;
            translate(v, 0);
            mState = STATE_IDLE;
            return false;
        }
        translate(v, mOffset);
        return true;
    }

    private void startDrag(int state) {
        if (mBounceBack != null) {
            // A drag during the spring-back goes on from where the view is now.
            mBounceBack.cancel();
            mBounceBack = null;
            View v = getView();
            mOffset = "translationX".equals(translationProperty()) ? v.getTranslationX() : v.getTranslationY();
        }
        mState = state;
    }

    private void bounceBack(View v) {
        mState = STATE_BOUNCE_BACK;
        mBounceBack = ObjectAnimator.ofFloat(v, translationProperty(), mOffset, 0f);
        mBounceBack.setDuration(DEFAULT_BOUNCE_BACK_DURATION_MS);
        mBounceBack.setInterpolator(new DecelerateInterpolator());
        mBounceBack.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled) {
                    mState = STATE_IDLE;
                    mOffset = 0;
                }
            }
        });
        mBounceBack.start();
        mOffset = 0;
    }
}
