/*
 * Loads the paged comment list for one serviceId from "/api/comment/ano/lists" into a
 * RecyclerView, with refresh and load-more hooks driven by the RefreshHeader base class. initPage
 * resets paging, fetches the first page, builds a new MessageAdapter and binds clicks; loadMore
 * appends the next page to that same adapter. Both requests read and replace the inherited paging
 * bean, which each successful response overwrites with the server's paging fields. loadMore keeps
 * a JSON snapshot of the bean before advancing, so a failure rolls the page index back. Item and
 * child clicks go to an optional CallBackListener.
 */
package com.obnolor.module.home.pages.skills;

import android.app.Activity;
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
import com.obnolor.module.home.adapter.MessageAdapter;
import com.obnolor.module.home.entity.MessageBean;

import java.util.List;
import java.util.WeakHashMap;

public class UserMessageListRefreshHandler extends RefreshHeader {

    /**
     * Null until the first successful initPage, which replaces it with a new adapter each time;
     * loadMore depends on it being set.
     */
    private MessageAdapter mAdapter;
    /**
     * Optional; while it is null, item and child clicks are ignored.
     */
    private CallBackListener listener = null;
    private Activity activity;
    private String serviceId;

    /**
     * The page size is set before initPage runs, so the very first request already asks for 10
     * records. Constructing the handler starts a network request at once.
     */
    UserMessageListRefreshHandler(CommonRefreshHeader commonRefreshHeader, RecyclerView recyclerView,
                                  int layoutResId, Activity activity, String serviceId) {
        super(commonRefreshHeader, recyclerView, layoutResId);
        this.activity = activity;
        this.serviceId = serviceId;
        //设置页面分页数量
        bean.setPageSize(10);
        // The layout manager is attached before any adapter exists, because the adapter only
        // arrives in initPage's success callback.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        initPage();
    }

    /**
     * click is for the whole row; childClick is for child views that the adapter registers for
     * child clicks.
     */
    public interface CallBackListener {
        void childClick(BaseQuickAdapter baseQuickAdapter, View view, int position);
        void click(BaseQuickAdapter baseQuickAdapter, View view, int position);
    }

    public void setListener(CallBackListener listener){
        this.listener = listener;
    }

    /**
     * Must run after mAdapter is assigned. initPage calls it on every success because each refresh
     * creates a new adapter with no listeners.
     */
    private void bindClick(){
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(listener != null){
                    listener.click(adapter,view,position);
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if(listener != null) {
                    listener.childClick(adapter, view, position);
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    @Override
    public void initPage() {
        //清空分页
        clearPageBean();
        // pageNum is whatever clearPageBean leaves as the current page, so a refresh always
        // restarts from the first page.
        WeakHashMap<String, Object> map = new WeakHashMap<>();
        map.put("pageNum",bean.getCurrent());
        map.put("pageSize",bean.getPageSize());
        map.put("serviceId",serviceId);
        RestClient.builder()
                .url("/api/comment/ano/lists")
                .params(map)
                .token(AppConf.getToken())
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        final JSONObject json = JSON.parseObject(response);
                        // Only a matching code replaces the list. Any other code leaves the old
                        // adapter in place, yet the refresh below still finishes as successful.
                        if (json.get("code").equals(HttpCode.SUCCESS.getCode())) {
                            final JSONObject data = (JSONObject) json.get("data");
                            final JSONArray jsonArray = data.getJSONArray("records");
                            // The paging fields now come from the server. loadMore later compares
                            // its current page against this pages count.
                            bean = JSON.parseObject(data.toJSONString(), PagingBean.class);
                            final List<MessageBean> messageBeans = JSON.parseArray(jsonArray.toJSONString(), MessageBean.class);
                            // A new adapter is built rather than reloading the old one, which is
                            // why the click listeners are bound again right after.
                            mAdapter = new MessageAdapter(layoutResId, messageBeans, activity);
                            recyclerview.setAdapter(mAdapter);
                            mAdapter.loadMoreComplete();
                            bindClick();
                        }
                        // This runs for both success and non-success codes; only a transport error
                        // reports false.
                        refresh.finishRefresh(true);
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(String msg) {
                        refresh.finishRefresh(false);
                    }
                })
                .build()
                .get();
    }

    @Override
    public void loadMore() {
        // With no adapter the first page never loaded, so there is nothing to append to, and the
        // load-more is reported as failed.
        if(mAdapter == null){
            refresh.finishLoadMore(false);
            return;
        }
        // For example, current 3 and pages 3 means the last page is showing. loadMoreEnd shows the
        // end-of-list footer, and no request is sent.
        if(this.bean.getCurrent() >= this.bean.getPages()){
            mAdapter.loadMoreEnd();
            refresh.finishLoadMore(false);
            return;
        }
        // The snapshot is taken before addIndex so that a rollback restores the old page. For
        // example, with current at 1 the snapshot holds 1 and the request asks for page 2. On
        // failure the bean returns to 1, so the next loadMore asks for page 2 again.
        final String pagingState = JSON.toJSONString(this.bean);
        this.bean.addIndex();
        //加载下一页所需参数
        WeakHashMap<String, Object> map = new WeakHashMap<>();
        map.put("pageNum",this.bean.getCurrent());
        map.put("pageSize",this.bean.getPageSize());
        map.put("serviceId",serviceId);
        //加载下一页
        RestClient.builder()
                .url("/api/comment/ano/lists")
                .token(AppConf.getToken())
                .params(map)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        final JSONObject json = JSON.parseObject(response);
                        // New records are appended, and the server's paging replaces the
                        // incremented local bean.
                        if (json.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            final JSONObject data = json.getJSONObject("data");
                            final JSONArray jsonArray = data.getJSONArray("records");
                            bean = JSON.parseObject(data.toJSONString(), PagingBean.class);
                            final List<MessageBean> messageBeans = JSON.parseArray(jsonArray.toJSONString(), MessageBean.class);
                            mAdapter.addData(messageBeans);
                            mAdapter.loadMoreComplete();
                        } else {
                            // A non-success code rolls the page index back, yet the load-more
                            // still finishes as successful below.
                            bean = JSON.parseObject(pagingState, PagingBean.class);
                        }
                        refresh.finishLoadMore(true);
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(String msg) {
                        // The error path restores the paging state and finishes load-more with false.
                        bean = JSON.parseObject(pagingState, PagingBean.class);
                        refresh.finishLoadMore(false);
                    }
                })
                .build()
                .get();
    }
}
