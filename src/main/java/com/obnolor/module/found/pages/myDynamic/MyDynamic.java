/*
 * Fragment, reached through an ARouter route, that lists a member's dynamics. onCreate injects
 * memberId from the arguments, and initRecyclerView passes it to MyDynamicRefersHandle, which
 * loads and pages the list. Item clicks open a details route chosen by the item's type. Clicks on
 * the praise icon or count either send a praise request and update that row in place, or open the
 * login route when no token is stored.
 */
package com.obnolor.module.found.pages.myDynamic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseFragment;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.module.found.R;
import com.obnolor.module.found.entity.DynamicListBean;

import java.util.HashMap;

@Route(path = "/found/activity/dynamic/trill/me")
public class MyDynamic extends BaseFragment {
    /**
     * 用户ID
     */
    @Autowired
    public String memberId;

    private RecyclerView recyclerView;

    private MyDynamicRefersHandle refreshHandle;
    private CommonRefreshHeader refreshLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The call below fills memberId through the generated injector. It sits in onCreate so the
        // field is set before the view code builds the refresh handle with it.
        super.onCreate(savedInstanceState);

        // 需要手动注入
        ARouter.getInstance().inject(this);
    }

    @Override
    protected int setLayout() {
        // Reuses the hot-list layout, which provides the rv_found_dynamic_hot and
        // rf_refresh_dynamic_hot views looked up below.
        return R.layout.found_fragment_hot;
    }

    @Override
    protected void initView() {
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = fvbi(R.id.rv_found_dynamic_hot);
        refreshLayout = fvbi(R.id.rf_refresh_dynamic_hot);
        // The handle starts the first network request in its constructor, so the list loads as
        // soon as the view is set up.
        refreshHandle = new MyDynamicRefersHandle(
                refreshLayout, recyclerView, R.layout.item_found_dynamic_hot,
                memberId
        );

        // 点击事件
        refreshHandle.setListener(new MyDynamicRefersHandle.CallBackListener() {
            @Override
            public void click(BaseQuickAdapter adapter, View view, int position) {
                // The handle's adapter holds DynamicListBean items, so the clicked position
                // indexes straight into that data.
                DynamicListBean bean = ((DynamicListBean) adapter.getData().get(position));
                final String trendId = bean.getTrendId();
                final int type = bean.getType();

                setClickListen(type, trendId);
            }

            @Override
            public void childClick(BaseQuickAdapter adapter, View view, int position) {
                final DynamicListBean bean = ((DynamicListBean) adapter.getData().get(position));
                // Only the praise icon and the praise count react. Any other child view click is
                // ignored.
                if (view.getId() == R.id.iv_found_hot_user_number || view.getId() == R.id.tv_found_hot_user_number) {
                    String token = AppConf.getToken();
                    // A null or empty token means no logged-in user. The login route opens and no
                    // request is sent.
                    if (token == null || token.isEmpty()) {
                        // 说明还未登录
                        ARouter.getInstance().build("/member/login").navigation();
                    } else {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("id", bean.getTrendId());
                        RestClient.builder()
                                .url("/api/trend/praise/done")
                                .raw(params)
                                .token(AppConf.getToken())
                                .success(json -> {
                                    JSONObject parse = JSON.parseObject(json);
                                    if (HttpCode.SUCCESS.getCode().equals(parse.get("code"))) {
                                        JSONObject jsonObject = parse.getJSONObject("data");
                                        String count = jsonObject.getString("count");
                                        Boolean isPraise = jsonObject.getBoolean("isPraise");
                                        bean.setCountPraise(count);
                                        // The row's count and praise flag are overwritten from the
                                        // response. setData then redraws only that position,
                                        // keeping the scroll position.
                                        bean.setPraise(!isPraise);
                                        adapter.setData(position, bean);
                                    }
                                })
                                .error(error -> {
                                }).build().post();
                    }
                }
            }
        });
    }

    /**
     * Types 0 and 1 open the graphic details route, and type 2 opens the trill details route. All
     * three pass tag 3. Any other type does nothing.
     */
    private void setClickListen(int type, String trendId) {
        switch (type) {
            case 0:
                ARouter.getInstance()
                        .build("/found/activity/dynamic/graphic/details")
                        .withString("trendId", trendId).withInt("tag", 3)
                        .navigation();
                break;
            case 1:
                ARouter.getInstance()
                        .build("/found/activity/dynamic/graphic/details")
                        .withString("trendId", trendId).withInt("tag", 3)
                        .navigation();
                break;
            case 2:
                ARouter.getInstance()
                        .build("/found/activity/dynamic/trill/details")
                        .withString("trendId", trendId).withInt("tag", 3)
                        .navigation();
                break;
        }
    }

    /**
     * Nothing is fetched here, because the refresh handle's constructor already starts the first
     * page request.
     */
    @Override
    protected void initData() {

    }
}
