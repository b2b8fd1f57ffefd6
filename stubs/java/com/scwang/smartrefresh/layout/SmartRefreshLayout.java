// Stand-in for SmartRefreshLayout 1.x's SmartRefreshLayout: 1.x is not served here (2.x moved to
// com.scwang.smart.refresh.layout). A plain pull-to-refresh / load-more layout with a text header
// and footer; only the members this app calls, written from its callers.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayDeque;

/**
 * Holds one content view (the first child given in XML or added later). Pulling down when the
 * content is at its top past the header height and letting go starts a refresh: the header stays
 * shown and the OnRefreshListener is called until finishRefresh. Pulling up when the content is at
 * its end past the footer height, or scrolling a RecyclerView content to its end, starts a load more
 * the same way, ended by finishLoadMore. Only one of the two runs at a time.
 * <p>
 * Load more is on once an OnLoadMoreListener is set, unless setEnableLoadMore said otherwise.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /** What the layout is doing. */
    public enum State {
        NONE, PULL_DOWN_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING,
        PULL_UP_TO_LOAD, RELEASE_TO_LOAD, LOADING
    }

    private static final float DRAG_RATE = 0.5f;

    private final TextView header;
    private final TextView footer;
    private int headerHeight;
    private int footerHeight;
    private final int defaultLoadThreshold;
    private final int touchSlop;

    private View content;
    private View scrollTarget;
    private RecyclerView scrollListened;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private boolean manualLoadMore = false;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private State state = State.NONE;
    private int spinner;
    private float downY;
    private float dragStartY;
    private boolean dragging;
    private boolean dragDown;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // This stub's header is 80 dp tall; the library's default header height is 100 dp.
        headerHeight = dp(80);
        footerHeight = dp(60);
        defaultLoadThreshold = dp(60);
        header = newText(context, "下拉可以刷新");
        footer = newText(context, "上拉加载更多");
        super.addView(header, -1, new MarginLayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        super.addView(footer, -1, new MarginLayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
    }

    private static TextView newText(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.parseColor("#666666"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return view;
    }

    private int dp(float dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    // ---- RefreshLayout ----

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        if (!manualLoadMore) {
            enableLoadMore = listener != null;
        }
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        manualLoadMore = true;
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setFooterHeight(float dp) {
        footerHeight = Math.max(0, dp(dp));
        requestLayout();
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (state == State.REFRESHING) {
            header.setText(success ? "刷新完成" : "刷新失败");
            state = State.NONE;
            // The header snaps shut at once here. The library shows the result text for a moment
            // and animates the header closed.
            moveSpinner(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        if (state == State.LOADING) {
            footer.setText(success ? "加载完成" : "加载失败");
            state = State.NONE;
            // As in finishRefresh, the footer snaps shut at once here, while the library animates
            // it closed.
            moveSpinner(0);
        }
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (state != State.NONE || !enableRefresh || !isEnabled()) {
            return false;
        }
        // Unlike the library, which first animates the header open, this stub sets REFRESHING and
        // calls onRefresh before autoRefresh returns.
        startRefresh();
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (state != State.NONE || !enableLoadMore || !isEnabled()) {
            return false;
        }
        startLoadMore();
        return true;
    }

    public State getState() {
        return state;
    }

    private void startRefresh() {
        state = State.REFRESHING;
        header.setText("正在刷新...");
        moveSpinner(headerHeight);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        } else {
            finishRefresh(true);
        }
    }

    private void startLoadMore() {
        state = State.LOADING;
        footer.setText("正在加载...");
        moveSpinner(-footerHeight);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        } else {
            finishLoadMore(true);
        }
    }

    private void moveSpinner(int value) {
        spinner = value;
        if (content != null) {
            content.setTranslationY(value);
        }
        header.setTranslationY(value);
        footer.setTranslationY(value);
    }

    // ---- content ----

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child != header && child != footer && content == null) {
            setContent(child);
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == content) {
            content = null;
            scrollTarget = null;
            for (int i = 0; i < getChildCount(); i++) {
                View other = getChildAt(i);
                if (other != header && other != footer) {
                    setContent(other);
                    break;
                }
            }
        }
    }

    private void setContent(View view) {
        content = view;
        scrollTarget = null;
        content.setTranslationY(spinner);
    }

    /** The view whose scroll position decides whether a pull refreshes or loads more. */
    private View scrollTarget() {
        if (content == null) {
            return null;
        }
        if (scrollTarget == null || !isDescendant(scrollTarget)) {
            scrollTarget = findScrollable(content);
            if (scrollTarget instanceof RecyclerView && scrollTarget != scrollListened) {
                scrollListened = (RecyclerView) scrollTarget;
                scrollListened.addOnScrollListener(new AutoLoadMoreListener());
            }
        }
        return scrollTarget;
    }

    private boolean isDescendant(View view) {
        View current = view;
        while (current != null) {
            if (current == content) {
                return true;
            }
            current = current.getParent() instanceof View ? (View) current.getParent() : null;
        }
        return false;
    }

    private static boolean isScrollable(View view) {
        return view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof android.support.v4.widget.NestedScrollView
                || view instanceof android.webkit.WebView;
    }

    private static View findScrollable(View root) {
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(root);
        while (!queue.isEmpty()) {
            View view = queue.poll();
            if (isScrollable(view)) {
                return view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    queue.add(group.getChildAt(i));
                }
            }
        }
        return root;
    }

    /** Scrolling a RecyclerView content to its end starts a load more. */
    private final class AutoLoadMoreListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (recyclerView != scrollTarget || dy <= 0 || dragging) {
                return;
            }
            if (!recyclerView.canScrollVertically(1) && loadMoreListener != null) {
                autoLoadMore();
            }
        }
    }

    // ---- touch ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View target = scrollTarget();
        if (!isEnabled() || target == null) {
            return super.dispatchTouchEvent(ev);
        }
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    float dy = y - downY;
                    if (state != State.NONE || Math.abs(dy) <= touchSlop) {
                        break;
                    }
                    if (dy > 0 && enableRefresh && !target.canScrollVertically(-1)) {
                        dragDown = true;
                    } else if (dy < 0 && enableLoadMore && !target.canScrollVertically(1)) {
                        dragDown = false;
                    } else {
                        break;
                    }
                    dragging = true;
                    dragStartY = downY + (dy > 0 ? touchSlop : -touchSlop);
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                onDrag(y);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    onRelease();
                    return true;
                }
                break;
            default:
                if (dragging) {
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void onDrag(float y) {
        int offset = Math.round((y - dragStartY) * DRAG_RATE);
        if (dragDown) {
            // The pull here follows half the finger's travel in a straight line and stops at three
            // header heights. The library damps the pull more the further it goes.
            offset = Math.max(0, Math.min(offset, headerHeight * 3));
            state = offset >= headerHeight ? State.RELEASE_TO_REFRESH : State.PULL_DOWN_TO_REFRESH;
            header.setText(state == State.RELEASE_TO_REFRESH ? "释放立即刷新" : "下拉可以刷新");
        } else {
            int threshold = loadThreshold();
            offset = Math.min(0, Math.max(offset, -threshold * 3));
            state = -offset >= threshold ? State.RELEASE_TO_LOAD : State.PULL_UP_TO_LOAD;
            footer.setText(state == State.RELEASE_TO_LOAD ? "释放立即加载" : "上拉加载更多");
        }
        moveSpinner(offset);
    }

    private void onRelease() {
        if (state == State.RELEASE_TO_REFRESH) {
            startRefresh();
        } else if (state == State.RELEASE_TO_LOAD) {
            startLoadMore();
        } else {
            state = State.NONE;
            moveSpinner(0);
        }
    }

    private int loadThreshold() {
        return footerHeight > 0 ? footerHeight : defaultLoadThreshold;
    }

    // ---- measure and layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (content != null) {
            measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            width = content.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            height = content.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        width = resolveSize(Math.max(width + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()), widthMeasureSpec);
        height = resolveSize(Math.max(height + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);
        header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        footer.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (content != null) {
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int top = getPaddingTop() + lp.topMargin;
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        header.layout(0, -headerHeight, width, 0);
        footer.layout(0, height, width, height + footerHeight);
        // Finds the scrolling view now, so scrolling a list to its end loads more before any touch.
        scrollTarget();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
