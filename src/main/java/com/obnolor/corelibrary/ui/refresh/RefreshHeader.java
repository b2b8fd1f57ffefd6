package com.obnolor.corelibrary.ui.refresh;

import android.support.v7.widget.RecyclerView;

import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;

/**
 * Base of the list handlers (the *RefreshHandler / *Handle classes): it ties a pull-to-refresh
 * layout to a RecyclerView and keeps the paging state.
 * <p>
 * Pulling the layout down calls {@link #initPage()}; pulling it up, or scrolling the list to its
 * end, calls {@link #loadMore()}. A subclass builds its adapter from the first page in initPage,
 * appends pages in loadMore, and ends each with {@code refresh.finishRefresh(..)} or
 * {@code refresh.finishLoadMore(..)}. Subclasses usually call initPage() at the end of their
 * constructor; this constructor loads nothing.
 */
public abstract class RefreshHeader {

    /** The pull-to-refresh layout around the list. */
    protected final CommonRefreshHeader refresh;
    /** The list the handler fills. */
    protected final RecyclerView recyclerview;
    /** Row layout for the handler's adapter. */
    protected final int layoutResId;
    /** Paging state; handlers replace it with the server's paging fields after each reply. */
    protected PagingBean bean = new PagingBean();

    public RefreshHeader(CommonRefreshHeader refresh, RecyclerView recyclerview, int layoutResId) {
        this.refresh = refresh;
        this.recyclerview = recyclerview;
        this.layoutResId = layoutResId;
        refresh.setOnRefreshListener(refreshLayout -> initPage());
        refresh.setOnLoadMoreListener(refreshLayout -> loadMore());
    }

    /** Back to page 1 with no page or record count known; the page size is kept. */
    protected void clearPageBean() {
        bean.setCurrent(1);
        bean.setPages(0);
        bean.setTotal(0);
    }

    /** Loads the first page (again), replacing what the list shows. */
    public abstract void initPage();

    /** Loads the page after the current one and appends it, or ends loading when none is left. */
    public abstract void loadMore();
}
