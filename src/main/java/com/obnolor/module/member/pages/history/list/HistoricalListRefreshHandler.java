/*
 * Loads paged member records from /api/browse/bc/list into a RecyclerView and keeps the
 * pull-to-refresh header in step. The constructor fixes the page size at 10 and runs initPage,
 * which builds a fresh adapter from the first response; loadMore then appends later pages to that
 * adapter. Both requests send type, pageNum and pageSize, and both overwrite the inherited paging
 * bean with the response's data, which the next loadMore reads. Row clicks go to an optional
 * CallBackListener.
 */
package com.obnolor.module.member.pages.history.list;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.entity.UserProfileBean;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.ui.refresh.PagingBean;
import com.obnolor.corelibrary.ui.refresh.RefreshHeader;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.module.member.R;
import com.obnolor.module.member.adapter.HistoricalRecordAdapter;

import java.util.List;
import java.util.WeakHashMap;

public class HistoricalListRefreshHandler extends RefreshHeader {
    private HistoricalRecordAdapter adapter;
    /**
     * Read at click time, so it may be set after clicks are bound; while null, clicks are ignored.
     */
    private CallBackListener listener = null;
    private List<UserProfileBean> userProfileBean;
    /**
     * Sent as the type parameter; 2 also selects the visiting empty view over the footprint one.
     */
    private int type;

    public HistoricalListRefreshHandler(CommonRefreshHeader refresh, RecyclerView recyclerview, int layoutResId, int type) {
        super(refresh, recyclerview, layoutResId);
        this.type = type;
        // Set before initPage so the first request carries pageSize 10.
        bean.setPageSize(10);
        recyclerview.setLayoutManager(new LinearLayoutManager(AppConf.getApplication()));
        initPage();
    }

    public interface CallBackListener {
        public void click(BaseQuickAdapter adapter, View view, int position);

        public void childClick(BaseQuickAdapter adapter, View view, int position);
    }

    public void setListener(CallBackListener listener) {
        this.listener = listener;
    }


    /**
     * 点击事件绑定
     */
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
        // Runs before the params are built, so pageNum is read from the bean as clearPageBean
        // leaves it.
        clearPageBean();
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("type",type);
        params.put("pageNum", bean.getCurrent());
        params.put("pageSize", bean.getPageSize());
        RestClient.builder()
                .url("/api/browse/bc/list")
                .token(AppConf.getToken())
                .params(params)
                .success(response -> {
                    JSONObject res = JSON.parseObject(response);
                    if (res.get("code").equals(HttpCode.SUCCESS.getCode())) {
                        JSONObject data = (JSONObject) res.get("data");
                        JSONArray records = data.getJSONArray("records");
                        // The whole data object is parsed as a PagingBean, so the paging state
                        // afterwards is whatever the response fields map onto.
                        bean = JSON.parseObject(data.toJSONString(), PagingBean.class);
                        //初始化数据
                        userProfileBean = JSON.parseArray(records.toJSONString(), UserProfileBean.class);
                        // A new adapter replaces the old one on every successful initPage, so a
                        // refresh drops appended pages and clicks must be bound again below.
                        adapter = new HistoricalRecordAdapter(layoutResId, userProfileBean,type);
                        if(type == 2){
                            adapter.setEmptyView(R.layout.lay_list_empty_visiting, recyclerview);
                        }else{
                            adapter.setEmptyView(R.layout.lay_list_empty_footprint, recyclerview);
                        }
                        recyclerview.setAdapter(adapter);
                        adapter.loadMoreComplete();
                        bindClick();
                    }
                    // Runs for any response reaching success, even when code is not the success
                    // code, so the header stops either way.
                    refresh.finishRefresh(true);
                })
                .error(response -> {
                    refresh.finishRefresh(false);
                })
                .build()
                .get();
    }

    @Override
    public void loadMore() {
        // A copy made by a JSON round trip, so later changes to bean leave it as it was; restored
        // in the error callback.
        final PagingBean previous = JSON.parseObject(JSON.toJSONString(bean), PagingBean.class);
        // With current 3 and pages 3 nothing is requested; with current 1 and pages 3 addIndex
        // runs first. Relies on adapter existing from a successful initPage.
        if (bean.getCurrent() >= bean.getPages()) {
            adapter.loadMoreEnd();
            refresh.finishLoadMore(false);
            return;
        } else {
            bean.addIndex();
        }
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("type",type);
        params.put("pageNum", bean.getCurrent());
        params.put("pageSize", bean.getPageSize());
        RestClient.builder()
                .url("/api/browse/bc/list")
                .token(AppConf.getToken())
                .params(params)
                .success(response -> {
                    JSONObject res = JSON.parseObject(response);
                    if (res.get("code").equals(HttpCode.SUCCESS.getCode())) {
                        JSONObject data = (JSONObject) res.get("data");
                        JSONArray records = data.getJSONArray("records");
                        bean = JSON.parseObject(data.toJSONString(), PagingBean.class);
                        // This local list shadows the field bean, which was already replaced on
                        // the line above.
                        List<UserProfileBean> bean = JSON.parseArray(records.toJSONString(), UserProfileBean.class);
                        adapter.addData(bean);
                        adapter.loadMoreComplete();
                    }
                    refresh.finishLoadMore(true);
                })
                .error(response -> {
                    // Restoring the snapshot undoes addIndex, so the next loadMore asks for the
                    // same page again.
                    bean = previous;
                    refresh.finishLoadMore(false);
                })
                .build()
                .get();
    }

}
