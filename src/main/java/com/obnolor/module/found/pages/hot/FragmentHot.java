/*
 * Hosts the hot-trend list. When the view is created, it finds the RecyclerView and refresh layout
 * and hands them to a DynamicHotRefreshHandle, which loads the data, and it supplies the click
 * callbacks. A row click opens a details route chosen by the entry's type. A child click on the
 * praise icon or count toggles a praise through /api/trend/praise/done, or sends a signed-out user
 * to the login route. setUserVisibleHint keeps isShow equal to the latest visibility hint.
 */
package com.obnolor.module.found.pages.hot;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseFragment;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.module.found.R;
import com.obnolor.module.found.entity.DynamicListBean;

import java.util.HashMap;

public class FragmentHot extends BaseFragment {

    private RecyclerView recyclerView;
    private CommonRefreshHeader refreshLayout;
    private DynamicHotRefreshHandle refreshHandle;
    public AMapLocationClient mapLocationClient = null;
    public AMapLocationClientOption mapLocationClientOption = null;
    private Double lat , longitude;
    private AMapLocationListener mapLocationListener;

    public boolean isShow = false;


    @Override
    protected int setLayout() {
        return R.layout.found_fragment_hot;
    }

    @Override
    protected void initView() {
        // The whole first load comes from the handle's constructor, because initData does nothing.
        initRecyclerView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Recorded before the super call so isShow reflects the hint the fragment has just been
        // given.
        isShow = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void initData() {
    }

    private void initRecyclerView() {
        recyclerView = fvbi(R.id.rv_found_dynamic_hot);
        refreshLayout = fvbi(R.id.rf_refresh_dynamic_hot);
        // Constructing the handle sends the first request at once; the listener is set only
        // afterwards, which works because clicks read the listener when they happen.
        refreshHandle = new DynamicHotRefreshHandle(refreshLayout, recyclerView, R.layout.item_found_dynamic_hot, FragmentHot.this);
        refreshHandle.setListener(new DynamicHotRefreshHandle.CallBackListener() {
            @Override
            public void click(BaseQuickAdapter adapter, View view, int i) {
                // i is the row's position in the adapter's data list, so the cast picks the
                // clicked entry.
                DynamicListBean listBean = (DynamicListBean) adapter.getData().get(i);
                String trendId = listBean.getTrendId();
                int type = listBean.getType();
                setClickListen(type, trendId);
            }

            @Override
            public void childClick(BaseQuickAdapter adapter, View view, int i) {
                DynamicListBean listBean = (DynamicListBean) adapter.getData().get(i);
                // Only the praise icon and praise count react; other child clicks are ignored.
                if (view.getId() == R.id.iv_found_hot_user_number || view.getId() == R.id.tv_found_hot_user_number) {
                    String token = AppConf.getToken();
                    // A null or empty token counts as signed out and opens the login route instead
                    // of sending the praise request.
                    if (token == null || token.isEmpty()) {
                        ARouter.getInstance().build("/member/login").navigation();
                    } else {
                        HashMap<String, Object> param = new HashMap<>();
                        param.put("id", listBean.getTrendId());
                        RestClient.builder()
                                .url("/api/trend/praise/done")
                                .raw(param)
                                .token(AppConf.getToken())
                                .success(res -> {
                                    JSONObject obj = JSON.parseObject(res);
                                    // Putting the constant first means a missing code compares
                                    // false and the item is left unchanged.
                                    if (HttpCode.SUCCESS.getCode().equals(obj.get("code"))) {
                                        //获取数据
                                        JSONObject data = obj.getJSONObject("data");
                                        String count = data.getString("count");
                                        Boolean isPraise = data.getBoolean("isPraise");
                                        listBean.setCountPraise(count);
                                        // Stores the negation of the returned isPraise flag; for
                                        // example, a response with isPraise false marks the item
                                        // as praised.
                                        listBean.setPraise(!isPraise);
                                        // Replacing only this position redraws one row, and the
                                        // handle has turned off change animations on this
                                        // RecyclerView, so it does not flicker.
                                        adapter.setData(i, listBean);
                                    }
                                })
                                .error(res -> {

                                })
                                .build()
                                .post();
                    }
                }
            }
        });
    }

    /**
     * 点击事件，根据类型跳转不同页面
     */
    private void setClickListen(int type, String trendId) {
        // Types 0 and 1 both open graphic details, 2 opens trill details, and any other type does
        // nothing; tag 1 is sent in every case.
        switch (type) {
            case 0:
                //点击跳转到图文详情
                ARouter.getInstance().build("/found/activity/dynamic/graphic/details").withString("trendId", trendId).withInt("tag", 1).navigation();
                break;
            case 1:
                //点击跳转到图文详情
                ARouter.getInstance().build("/found/activity/dynamic/graphic/details").withString("trendId", trendId).withInt("tag", 1).navigation();
                break;
            case 2:
                //点击跳转到抖音视频布局
                ARouter.getInstance().build("/found/activity/dynamic/trill/details").withString("trendId", trendId).withInt("tag", 1).navigation();
                break;
        }
    }
}
