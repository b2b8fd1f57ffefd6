/*
 * Lists points of interest within 1000 metres of AppConfig.lat and AppConfig.longitude, using
 * AMap's POI search with an empty keyword and ten results per page. The results feed a
 * DynamicListPositionAdapter through the RefreshHeader refresh and load-more callbacks. initPage,
 * run by the constructor, searches page 1, records the page count in pageSize, builds a new
 * adapter and binds clicks. loadMore searches the next page around searchLatlonPoint, which
 * initLat and initLongitude replace when both are set, and appends the results. current is the
 * shared page cursor: initPage resets it to 1, loadMore advances it, and a failed search steps it
 * back.
 */
package com.obnolor.module.found.pages.location;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.corelibrary.config.AppConfig;
import com.obnolor.corelibrary.ui.refresh.RefreshHeader;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.corelibrary.util.LogUtils;
import com.obnolor.module.found.R;
import com.obnolor.module.found.adapter.DynamicListPositionAdapter;
import com.obnolor.module.found.entity.PositionBean;

import java.util.ArrayList;
import java.util.List;

public class SearchPositionFristHandle extends RefreshHeader {

    private DynamicListPositionAdapter adapter ;
    /**
     * Null until setListener is called; the handlers check it on each click.
     */
    private CallBackListener listener = null ;
    private Activity activity ;
    public AMapLocationClient mapLocationClient = null;
    public AMapLocationClientOption mapLocationClientOption = null;
    private AMapLocationListener mapLocationListener;
    private Double initLat , initLongitude;
    private ArrayList<PositionBean> datas ;
    /**
     * current is a 1-based page number; pageSize holds the page count from the first search rather
     * than items per page, and it stays 0 until that search succeeds.
     */
    private int current , pageSize ;
    /**
     * The number of POI items requested per page.
     */
    private static final int PAGE_NO = 10 ;
    private PoiSearch nearPoiSearch ;
    private PoiSearch.Query nearQuery ;
    private PoiSearch.OnPoiSearchListener nearPoiSearchListener;
    private LatLonPoint searchLatlonPoint ;

    public SearchPositionFristHandle(CommonRefreshHeader refresh, RecyclerView recyclerview, int layoutResId, Activity activity ) {
        super(refresh, recyclerview, layoutResId);
        this.activity = activity ;
        this.current = 1 ;
        initPage();
    }

    public void setListener(CallBackListener listener) {
        this.listener = listener;
    }

    //事件回调接口
    public interface CallBackListener{
        void click(BaseQuickAdapter adapter, View view , int i );
        void childClick(BaseQuickAdapter adapter, View view , int i );
    }

    //事件监听绑定方法
    private void bindClick(){
        // The lambda's adapter parameter shadows the field, so the listener gets the adapter that
        // raised the click.
        adapter.setOnItemClickListener((adapter,view,i) -> {
            if( listener != null ){
                listener.click( adapter , view , i );
            }
        });
        adapter.setOnItemChildClickListener((adapter, view, i) -> {
            if( listener != null ){
                listener.childClick( adapter , view , i );
            }
        });
    }

    @Override
    public void initPage() {
        initPosition();
    }

    @Override
    public void loadMore() {
        nearQuery = new PoiSearch.Query("", "", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        nearQuery.setCityLimit(true);// 限制在当前城市内搜索
        // The cursor advances before the check; for example, with pageSize 3 and current 3 it
        // becomes 4, and load-more finishes as successful without searching. With pageSize still
        // 0, the first call returns here as well.
        current++ ;
        if( current > pageSize ){
            refresh.finishLoadMore( true );
            return ;
        }
        nearQuery.setPageNum(current);// 设置页数
        nearQuery.setPageSize(PAGE_NO);// 设置每页最多返回多少条poiitem
        // The centre is replaced only when both fields are non-null; otherwise the point set by
        // initPosition is kept.
        if (initLongitude != null && initLat != null) {
            searchLatlonPoint = new LatLonPoint( initLat, initLongitude );//设置中心点
        }
        if (searchLatlonPoint != null) {
            nearPoiSearch = new PoiSearch( activity , nearQuery);
            nearPoiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int rcode) {
                    // 1000 is the AMap search success code. Any other code puts the page back,
                    // so the next load-more asks for it again.
                    if (rcode == 1000) {
                        // An empty page finishes load-more as successful with nothing appended,
                        // and current stays advanced.
                        if (poiResult != null && !poiResult.getPois().isEmpty()) {
                            List<PoiItem> poiItems = poiResult.getPois();// 取得搜索到的poiitems
                            //添加
                            datas = new ArrayList<>();
                            for (int i = 0; i < poiItems.size(); i++) {
                                String name = poiItems.get(i).getTitle();
                                String address = poiItems.get(i).getSnippet();
                                LatLonPoint latLonPoint = poiItems.get(i).getLatLonPoint();
                                double longitude = latLonPoint.getLongitude();
                                double lat = latLonPoint.getLatitude();
                                String city = poiItems.get(i).getCityName();
                                String provice = poiItems.get(i).getProvinceName();
                                // Defaults to an empty string so a missing district never reaches
                                // PositionBean as null.
                                String district = "" ;
                                if( poiItems.get(i).getAdName() != null ){
                                    district = poiItems.get(i).getAdName();
                                }
                                // Arguments go in the order title, snippet, longitude, latitude,
                                // city, province, district.
                                datas.add(new PositionBean( name , address , longitude , lat , city , provice , district ));
                            }
                            // adapter exists here, because pageSize only becomes non-zero in the
                            // same initPosition callback that creates it, and the check above
                            // returns early while pageSize is 0.
                            adapter.addData( datas );
                            adapter.loadMoreComplete();
                            refresh.finishLoadMore( true );
                        } else {
                            refresh.finishLoadMore( true );
                        }
                    } else {
                        current-- ;
                        refresh.finishLoadMore( false );
                    }
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {

                }
            });
            // 设置搜索区域为以中心点为圆心、1000米为半径的圆形区域
            nearPoiSearch.setBound( new PoiSearch.SearchBound( searchLatlonPoint , 1000, true));
            // The call returns at once, and the results arrive later in the listener above, which
            // finishes the load-more.
            nearPoiSearch.searchPOIAsyn();// 异步搜索
        }
    }


    /**
     * poi搜索地址
     */
    private void initPosition() {
        nearQuery = new PoiSearch.Query("", "", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        nearQuery.setCityLimit(true);// 限制在当前城市内搜索
        // Resets the cursor so a pull-to-refresh restarts at page 1.
        current = 1 ;
        nearQuery.setPageNum(current);// 设置页数
        nearQuery.setPageSize(PAGE_NO);// 设置每页最多返回多少条poiitem
        // The centre is taken from the global AppConfig coordinates as they are when the refresh
        // runs.
        searchLatlonPoint = new LatLonPoint( AppConfig.lat , AppConfig.longitude );//设置周边搜索的中心点
        if (searchLatlonPoint != null) {
            nearPoiSearch = new PoiSearch( activity , nearQuery);
            nearPoiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int rcode) {
                    if (rcode == 1000) {
                        if (poiResult != null && !poiResult.getPois().isEmpty()) {
                            List<PoiItem> poiItems = poiResult.getPois();// 取得搜索到的poiitems
                            datas = new ArrayList<>();
                            LogUtils.e( "" + poiResult.getQuery() );
                            LogUtils.e( "" + poiResult.getPageCount() );
                            // This page count limits loadMore; for example, a count of 4 lets it
                            // fetch pages 2 to 4.
                            pageSize = poiResult.getPageCount() ;
                            for (int i = 0; i < poiItems.size(); i++) {
                                String name = poiItems.get(i).getTitle();
                                String address = poiItems.get(i).getSnippet();
                                LatLonPoint latLonPoint = poiItems.get(i).getLatLonPoint();
                                double longitude = latLonPoint.getLongitude();
                                double lat = latLonPoint.getLatitude();
                                String city = poiItems.get(i).getCityName();
                                String provice = poiItems.get(i).getProvinceName();
                                String district = "" ;
                                if( poiItems.get(i).getAdName() != null ){
                                    district = poiItems.get(i).getAdName();
                                }
                                datas.add(new PositionBean( name , address , longitude , lat , city , provice , district ));
                            }
                            // A new adapter is built on each refresh, discarding earlier pages;
                            // loadMore appends to this one from then on.
                            adapter = new DynamicListPositionAdapter( R.layout.item_found_select_position , datas );
                            adapter.loadMoreComplete();
                            // A failed or empty search finishes the refresh as failed below.
                            refresh.finishRefresh( true );
                            // The layout manager and adapter are set only on success, and
                            // bindClick follows so the handlers attach to the new adapter.
                            recyclerview.setLayoutManager( new LinearLayoutManager( activity ));
                            recyclerview.setAdapter( adapter );
                            bindClick();
                        } else {
                            refresh.finishRefresh( false );
                        }
                    } else {
                        refresh.finishRefresh( false );
                    }
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {

                }
            });
            // 设置搜索区域为以中心点为圆心、1000米为半径的圆形区域
            nearPoiSearch.setBound(new PoiSearch.SearchBound(searchLatlonPoint , 1000, true));
            nearPoiSearch.searchPOIAsyn();// 异步搜索
        }
    }

}
