/*
 * Drives a two-column staggered list of trend entries that are fetched page by page from
 * /api/trend/ano/list, using the refresh and load-more hooks of its RefreshHeader base. The
 * constructor sets the page size to 10 and then runs initPage. initPage resets the inherited
 * paging bean, fetches the first page, builds a new adapter, installs it on the RecyclerView and
 * binds clicks. loadMore appends the next page to that adapter and keeps the shared bean in step
 * with the server's paging data, restoring a saved copy when a request fails. Clicks go to
 * whatever CallBackListener is set at the moment of the click.
 */
package com.obnolor.module.found.pages.hot;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.config.AppConfig;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.ui.refresh.PagingBean;
import com.obnolor.corelibrary.ui.refresh.RefreshHeader;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.module.found.adapter.DynamicListAdapter;
import com.obnolor.module.found.entity.DynamicListBean;

import java.util.List;
import java.util.WeakHashMap;

public class DynamicHotRefreshHandle extends RefreshHeader {

    private DynamicListAdapter adapter;
    /**
     * Stays null until setListener is called, and the bound handlers test it on every click, so a
     * listener set after construction still receives clicks and clicks before then are dropped.
     */
    private CallBackListener listener = null;
   private FragmentHot mFg;

    public DynamicHotRefreshHandle(CommonRefreshHeader refresh, RecyclerView recyclerview, int layoutResId, FragmentHot fg) {
        super(refresh, recyclerview, layoutResId);
        // Set before initPage runs, so the size is in place when the first request's parameters
        // are built.
        super.bean.setPageSize(10);
        this.mFg = fg;
        initPage();
    }

    public void setListener(CallBackListener listener) {
        this.listener = listener;
    }

    //事件回调接口
    public interface CallBackListener {
        void click(BaseQuickAdapter adapter, View view, int i);

        void childClick(BaseQuickAdapter adapter, View view, int i);
    }

    //事件监听绑定方法
    private void bindClick() {
        // The lambda's adapter parameter shadows the field, so the listener gets the adapter that
        // raised the click.
        adapter.setOnItemClickListener((adapter, view, i) -> {
            if (listener != null) {
                listener.click(adapter, view, i);
            }
        });
        adapter.setOnItemChildClickListener((adapter, view, i) -> {
            if (listener != null) {
                listener.childClick(adapter, view, i);
            }
        });
    }

    /**
     * 初始化数据
     */
    @Override
    public void initPage() {
        // Resets the inherited paging bean before its current page and size are read, so a
        // pull-to-refresh requests from the reset state rather than the page loadMore last
        // reached.
        clearPageBean();
        WeakHashMap<String, Object> param = new WeakHashMap<>();
        param.put("name", 1);
        param.put("pageNum", super.bean.getCurrent());
        param.put("pageSize", super.bean.getPageSize());

        RestClient.builder()
                .url("/api/trend/ano/list")
                .params(param)
                .token(AppConf.getToken())
                .success(res -> {
                    JSONObject obj = JSON.parseObject(res);
                    // Only a success code rebuilds the list; any other code keeps the current
                    // adapter, but the refresh below is still finished as successful.
                    if (obj.get("code").equals(HttpCode.SUCCESS.getCode())) {
                        //获取数据
                        obj = (JSONObject) obj.get("data");
                        // The records array becomes the list items, and the same data object is
                        // parsed again as a PagingBean so bean takes the server's current page and
                        // page total.
                        JSONArray data = obj.getJSONArray("records");
                        //解析分页数据
                        super.bean = JSON.parseObject(obj.toJSONString(), PagingBean.class);
                        //解析list集合数据
                        List<DynamicListBean> list = JSON.parseArray(data.toJSONString(), DynamicListBean.class);

                        //设置适配器
                        adapter = new DynamicListAdapter(super.layoutResId, list);
                        // The layout manager is replaced on every successful refresh, with two
                        // vertical spans.
                        super.recyclerview.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                        //关闭条目变化动画，避免刷新时闪烁
                        ((SimpleItemAnimator) super.recyclerview.getItemAnimator()).setSupportsChangeAnimations(false);
                        // The centered long toast is shown only while AppConfig.HOME_INDEX equals
                        // 1.
                        if (AppConfig.HOME_INDEX == 1) {
                            Toast toast = Toast.makeText(AppConf.getApplication(), "为您推荐了20条动态", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        // Each refresh installs a new adapter, which discards pages loadMore
                        // appended earlier; bindClick must follow because the handlers attach to
                        // this new adapter.
                        super.recyclerview.setAdapter(adapter);
                        //结束加载更多状态
                        adapter.loadMoreComplete();
                        //绑定点击事件
                        bindClick();
                    }
                    //停止刷新
                    refresh.finishRefresh(true);
                })
                .error(res -> refresh.finishRefresh(false))
                .build()
                .get();
    }


    /**
     * 上拉加载更多
     */
    @Override
    public void loadMore() {
        // adapter is null until the first initPage succeeds, so a load-more before then fails at
        // once without a request.
        if (adapter == null) {
            refresh.finishLoadMore(false);
            return;
        }
        // When the last page has been reached, no request is sent; for example, current 3 with
        // pages 3 ends loading here.
        if (super.bean.getCurrent() >= super.bean.getPages()) {
            adapter.loadMoreEnd();
            refresh.finishLoadMore(false);
            return;
        }

        //页码加一
        final PagingBean last = JSON.parseObject(JSON.toJSONString(super.bean), PagingBean.class);
        super.bean.addIndex();
        WeakHashMap<String, Object> param = new WeakHashMap<>();
        param.put("name", 1);
        param.put("pageNum", super.bean.getCurrent());
        param.put("pageSize", super.bean.getPageSize());
        RestClient.builder()
                .url("/api/trend/ano/list")
                .params(param)
                .success(res -> {
                    JSONObject obj = JSON.parseObject(res);
                    // On success, bean is replaced by the server's paging data, and the next
                    // last-page check uses those totals.
                    if (obj.get("code").equals(HttpCode.SUCCESS.getCode())) {
                        //获取数据
                        obj = obj.getJSONObject("data");
                        JSONArray record = obj.getJSONArray("records");
                        //解析分页参数
                        bean = JSON.parseObject(obj.toJSONString(), PagingBean.class);
                        //解析list集合数据
                        List<DynamicListBean> data = JSON.parseArray(record.toJSONString(), DynamicListBean.class);
                        //添加数据
                        adapter.addData(data);
                        //加载完成
                        adapter.loadMoreComplete();
                        //加载完成
                        refresh.finishLoadMore(true);
                    } else {
                        // Restores the snapshot so the page advance is undone and the next
                        // load-more asks for the same page again.
                        bean = last;
                        refresh.finishLoadMore(false);
                    }
                })
                .error(res -> {
                    bean = last;
                    refresh.finishLoadMore(false);
                })
                .build()
                .get();
    }
}
