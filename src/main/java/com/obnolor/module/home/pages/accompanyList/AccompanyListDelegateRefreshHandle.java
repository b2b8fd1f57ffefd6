/*
 * Loads a game's companion list page by page from one POST endpoint and keeps the filter state
 * sent with every request: game id, gender, sort code and match queries. Each setter stores its
 * value and calls initPage, which resets paging, rebuilds the adapter from the first page and
 * rebinds row clicks to the listener. loadMore advances the page in bean and appends the result,
 * and puts the old paging state back when the request fails.
 */
package com.obnolor.module.home.pages.accompanyList;

import android.support.annotation.LayoutRes;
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
import com.obnolor.module.home.adapter.GameListAdapter;
import com.obnolor.module.home.entity.HomeListBean;
import com.obnolor.module.home.entity.QueryBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * refresh header
 * </p>
 */
public class AccompanyListDelegateRefreshHandle extends RefreshHeader {

    /**
     * Filter values sent with every request; gender "0", sort 0 and an empty query list are the
     * defaults.
     */
    private String gender = "0";
    private String id = "";
    private Integer smart = 0;

    private List<QueryBean> queryList = new ArrayList<>();

    private CallBackListener listener = null;

    /**
     * Replaced by each successful initPage; loadMore appends to it.
     */
    private GameListAdapter mAdapter;

    public void setListener(CallBackListener listener) {
        this.listener = listener;
    }

    /**
     * Receives row taps and taps on a row's child views. The listener is read at tap time, so
     * setting it after the first load still works.
     */
    public interface CallBackListener {
        void click(BaseQuickAdapter adapter, View view, int position);
        void childClick(BaseQuickAdapter adapter, View view, int position);
    }

    /**
     * The page size is set before initPage, so the first request already asks for 10 rows.
     */
    AccompanyListDelegateRefreshHandle(CommonRefreshHeader header, RecyclerView recyclerview, @LayoutRes int layoutResId, String id, String gender) {
        super(header, recyclerview, layoutResId);
        this.gender = gender;
        this.id = id;
        this.bean.setPageSize(10);
        recyclerview.setLayoutManager(new LinearLayoutManager(AppConf.getApplication()));
        this.initPage();
    }

    AccompanyListDelegateRefreshHandle(CommonRefreshHeader header, RecyclerView recyclerview, @LayoutRes int layoutResId, String id) {
        this(header, recyclerview, layoutResId, id, "0");
    }

    /**
     * Must run for every new adapter, since initPage creates a fresh one without listeners.
     */
    private void bindClick() {
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (listener != null) {
                listener.click(adapter, view, position);
            }
        });

        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (listener != null) {
                listener.childClick(adapter, view, position);
            }
        });
    }

    public Integer getSmart() {
        return smart;
    }

    public void setSmart(Integer smart) {
        this.smart = smart;
        this.initPage();
    }

    public String getGender() {
        return this.gender == null ? "" : gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
        this.initPage();
    }

    public List<QueryBean> getQueryList() {
        return this.queryList == null ? new ArrayList<>() : this.queryList;
    }

    public void setQueryList(List<QueryBean> queryList) {
        this.queryList = queryList;
        this.initPage();
    }

    /**
     * Every request sends the same parameter map as a raw body, with pageNum read after
     * clearPageBean. On a success code, the server's paging data replaces bean and a new adapter
     * with an empty view replaces the old one. The refresh indicator finishes as successful even
     * when the code is not success, and as failed only when the error callback runs.
     */
    @Override
    public void initPage() {
        this.clearPageBean();
        Map<String, Object> params = new HashMap<>();
        params.put("id", this.id);
        params.put("pageNum", this.bean.getCurrent());
        params.put("pageSize", this.bean.getPageSize());
        params.put("gender", this.gender);
        params.put("smart", this.smart);
        params.put("match", this.queryList);

        RestClient.builder()
                .url("/api/v2/home/ano/game")
                .raw(params)
                .success((ISuccess) response -> {
                    JSONObject json = JSON.parseObject(response);

                    if (json.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                        JSONObject data = (JSONObject) json.get("data");
                        JSONArray records = data.getJSONArray("records");

                        bean = JSON.parseObject(data.toJSONString(), PagingBean.class);
                        List<HomeListBean> list = JSON.parseArray(records.toJSONString(), HomeListBean.class);
                        mAdapter = new GameListAdapter(layoutResId, list, AppConf.getApplication());
                        mAdapter.setEmptyView(R.layout.home_empty_game_layout, recyclerview);
                        recyclerview.setAdapter(mAdapter);
                        mAdapter.loadMoreComplete();
                        bindClick();
                    }

                    refresh.finishRefresh(true);
                })
                .error((IError) error -> refresh.finishRefresh(false))
                .build()
                .post();
    }

    @Override
    public void loadMore() {
        // No more pages: with current 3 and pages 3, no request is sent and the adapter shows its
        // end state.
        if (this.bean.getCurrent() >= this.bean.getPages()) {
            if (mAdapter != null) mAdapter.loadMoreEnd();
            refresh.finishLoadMore(false);
            return;
        }

        // The JSON round trip makes a separate copy of the paging state, so addIndex does not
        // change it. The error callback can put it back, which makes the next loadMore ask for the
        // same page again.
        final PagingBean previous = JSON.parseObject(JSON.toJSONString(this.bean), PagingBean.class);
        this.bean.addIndex();

        Map<String, Object> params = new HashMap<>();
        params.put("id", this.id);
        params.put("pageNum", this.bean.getCurrent());
        params.put("pageSize", this.bean.getPageSize());
        params.put("gender", this.gender);
        params.put("smart", this.smart);
        params.put("match", this.queryList);

        RestClient.builder()
                .url("/api/v2/home/ano/game")
                .raw(params)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject json = JSON.parseObject(response);

                        if (json.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            JSONObject data = json.getJSONObject("data");
                            JSONArray records = data.getJSONArray("records");
                            // The server's paging numbers replace the locally advanced ones, and
                            // the next loadMore compares against them.
                            bean = JSON.parseObject(data.toJSONString(), PagingBean.class);
                            List<HomeListBean> list = JSON.parseArray(records.toJSONString(), HomeListBean.class);
                            mAdapter.addData(list);
                            mAdapter.loadMoreComplete();
                        }

                        refresh.finishLoadMore(true);
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(String msg) {
                        bean = previous;
                        refresh.finishLoadMore(false);
                    }
                })
                .build()
                .post();
    }
}
