/*
 * Lets the user pick a place. On creation, a SearchPositionFristHandle fills the list with nearby
 * points of interest. When the search button is pressed with a non-blank keyword, a
 * SearchPositionHandle is built for that keyword over the same RecyclerView and refresh layout.
 * Both handles send row clicks to clickLocation, which copies the chosen PositionBean's
 * coordinates and address fields into the launching Intent, sets result code 5 and closes the
 * screen. The top bar's left button closes the screen without setting a result, so the caller gets
 * RESULT_CANCELED.
 */
package com.obnolor.module.found.pages.location;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.module.found.R;
import com.obnolor.module.found.adapter.DynamicListPositionAdapter;
import com.obnolor.module.found.entity.PositionBean;

import java.util.ArrayList;

/**
 * The route path under which other modules open this screen through ARouter.
 */
@Route(path = "/found/activity/select/position")
public class SearchPosition extends BaseActivity {

    private TopBar topbar;
    private AppCompatEditText search_content ;
    private AppCompatTextView search_position ;
    private RecyclerView recyclerView;
    private CommonRefreshHeader refreshLayout;
    private SearchPositionHandle searchPositionHandle ;
    private SearchPositionFristHandle searchPositionFristHandle ;
    public AMapLocationClient mapLocationClient = null;
    public AMapLocationClientOption mapLocationClientOption = null;
    private AMapLocationListener mapLocationListener;
    private Double initLat , initLongitude;
    private ArrayList<PositionBean> datas ;
    private DynamicListPositionAdapter adapter ;

    private PoiSearch.OnPoiSearchListener onPoiSearchListener;
    private PoiSearch.Query query;
    private PoiSearch poiSearch;

    private PoiSearch nearPoiSearch ;
    private PoiSearch.Query nearQuery ;
    private PoiSearch.OnPoiSearchListener nearPoiSearchListener;
    private LatLonPoint searchLatlonPoint ;

    @Nullable
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.found_select_position);
        // initView must run first, because init passes refreshLayout and recyclerView to the
        // handle, and those stay null until initView finds them.
        initView();
        init();
    }


    private void initView() {
        topbar = findViewById(R.id.top_bar_position);
        topbar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });
        View tvClear = findViewById(R.id.tv_clear_text);
        // Clearing the text does not reload or reset the list.
        tvClear.setOnClickListener(view-> clearInput());

        search_content = findViewById(R.id.et_search_result_text);
        search_position = findViewById(R.id.tv_found_search);
        search_position.setOnClickListener(view->search());

        recyclerView = findViewById(R.id.rl_found_search);
        refreshLayout = findViewById(R.id.rf_refresh_dynamic_search);
    }

    /**
     * 清除输入框内容
     */
    private void clearInput(){
        search_content.setText( "" );
    }

    /**
     * 搜索
     */
    private void search(){
        // Trimming makes whitespace-only input count as empty, so it gets the warning toast
        // instead of a search.
        String keyword = search_content.getText().toString().trim();
        if( "".equals( keyword ) ){
            ToastUtil.showToast( this , "搜索内容不能为空" );
        }else{
            // Each search builds a new handle for the keyword and replaces the reference to the
            // previous one.
            searchPositionHandle = new SearchPositionHandle( refreshLayout , recyclerView , R.layout.item_found_select_position , keyword ,SearchPosition.this );
            searchPositionHandle.setListener(new SearchPositionHandle.CallBackListener() {
                @Override
                public void click(BaseQuickAdapter adapter, View view, int i) {
                    clickLocation( adapter , view , i );
                }

                @Override
                public void childClick(BaseQuickAdapter adapter, View view, int i) {

                }
            });
        }
    }

    private void init(){
        // The handle starts its nearby search as soon as it is constructed.
        searchPositionFristHandle = new SearchPositionFristHandle( refreshLayout , recyclerView , R.layout.item_found_select_position , SearchPosition.this );
        searchPositionFristHandle.setListener(new SearchPositionFristHandle.CallBackListener() {
            @Override
            public void click(BaseQuickAdapter adapter, View view, int i) {
                clickLocation( adapter , view , i );
            }

            @Override
            public void childClick(BaseQuickAdapter adapter, View view, int i) {

            }
        });
    }

    private void clickLocation(BaseQuickAdapter adapter , View view , int position) {
        // position indexes the adapter's data list, whichever handle filled it.
        PositionBean positionBean = (PositionBean) adapter.getData().get(position);
        double longitude = positionBean.getLongitude();
        double lat = positionBean.getLatitude();
        String city = positionBean.getCity();
        String district = positionBean.getArea();
        String provice = positionBean.getProvince();
        String address = positionBean.getSnippet();
        String title = positionBean.getTitle();

        /**
         * 取出当前的Intent，并将需要传递的值封装到bundle中
         */
        Intent intent = getIntent();
        Bundle bundle = new Bundle( );
        bundle.putDouble("longitude", longitude);
        bundle.putDouble("lat", lat);
        bundle.putString("city",city);
        // The caller must read these exact keys: the district goes under "area" and the snippet
        // under "text".
        bundle.putString("area",district);
        bundle.putString("province",provice);
        bundle.putString("text",address);
        bundle.putString("title",title);
        intent.putExtras(bundle);
        // The caller has to check for result code 5, not RESULT_OK, to recognize a picked place.
        setResult( 5 , intent);
        finish() ;
    }
}
