/*
 * Loads the nearby-posts list page by page from /api/trend/ano/list and shows it in a two-column
 * staggered grid. initPage fetches the first page and builds a new adapter and layout each time.
 * loadMore advances bean, the paging state shared by both, fetches the next page and appends it,
 * restoring the old state when the request fails. Taps on items and their children go to the one
 * CallBackListener.
 */
package com.obnolor.module.found.pages.near;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.config.AppConfig;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.ui.refresh.PagingBean;
import com.obnolor.corelibrary.ui.refresh.RefreshHeader;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.module.found.R;
import com.obnolor.module.found.adapter.DynamicNearListAdapter;
import com.obnolor.module.found.entity.DynamicListBean;

import java.util.List;
import java.util.WeakHashMap;

/**
 * 附近动态列表：按 AppConfig 里的位置每页 10 条，两列瀑布流
 */
public class DynamicNearRefreshHandle extends RefreshHeader {

    private DynamicNearListAdapter adapter;
    /**
     * Null until set; taps are dropped then.
     */
    private CallBackListener listener = null;

    public DynamicNearRefreshHandle(CommonRefreshHeader refresh, RecyclerView recyclerview, int layoutResId) {
        super(refresh, recyclerview, layoutResId);
        // Ten items per request, sent as pageSize.
        bean.setPageSize(10);
        initPage();
    }

    public void setListener(CallBackListener listener) {
        this.listener = listener;
    }

    public interface CallBackListener {
        void click(BaseQuickAdapter adapter, View view, int position);

        void childClick(BaseQuickAdapter adapter, View view, int position);
    }

    /**
     * Run after each new adapter is made, since the listeners attach to that adapter; the listener
     * field is read at tap time, so setListener may come later.
     */
    private void bindClick() {
        adapter.setOnItemClickListener((adapter, view, i) -> {
            if (listener != null) listener.click(adapter, view, i);
        });
        adapter.setOnItemChildClickListener((adapter, view, i) -> {
            if (listener != null) listener.childClick(adapter, view, i);
        });
    }

    /**
     * Built fresh on each request, so pageNum reflects bean at call time; "name" is always 2.
     */
    private WeakHashMap<String, Object> params() {
        WeakHashMap<String, Object> param = new WeakHashMap<>();
        param.put("name", 2);
        param.put("lat", AppConfig.lat);
        param.put("longitude", AppConfig.longitude);
        param.put("pageNum", bean.getCurrent());
        param.put("pageSize", bean.getPageSize());
        return param;
    }

    @Override
    public void initPage() {
        clearPageBean();
        RestClient.builder()
                .url("/api/trend/ano/list")
                .params(params())
                .token(AppConf.getToken())
                .success(res -> {
                    JSONObject obj = JSON.parseObject(res);
                    if (HttpCode.SUCCESS.getCode().equals(obj.get("code"))) {
                        JSONObject data = obj.getJSONObject("data");
                        JSONArray records = data.getJSONArray("records");
                        // bean takes the paging fields the server returns.
                        bean = JSON.parseObject(data.toJSONString(), PagingBean.class);
                        List<DynamicListBean> list = JSON.parseArray(records.toJSONString(), DynamicListBean.class);
                        adapter = new DynamicNearListAdapter(layoutResId, list);
                        // A new layout manager and adapter on every refresh, so earlier items are
                        // dropped.
                        recyclerview.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                        ((SimpleItemAnimator) recyclerview.getItemAnimator()).setSupportsChangeAnimations(false);
                        adapter.setEmptyView(R.layout.item_found_no_dynamic, recyclerview);
                        recyclerview.setAdapter(adapter);
                        adapter.loadMoreComplete();
                        bindClick();
                    }
                    // Any answer that arrives ends the refresh as a success, even one with a
                    // non-success code; only a failed request reports false.
                    refresh.finishRefresh(true);
                })
                .error(res -> refresh.finishRefresh(false))
                .build()
                .get();
    }

    @Override
    public void loadMore() {
        // No first page yet, so there is nothing to append to.
        if (adapter == null) {
            refresh.finishLoadMore(false);
            return;
        }
        // Example: current 3 of pages 3 ends loading with no request.
        if (bean.getCurrent() >= bean.getPages()) {
            adapter.loadMoreEnd();
            refresh.finishLoadMore(false);
            return;
        }
        // A deep copy through JSON, so later changes to bean do not reach it.
        PagingBean last = JSON.parseObject(JSON.toJSONString(bean), PagingBean.class);
        // Advanced before params() reads pageNum from it.
        bean.addIndex();
        RestClient.builder()
                .url("/api/trend/ano/list")
                .params(params())
                .token(AppConf.getToken())
                .success(res -> {
                    JSONObject obj = JSON.parseObject(res);
                    if (HttpCode.SUCCESS.getCode().equals(obj.get("code"))) {
                        JSONObject data = obj.getJSONObject("data");
                        JSONArray records = data.getJSONArray("records");
                        bean = JSON.parseObject(data.toJSONString(), PagingBean.class);
                        // Appended after the existing items.
                        adapter.addData(JSON.parseArray(records.toJSONString(), DynamicListBean.class));
                        adapter.loadMoreComplete();
                    } else {
                        // A non-success code puts back the old state, so the same page is asked
                        // for next time.
                        bean = last;
                    }
                    refresh.finishLoadMore(true);
                })
                .error(res -> {
                    // Same rollback for a failed request.
                    bean = last;
                    refresh.finishLoadMore(false);
                })
                .build()
                .get();
    }
}
