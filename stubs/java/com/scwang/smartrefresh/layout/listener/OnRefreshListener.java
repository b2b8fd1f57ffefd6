// Stand-in for SmartRefreshLayout 1.x's listener.OnRefreshListener: 1.x is not served here.
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    /** Called when a refresh starts; the listener ends it with finishRefresh. */
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
