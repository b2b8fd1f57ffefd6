/*
 * Shows a paged, filterable list from "api/v2/home/strength/list" in rcHomeList. initData fetches
 * page 1 and builds a new adapter, and loadMore fetches the next page and appends it. Both
 * requests merge filterParams, which setFilter and resetFilter rebuild before they reload from
 * page 1. requestGen is a counter that initData raises, so load-more replies started before the
 * latest reload are dropped. Tapping a row opens the member profile route for that entry.
 */
package com.obnolor.module.home.pages.main.index.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.net.callback.IError;
import com.obnolor.corelibrary.net.callback.ISuccess;
import com.obnolor.corelibrary.ui.refresh.PagingBean;
import com.obnolor.module.home.R;
import com.obnolor.module.home.adapter.HomeListAdapter;
import com.obnolor.module.home.entity.HomeListBean;

import java.util.List;
import java.util.WeakHashMap;

public class HomeStrength extends HomeTabFragment implements BaseQuickAdapter.OnItemClickListener{

    /**
     * One instance is shared by every getInstance call and kept for the life of the process.
     */
    private static HomeStrength instance;
    private HomeListAdapter homeListAdapter;
    private int requestGen;
    private WeakHashMap<String, Object> filterParams = new WeakHashMap<>();

    /**
     * The same object comes back on each call, with a fresh Bundle whose "flag" replaces the
     * previous arguments.
     */
    public static HomeStrength getInstance(String flag){
        if (instance == null){
            instance = new HomeStrength();
        }
        Bundle bundle = new Bundle();
        bundle.putString("flag", flag);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected int setLayout() {
        // bean must already exist here. HomeTabFragment.onCreate creates it before calling
        // super.onCreate.
        this.bean.setPageSize(10);
        return R.layout.fragment_wrap;
    }

    @Override
    protected void initView() {
        // Fills the inherited rcHomeList field, which setAdapter and the load-more listener use
        // later.
        rcHomeList = fvbi(R.id.rc_home_list);
    }

    @Override
    protected void initData() {
        // A load-more callback captures requestGen when it starts and compares it when the reply
        // arrives, so raising it here orphans any page still in flight.
        requestGen++;
        // Resets current to 1 and pages and total to 0, so the request below always asks for the
        // first page. pageSize stays as set in setLayout.
        clearPageBean();
        WeakHashMap<String, Object> map = new WeakHashMap<>();
        map.put("pageNum", bean.getCurrent());
        map.put("pageSize", bean.getPageSize());
        // Filter keys from setFilter are sent alongside the paging keys.
        map.putAll(filterParams);
        RestClient.builder()
                .url("api/v2/home/strength/list")
                .params(map)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        if(jsonObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())){
                            JSONObject data = jsonObject.getJSONObject("data");
                            String records = data.getString("records");
                            // The server's paging data replaces the local bean, so loadMore
                            // compares against the pages count the server reports.
                            bean = JSON.parseObject(data.toJSONString(), PagingBean.class);
                            List<HomeListBean> list = JSON.parseArray(records, HomeListBean.class);
                            // Only a success code reaches this point; any other reply leaves the
                            // current list on screen.
                            setAdapter(list);
                        }
                    }
                }).build().get();
    }

    /**
     * A new adapter replaces the old one on every first-page load, and the load-more and
     * item-click listeners are wired to it again.
     */
    private void setAdapter(List<HomeListBean> list){
        homeListAdapter = new HomeListAdapter(R.layout.item_home_partner, list, getActivity());
        homeListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, rcHomeList);
        homeListAdapter.setOnItemClickListener(this);
        rcHomeList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcHomeList.setAdapter(homeListAdapter);
        // The empty view appears when the first page returns no records.
        homeListAdapter.setEmptyView(R.layout.lay_home_list_empty, rcHomeList);
    }

    private void loadMore(){
        // Stops at the last page. For example, current 3 and pages 3 calls loadMoreEnd and sends
        // no request.
        if(bean.getCurrent() >= bean.getPages()){
            homeListAdapter.loadMoreEnd();
            return;
        }
        // Deep copy through a JSON round trip, because addIndex changes bean in place and a plain
        // reference would advance with it.
        final PagingBean previous = JSON.parseObject(JSON.toJSONString(bean), PagingBean.class);
        // The generation captured here is checked in both callbacks.
        final int gen = requestGen;
        // bean changes before the map is built, so pageNum below is read after addIndex.
        bean.addIndex();
        WeakHashMap<String, Object> map = new WeakHashMap<>();
        map.put("pageNum", bean.getCurrent());
        map.put("pageSize", bean.getPageSize());
        map.putAll(filterParams);
        RestClient.builder()
                .url("api/v2/home/strength/list")
                .token(AppConf.getToken())
                .params(map)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // Drops replies from before a reload. For example, loadMore starts at gen
                        // 2, then setFilter raises requestGen to 3, so this reply is ignored and
                        // never appended to the filtered list.
                        if (gen != requestGen) return;
                        JSONObject jsonObject = JSON.parseObject(response);
                        if(jsonObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())){
                            JSONObject data = jsonObject.getJSONObject("data");
                            String records = data.getString("records");
                            // Takes the server's current and pages, so the next loadMore continues
                            // from the page just received.
                            bean = JSON.parseObject(data.toJSONString(), PagingBean.class);
                            List<HomeListBean> list = JSON.parseArray(records, HomeListBean.class);
                            // Appends to the adapter's data, so row positions keep counting across
                            // pages.
                            homeListAdapter.addData(list);
                            homeListAdapter.loadMoreComplete();
                        } else {
                            // Restoring the copy means the next load-more asks for the same page
                            // again.
                            bean = previous;
                            homeListAdapter.loadMoreFail();
                        }
                    }
                }).error(new IError() {
            @Override
            public void onError(String msg) {
                if (gen != requestGen) return;
                // A network error is handled like a failure code: paging is restored and the
                // adapter shows its load-more failure state.
                bean = previous;
                homeListAdapter.loadMoreFail();
            }
        }).build().get();
    }

    @Override
    public void setFilter(String game, Integer gender) {
        // Clearing first keeps a filter left out of this call from carrying over from the previous
        // one.
        filterParams.clear();
        // 0 means no gender filter
        if(gender != null && !gender.equals(0))
            filterParams.put("gender", gender);
        // A null or empty game sends no "game" key.
        if(game != null && !game.isEmpty())
            filterParams.put("game", game);
        // Reloads from page 1 with the new filters and invalidates pending load-more replies.
        initData();
    }

    @Override
    public void resetFilter() {
        // Drops every filter, then reloads page 1 unfiltered.
        filterParams.clear();
        initData();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the adapter's full data, including appended pages.
        HomeListBean homeListBean = (HomeListBean) adapter.getData().get(position);
        // The profile screen receives the entry's serviceId and memberId as string extras.
        ARouter.getInstance().build("/member/user/profile")
                .withString("serviceId", homeListBean.getServiceId())
                .withString("memberId", homeListBean.getMemberId())
                .navigation();
    }
}
