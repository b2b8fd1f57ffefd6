/*
 * Loads order notice messages page by page from /api/v2/message/bc/find with type 3, shows them in
 * a RecyclerView through an OrderNoticeAdapter, and reports item and child clicks to a single
 * CallBackListener. initPage rebuilds the adapter from a fresh request, and loadMore appends the
 * next page to it. Both send the paging state held in the inherited bean, then replace bean with
 * the paging fields of the server's data object. After each request the inherited refresh view is
 * told whether loading finished.
 */
package com.obnolor.module.home.pages.orderNotices;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.obnolor.module.home.adapter.OrderNoticeAdapter;
import com.obnolor.module.home.entity.OrderNoticeBean;

import java.util.List;
import java.util.WeakHashMap;

public class OrderNoticeDelegateRefreshHandle extends RefreshHeader {

    /**
     * The page size and a linear layout manager are set before the first request, because initPage
     * reads the page size and the list needs a layout manager to display the adapter.
     */
    public OrderNoticeDelegateRefreshHandle(CommonRefreshHeader refresh, RecyclerView recyclerview, int layoutResId) {
        super(refresh, recyclerview, layoutResId);
        bean.setPageSize(10);
        recyclerview.setLayoutManager(new LinearLayoutManager(AppConf.getApplication()));
        initPage();
    }
    private CallBackListener listener = null;

    private OrderNoticeAdapter mAdapter;

    public void setListener(CallBackListener listener) {
        this.listener = listener;
    }

    /**
     * Called after each new adapter is made in initPage, since a fresh adapter has no listeners.
     * The listener field is read when a click arrives, so setListener can be called after loading
     * has started; clicks that come before that are dropped.
     */
    private void bindClick() {

        mAdapter.setOnItemClickListener(((adapter, view, position) -> {
            if (null != listener)
                listener.click(adapter, view, position);
        }));

        mAdapter.setOnItemChildClickListener((((adapter, view, position) -> {
            if (null != listener) {
                listener.childClick(adapter, view, position);
            }
        })));
    }

    public interface CallBackListener {

        void click(BaseQuickAdapter adapter, View view, int position);

        void childClick(BaseQuickAdapter adapter, View view, int position);

    }

    @Override
    public void initPage() {
        // Paging state is reset first, and pageNum and pageSize are read from bean only after that
        // reset.
        clearPageBean();
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("type", 3);
        params.put("pageNum",bean.getCurrent());
        params.put("pageSize", bean.getPageSize());
        RestClient.builder()
                .url("/api/v2/message/bc/find")
                .params(params)
                .token(AppConf.getToken())
                .success(response -> {
                    JSONObject object = JSON.parseObject(response);

                    if (object.get("code").equals(HttpCode.SUCCESS.getCode())){
                        JSONObject json = (JSONObject) object.get("data");
                        JSONArray records=json.getJSONArray("records");
                        // bean takes the paging fields of the data object, so later loadMore calls
                        // compare against the server's current and pages values.
                        bean=JSON.parseObject(json.toJSONString(), PagingBean.class);
                        List<OrderNoticeBean> beans = JSON.parseArray(records.toJSONString(), OrderNoticeBean.class);
                        // A new adapter replaces any earlier one, so a reload drops the appended
                        // pages and the click bindings have to be made again.
                        mAdapter = new OrderNoticeAdapter(layoutResId, beans);

                        recyclerview.setAdapter(mAdapter);
                        mAdapter.loadMoreComplete();
                        bindClick();
                    }
                    // finishRefresh(true) also runs when the code is not a success; only a failed
                    // request reports false.
                    refresh.finishRefresh(true);
                })
                .error(response -> refresh.finishRefresh(false))
                .build()
                .get();
    }

    @Override
    public void loadMore() {

        // Stops once the last page is loaded. For example, with pages 3 and current 3 the adapter
        // shows its end state and no request is sent. The null check covers a call made before
        // initPage has produced an adapter.
        if(bean.getCurrent() >= bean.getPages()){
            if (mAdapter != null) mAdapter.loadMoreEnd();
            refresh.finishLoadMore(false);
        } else {
            // Copy made by a JSON round trip, so advancing bean below leaves it unchanged. The
            // error callback restores it, so a retry asks for the same page again.
            final PagingBean previous = JSON.parseObject(JSON.toJSONString(bean), PagingBean.class);
            // pageNum in the request is read from bean after this call.
            bean.addIndex();

            WeakHashMap<String, Object> params = new WeakHashMap<>();
            params.put("type",3);
            params.put("pageNum", bean.getCurrent());
            params.put("pageSize", bean.getPageSize());

            RestClient.builder()
                    .url("/api/v2/message/bc/find")
                    .token(AppConf.getToken())
                    .params(params)
                    .success(response -> {

                        JSONObject object = JSON.parseObject(response);
                        if (object.getInteger("code").equals(HttpCode.SUCCESS.getCode())){
                            JSONObject json = object.getJSONObject("data");
                            JSONArray records=json.getJSONArray("records");

                            bean=JSON.parseObject(json.toJSONString(), PagingBean.class);
                            List<OrderNoticeBean> beans =JSON.parseArray(records.toJSONString(), OrderNoticeBean.class);


                            // Appends to the adapter built by initPage instead of replacing it, so
                            // earlier pages stay in the list.
                            mAdapter.addData(beans);
                            mAdapter.loadMoreComplete();
                        }
                        refresh.finishLoadMore(true);
                    })
                    .error(response -> {
                        bean = previous;
                        refresh.finishLoadMore(false);
                    })
                    .build()
                    .get();
        }

    }
}
