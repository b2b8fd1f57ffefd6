/*
 * Cancel-reason page for an order. Opening it reads the order id from the intent and fetches the
 * list of cancel reasons, which initAdapter shows as a single-choice list; tapping a row stores
 * that reason's id in ids. Submitting requires a chosen reason, adds an optional message and POSTs
 * the cancellation. A success code closes the page, and the server's message is toasted either
 * way.
 */
package com.obnolor.module.order.pages.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.CatConst;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.module.order.R;
import com.obnolor.module.order.adapter.OrderCancelListAdapter;
import com.obnolor.module.order.entity.OrderCancelListBean;

import java.util.HashMap;
import java.util.List;

@Route(path = "/order/cancel")
public class OrderCancelDelegate extends BaseActivity {

    private RecyclerView rvOrderCancelList;
    private EditText editOrderCancelMsg;

    /**
     * Id of the chosen reason as a string; it is null until a row is tapped, and submit refuses to
     * send while it is null.
     */
    private String ids = null;
    private String orderId;

    private void submit(){

        if (ids == null) {
            ToastUtil.showToast(this,"请选择一个取消原因");
            return;
        }

        String msg = editOrderCancelMsg.getText().toString();

        HashMap map = new HashMap();
        // Messages of three or more characters are sent as "choose"; shorter ones are left out.
        if (msg != null && msg.length() > 2){
            map.put("choose", msg);
        }
        // The selected reason id is sent as "must".
        map.put("must",ids);

        map.put("orderId",orderId);
        map.put("userId", 0);

        RestClient.builder()
                .url("/api/order/c/cancel")
                .raw(map)
                .token(AppConf.getToken())
                .success(value -> {
                    JSONObject values = JSON.parseObject(value);
                    if (values.getInteger("code").equals(HttpCode.SUCCESS.getCode())){
                        // finish does not end this callback, so the toast below still shows after
                        // a successful cancel.
                        finish();
                    }

                    String ms = values.getString("message");
                    // A missing message becomes an empty toast rather than a null one.
                    ToastUtil.showToast(ms != null ? ms : "");
                }).error(f ->{
                    // The error body is parsed as JSON, and its message is appended to the failure
                    // text.
                    ToastUtil.showToast(this,"退款失败"+JSON.parseObject(f).getString("message"));
                })
                .build()
                .post();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_order_cancel);
        onBindView();
    }

    public void onBindView() {
        // Read directly from the intent; a missing extra leaves orderId null, and it is sent as
        // null.
        orderId = getIntent().getStringExtra("orderId");
        rvOrderCancelList = findViewById(R.id.rv_order_cancel_list);
        editOrderCancelMsg = findViewById(R.id.edit_order_cancel_msg);

        // Runs before the submit button is wired; the list fills in later, when the reply arrives.
        initDate();

        TopBar topBar = findViewById(R.id.top_bar_order_cancel);
        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });
        findViewById(R.id.tv_order_cancel_submit).setOnClickListener(v -> submit());
    }

    /**
     * GETs the reasons of the cancel type. On a success code the "data" array becomes beans for
     * initAdapter; any other code or an error leaves the list without an adapter.
     */
    private void initDate(){
        RestClient.builder()
                .token(AppConf.getToken())
                .url("/api/order/c/select")
                .params("type", CatConst.Reason.CANCEL.getCode())
                .success(f->{
                    JSONObject jsonObject = JSON.parseObject(f);
                    if (jsonObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())){
                        String data = jsonObject.getJSONArray("data").toJSONString();
                        List<OrderCancelListBean> orderCancelListBeans = JSON.parseArray(data, OrderCancelListBean.class);
                        initAdapter(orderCancelListBeans);
                    }
                }).error(f->{
                })
                .build()
                .get();
    }

    private void initAdapter(List<OrderCancelListBean> beans){
        OrderCancelListAdapter orderCancelListAdapter = new OrderCancelListAdapter(R.layout.item_refun_reason, beans);
        orderCancelListAdapter.openLoadAnimation();
        orderCancelListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Resets every row's radio first so that at most one row looks checked; rows with
                // no laid-out view come back null and are skipped.
                int size = beans.size();
                for (int i = 0; i < size; i++) {
                    ImageView itemRefundReasonBtn = (ImageView) adapter.getViewByPosition(rvOrderCancelList, i, R.id.item_refund_reason_btn);
                    if (itemRefundReasonBtn != null) itemRefundReasonBtn.setImageResource(R.mipmap.radio_nomal);
                }
                // The id is stored as text, so id 7 becomes "7".
                ids = beans.get(position).getId()+"";
                // The tapped row's own view is used here, so it is checked even if the loop above
                // skipped it.
                ImageView itemRefundReasonBtn = view.findViewById(R.id.item_refund_reason_btn);
                itemRefundReasonBtn.setImageResource(R.mipmap.radio_checked);
            }
        });
        rvOrderCancelList.setAdapter(orderCancelListAdapter);

        // The list shows no rows until a layout manager is set, so rows appear only once this runs
        // after the adapter.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvOrderCancelList.setLayoutManager(linearLayoutManager);
    }

}
