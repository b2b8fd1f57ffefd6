/*
 * Shows the details of one financial transaction, identified by the "financialId" string passed in
 * the launching intent. onCreate inflates the layout and hands off to onBindView, which wires the
 * top bar's back action, starts a GET request for the detail and looks up the views to fill. When
 * the response code matches HttpCode.SUCCESS, setDetail writes the order, amount, time, nickname
 * and type text, then setLabel maps the numeric transaction type to one of six icons and loads it
 * with Glide. A failed request or a non-success code changes nothing on screen.
 */
package com.obnolor.module.member.pages.bill;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.CatConst;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.net.callback.IError;
import com.obnolor.corelibrary.net.callback.ISuccess;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.module.member.R;

import java.util.Date;

/**
 * Registered under this ARouter path; the caller must put the transaction id in the "financialId"
 * string extra, because that is the only value sent to the detail request.
 */
@Route(path = "/member/edit/detail")
public class BillDetailDelegate extends BaseActivity {

    /**
     * View references that setDetail and setLabel write into; each is assigned once in onBindView.
     */
    private AppCompatImageView ivIcon;
    private AppCompatTextView tvOrderId;
    private AppCompatTextView tvPrice;
    private AppCompatTextView tvTime;
    private AppCompatTextView tvNickname;
    private AppCompatTextView tvIncome;
    private AppCompatTextView tvFinancial;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be inflated before onBindView, since every view lookup there searches
        // this content view.
        setContentView(R.layout.delegate_bill_detail);
        onBindView(savedInstanceState);
    }

    public void onBindView(@Nullable Bundle savedInstanceState) {

        TopBar topBar = findViewById(R.id.top_bar_bill_list);
        // Only the left button has an action, which closes this screen; the right button is left
        // without one.
        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                BillDetailDelegate.this.finish();
            }

            @Override
            public void rightClick() {

            }
        });
        //初始化详情
        String id = getIntent().getStringExtra("financialId");
        initDetail(id);
        ivIcon = findViewById(R.id.iv_bill_detail_icon);
        tvOrderId = findViewById(R.id.tv_bill_detail_order_id);
        tvPrice = findViewById(R.id.tv_bill_detail_price);
        tvTime = findViewById(R.id.tv_bill_detail_time);
        tvNickname = findViewById(R.id.tv_bill_detail_nickname);
        tvIncome = findViewById(R.id.tv_bill_detail_income);
        tvFinancial = findViewById(R.id.tv_bill_detail_financial);


    }


    /**
     * Sends a GET request with financialId as a parameter and the stored token, and parses the
     * reply as JSON. Only a body whose "code" equals the success code has its "data" object passed
     * on to setDetail.
     */
    private void initDetail(String financialId) {
        RestClient.builder()
                .url("/api/financial/bc/detail")
                .params("financialId", financialId)
                .token(AppConf.getToken())
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject object = JSON.parseObject(response);
                        // getInteger returns a boxed Integer, so equals compares the value against
                        // the success code rather than comparing object identity.
                        if (object.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            JSONObject data = object.getJSONObject("data");
                            BillDetailDelegate.this.setDetail(data);

                        }
                    }
                })

                .error(new IError() {
                    @Override
                    public void onError(String msg) {

                    }
                })
                .build()
                .get();
    }

    /**
     * Reads the display fields from the "data" object; "transTime" is taken as a long and used as
     * milliseconds since the epoch by the Date constructor.
     */
    private void setDetail(JSONObject object) {
        String orderId = object.getString("orderId");
        String transAmt = object.getString("transAmt");
        object.getString("transModeStr");
        String financialId = object.getString("financialId");
        String transTypeStr = object.getString("transTypeStr");
        long timer = object.getLong("transTime");
        String nickname = object.getString("nickname");

        // The order id is appended directly after the "订单ID" label with no separator.
        tvOrderId.setText("订单ID" + orderId);
        tvPrice.setText(transAmt);
        // Formats the timestamp to year, month, day, hour and minute using the pattern's Chinese
        // date labels.
        String time = CommonUtil.formatDate(new Date(timer), "yyyy年MM月dd日 HH:mm");
        tvTime.setText(time);
        tvFinancial.setText(financialId);
        tvNickname.setText(nickname);
        tvIncome.setText(transTypeStr);
        //设置label icon
        setLabel(object.getInteger("transType"));
    }

    /**
     * Compares the type against each BillType code in turn, and the first match picks the icon. A
     * type that matches none of them leaves mipmapIcon at 0.
     */
    private void setLabel(Integer type) {
        int mipmapIcon = 0;
        if (type.equals(CatConst.BillType.payment.getCode())) {//支付
            mipmapIcon = R.mipmap.biil_icon1;

        } else if (type.equals(CatConst.BillType.withdrawal.getCode())) {//提现
            mipmapIcon = R.mipmap.biil_icon2;


        } else if (type.equals(CatConst.BillType.topUp.getCode())) {//充值

            mipmapIcon = R.mipmap.biil_icon3;

        } else if (type.equals(CatConst.BillType.Refund.getCode())) {//退款

            mipmapIcon = R.mipmap.biil_icon4;

        } else if (type.equals(CatConst.BillType.reward.getCode())) {//赏金

            mipmapIcon = R.mipmap.biil_icon5;

        } else if (type.equals(CatConst.BillType.gift.getCode())) {//抵用券

            mipmapIcon = R.mipmap.biil_icon6;
        }
        // 0 marks "no match", because generated Android resource ids are never 0; in that case no
        // load is started and ivIcon keeps whatever it already shows.
        if (mipmapIcon != 0) {
            // Loads the local mipmap into ivIcon, center-cropped and without a fade. The
            // placeholder shows while the image loads and "err" shows if the load fails.
            GlideApp.with(this)
                    .load(mipmapIcon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.placeholder)
                    .error(R.mipmap.err)
                    .dontAnimate()
                    .centerCrop()
                    .into(ivIcon);
        }


    }
}
