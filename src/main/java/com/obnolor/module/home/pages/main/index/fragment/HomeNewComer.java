/*
 * Loads a paged newcomer list from its endpoint into a recycler view and opens a member profile
 * when an entry is tapped. initData resets to page one without sending a token, takes the server's
 * paging state and builds a new adapter. Scrolling to the end calls loadMore, which moves to the
 * next page, sends the token, and either appends the rows or restores the earlier paging state.
 * Filter changes rebuild the list from page one, and a generation counter keeps late load-more
 * replies from touching the rebuilt list.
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

public class HomeNewComer extends HomeTabFragment implements BaseQuickAdapter.OnItemClickListener {
  /**
   * The single cached fragment is returned on every call, with its arguments swapped for a fresh
   * Bundle.
   */
  private static HomeNewComer instance;
  private HomeListAdapter homeListAdapter;
  private int requestGen;
  /**
   * Filters persist across reloads until setFilter or resetFilter clears them.
   */
  private WeakHashMap<String, Object> filterParams = new WeakHashMap<>();

  public static HomeNewComer getInstance(String flag) {
    if (instance == null)
      instance = new HomeNewComer();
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
    // The generation is bumped first, so any load-more still in flight becomes stale.
    requestGen++;
    clearPageBean();
    WeakHashMap<String, Object> map = new WeakHashMap<>();
    map.put("pageNum", bean.getCurrent());
    map.put("pageSize", bean.getPageSize());
    map.putAll(filterParams);
    RestClient.builder()
            .url("api/v2/home/newcomer/list")
            .params(map)
            .success(s -> {
              JSONObject obj = JSON.parseObject(s);
              if (obj.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                JSONObject data = obj.getJSONObject("data");
                String records = data.getString("records");
                // From here on the server's current page and page count drive loadMore.
                bean = JSON.parseObject(data.toJSONString(), PagingBean.class);
                List<HomeListBean> lists = JSON.parseArray(records, HomeListBean.class);
                setAdapter(lists);
              }
            })
            .build()
            .get();
  }

  private void setAdapter(List<HomeListBean> data) {
    homeListAdapter = new HomeListAdapter(R.layout.item_home_partner, data, getActivity());
    // Reaching the end of rcHomeList calls loadMore through this listener.
    homeListAdapter.setOnLoadMoreListener(() -> loadMore(), rcHomeList);
    rcHomeList.setLayoutManager(new LinearLayoutManager(getActivity()));
    homeListAdapter.setOnItemClickListener(this);
    rcHomeList.setAdapter(homeListAdapter);
    homeListAdapter.setEmptyView(R.layout.lay_home_list_empty, rcHomeList);
  }

  private void loadMore() {
    // If current is equal to or past pages, for example 5 of 5, paging ends; otherwise the next
    // page is fetched.
    if (this.bean.getCurrent() >= this.bean.getPages()) {
      homeListAdapter.loadMoreEnd();
    } else {
      // The snapshot is taken before addIndex, so a failed or rejected reply can put the page
      // index back.
      PagingBean previous = JSON.parseObject(JSON.toJSONString(this.bean), PagingBean.class);
      final int gen = requestGen;
      // The index is advanced first, so the map below asks for the next page.
      this.bean.addIndex();
      WeakHashMap<String, Object> map = new WeakHashMap<>();
      map.put("pageNum", bean.getCurrent());
      map.put("pageSize", bean.getPageSize());
      map.putAll(filterParams);
      RestClient.builder()
              .url("api/v2/home/newcomer/list")
              .token(AppConf.getToken())
              .params(map)
              .success(s -> {
                // Replies from before the latest initData are discarded.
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
                  // A non-success code undoes the page advance in the same way as a transport
                  // error does.
                  bean = previous;
                  homeListAdapter.loadMoreFail();
                }
              })
              .error(s -> {
                if (gen != requestGen) return;
                bean = previous;
                homeListAdapter.loadMoreFail();
              })
              .build()
              .get();
    }
  }

  @Override
  public void setFilter(String gameId, Integer gender) {
    filterParams.clear();
    // A zero gender or an empty game id adds no key, so each means no filter on that field.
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
    // position indexes the adapter's data list, whose items are HomeListBean objects.
    HomeListBean data = (HomeListBean) adapter.getData().get(position);
    ARouter.getInstance()
            .build("/member/user/profile")
            .withString("serviceId",data.getServiceId())
            .withString("memberId", data.getMemberId())
            .navigation();
  }
}
