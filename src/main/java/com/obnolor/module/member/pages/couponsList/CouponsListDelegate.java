/*
 * Shows the user's coupons as a refreshable list in an activity reached through the router path
 * "/member/coupons/list". onCreate binds the top bar, looks up the refresh header and the
 * RecyclerView, then passes both to CouponsListRefreshHandle, which fetches and displays the data.
 * A tap on a child view inside a coupon row posts a go-home event on EventBus and opens
 * "/home/index". The back button on the top bar finishes the activity.
 */
package com.obnolor.module.member.pages.couponsList;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.event.GoHomeEventMsg;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.module.member.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 优惠券列表
 */

@Route(path = "/member/coupons/list")
public class CouponsListDelegate extends BaseActivity {


    private CommonRefreshHeader refreshHeader;
    private RecyclerView rcList;
    private TopBar topBar;
    private CouponsListRefreshHandle couponsListRefreshHandle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_coupons_edit);
        initTopBar();
        initView();
        // Runs after initView because the refresh handle takes refreshHeader and rcList; called
        // earlier, it would receive null views.
        initRefreshList();

    }


    private void initView() {
        refreshHeader = findViewById(R.id.tv_refresh_header);
        rcList = findViewById(R.id.tv_coupons_list);
        EventBus.getDefault().unregister(this);

    }

    private void initTopBar() {
        topBar = findViewById(R.id.top_bar);
        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });
    }

    private void initRefreshList() {
        // The handle requests the first page from its own constructor and uses item_coupons for
        // each row, so nothing else has to start the load.
        couponsListRefreshHandle = new CouponsListRefreshHandle(refreshHeader, rcList, R.layout.item_coupons);
        couponsListRefreshHandle.setListener(new CouponsListRefreshHandle.CallBackListener() {

            @Override
            public void clickChild(BaseQuickAdapter mAdapter, View convertView, int position) {
                // Posts the go-home message on the default EventBus first, then navigates to the
                // home route; the clicked position is not used.
                EventBus.getDefault().post(GoHomeEventMsg.getInstance("回到首页"));
                ARouter.getInstance().build("/home/index").navigation();

            }

            @Override
            public void click(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
            EventBus.getDefault().unregister(this);
    }
}
