/*
 * Loads a member's dynamics from /api/trend/bc/home/list into a two-column staggered grid, ten per
 * page. The constructor sets the page size and calls initPage. initPage resets the inherited
 * paging bean, fetches the first page, replaces the bean with the server's paging data and builds
 * a new adapter with click forwarding. loadMore works only after that adapter exists. It advances
 * the bean, fetches the next page and appends it, and puts back the earlier paging state when the
 * request fails.
 */
package com.obnolor.module.found.pages.myDynamic;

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
import com.obnolor.corelibrary.util.LogUtils;
import com.obnolor.module.found.R;
import com.obnolor.module.found.adapter.DynamicListAdapter;
import com.obnolor.module.found.entity.DynamicListBean;

import java.util.List;
import java.util.WeakHashMap;

public class MyDynamicRefersHandle extends RefreshHeader {
    private DynamicListAdapter adapter;

    /**
     * Member id sent as the "id" parameter on every list request.
     */
    private String id;

    public MyDynamicRefersHandle(CommonRefreshHeader refresh, RecyclerView recyclerview, int layoutResId, String id) {
        super(refresh, recyclerview, layoutResId);
        // Set before initPage runs, so the first request's params read a page size of 10.
        this.bean.setPageSize(10);
        this.id = id;
        // 访问网络的请求
        initPage();
    }

    // 回调监听
    private CallBackListener listener = null;

    public void setListener(CallBackListener listener) {
        this.listener = listener;
    }

    /**
     * Must follow each new adapter, since listeners are attached per adapter instance. Clicks are
     * dropped while no listener is set.
     */
    private void bindClick() {
        // 添加点击监听
        adapter.setOnItemClickListener((adapter, view, position) -> {
            if (this.listener != null) {
                this.listener.click(adapter, view, position);
            }
        });

        // 子控件的点击
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (this.listener != null) {
                this.listener.childClick(adapter, view, position);
            }
        });
    }


    @Override
    public void initPage() {
        // Runs before the params read bean's current page, so the first-page request uses the
        // state this reset leaves.
        this.clearPageBean();
        final WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("pageNum", bean.getCurrent());
        params.put("pageSize", bean.getPageSize());
        params.put("id", id);

        RestClient.builder()
                .url("/api/trend/bc/home/list")
                .params(params)
                .token(AppConf.getToken())
                .success(json -> {
                    JSONObject parse = JSON.parseObject(json);
                    Object code = parse.get("code");
                    // On a non-success code no adapter is built, and the refresh below is still
                    // finished as successful.
                    if (code.equals(HttpCode.SUCCESS.getCode())) {
                        JSONObject data = ((JSONObject) parse.get("data"));
                        JSONArray records = data.getJSONArray("records");
                        // The paging bean is replaced wholesale by the server's data object.
                        // loadMore compares its current and pages fields.
                        this.bean = JSON.parseObject(data.toJSONString(), PagingBean.class);
                        List<DynamicListBean> resultData = JSON.parseArray(records.toJSONString(), DynamicListBean.class);

                        adapter = new DynamicListAdapter(
                                layoutResId,
                                resultData
                        );
                        // setSupportsChangeAnimations(false) turns off the item-change cross-fade,
                        // so a row updated through setData, as after a praise toggle, redraws
                        // without flashing. The cast assumes the default SimpleItemAnimator.
                        recyclerview.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                        ((SimpleItemAnimator) recyclerview.getItemAnimator()).setSupportsChangeAnimations(false);
                        // Shown by the adapter when the returned records list is empty.
                        adapter.setEmptyView(R.layout.item_found_no_dynamic, recyclerview);
                        recyclerview.setAdapter(adapter);
                        adapter.loadMoreComplete();
                        bindClick();
                    }

                    refresh.finishRefresh(true);
                })
                .error(error -> {
                    LogUtils.e("错误" + error);
                    refresh.finishRefresh(false);
                }).build().get();
    }

    @Override
    public void loadMore() {
        // Before the first page succeeds there is no adapter to append to, so load-more fails at
        // once.
        if (adapter == null) {
            refresh.finishLoadMore(false);
            return;
        }
        // For example, with current 2 and pages 3, page 3 is requested. At current 3, loadMoreEnd
        // shows the end state instead.
        if (this.bean.getCurrent() < this.bean.getPages()) {

            // addIndex runs before pageNum is read into the params; the earlier state is kept for a failed request.
            final PagingBean previous = JSON.parseObject(JSON.toJSONString(this.bean), PagingBean.class);
            this.bean.addIndex();

            WeakHashMap<String, Object> params = new WeakHashMap<>();
            params.put("pageNum", this.bean.getCurrent());
            params.put("pageSize", this.bean.getPageSize());
            params.put("id", id);

            RestClient.builder()
                    .url("/api/trend/bc/home/list")
                    .params(params)
                    .token(AppConf.getToken())
                    .success(json -> {
                        JSONObject parse = JSON.parseObject(json);
                        Object code = parse.get("code");
                        if (code.equals(HttpCode.SUCCESS.getCode())) {
                            JSONObject data = ((JSONObject) parse.get("data"));
                            JSONArray records = data.getJSONArray("records");
                            // The server's paging data replaces the advanced bean, so the next
                            // bound check uses its current and pages.
                            this.bean = JSON.parseObject(data.toJSONString(), PagingBean.class);
                            List<DynamicListBean> resultData = JSON.parseArray(records.toJSONString(), DynamicListBean.class);

                            adapter.addData(resultData);
                            adapter.loadMoreComplete();
                        } else {
                            // A non-success code restores the earlier paging state, but the load
                            // is still reported as finished successfully.
                            this.bean = previous;
                        }
                        refresh.finishLoadMore(true);
                    })
                    .error(error -> {
                        this.bean = previous;
                        refresh.finishLoadMore(false);
                    }).build().get();
        } else {
            // No pages remain, so the adapter shows its end state and the refresh header's load is
            // finished as unsuccessful.
            adapter.loadMoreEnd();
            refresh.finishLoadMore(false);
        }
    }

    public interface CallBackListener {
        void click(BaseQuickAdapter adapter, View view, int position);

        void childClick(BaseQuickAdapter adapter, View view, int position);
    }
}
