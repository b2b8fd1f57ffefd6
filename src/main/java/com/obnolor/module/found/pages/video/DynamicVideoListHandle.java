/*
 * Loads a paged feed of video posts from "/api/trend/ano/content" and shows them one per screen in
 * a vertical RecyclerView. The constructor sets a page size of 10, installs a MyLayoutManager and
 * calls initPage. initPage fetches the first page, builds a new adapter and registers a page
 * listener that starts the player in the row being shown. loadMore appends later pages, and each
 * successful response replaces the shared PagingBean. Item and child clicks go to an optional
 * CallBackListener set through setListener.
 */
package com.obnolor.module.found.pages.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.ui.refresh.PagingBean;
import com.obnolor.corelibrary.ui.refresh.RefreshHeader;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.corelibrary.util.LogUtils;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.util.dimen.DimenUtil;
import com.obnolor.module.found.R;
import com.obnolor.module.found.adapter.DynamicTikTokListAdapter;
import com.obnolor.module.found.base.MyJzvdStd;
import com.obnolor.module.found.base.OnViewPagerListener;
import com.obnolor.module.found.entity.DynamicListBean;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Overrides the initPage and loadMore hooks of RefreshHeader; refresh, recyclerview and bean come
 * from that base class.
 */
public class DynamicVideoListHandle extends RefreshHeader {


    private CallBackListener listener = null;
    /**
     * Sent unchanged as "id" on every request, together with tag as "tag".
     */
    private String id_2;
    private int tag;
    private Window window;
    private Activity mActivity;
    private MyLayoutManager myLayoutManager;
    private Context context;
    private AlertDialog DIALOG;

    /**
     * Receives item and child clicks; while no listener is set, clicks are ignored.
     */
    public interface CallBackListener {
        void click(BaseQuickAdapter adapter, View view, int position);
        void childClick(BaseQuickAdapter adapter, View view, int position);
    }



    public void setListener(CallBackListener listener) {
        this.listener = listener;
    }
    /**
     * pageType is passed only to the base class; id_2 and tag are kept for the request parameters.
     */
    public DynamicVideoListHandle(CommonRefreshHeader refresh, RecyclerView recyclerview, int pageType, String id_2, int tag, Activity mActivity) {
        super(refresh, recyclerview, pageType);
        this.id_2 = id_2;
        this.tag = tag;
        // Set before initPage runs, because initPage copies the page size into the first request.
        bean.setPageSize(10);
        this.myLayoutManager = new MyLayoutManager(this.mActivity, RecyclerView.VERTICAL, false);


        recyclerview.setLayoutManager(myLayoutManager);
        this.context = mActivity;
        this.mActivity = mActivity;
        initPage();
    }
    /**
     * Null until the first successful initPage response; loadMore checks for null before using it.
     */
    DynamicTikTokListAdapter adapter;
    /**
     * Needs a non-null adapter, so it is called only at the end of a successful initPage response.
     */
    private void bindClick() {

        //点击条目
        adapter.setOnItemClickListener(((adapter1, view, position) -> {
            if (listener != null) listener.click(adapter1, view, position);
        }));

        //点击子控件
        adapter.setOnItemChildClickListener(((adapter1, view, position) -> {
            if (listener != null) listener.childClick(adapter1, view, position);
        }));

    }



    @Override
    public void initPage() {
        // Resets the paging state before the first page is requested, so pageNum starts from the
        // base class's initial value.
        clearPageBean();
        Map<String, Object> params = new WeakHashMap<>();
        params.put("id", id_2);
        params.put("pageNum", bean.getCurrent());
        params.put("pageSize", bean.getPageSize());
        // Latitude and longitude are always sent as 0.
        params.put("lat", 0);
        params.put("longitude", 0);
        params.put("tag", tag);

        RestClient.builder()
                .url("/api/trend/ano/content")
                .params(params)
                .token(AppConf.getToken())
                .success(response -> {
                    JSONObject reply = JSON.parseObject(response);
                    // Compares the response code with HttpCode.SUCCESS; any other code finishes
                    // the activity and shows a toast instead of building the list.
                    if (reply.get("code").equals(HttpCode.SUCCESS.getCode())) {
                        JSONObject data = (JSONObject) reply.get("data");
                        JSONArray records = data.getJSONArray("records");
                        // The whole data object is parsed as the new PagingBean, so the server's
                        // current page and page count drive the next loadMore.
                        bean = JSON.parseObject(data.toJSONString(), PagingBean.class);
                        List<DynamicListBean> list = JSON.parseArray(records.toJSONString(), DynamicListBean.class);
                        // A new adapter is built on every initPage, so a refresh replaces the list
                        // rather than appending to it.
                        adapter = new DynamicTikTokListAdapter(R.layout.item_found_dynamic_trill_page, list,context);
                        // Asks for more data once the list is scrolled to within 5 items of its
                        // end.
                        adapter.setPreLoadNumber(5);
                        adapter.setLoadMoreView(new LoadMoreView() {
                            @Override
                            public int getLayoutId() {
                                return 0;
                            }

                            @Override
                            protected int getLoadingViewId() {
                                return 0;
                            }

                            @Override
                            protected int getLoadFailViewId() {
                                return 0;
                            }

                            @Override
                            protected int getLoadEndViewId() {
                                return 0;
                            }
                        });

                        recyclerview.setAdapter(adapter);
                        // Binding the adapter to this RecyclerView lets getViewByPosition below
                        // find the player views in its rows.
                        adapter.bindToRecyclerView(recyclerview);

                        recyclerview.setLayoutManager(myLayoutManager);
                        // MyLayoutManager calls this listener when a row attaches and when
                        // scrolling stops on a snapped row.
                        myLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
                            @Override
                            public void onInitComplete() {
                                // Runs when the row at position 0 attaches, and starts its player
                                // so the first video plays without a scroll.
                                View viewByPosition = adapter.getViewByPosition(0, R.id.jz_player);
                                MyJzvdStd jz_player = (MyJzvdStd) viewByPosition;
                                CommonUtil.isWifi();
                                jz_player.startVideo();
                            }



                            @Override
                            public void onPageRelease(boolean isNext, int position) {
                                LogUtils.e(isNext + "======" + position);
                            }

                            @Override
                            public void onPageSelected(int position, boolean isBottom) {
                                LogUtils.e(position + "===============" + isBottom);
                                CommonUtil.isWifi();
                                DynamicListBean dynamicListBean = adapter.getItem(position);
                                // Looks up the player in the newly selected row; the lookup goes
                                // through the view currently attached for that position.
                                View viewByPosition = adapter.getViewByPosition(position, R.id.jz_player);
                                MyJzvdStd jz_player = (MyJzvdStd) viewByPosition;

                                jz_player.widthRatio = DimenUtil.getScreenWidth();//控制视频适配全屏
                                jz_player.startVideo();
                            }
                        });
                        adapter.loadMoreComplete();
                        bindClick();
                    }else{
                        //查询失败直接结束页面
                        mActivity.finish();
                        ToastUtil.showToast(mActivity,"动态不存在或已删除");
                    }
                    // Reports a finished refresh for any parsed response, including a non-success
                    // code; only a request error reports false.
                    refresh.finishRefresh(true);
                })
                .error(error -> {
                    refresh.finishRefresh(false);
                })
                .build()
                .get();
    }

    @Override
    public void loadMore() {
        // Before the first page has loaded there is nothing to append to, so the load is reported
        // as failed.
        if (adapter == null) {
            refresh.finishLoadMore(false);
            return;
        }
        // For example, with current 3 and pages 3, the end of the list is shown and no request is
        // sent.
        if (bean.getCurrent() >= bean.getPages()) {
            adapter.loadMoreEnd();
            refresh.finishLoadMore(false);
            return;
        }
        // The page index is advanced before the request. A successful response then overwrites it
        // with the server's value, and a request error restores the previous one.
        PagingBean previous = JSON.parseObject(JSON.toJSONString(bean), PagingBean.class);
        bean.addIndex();
        Map<String, Object> params = new WeakHashMap<>();
        params.put("id", id_2);
        params.put("pageNum", bean.getCurrent());
        params.put("pageSize", bean.getPageSize());
        params.put("lat", 0);
        params.put("longitude", 0);
        params.put("tag", tag);

        RestClient.builder()
                .url("/api/trend/ano/content")
                .params(params)
                .token(AppConf.getToken())
                .success(response -> {
                    JSONObject reply = JSON.parseObject(response);
                    if (reply.get("code").equals(HttpCode.SUCCESS.getCode())) {
                        JSONObject data = (JSONObject) reply.get("data");
                        JSONArray records = data.getJSONArray("records");
                        bean = JSON.parseObject(data.toJSONString(), PagingBean.class);
                        List<DynamicListBean> list = JSON.parseArray(records.toJSONString(), DynamicListBean.class);
                        // Appends the new records after the rows already shown.
                        adapter.addData(list);
                        adapter.loadMoreComplete();
                    } else {
                        // A non-success code also restores the page index, but the load is still
                        // reported with finishLoadMore(true).
                        bean = previous;
                    }
                    refresh.finishLoadMore(true);
                })
                .error(error -> {
                    // A request error restores the page index and reports finishLoadMore(false).
                    bean = previous;
                    refresh.finishLoadMore(false);
                })
                .build()
                .get();
    }
}
