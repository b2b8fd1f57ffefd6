/*
 * Lists nearby posts and refreshes them once a location fix arrives. initData builds a
 * DynamicNearRefreshHandle over the recycler view, routes row taps to a detail screen chosen by
 * the post's type, then asks AMap for one high-accuracy fix. A good fix is written to the shared
 * AppConfig.lat and AppConfig.longitude fields and reloads the first page. A failed fix is only
 * logged. The location client stays in a field until onDestroy stops and releases it.
 */
package com.obnolor.module.found.pages.near;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.corelibrary.config.AppConfig;
import com.obnolor.corelibrary.delegates.BaseFragment;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.corelibrary.util.LogUtils;
import com.obnolor.module.found.R;
import com.obnolor.module.found.entity.DynamicListBean;

/**
 * 附近的动态：用高德定位取当前位置（存进 AppConfig），按距离列出附近的动态
 */
public class FragmentNear extends BaseFragment {

    private RecyclerView recyclerView;
    private CommonRefreshHeader refreshLayout;
    private DynamicNearRefreshHandle refreshHandle;
    /**
     * Null until startLocation builds it, and null again after onDestroy; it stays null if
     * construction threw.
     */
    public AMapLocationClient mapLocationClient = null;
    public AMapLocationClientOption mapLocationClientOption = null;
    /**
     * The listener is only read by the client, which gets it in startLocation.
     */
    private AMapLocationListener mapLocationListener;

    @Override
    protected int setLayout() {
        return R.layout.found_fragment_near;
    }

    @Override
    protected void initView() {
        // initData hands both views to the refresh handler, so these lookups must already have
        // run.
        recyclerView = fvbi(R.id.rv_found_dynamic_near);
        refreshLayout = fvbi(R.id.rf_refresh_dynamic_near);
    }

    @Override
    protected void initData() {
        // 先按上次的位置加载，定位回来后再按新位置刷新
        refreshHandle = new DynamicNearRefreshHandle(refreshLayout, recyclerView, R.layout.found_item_dynamic_near);
        refreshHandle.setListener(new DynamicNearRefreshHandle.CallBackListener() {
            @Override
            public void click(BaseQuickAdapter adapter, View view, int position) {
                // Items of this adapter are DynamicListBean, and position indexes straight into
                // the adapter's data list.
                DynamicListBean bean = (DynamicListBean) adapter.getData().get(position);
                setClickListen(bean.getType(), bean.getTrendId());
            }

            @Override
            public void childClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        // Started after refreshHandle is assigned, because the location callback reloads through
        // it.
        startLocation();
    }

    /**
     * 单次定位，成功后记下经纬度并刷新列表
     */
    private void startLocation() {
        mapLocationListener = (AMapLocation location) -> {
            // An error code of 0 is AMap's success code; a null location is dropped without
            // logging.
            if (location != null && location.getErrorCode() == 0) {
                AppConfig.lat = location.getLatitude();
                AppConfig.longitude = location.getLongitude();
                // The fix can arrive after the fragment has been detached; isAdded() skips the
                // reload then, but the coordinates are still stored.
                if (refreshHandle != null && isAdded()) {
                    refreshHandle.initPage();
                }
            } else if (location != null) {
                LogUtils.e("定位失败 " + location.getErrorCode() + ": " + location.getErrorInfo());
            }
        };
        try {
            // The client gets the application context rather than the fragment's own context.
            mapLocationClient = new AMapLocationClient(mContext.getApplicationContext());
            mapLocationClientOption = new AMapLocationClientOption();
            mapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // A single fix: after one result the client stops delivering updates.
            mapLocationClientOption.setOnceLocation(true);
            mapLocationClient.setLocationOption(mapLocationClientOption);
            mapLocationClient.setLocationListener(mapLocationListener);
            mapLocationClient.startLocation();
        } catch (RuntimeException e) {
            LogUtils.e("定位不可用 " + e);
        }
    }

    /**
     * 0、1 图文，2 视频；附近列表的 tag 为 2
     */
    private void setClickListen(int type, String trendId) {
        switch (type) {
            case 0:
            case 1:
                ARouter.getInstance().build("/found/activity/dynamic/graphic/details").withString("trendId", trendId).withInt("tag", 2).navigation();
                break;
            case 2:
                ARouter.getInstance().build("/found/activity/dynamic/trill/details").withString("trendId", trendId).withInt("tag", 2).navigation();
                break;
            // Any other type value makes the tap do nothing.
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers both a client that was never built and one already released;
        // nulling it keeps a second call harmless.
        if (mapLocationClient != null) {
            mapLocationClient.stopLocation();
            mapLocationClient.onDestroy();
            mapLocationClient = null;
        }
    }
}
