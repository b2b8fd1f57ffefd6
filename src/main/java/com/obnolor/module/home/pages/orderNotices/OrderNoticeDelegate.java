/*
 * Activity that lists order notices and lets the user open an order's detail screen or accept an
 * order. It builds an OrderNoticeDelegateRefreshHandle to load and page the list, and gets item
 * and child clicks back through that handle's CallBackListener. An item click first stores the
 * item's order type in orderType, then routes to a detail screen chosen from the item type and
 * that stored value. A click on the tv_order_border child opens a confirmation dialog that posts
 * the order id to the receive endpoint and reloads the list when the reply reports success.
 */
package com.obnolor.module.home.pages.orderNotices;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.net.callback.IError;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.corelibrary.util.LogUtils;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.module.home.R;
import com.obnolor.module.home.entity.OrderNoticeBean;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/home/order/notice")
public class OrderNoticeDelegate extends BaseActivity {

    private TopBar topBar;
    private RecyclerView recyclerView;
    private CommonRefreshHeader refreshLayout;
    private OrderNoticeDelegateRefreshHandle refreshHandle;

    /**
     * Action type sent to the receive endpoint. childClick is the only caller of receive and
     * passes this value, so the dialog shows its first message.
     */
    private final static Integer AGREE_TYPE = 0;
    /**
     * Order type of the last clicked item. It is set in click just before setClickListen reads it,
     * and stays null until the first item click.
     */
    private Integer orderType;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_order_notice);
        initView();
    }

    private void initView() {
        recyclerView = findViewById(R.id.rv_order_item);
        refreshLayout = findViewById(R.id.rf_refresh);
        // The handle sends its first list request from its constructor, before the listener below
        // is attached. Click handling still works because the handle reads its listener only when
        // a click arrives.
        refreshHandle = new OrderNoticeDelegateRefreshHandle(refreshLayout, recyclerView, R.layout.item_order_notice);
        refreshHandle.setListener(new OrderNoticeDelegateRefreshHandle.CallBackListener() {

            @Override
            public void click(BaseQuickAdapter adapter, View view, int position) {
                OrderNoticeBean o = (OrderNoticeBean) adapter.getData().get(position);
                String orderId = o.getOrderId();
                int type = o.getType();
                LogUtils.e("=======" + o.getOrderType());
                // This must be stored before setClickListen runs, because that method reads the
                // field rather than taking the order type as an argument.
                orderType = o.getOrderType();
                setClickListen(type, orderId);
            }

            @Override
            public void childClick(BaseQuickAdapter adapter, View view, int position) {
                OrderNoticeBean o = (OrderNoticeBean) adapter.getData().get(position);
                int id = view.getId();
                if (id == com.obnolor.module.home.R.id.tv_order_border) {
                    receive(o.getOrderId(), AGREE_TYPE);
                }
            }
        });

        topBar = findViewById(R.id.top_bar_common);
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

    private void receive(String url_orderId, int type) {
        // Nothing is sent until the positive button is pressed. The negative button's handler is
        // empty, so the dialog just closes and no request is made.
        new AlertDialog.Builder(OrderNoticeDelegate.this).setTitle("订单操作")
                .setMessage(type==AGREE_TYPE? "是否确认接单?接单后不可取消" : "您确定要拒绝该笔订单吗？")
                .setPositiveButton("确定", (dialog, which) -> {
                    Map<String, Object> params = new HashMap<>();
                    params.put("id", url_orderId);
                    params.put("type", type);

                    RestClient.builder()
                            .url("/api/order/c/receive")
                            .token(AppConf.getToken())
                            .raw(params)
                            .success(response -> {
                                // The reply's message is shown whatever the code is. Only a
                                // success code makes the handle reload from the first page, so the
                                // accepted order's new state appears.
                                JSONObject object = JSON.parseObject(response);
                                if (object.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                                    refreshHandle.initPage();
                                }
                                ToastUtil.showToast(OrderNoticeDelegate.this, object.getString("message"));
                            })
                            .error(new IError() {
                                @Override
                                public void onError(String msg) {
                                    // The error text is parsed as JSON, and its message is shown
                                    // only when that field is present.
                                    JSONObject object1 = JSON.parseObject(msg);
                                    if (object1.getString("message")!=null){
                                        ToastUtil.showToast(OrderNoticeDelegate.this, object1.getString("message"));
                                    }
                                }
                            })
                            .build()
                            .post();
                }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    /**
     * Type 1 routes to partner detail screens and type 3 to user detail screens. Within each, an
     * orderType of 3 picks the pay variant. Type 2 and any other value navigate nowhere. Example:
     * type 3 with orderType 3 opens /order/user/detail/pay with the orderId extra.
     */
    private void setClickListen(int type, String orderid) {
        switch (type) {
            case 1:
                if (orderType == 3) {
                    ARouter.getInstance().build("/order/partner/detail/pay").withString("orderId", orderid).navigation();
                } else {
                    ARouter.getInstance().build("/order/partner/detail").withString("orderId", orderid).navigation();
                }
                break;
            case 2:

                break;
            case 3:
                if (orderType == 3) {
                    ARouter.getInstance().build("/order/user/detail/pay").withString("orderId", orderid).navigation();
                } else {
                    ARouter.getInstance().build("/order/user/detail").withString("orderId", orderid).navigation();
                }
                break;
        }

    }
}
