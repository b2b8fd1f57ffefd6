// Stand-in for SmartRefreshLayout 1.x's api.RefreshLayout: 1.x is not served here (2.x moved to
// com.scwang.smart.refresh.layout); only the members this app calls, written from its callers.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/** A layout that refreshes its content when pulled down and loads more when pulled up. */
public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    /** Whether pulling up (or scrolling to the end) loads more. */
    RefreshLayout setEnableLoadMore(boolean enabled);

    /** Footer height in dp; 0 shows no footer. */
    RefreshLayout setFooterHeight(float dp);

    /** Ends a refresh; success picks the text the header shows as it closes. */
    RefreshLayout finishRefresh(boolean success);

    /** Ends a load more; success picks the text the footer shows as it closes. */
    RefreshLayout finishLoadMore(boolean success);

    /** Starts a refresh as if the user had pulled down; false when one cannot start now. */
    boolean autoRefresh();

    /** Starts a load more as if the user had pulled up; false when one cannot start now. */
    boolean autoLoadMore();
}
