/*
 * Runs a keyword point-of-interest search through the AMap PoiSearch service and shows the results
 * as PositionBean rows in the inherited RecyclerView, adding later pages when the refresh header
 * asks for more. The constructor calls initPage at once, which searches page 1. Its async callback
 * reads the page count, builds a new adapter and binds click forwarding to the listener. loadMore
 * then advances the shared current page, checks it against that page count and appends the next
 * page to the same adapter, so the adapter it uses is created only by a successful first-page
 * callback.
 */
package com.obnolor.module.found.pages.location;

import android.app.Activity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.ui.refresh.RefreshHeader;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.module.found.R;
import com.obnolor.module.found.adapter.DynamicListPositionAdapter;
import com.obnolor.module.found.entity.PositionBean;

import java.util.ArrayList;
import java.util.List;

public class SearchPositionHandle extends RefreshHeader {
    /**
     * Results per page. loadMore's bound check compares page numbers, not item counts.
     */
    private static final int PAGE_NO = 10;
    /**
     * 1-based number of the page last requested. Each new search resets it to 1 and loadMore
     * increments it. A result code other than 1000 on a later page decrements it again, so the
     * next loadMore asks for the same page.
     */
    private int current = 1;

    private AppCompatTextView search_position;

    private PoiSearch poiSearch;
    /*第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个表示poi搜索区域（空字符串代表全国）*/
    private PoiSearch.Query query;
    private PoiSearch.OnPoiSearchListener onPoiSearchListener;

    private DynamicListPositionAdapter adapter;
    private ArrayList<PositionBean> datas;

    private RecyclerView recyclerView;

    private String address;

    /**
     * Total page count from the first-page result (getPageCount), not items per page. It stays 0
     * until the first search succeeds, so a loadMore before that moves current to 2, finds 2 > 0
     * and returns without a request.
     */
    private int pageSize;

    private Activity activity;

    /**
     * The search starts inside the constructor, so address is the keyword and must be set here.
     * Results arrive asynchronously after the constructor returns.
     */
    public SearchPositionHandle(CommonRefreshHeader refresh, RecyclerView recyclerview, int layoutResId, String address, Activity activity) {
        super(refresh, recyclerview, layoutResId);
        this.address = address;
        this.activity = activity;
        // 数据绑定
        initPage();
    }

    // 回调监听
    private CallBackListener listener = null;

    /**
     * bindClick's lambdas read this field at click time, so a listener set after construction
     * still receives clicks. With no listener set, clicks are dropped.
     */
    public void setListener(CallBackListener listener) {
        this.listener = listener;
    }

    /**
     * Listeners belong to one adapter instance, so this must run after each new adapter is built.
     * doSearchQuery calls it right after building one. The lambda parameter named adapter shadows
     * the field.
     */
    private void bindClick() {
        // 添加点击监听
        adapter.setOnItemClickListener((adapter, view, position) -> {
            if (listener != null) {
                listener.click(adapter, view, position);
            }
        });

        // 子控件的点击
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (listener != null) {
                listener.childClick(adapter, view, position);
            }
        });
    }


    /**
     * Starts a fresh search from page 1. The asynchronous callback either replaces the list with a
     * new adapter or shows a toast and reports a failed refresh.
     */
    private void doSearchQuery(String keyWord) {
        query = new PoiSearch.Query(keyWord, "", "");
        query.setPageSize(PAGE_NO);

        current = 1;
        query.setPageNum(current);

        poiSearch = new PoiSearch(AppConf.getApplication(), query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int rCode) {
                // 1000 is the only code treated as success here. Any other code shows the keyword
                // toast and finishes the refresh as failed.
                if (rCode == 1000) {
                    // An empty POI list takes the "no results" branch, so no adapter is built and
                    // the previous list, if any, stays on screen.
                    if (result != null && !result.getPois().isEmpty()) {

                        List<PoiItem> poiItems = result.getPois();

                        datas = new ArrayList<>();
                        String title;
                        String snippet;
                        LatLonPoint point;
                        double longitude;
                        double latitude;
                        String cityName;
                        String province;
                        String adName;

                        // Saved for loadMore's bound check. For example, a count of 3 allows pages
                        // 2 and 3 to be fetched later.
                        pageSize = result.getPageCount();

                        for (int i = 0; i < poiItems.size(); i++) {
                            title = poiItems.get(i).getTitle();
                            snippet = poiItems.get(i).getSnippet();
                            point = poiItems.get(i).getLatLonPoint();
                            longitude = point.getLongitude();
                            latitude = point.getLatitude();
                            cityName = poiItems.get(i).getCityName();
                            province = poiItems.get(i).getProvinceName();
                            // Only adName is replaced when null, by an empty string. The other
                            // fields go into PositionBean exactly as returned.
                            adName = poiItems.get(i).getAdName() != null ? poiItems.get(i).getAdName() : "";

                            datas.add(new PositionBean(
                                    title,
                                    snippet,
                                    longitude,
                                    latitude,
                                    cityName,
                                    province,
                                    adName
                            ));
                        }

                        // A new adapter per search replaces earlier results instead of appending
                        // to them. loadMore's addData later extends this adapter.
                        adapter = new DynamicListPositionAdapter(
                                R.layout.item_found_select_position,
                                datas
                        );

                        recyclerview.setLayoutManager(new LinearLayoutManager(AppConf.getApplication()));
                        recyclerview.setAdapter(adapter);
                        // Clears any pending load-more state on the new adapter before the refresh
                        // is reported as finished.
                        adapter.loadMoreComplete();

                        refresh.finishRefresh(true);

                        bindClick();

                    } else {
                        Toast.makeText(AppConf.getApplication(), "暂无搜索结果", Toast.LENGTH_LONG).show();
                        refresh.finishRefresh(false);
                    }
                } else {
                    Toast.makeText(AppConf.getApplication(), "请输入正确的关键字", Toast.LENGTH_LONG).show();
                    refresh.finishRefresh(false);
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }

        }); //设置数据返回的监听器
        poiSearch.searchPOIAsyn(); //开始搜索
    }


    /**
     * Re-runs the search for the stored address from page 1. It is called by the constructor and
     * by the refresh header on pull-to-refresh.
     */
    @Override
    public void initPage() {
        doSearchQuery(address);
    }

    @Override
    public void loadMore() {
        // The query is rebuilt before the bound check, so a call past the last page still replaces
        // the field.
        query = new PoiSearch.Query(address, "", "");
        this.current += 1;
        // Stops once current exceeds pageSize. For example, with pageSize 3, page 3 loads
        // and page 4 returns with no request.
        if (this.current > pageSize) {
            refresh.finishLoadMore(true);
            return;
        }

        query.setPageSize(PAGE_NO);
        // Requests page current with the same page size as the first search, so page n holds the
        // items after the first (n-1)×10.
        query.setPageNum(current);

        poiSearch = new PoiSearch(AppConf.getApplication(), query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int rCode) {
                if (rCode == 1000) {
                    if (result != null && !result.getPois().isEmpty()) {

                        List<PoiItem> poiItems = result.getPois();

                        // A fresh list per page holds only this page's items; addData appends them
                        // to the adapter's existing data.
                        datas = new ArrayList<>();
                        String title;
                        String snippet;
                        LatLonPoint point;
                        double longitude;
                        double latitude;
                        String cityName;
                        String province;
                        String adName;

                        for (int i = 0; i < poiItems.size(); i++) {
                            title = poiItems.get(i).getTitle();
                            snippet = poiItems.get(i).getSnippet();
                            point = poiItems.get(i).getLatLonPoint();
                            longitude = point.getLongitude();
                            latitude = point.getLatitude();
                            cityName = poiItems.get(i).getCityName();
                            province = poiItems.get(i).getProvinceName();
                            adName = poiItems.get(i).getAdName() != null ? poiItems.get(i).getAdName() : "";

                            datas.add(new PositionBean(
                                    title,
                                    snippet,
                                    longitude,
                                    latitude,
                                    cityName,
                                    province,
                                    adName
                            ));
                        }

                        adapter.addData(datas);
                        adapter.loadMoreComplete();
                        refresh.finishLoadMore(true);
                    } else {
                        // An empty page keeps current advanced and still finishes the load as
                        // successful. Only the non-1000 branch rolls the page back.
                        Toast.makeText(AppConf.getApplication(), "暂无搜索结果", Toast.LENGTH_LONG).show();
                        refresh.finishLoadMore(true);
                    }
                } else {
                    Toast.makeText(AppConf.getApplication(), "请输入正确的关键字", Toast.LENGTH_LONG).show();
                    // Undoes the increment from the start of loadMore, so a retry requests the
                    // same page number.
                    current -= 1;
                    refresh.finishLoadMore(false);
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }

        });

        poiSearch.searchPOIAsyn(); //开始搜索
    }


    /**
     * Receivers get the adapter and position, so they read the clicked PositionBean from the
     * adapter's data.
     */
    public interface CallBackListener {
        void click(BaseQuickAdapter adapter, View view, int position);

        void childClick(BaseQuickAdapter adapter, View view, int position);
    }
}
