/*
 * Lists the orders a partner received and turns card buttons into order actions.
 * OrderUserListRefreshHandler loads and pages the list and reports row and child taps.
 * partnerMethod picks an action from the tapped button, the order's status, its type and its
 * refund number. Accepting, starting and refund decisions ask for confirmation and then call the
 * API through send. The other actions open another screen with request code 3. send reloads the
 * list after a success or an error. onActivityResult reloads it after any result, so the cards
 * reflect whatever the opened screen changed.
 */
package com.obnolor.module.order.pages.order.list;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.module.order.R;
import com.obnolor.module.order.entity.OrderItemBean;

import java.util.HashMap;

/**
 * 我的接单: the orders a partner received (first tab of OrderListTab for partners). A row opens the
 * partner's order detail; the card buttons accept, start, stop, settle refunds, claim compensation
 * and evaluate, as OrderPartnerListItemAdapter labels them for each status.
 */
public class OrderPartnerList extends Fragment {

    /**
     * Codes sent to the server: AGREE_TYPE as "type" when receiving, and the refund codes as
     * "status" in refund actions.
     */
    private static final int AGREE_TYPE = 0;   // 接单
    private static final int REFUND_AGREE = 2; // 同意退款
    private static final int REFUND_REFUSE = 5; // 拒绝退款

    /**
     * Created in onCreateView; send and onActivityResult use it to reload the first page.
     */
    private OrderUserListRefreshHandler orderListHandler;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.delegate_order_list_recyclerview, container, false);
        RecyclerView orderList = rootView.findViewById(R.id.rl_order_list_context);
        CommonRefreshHeader refresh = rootView.findViewById(R.id.rf_order_list_wrap);
        orderListHandler = new OrderUserListRefreshHandler(refresh, orderList, R.layout.item_order_card, true);
        orderListHandler.setListener(new OrderUserListRefreshHandler.CallBackListener() {
            @Override
            public void click(BaseQuickAdapter adapter, View view, int position) {
                OrderItemBean item = (OrderItemBean) adapter.getData().get(position);
                // Orders of type 3 open the pay-later detail and all others the normal detail,
                // both started with request code 3.
                ARouter.getInstance()
                        .build(item.getOrderType() == 3 ? "/order/partner/detail/pay" : "/order/partner/detail")
                        .withString("orderId", item.getOrderId())
                        .navigation(getActivity(), 3);
            }

            @Override
            public void clickChild(BaseQuickAdapter adapter, View view, int position) {
                partnerMethod(view, (OrderItemBean) adapter.getData().get(position));
            }
        });
        return rootView;
    }

    /** The same button means different actions by status, as the adapter labels it. */
    private void partnerMethod(View view, OrderItemBean order) {
        // A confirm tap and a method tap on the same card can mean different actions, depending on
        // status.
        int status = order.getStatus();
        String orderId = order.getOrderId();
        boolean confirm = view.getId() == R.id.tv_item_order_confirm;
        boolean method = view.getId() == R.id.tv_item_order_method;
        // Checks run in order and the first match wins; a tap that matches none does nothing, e.g.
        // status 7 with no refund number, or a confirm at status 4 on an order not of type 3.
        if (confirm && status == 2) {
            confirmThen("是否确认接单?接单后不可取消", () -> {
                HashMap<String, Object> params = new HashMap<>();
                params.put("id", orderId);
                params.put("type", AGREE_TYPE);
                // Receiving is the only action sent by POST; starting and refund decisions use
                // PUT.
                send("/api/order/c/receive", params, true);
            });
        } else if (confirm && status == 3) {
            confirmThen("您确定开始服务该笔订单？", () -> {
                HashMap<String, Object> params = new HashMap<>();
                params.put("id", orderId);
                send("/api/order/c/run", params, false);
            });
        } else if (confirm && status == 7 && order.getRefundNo() != null) {
            confirmThen("同意退款？", () -> refund(order.getRefundNo(), REFUND_AGREE));
        } else if (method && status == 7 && order.getRefundNo() != null) {
            confirmThen("是否拒绝退款？请协商后确定！", () -> refund(order.getRefundNo(), REFUND_REFUSE));
        } else if (confirm && status == 4 && order.getOrderType() == 3) {
            // Pay-later rounds are settled on the pay-later detail screen.
            ARouter.getInstance().build("/order/partner/detail/pay").withString("orderId", orderId).navigation(getActivity(), 3);
        } else if (method && status == 4) {
            ARouter.getInstance().build("/order/refund").withString("orderId", orderId).navigation(getActivity(), 3);
        } else if (method && status == 1 && order.getOrderType() == 3) {
            ARouter.getInstance().build("/order/to/apply").withString("orderId", orderId).navigation(getActivity(), 3);
        } else if (method && status == 5 && !order.isPartnerIsMark()) {
            ARouter.getInstance().build("/order/partner/evaluation").withString("orderId", orderId).navigation(getActivity(), 3);
        }
    }

    /**
     * The action runs only on "确定"; "返回" just closes the dialog.
     */
    private void confirmThen(String message, Runnable action) {
        new AlertDialog.Builder(getActivity())
                .setTitle("订单操作")
                .setMessage(message)
                .setPositiveButton("确定", (dialog, which) -> action.run())
                .setNegativeButton("返回", null)
                .show();
    }

    private void refund(String refundNo, int status) {
        HashMap<String, Object> params = new HashMap<>();
        // The order's refund number is sent under the "refundId" key.
        params.put("refundId", refundNo);
        params.put("status", status);
        send("/api/refund/bc/action", params, false);
    }

    /** post (receive) or put (run, refund action); a success reloads the list. */
    private void send(String url, HashMap<String, Object> params, boolean post) {
        // The token and the raw JSON body are the same for every action; only the url and the
        // params differ.
        RestClient client = RestClient.builder()
                .url(url)
                .token(AppConf.getToken())
                .raw(params)
                .success(response -> {
                    JSONObject json = JSON.parseObject(response);
                    // The code is compared with equals, so a missing code counts as a failure and
                    // the list is not reloaded.
                    if (HttpCode.SUCCESS.getCode().equals(json.getInteger("code"))) {
                        orderListHandler.initPage();
                    }
                    // getActivity() is null once the fragment is detached, and then the toast is
                    // skipped.
                    if (getActivity() != null && json.getString("message") != null) {
                        ToastUtil.showToast(getActivity(), json.getString("message"));
                    }
                })
                .error(msg -> {
                    if (getActivity() != null) {
                        // The error text is parsed as JSON for its "message"; the list is reloaded
                        // on every error, whatever the state of the order.
                        ToastUtil.showToast(getActivity(), JSON.parseObject(msg).getString("message"));
                    }
                    orderListHandler.initPage();
                })
                .build();
        if (post) {
            client.post();
        } else {
            client.put();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, whatever its request or result code, reloads the list from the first page.
        orderListHandler.initPage();
    }
}
