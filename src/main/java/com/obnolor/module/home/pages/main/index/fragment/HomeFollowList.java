/*
 * Shows a paged list of followed entries from the follow-list endpoint and opens a member profile
 * when an entry is tapped. Requests go out only when a login token is present, and the list can be
 * filtered by game and gender. initData starts again at the first page and builds a fresh adapter
 * from the result; the adapter's load-more callback runs loadMore, which appends the next page and
 * rolls paging back if that fails. setFilter and resetFilter change the shared filter map and call
 * initData, and a request counter lets loadMore drop replies that arrive after a reload began.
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
import com.obnolor.corelibrary.ui.refresh.PagingBean;
import com.obnolor.module.home.R;
import com.obnolor.module.home.adapter.HomeListAdapter;
import com.obnolor.module.home.entity.HomeListBean;

import java.util.List;
import java.util.WeakHashMap;

public class HomeFollowList extends HomeTabFragment implements BaseQuickAdapter.OnItemClickListener {
  /**
   * One shared fragment is kept; each getInstance call gives it a new Bundle that holds the flag.
   */
  private static HomeFollowList instance;
  private HomeListAdapter homeListAdapter;
  /**
   * Incremented by initData; loadMore captures it and ignores its reply if the value has changed
   * by the time the reply arrives.
   */
  private int requestGen;
  /**
   * Holds only the optional gender and game keys, and is merged into every request after the
   * paging keys.
   */
  private WeakHashMap<String, Object> filterParams = new WeakHashMap<>();


  public static HomeFollowList getInstance(String flag) {
    if (instance == null)
      instance = new HomeFollowList();
    Bundle args = new Bundle();
    args.putString("flag", flag);
    instance.setArguments(args);
    return instance;
  }

  @Override
  protected int setLayout() {
    // Ten items per page are set on the paging state each time the layout id is requested.
    bean.setPageSize(10);
    return R.layout.fragment_wrap;
  }

  @Override
  protected void initView() {
    rcHomeList = fvbi(R.id.rc_home_list);
  }

  @Override
  protected void initData() {
    requestGen++;
    clearPageBean();
    WeakHashMap<String, Object> map = new WeakHashMap<>();
    map.put("pageNum", bean.getCurrent());
    map.put("pageSize", bean.getPageSize());
    map.putAll(filterParams);
    String token = AppConf.getToken();
    // With a null or empty token nothing is requested, and the list already on screen stays as it
    // is.
    if(token != null && !token.isEmpty()){
      RestClient.builder()
              .url("api/v2/home/follow/list")
              .token(token)
              .params(map)
              .success(s -> {
                JSONObject obj = JSON.parseObject(s);
                if (obj.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                  JSONObject data = obj.getJSONObject("data");
                  String records = data.getString("records");
                  // The server's paging values replace the local state, so the current page and
                  // the page count follow the response.
                  bean = JSON.parseObject(data.toJSONString(), PagingBean.class);
                  List<HomeListBean> lists = JSON.parseArray(records, HomeListBean.class);
                  setAdapter(lists);
                }
              })
              .build()
              .get();
    }
  }

  private void setAdapter(List<HomeListBean> data) {
    // Every first page gets a new adapter, so rows and load-more state from the old adapter are
    // not carried over.
    homeListAdapter = new HomeListAdapter(R.layout.item_home_partner, data, getActivity());
    homeListAdapter.setOnLoadMoreListener(() -> loadMore(), rcHomeList);
    homeListAdapter.setOnItemClickListener(this);
    rcHomeList.setLayoutManager(new LinearLayoutManager(getActivity()));
    rcHomeList.setAdapter(homeListAdapter);
    homeListAdapter.setEmptyView(R.layout.lay_home_list_empty, rcHomeList);
  }

  private void loadMore() {
    // With current 3 and pages 3 the list is marked finished; with current 2 and pages 3 it asks
    // for page 3.
    if (this.bean.getCurrent() >= this.bean.getPages()) {
      homeListAdapter.loadMoreEnd();
    } else {
      // A JSON round trip gives an independent copy, so the paging state can be put back after
      // addIndex if the request fails.
      PagingBean before = JSON.parseObject(JSON.toJSONString(bean), PagingBean.class);
      final int gen = requestGen;
      this.bean.addIndex();
      WeakHashMap<String, Object> map = new WeakHashMap<>();
      map.put("pageNum", bean.getCurrent());
      map.put("pageSize", bean.getPageSize());
      map.putAll(filterParams);
      RestClient.builder()
              .url("api/v2/home/follow/list")
              .token(AppConf.getToken())
              .params(map)
              .success(s -> {
                // A changed counter means initData ran after this request began, so this page
                // belongs to a list that has been replaced.
                if (gen != requestGen) return;
                JSONObject obj = JSON.parseObject(s);
                if (obj.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                  JSONObject data = obj.getJSONObject("data");
                  String records = data.getString("records");
                  bean = JSON.parseObject(data.toJSONString(), PagingBean.class);
                  List<HomeListBean> lists = JSON.parseArray(records, HomeListBean.class);
                  homeListAdapter.addData(lists);
                  homeListAdapter.loadMoreComplete();
                } else {
                  // Restoring the copy makes the next load-more ask for the same page again.
                  bean = before;
                  homeListAdapter.loadMoreFail();
                }
              })
              .error(s -> {
                if (gen != requestGen) return;
                bean = before;
                homeListAdapter.loadMoreFail();
              })
              .build()
              .get();
    }
  }

  @Override
  public void setFilter(String gameId, Integer gender) {
    filterParams.clear();
    // A gender of 0 is treated as no gender filter.
    if( gender != null && !gender.equals(0)){
      filterParams.put("gender",gender);
    }
    if( gameId != null && !gameId.isEmpty()){
      filterParams.put("game",gameId);
    }
    initData();
  }

  @Override
  public void resetFilter() {
    filterParams.clear();
    initData();
  }

  @Override
  public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    HomeListBean data = (HomeListBean) adapter.getData().get(position);
    ARouter.getInstance()
            .build("/member/user/profile")
            .withString("serviceId",data.getServiceId())
            .withString("memberId", data.getMemberId())
            .navigation();
  }
}
