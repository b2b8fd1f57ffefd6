/*
 * Loads posts from /api/trend/ano/list in pages of 10 into a two-column staggered grid, appends
 * further pages on load-more, and passes item and child taps to a CallBackListener. The
 * constructor already sends the first request, so the adapter exists only once that answer has
 * succeeded, and loadMore refuses to run before then. The paging state in bean is replaced by each
 * successful response. loadMore snapshots it first so that a failed page can be requested again.
 */
package com.obnolor.module.found.pages.focus;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.ui.refresh.PagingBean;
import com.obnolor.corelibrary.ui.refresh.RefreshHeader;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.module.found.R;
import com.obnolor.module.found.adapter.DynamicFocusListAdapter;
import com.obnolor.module.found.entity.DynamicListBean;

import java.util.List;
import java.util.WeakHashMap;

public class DynamicFocusRefreshHandle extends RefreshHeader {

    /**
     * May stay null. The click lambdas read this field at tap time, so a listener set after
     * construction, while the first request is still running, still receives taps.
     */
    private CallBackListener listener = null;

    private DynamicFocusListAdapter adapter;

    public DynamicFocusRefreshHandle(CommonRefreshHeader refresh, RecyclerView recyclerview, int layoutResId) {
        super(refresh, recyclerview, layoutResId);
        // Set before initPage so the very first request already asks for 10 items.
        bean.setPageSize(10);
        initPage();
    }

    public void setListener(CallBackListener listener) {
        this.listener = listener;
    }

    private void bindClick() {
        adapter.setOnItemClickListener((adapter, view, position) -> {
            if (listener != null) {
                listener.click(adapter, view, position);
            }
        });

        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (listener != null) {
                listener.childClick(adapter, view, position);
            }
        });
    }

    @Override
    public void initPage() {
        clearPageBean();
        WeakHashMap<String, Object> pageParam = new WeakHashMap<>();
        pageParam.put("name", 0);
        pageParam.put("pageNum", bean.getCurrent());
        pageParam.put("pageSize", bean.getPageSize());

        //获取数据
        RestClient.builder()
                .url("/api/trend/ano/list")
                .params(pageParam)
                .token(AppConf.getToken())
                .success((String response) -> {
                    JSONObject value = JSON.parseObject(response);
                    // Any other code leaves the adapter untouched, yet the refresh is still
                    // finished as successful below; only a transport error finishes it as failed.
                    if (value.get("code").equals(HttpCode.SUCCESS.getCode())) {
                        //初始化分页信息需要的数据
                        JSONObject data = (JSONObject) value.get("data");
                        JSONArray records = data.getJSONArray("records");
                        // The whole paging bean is replaced by the server's data object, so
                        // current and pages used by loadMore come from this response.
                        bean = JSON.parseObject(data.toJSONString(), PagingBean.class);
                        List<DynamicListBean> listBean = JSON.parseArray(records.toJSONString(), DynamicListBean.class);
                        //加载设配器，并绑定数据
                        adapter = new DynamicFocusListAdapter(layoutResId, listBean);
                        recyclerview.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                        ((SimpleItemAnimator) recyclerview.getItemAnimator()).setSupportsChangeAnimations(false);
                        // Shown in place of rows when listBean is empty.
                        adapter.setEmptyView(R.layout.found_dynamic_no_focus, recyclerview);
                        recyclerview.setAdapter(adapter);
                        adapter.loadMoreComplete();
                        bindClick();
                    }
                    refresh.finishRefresh(true);
                }).error((String err) -> {
                    refresh.finishRefresh(false);
                }).build().get();
    }

    @Override
    public void loadMore() {
        // For example, current 3 and pages 3 ends loading. Nothing loads until initPage has
        // succeeded and created the adapter.
        if (adapter == null) {
            refresh.finishLoadMore(false);
            return;
        }
        if (bean.getCurrent() >= bean.getPages()) {
            adapter.loadMoreEnd();
            refresh.finishLoadMore(false);
            return;
        }

        // 页码+1 获取后面页数内容
        PagingBean previous = JSON.parseObject(JSON.toJSONString(bean), PagingBean.class);
        bean.addIndex();

        WeakHashMap<String, Object> pageParam = new WeakHashMap<>();
        pageParam.put("name", 0);
        pageParam.put("pageNum", bean.getCurrent());
        pageParam.put("pageSize", bean.getPageSize());

        RestClient.builder()
                .url("/api/trend/ano/list")
                .params(pageParam)
                .token(AppConf.getToken())
                .success((String response) -> {
                    JSONObject value = JSON.parseObject(response);
                    if (value.get("code").equals(HttpCode.SUCCESS.getCode())) {
                        JSONObject data = (JSONObject) value.get("data");
                        JSONArray records = data.getJSONArray("records");
                        bean = JSON.parseObject(data.toJSONString(), PagingBean.class);
                        List<DynamicListBean> listBean = JSON.parseArray(records.toJSONString(), DynamicListBean.class);

                        // Appends to the rows already shown instead of replacing them.
                        adapter.addData(listBean);
                        adapter.loadMoreComplete();
                    } else {
                        // A non-success code also restores the snapshot, although the load-more is
                        // finished as successful.
                        bean = previous;
                    }
                    refresh.finishLoadMore(true);
                }).error((String err) -> {
                    bean = previous;
                    refresh.finishLoadMore(false);
                }).build().get();
    }

    /**
     * 回调接口 外部依赖调用
     */
    public interface CallBackListener {
        void click(BaseQuickAdapter adapter, View view, int position); //点击

        void childClick(BaseQuickAdapter adapter, View view, int position); //点击子控件
    }
}
