/*
 * Lets the user pick one coupon for an order and returns the pick to the caller. The order id and
 * the current coupon id and name arrive as intent extras, and the coupon list is loaded through
 * ChooseCouponsListRefreshHandle only when an order id is present. A row tap updates couponId and
 * couponName. Leaving by back, the top bar's left button or its right button returns both values
 * as result extras and as an OrderCouponsTipsEvent on EventBus; the right button clears the choice
 * first.
 */
package com.obnolor.module.member.pages.chooseCouponsList;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.event.OrderCouponsTipsEvent;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.module.member.R;
import com.obnolor.module.member.adapter.CouponsChooseListAdapter;
import com.obnolor.module.member.entity.CouponVo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/member/coupons/choose")
public class ChooseCouponsListDelegate extends BaseActivity {

    private TopBar topBar;
    private CommonRefreshHeader refreshHeader;
    private RecyclerView rcList;
    private ChooseCouponsListRefreshHandle couponsListRefreshHandle;
    /**
     * getStringExtra returns null for a missing extra, so onCreate may replace these empty
     * defaults with null.
     */
    private String orderId = "";
    private String couponId = "";
    private String couponName = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_coupons_edit);
        Intent intent = getIntent();
        this.orderId = intent.getStringExtra("orderId");
        this.couponId = intent.getStringExtra("couponId");
        this.couponName = intent.getStringExtra("couponName");
        // initView must run before initRefreshList, which passes the header and list views that
        // initView finds to the handle.
        initTopBar();
        initView();
        initRefreshList();
    }

    private void initView() {
        refreshHeader = findViewById(R.id.tv_refresh_header);
        rcList = findViewById(R.id.tv_coupons_list);
        EventBus.getDefault().unregister(this);
    }

    private void initTopBar() {
        topBar = findViewById(R.id.top_bar);
        topBar.setRight(" 不使用 ");
        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                // The launching intent is reused, so the result keeps its original extras plus the
                // current choice.
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putString("couponId", couponId);
                bundle.putString("couponName", couponName);
                intent.putExtras(bundle);
                EventBus.getDefault().post(OrderCouponsTipsEvent.getInstance(couponId, couponName));
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void rightClick() {
                // This button always returns an empty couponId with the fixed label 不使用优惠券,
                // whatever was chosen before.
                couponId = "";
                couponName = "不使用优惠券";
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putString("couponId", couponId);
                bundle.putString("couponName", couponName);
                intent.putExtras(bundle);
                EventBus.getDefault().post(OrderCouponsTipsEvent.getInstance(couponId, couponName));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initRefreshList() {
        // With no order id, no handler is created and the list stays empty, but the buttons and
        // back still return the incoming choice.
        if (orderId == null || orderId.isEmpty()) return;
        couponsListRefreshHandle = new ChooseCouponsListRefreshHandle(refreshHeader, rcList, R.layout.item_coupons_choose, orderId, couponId);
        couponsListRefreshHandle.setListener(new ChooseCouponsListRefreshHandle.CallBackListener() {
            @Override
            public void click(BaseQuickAdapter adapter, View view, int position, CouponsChooseListAdapter couponsChooseListAdapter) {
                List<CouponVo> list = couponsChooseListAdapter.getData();
                for (CouponVo couponVo : list) {
                    couponVo.setIsChose("0");
                }
                CouponVo couponVo = (CouponVo) adapter.getData().get(position);
                couponId = couponVo.getCouponId();
                couponName = couponVo.getName();
                couponVo.setIsChose("1");
                couponsChooseListAdapter.replaceData(list);
            }

            @Override
            public void clickChild(BaseQuickAdapter adapter, View view, int position) {
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Gives the same result as the left button, but the result is set before the event is
        // posted and super is not called; finish closes the screen.
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putString("couponId", couponId);
        bundle.putString("couponName", couponName);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        EventBus.getDefault().post(OrderCouponsTipsEvent.getInstance(couponId, couponName));
        finish();
    }
}
