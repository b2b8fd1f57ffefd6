/*
 * Serves a recommended list, paged from the recommend endpoint, in a recycler view that opens a
 * member profile on tap. initData resets paging, fetches page one without a token and builds a new
 * adapter around it. Load-more requests fetch one page past the current one with the token and
 * append the result. Here the paging state changes only when a reply replaces it, so a failed
 * load-more leaves nothing to undo. setFilter and resetFilter reset the filters and reload, and a
 * request counter discards load-more replies that arrive after a reload.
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

public class HomeRecommend extends HomeTabFragment implements BaseQuickAdapter.OnItemClickListener {
  /**
   * Kept statically, so every getInstance caller gets the same fragment with new arguments.
   */
  private static HomeRecommend instance;
  private HomeListAdapter homeListAdapter;
  /**
   * Counts reloads; each load-more remembers the value it started with.
   */
  private int requestGen;

  /**
   * Gender and game filters, added to every request until they are cleared.
   */
  private WeakHashMap<String, Object> filterParams = new WeakHashMap<>();

  public static HomeRecommend getInstance(String flag) {
    if (instance == null)
      instance = new HomeRecommend();
    Bundle args = new Bundle();
    args.putString("flag", flag);
    instance.setArguments(args);
    return instance;
  }

  @Override
  protected int setLayout() {
    bean.setPageSize(10);
    return R.layout.fragment_wrap;
  }

  @Override
  protected void initView() {
    rcHomeList = fvbi(R.id.rc_home_list);
  }

  @Override
  protected void initData() {
    // Incrementing before the request makes any pending load-more reply stale.
    requestGen++;
    clearPageBean();
    WeakHashMap<String, Object> map = new WeakHashMap<>();
    map.put("pageNum", bean.getCurrent());
    map.put("pageSize", bean.getPageSize());
    map.putAll(filterParams);
    RestClient.builder()
            .url("api/v2/home/recommend/list")
            .params(map)
            .success(new ISuccess() {
              @Override
              public void onSuccess(String s) {
                JSONObject obj = JSON.parseObject(s);
                // Only a success code updates the list; any other code leaves the previous list on
                // screen.
                if (obj.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                  JSONObject data = obj.getJSONObject("data");
                  String records = data.getString("records");
                  bean = JSON.parseObject(data.toJSONString(), PagingBean.class);
                  List<HomeListBean> lists = JSON.parseArray(records, HomeListBean.class);
                  setAdapter(lists);
                }
              }
            })
            .build()
            .get();
  }

  private void setAdapter(List<HomeListBean> data) {
    homeListAdapter = new HomeListAdapter(R.layout.item_home_partner, data, getActivity());
    // The adapter calls this listener when the user scrolls to the end of rcHomeList.
    homeListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
      @Override
      public void onLoadMoreRequested() {
        loadMore();
      }
    }, rcHomeList);
    homeListAdapter.setOnItemClickListener(this);
    rcHomeList.setLayoutManager(new LinearLayoutManager(getActivity()));
    rcHomeList.setAdapter(homeListAdapter);
    homeListAdapter.setEmptyView(R.layout.lay_home_list_empty, rcHomeList);
  }

  private void loadMore() {
    // For example, current 4 of pages 4 ends loading, while current 1 of 4 requests page 2.
    if (this.bean.getCurrent() >= this.bean.getPages()) {
      homeListAdapter.loadMoreEnd();
    } else {
      // The page after current is requested; the index moves forward when the response replaces bean.
      final int gen = requestGen;
      WeakHashMap<String, Object> map = new WeakHashMap<>();
      // With current 2 this sends pageNum 3, while bean still reports 2 until the reply arrives.
      map.put("pageNum", bean.getCurrent() + 1);
      map.put("pageSize", bean.getPageSize());
      map.putAll(filterParams);
      RestClient.builder()
              .url("api/v2/home/recommend/list")
              .token(AppConf.getToken())
              .params(map)
              .success(new ISuccess() {
                @Override
                public void onSuccess(String s) {
                  // Drops replies that belong to a list replaced by initData since this request
                  // began.
                  if (gen != requestGen) return;
                  JSONObject obj = JSON.parseObject(s);
                  if (obj.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                    JSONObject data = obj.getJSONObject("data");
                    String records = data.getString("records");
                    // The reply's paging state replaces bean, and that is what advances current.
                    bean = JSON.parseObject(data.toJSONString(), PagingBean.class);
                    List<HomeListBean> lists = JSON.parseArray(records, HomeListBean.class);
                    homeListAdapter.addData(lists);
                    homeListAdapter.loadMoreComplete();
                  } else {
                    // bean was never changed, so a failure only marks the load as failed in the
                    // adapter.
                    homeListAdapter.loadMoreFail();
                  }
                }
              })
              .error(new IError() {
                @Override
                public void onError(String msg) {
                  if (gen != requestGen) return;
                  homeListAdapter.loadMoreFail();
                }
              })
              .build()
              .get();
    }
  }

  @Override
  public void setFilter(String gameId, Integer gender) {
    filterParams.clear();
    // A zero or null gender adds no gender key.
    if( gender != null && !gender.equals(0)){
      filterParams.put("gender",gender);
    }
    if( gameId != null && !gameId.isEmpty()){
      filterParams.put("game",gameId);
    }
    // Reloads from page one with the new filters, which also invalidates pending load-more
    // replies.
    initData();
  }

  @Override
  public void resetFilter() {
    filterParams.clear();;
    initData();
  }


  @Override
  public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    // The tapped row's service and member ids are passed to the profile route.
    HomeListBean data = (HomeListBean) adapter.getData().get(position);
    ARouter.getInstance()
            .build("/member/user/profile")
            .withString("serviceId",data.getServiceId())
            .withString("memberId", data.getMemberId())
            .navigation();
  }
}
