/*
 * Loads one trend's detail content, paged, from the trend content endpoint into a RecyclerView,
 * sending the id, tag and coordinates with every request. The constructor stores these, sets a
 * page size of 10 and a linear layout, then calls initPage at once. initPage builds a new adapter
 * with a no-content empty view, turns off change animations and rebinds click forwarding; a
 * non-success code closes the hosting activity with a toast. loadMore advances the inherited
 * paging bean, appends results on success, and puts the earlier bean back when the request fails
 * or returns another code.
 */
package com.obnolor.module.found.pages.details;

import android.app.Activity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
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
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.module.found.R;
import com.obnolor.module.found.adapter.DynamicGraphicListAdapter;
import com.obnolor.module.found.entity.DynamicListBean;

import java.util.List;
import java.util.WeakHashMap;

/**
 * 功能:开始处理动态详情页图文列表
 */
public class DynamicGraphicListHandle extends RefreshHeader {

    private String id_2;
    private Activity mActivity;
    /**
     * Sent unchanged as the tag parameter on every page request.
     */
    private int tag;
    /**
     * Boxed and sent as given, together with longitude, on every request.
     */
    private Double lat;
    private Double longitude;

    public DynamicGraphicListHandle(CommonRefreshHeader refresh,
                                    RecyclerView recyclerview,
                                    int layoutResId,
                                    String id,int tag, Double latitude, Double longitude,Activity action) {
        // The fields below are assigned before initPage, because initPage reads them into its
        // request parameters.
        super(refresh, recyclerview, layoutResId);
        this.mActivity = action;
        this.id_2=id;
        this.lat = latitude;
        this.tag = tag;
        this.longitude = longitude;
        bean.setPageSize(10);
        ((RecyclerView)recyclerview).setLayoutManager(new
                LinearLayoutManager(AppConf.getApplication()));
        initPage();

    }

    /**
     * Null until the first successful initPage response; loadMore checks for null before using it.
     */
    private DynamicGraphicListAdapter adapter;
    /**
     * Assigned only in initPage; loadMore parses into its own local list and leaves this field
     * alone.
     */
    private List<DynamicListBean> list;


    private CallBackListener listener = null;

    public void setListener(CallBackListener listener) {
        this.listener = listener;
    }

    public interface CallBackListener {
        void click(BaseQuickAdapter adapter,View view ,int position);
        void childClick(BaseQuickAdapter adapter, View view, int position);
    }

    /**
     * Must run after each new adapter is created, since the listeners are attached to that adapter
     * instance.
     */
    private void bindClick(){
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            if(listener != null){
                listener.click(adapter1,view,position);
            }
        });
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            if(listener != null){
                listener.childClick(adapter1,view,position);
            }
        });
    }

    @Override
    public void initPage() {
        // Runs before the parameters are built, so pageNum is read from the reset bean.
        clearPageBean();
        WeakHashMap<String, Object> params = new WeakHashMap<String, Object>();
        params.put("id", id_2);
        params.put("pageNum", bean.getCurrent());
        params.put("pageSize", bean.getPageSize());
        params.put("lat", lat);
        params.put("longitude", longitude);
        params.put("tag", tag);
        RestClient.builder()
                .url("/api/trend/ano/content")
                .params(params)
                .token(AppConf.getToken())
                .success(response -> {
                    JSONObject jsonObject = JSON.parseObject(response);
                    if(jsonObject.get("code").equals(HttpCode.SUCCESS.getCode())){
                        JSONObject data = (JSONObject) jsonObject.get("data");
                        JSONArray records = data.getJSONArray("records");
                        this.bean = JSON.parseObject(data.toJSONString(), PagingBean.class);
                        list = JSON.parseArray(records.toJSONString(), DynamicListBean.class);
                        adapter = new DynamicGraphicListAdapter(layoutResId,list,mActivity);
                        ((SimpleItemAnimator)recyclerview.getItemAnimator()).setSupportsChangeAnimations(false);
                        // The empty view is set on every refresh, and its text is replaced just
                        // below.
                        adapter.setEmptyView(R.layout.item_found_no_dynamic, recyclerview);
                        AppCompatTextView noContent = adapter.getEmptyView().findViewById(R.id.tv_found_no_content);
                        noContent.setText("暂无数据");
                        recyclerview.setAdapter(adapter);
                        adapter.loadMoreComplete();
                        bindClick();
                    }else {
                        // Any non-success code closes the page and shows a toast; the refresh is
                        // still marked as finished afterwards.
                        mActivity.finish();
                        ToastUtil.showToast(mActivity,"动态不存在或已删除");
                    }
                    refresh.finishRefresh(true);
                })
                .error(error -> {
                    //失败后的回调
                    refresh.finishRefresh(false);
                }).build().get();

    }

    @Override
    public void loadMore() {

        if(adapter == null){
            refresh.finishLoadMore(false);
            return;
        }
        // For example, with current 2 and pages 2 the list is marked as ended and no request is
        // sent.
        if(this.bean.getCurrent() >=this.bean.getPages()){
            adapter.loadMoreEnd();
            refresh.finishLoadMore(false);
        }
        else {
            // The index is advanced before the request, and the response then overwrites bean.
            // A failed request puts the earlier bean back, so the same page is asked for again.
            final PagingBean previous = JSON.parseObject(JSON.toJSONString(bean), PagingBean.class);
            // Unlike the copy used in the comments list, the shared bean itself moves forward
            // here, so the parameters below read the advanced page.
            bean.addIndex();
            WeakHashMap<String, Object> params = new WeakHashMap<String, Object>();
            params.put("id", id_2);
            params.put("pageNum", bean.getCurrent());
            params.put("pageSize", bean.getPageSize());
            params.put("lat", lat);
            params.put("longitude", longitude);
            params.put("tag", tag);
            RestClient.builder()
                    .url("/api/trend/ano/content")
                    .params(params)
                    .token(AppConf.getToken())
                    .success(response -> {
                        JSONObject jsonObject = JSON.parseObject(response);
                        if (jsonObject.get("code").equals(HttpCode.SUCCESS.getCode())) {
                            JSONObject data = (JSONObject) jsonObject.get("data");
                            JSONArray records = data.getJSONArray("records");
                            // On success the server's paging data replaces both the advanced bean
                            // and the saved copy.
                            this.bean = JSON.parseObject(data.toJSONString(), PagingBean.class);
                            List<DynamicListBean> list = JSON.parseArray(records.toJSONString(), DynamicListBean.class);
                            // Turns off the adapter's item load animation before the new items are
                            // appended.
                            adapter.closeLoadAnimation();
                            adapter.addData(list);
                            adapter.loadMoreComplete();
                        } else {
                            this.bean = previous;
                        }
                        // Reports success even when the code was not a success and the bean was
                        // rolled back; only the error callback reports false.
                        refresh.finishLoadMore(true);
                    })
                    .error(error -> {
                        //失败后的回调
                        this.bean = previous;
                        refresh.finishLoadMore(false);
                    }).build().get();
        }
    }
}
