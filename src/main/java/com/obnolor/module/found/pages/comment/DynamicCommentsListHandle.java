/*
 * Loads a trend's comments page by page from the comment list endpoint into a RecyclerView, driven
 * by the initPage and loadMore hooks of RefreshHeader. The constructor sets a page size of 10 and
 * a linear layout, then sends the first request at once. Each initPage success builds a new
 * adapter, shows an empty view when there are no records, passes the total to the title listener
 * and rewires click forwarding. loadMore appends later pages to that adapter. The inherited bean
 * holds the paging state and is replaced by the server's paging data after each successful
 * response.
 */
package com.obnolor.module.found.pages.comment;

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
import com.obnolor.module.found.R;
import com.obnolor.module.found.adapter.DynamicAnswerViewAdapter;
import com.obnolor.module.found.adapter.DynamicCommentsListAdapter;
import com.obnolor.module.found.entity.DynamicCommentsListBean;

import java.util.List;
import java.util.WeakHashMap;

public class DynamicCommentsListHandle extends RefreshHeader  {

    /**
     * Stays null until the first successful initPage response; loadMore checks for null before
     * appending to it.
     */
    public DynamicCommentsListAdapter dialogAdapter;
    private  RecyclerView replyComment;
    private String trendId;
    private SetTitleListener titleListener;
    private DynamicAnswerViewAdapter answerViewAdapter;

    public DynamicCommentsListHandle(CommonRefreshHeader refresh, RecyclerView recyclerview, int layoutResId, String trendId, SetTitleListener titleListener) {
        super(refresh, recyclerview, layoutResId);
        this.trendId = trendId;
        // Set before initPage, which reads the page size into the request parameters.
        bean.setPageSize(10);
        ((RecyclerView)recyclerview).setLayoutManager(new
                LinearLayoutManager(AppConf.getApplication()));
        initPage();
        // Assigned after initPage has started; the success callback null-checks the listener, so
        // if the callback runs before this line the title is simply not set.
        this.titleListener = titleListener;
    }

    /**
     * May stay null; the forwarding lambdas check it on each click, so setListener can be called
     * before or after the adapter exists.
     */
    private CallBackListener listener = null;

    public interface CallBackListener {
        void click(BaseQuickAdapter adapter,View view ,int position);
        void childClick(BaseQuickAdapter adapter, View view, int position);
    }


    public interface SetTitleListener{
        void setTitle(String s);
    }


    public void setListener(CallBackListener listener) {
        this.listener = listener;
    }

    /**
     * Must run after each new adapter is created, because every refresh replaces dialogAdapter and
     * the listeners belong to the old instance.
     */
    private void bindClick(){
        dialogAdapter.setOnItemClickListener((adapter, view, position) -> {
            if(listener != null){
                listener.click(adapter,view,position);
            }
        });
        dialogAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if(listener != null){
                listener.childClick(adapter,view,position);
            }
        });
    }

    @Override
    public void initPage() {
        //在更新数据之前先恢复到第一页，因为是刷新，是第一页开始的。
        clearPageBean();
        WeakHashMap<String, Object> param = new WeakHashMap<>();
        param.put("trendId", trendId);
        param.put("pageNum", bean.getCurrent());
        param.put("pageSize", bean.getPageSize());
        RestClient.builder()
                .url("/api/trend/comment/ano/list")
                .params(param)
                .token(AppConf.getToken())
                .success(response -> {
                    //成功后的回调
                    JSONObject jsonObject = JSON.parseObject(response);
                    // Only a success code rebuilds the list; any other code keeps the current
                    // adapter but still ends the refresh below.
                    if (jsonObject.get("code").equals(HttpCode.SUCCESS.getCode())) {
                        JSONObject data = jsonObject.getJSONObject("data");

                        JSONArray records = data.getJSONArray("records");
                        // Replaces bean with the server's paging fields, which loadMore then
                        // compares to decide whether another page exists.
                        bean = JSON.parseObject(data.toJSONString(), PagingBean.class);
                        List<DynamicCommentsListBean> list = JSON.parseArray(records.toJSONString(), DynamicCommentsListBean.class);
                        dialogAdapter = new DynamicCommentsListAdapter(layoutResId, list);
                        // An empty page still installs the new adapter, with the no-comments
                        // layout as its empty view.
                        if(records == null || records.isEmpty()){
                            dialogAdapter.setEmptyView(R.layout.item_found_dynamic_no_comments, recyclerview);
                        }
                        recyclerview.setAdapter(dialogAdapter);
                        dialogAdapter.loadMoreComplete();
                        // The total is read as a string and handed to the title listener
                        // unchanged.
                        String total = data.getString("total");
                        if(titleListener != null){
                            titleListener.setTitle(total);
                        }
                        //监听相关事件
                       bindClick();
                    }
                    // Reports success for any parsed response, including one with a non-success
                    // code; only the error callback reports false.
                    refresh.finishRefresh(true);
                }).error(error -> {
            //失败后的回调
            refresh.finishRefresh(false);
        }).build().get();
    }



    @Override
    public void loadMore() {
        // Before the first page has loaded there is nothing to append to, so load-more ends as
        // failed without a request.
        if (dialogAdapter == null) {
            refresh.finishLoadMore(false);
            return;
        }
        // For example, with current 3 and pages 3 the list is marked as ended and no request is
        // sent.
        if (this.bean.getCurrent() >= this.bean.getPages()) {
            dialogAdapter.loadMoreEnd();
            refresh.finishLoadMore(false);
        } else {
            // The index is advanced on a copy before the request, and a successful response then
            // overwrites bean with the server's values.
            PagingBean next = JSON.parseObject(JSON.toJSONString(bean), PagingBean.class);
            // Only the copy moves on; if the request fails or returns another code, bean keeps the
            // old page, and the next loadMore asks for the same page again.
            next.addIndex();
            WeakHashMap<String, Object> param = new WeakHashMap<>();
            param.put("trendId", trendId);
            param.put("pageNum", next.getCurrent());
            param.put("pageSize", next.getPageSize());
            RestClient.builder()
                    .url("/api/trend/comment/ano/list")
                    .params(param)
                    .token(AppConf.getToken())
                    .success(response -> {
                        //成功后的回调
                        JSONObject jsonObject = JSON.parseObject(response);

                        if (jsonObject.get("code").equals(HttpCode.SUCCESS.getCode())) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            JSONArray records = data.getJSONArray("records");
                            this.bean = JSON.parseObject(data.toJSONString(), PagingBean.class);
                            List<DynamicCommentsListBean> list = JSON.parseArray(records.toJSONString(), DynamicCommentsListBean.class);
                            // Appends to the existing adapter; unlike initPage, no empty view is
                            // set and the title is not updated.
                            dialogAdapter.addData(list);
                            dialogAdapter.loadMoreComplete();
                        }
                        refresh.finishLoadMore(true);
                    }).error(error -> {
                //失败后的回调
                refresh.finishLoadMore(false);
            }).build().get();
        }
    }
}
