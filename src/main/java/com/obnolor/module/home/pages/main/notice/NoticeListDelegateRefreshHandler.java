/*
 * Loads paged notice messages of one type from "/api/v2/message/bc/find" into a RecyclerView and
 * drives the CommonRefreshHeader's refresh and load-more indicators. initPage fetches page 1 and
 * builds a fresh adapter. loadMore appends the next page and restores the previous paging state
 * when a page fails. Item and child clicks go to a CallBackListener that can be set at any time
 * after construction.
 */
package com.obnolor.module.home.pages.main.notice;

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
import com.obnolor.corelibrary.net.callback.IError;
import com.obnolor.corelibrary.net.callback.ISuccess;
import com.obnolor.corelibrary.ui.refresh.PagingBean;
import com.obnolor.corelibrary.ui.refresh.RefreshHeader;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.module.home.R;
import com.obnolor.module.home.adapter.NoticeMsgAdapter;
import com.obnolor.module.home.entity.NoticeMsgBean;

import java.util.List;
import java.util.WeakHashMap;

public class NoticeListDelegateRefreshHandler extends RefreshHeader {
    private String url = "/api/message/bc/find";
    private CallBackListener listener = null;
    private NoticeMsgAdapter mAdapter;
    private int type;

    /**
     * type is sent with every request, so one handler lists a single message type.
     */
    public NoticeListDelegateRefreshHandler(CommonRefreshHeader refresh, RecyclerView recyclerview, int itemLayoutId, int type) {
        super(refresh, recyclerview, itemLayoutId);
        this.type = type;
        // Set before initPage so the first request asks for 10 per page.
        this.bean.setPageSize(10);
        // The layout manager is set once here, while initPage only swaps adapters.
        recyclerview.setLayoutManager(new LinearLayoutManager(AppConf.getApplication()));
        // The first load starts during construction, before the caller can call setListener.
        this.initPage();
    }

    public void setListener(CallBackListener listener) {
        this.listener = listener;
    }

    public interface CallBackListener {
        void click(BaseQuickAdapter adapter, View view, int position);

        void childClick(BaseQuickAdapter adapter, View view, int position);
    }

    /**
     * Must run after each new adapter is made, because the listeners belong to that adapter. The
     * listener field is read at click time, and clicks are ignored while it is null.
     */
    private void bindClick() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    listener.click(adapter, view, position);
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    listener.childClick(adapter, view, position);
                }
            }
        });
    }


    @Override
    public void initPage() {
        // Rewinds to page 1 so a pull-to-refresh always starts over.
        this.clearPageBean();
        WeakHashMap<String, Object> map = new WeakHashMap<>();
        map.put("pageNum", bean.getCurrent());
        map.put("pageSize", bean.getPageSize());
        map.put("type", type);
        RestClient.builder()
                .url("/api/v2/message/bc/find")
                .token(AppConf.getToken())
                .params(map)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject json = JSON.parseObject(response);
                        if (json.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            JSONObject data = (JSONObject) json.get("data");
                            JSONArray records = data.getJSONArray("records");
                            // The server's paging data replaces bean, so loadMore knows how many
                            // pages exist.
                            bean = JSON.parseObject(data.toJSONString(), PagingBean.class);
                            List<NoticeMsgBean> list = JSON.parseArray(records.toJSONString(), NoticeMsgBean.class);
                            // A new adapter is created on every successful refresh, and bindClick
                            // below rewires clicks to it.
                            mAdapter = new NoticeMsgAdapter(R.layout.item_notice_list, list, type);
                            mAdapter.setEmptyView(R.layout.lay_list_empty, recyclerview);
                            recyclerview.setAdapter(mAdapter);
                            // Resets the adapter's load-more state for the new data.
                            mAdapter.loadMoreComplete();
                            bindClick();
                        }
                        // Stops the refresh indicator whatever the response code. The error path
                        // also passes true.
                        refresh.finishRefresh(true);
                    }
                }).error(new IError() {
            @Override
            public void onError(String msg) {
                refresh.finishRefresh(true);
            }
        })
                .build()
                .get();
    }

    @Override
    public void loadMore() {
        // mAdapter stays null until the first successful initPage. Until then, a load-more request
        // only stops the indicator.
        if (mAdapter == null) {
            refresh.finishLoadMore(false);
            return;
        }
        // Reaching the last page ends loading. For example, current 2 and pages 2 calls
        // loadMoreEnd and finishLoadMore(false) without a request.
        if (bean.getCurrent() >= bean.getPages()) {
            mAdapter.loadMoreEnd();
            refresh.finishLoadMore(false);
            return;
        }
        // A JSON round trip copies bean, because addIndex then changes bean in place.
        final PagingBean previous = JSON.parseObject(JSON.toJSONString(bean), PagingBean.class);
        bean.addIndex();
        WeakHashMap<String, Object> map = new WeakHashMap<>();
        map.put("pageNum", bean.getCurrent());
        map.put("pageSize", bean.getPageSize());
        map.put("type", type);
        RestClient.builder()
                .url("/api/v2/message/bc/find")
                .token(AppConf.getToken())
                .params(map)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        if (jsonObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            JSONArray records = data.getJSONArray("records");
                            List<NoticeMsgBean> list = JSON.parseArray(records.toJSONString(), NoticeMsgBean.class);
                            bean = JSON.parseObject(data.toJSONString(), PagingBean.class);
                            mAdapter.addData(list);
                            mAdapter.loadMoreComplete();
                        } else {
                            // A failure code restores the earlier paging so the next pull asks for
                            // the same page. The indicator below still finishes with true.
                            bean = previous;
                        }
                        refresh.finishLoadMore(true);
                    }
                }).error(new IError() {
            @Override
            public void onError(String msg) {
                // A network error also restores paging but ends the indicator with false.
                bean = previous;
                refresh.finishLoadMore(false);
            }
        })
                .build()
                .get();
    }
}
