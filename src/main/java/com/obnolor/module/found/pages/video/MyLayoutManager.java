/*
 * Vertical LinearLayoutManager that makes the RecyclerView snap one page at a time and reports
 * page changes to an OnViewPagerListener. Once attached, it listens for child attachment and
 * attaches a PagerSnapHelper. Each attached child fires onInitComplete for position 0 and
 * onPageSelected for other positions. Each time scrolling becomes idle, it fires onPageSelected
 * for the snapped view, with isBottom true only on the last item.
 */
package com.obnolor.module.found.pages.video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obnolor.module.found.base.OnViewPagerListener;

public class MyLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {

    private OnViewPagerListener mOnViewPagerListener;
    private boolean hasPlay = false;
    private PagerSnapHelper mPagerSnapHelper;

    public MyLayoutManager(Context context) {
        super(context);
    }

    public MyLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        // The snap helper is created here and attached to the RecyclerView in onAttachedToWindow.
        mPagerSnapHelper = new PagerSnapHelper();
        hasPlay = false;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        //对RecyclerView添加监听
        view.addOnChildAttachStateChangeListener(this);
        //使RecyclerView按页吸附滚动
        mPagerSnapHelper.attachToRecyclerView(view);
        super.onAttachedToWindow(view);
    }

    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
        // For example, when the first row attaches at startup this calls onInitComplete, and a row
        // at position 4 attaching calls onPageSelected(4, false).
        if (getPosition(view) == 0) {
            hasPlay = true;
            if(mOnViewPagerListener != null) mOnViewPagerListener.onInitComplete();
        }else{
            hasPlay = true;
            if(mOnViewPagerListener != null) mOnViewPagerListener.onPageSelected(getPosition(view),false);
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
    }

    public void setOnViewPagerListener(OnViewPagerListener mOnViewPagerListener) {
        this.mOnViewPagerListener = mOnViewPagerListener;
    }

    @Override
    public void onScrollStateChanged(int state) {

        if (state == RecyclerView.SCROLL_STATE_IDLE) {

            // Picks the view closest to the snap position once the scroll has settled, or returns
            // null when no view qualifies.
            View viewIdle = mPagerSnapHelper.findSnapView(this);

            if(viewIdle != null){
                int position = getPosition(viewIdle);
                if(mOnViewPagerListener != null){
                    // For example, with 10 items a snap to position 9 passes isBottom as true.
                    mOnViewPagerListener.onPageSelected(position,position == getItemCount()-1);
                }
            }
        }
        super.onScrollStateChanged(state);
    }

    private int mDrift;//最近一次垂直滚动的位移

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Records the offset of each vertical scroll step before LinearLayoutManager performs the
        // scroll.
        mDrift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }


}
