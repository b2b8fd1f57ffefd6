package com.obnolor.corelibrary.ui.refresh.header;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * The app's pull-to-refresh layout, used in layouts around a list or a page's content. Pull down
 * to refresh (OnRefreshListener), pull up or scroll a list to its end to load more
 * (OnLoadMoreListener); callers end each with finishRefresh / finishLoadMore.
 */
public class CommonRefreshHeader extends SmartRefreshLayout {

    public CommonRefreshHeader(Context context) {
        super(context);
    }

    public CommonRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
