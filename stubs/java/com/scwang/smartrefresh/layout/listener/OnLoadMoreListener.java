// Stand-in for SmartRefreshLayout 1.x's listener.OnLoadMoreListener: 1.x is not served here.
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    /** Called when a load more starts; the listener ends it with finishLoadMore. */
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
