/*
 * Runs a "masonry" recharge screen. It loads recharge items into a two-column grid with the first
 * item preselected, and shows the current masonry and cat-food balances. The user picks one of
 * three pay options: cat-food exchange, WeChat Pay or Alipay. goPay routes by payType. CATPAY
 * posts the selected item to the exchange endpoint, while the others post to the recharge endpoint
 * and pass the reply to weixinPay or aliPayMethod. The selected item is tracked by the status flag
 * on each TopUpBean in list.
 */
package com.obnolor.module.member.pages.topUp;

import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.app.ConfigKeys;
import com.obnolor.corelibrary.constant.CatConfig;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.ui.loader.LatteLoader;
import com.obnolor.corelibrary.util.FastPay;
import com.obnolor.corelibrary.util.LogUtils;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.util.callback.IAliPayResultListener;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.corelibrary.wechat.AppWeChat;
import com.obnolor.module.member.R;
import com.obnolor.module.member.R2;
import com.obnolor.module.member.adapter.TopUpMasonryAdapter;
import com.obnolor.module.member.entity.TopUpBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import io.reactivex.annotations.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

@Route(path = "/member/masonry/top/up")
public class TopUpMasonryDelegate extends BaseActivity {

    /**
     * Filled by getMasonryNumber with the diaAmt value.
     */
    @BindView(R2.id.member_masonry_number)
    AppCompatTextView masonry_number;

    /**
     * Filled by getMasonryNumber with catAmt wrapped as "(N猫粮)".
     */
    @BindView(R2.id.cat_price)
    AppCompatTextView cat_price;


    /**
     * Each branch swaps the three check images and sets payType; the view ids differ, so at most
     * one branch runs per click.
     */
    @OnClick({R2.id.rl_member_cat, R2.id.rl_member_wx, R2.id.rl_member_apply})
    void selectPay(View view) {
        if (view.getId() == R.id.rl_member_cat) {
            tvCatPayCheck.setImageResource(R.mipmap.member_masonry_select_check);
            tvWeixinCheck.setImageResource(R.mipmap.radio_nomal);
            tvApplyCheck.setImageResource(R.mipmap.radio_nomal);
            payType = CatConfig.PayType.CATPAY.getCode();
        }
        ;
        if (view.getId() == R.id.rl_member_wx) {
            tvCatPayCheck.setImageResource(R.mipmap.radio_nomal);
            tvWeixinCheck.setImageResource(R.mipmap.member_masonry_select_check);
            tvApplyCheck.setImageResource(R.mipmap.radio_nomal);
            payType=CatConfig.PayType.WEIXINPAY.getCode();
        }
        ;
        if (view.getId() == R.id.rl_member_apply) {
            tvCatPayCheck.setImageResource(R.mipmap.radio_nomal);
            tvWeixinCheck.setImageResource(R.mipmap.radio_nomal);
            tvApplyCheck.setImageResource(R.mipmap.member_masonry_select_check);
            payType=CatConfig.PayType.ALLPAY.getCode();
        }
        ;
    }

    /**
     * Click entry for the pay button; it delegates to the private goPay below.
     */
    @OnClick(R2.id.tv_top_up_go_pay)
    void goPay(View view) {
        goPay();
    }

    /**
     * CATPAY by default, so goPay calls ExchangePay until WeChat Pay or Alipay is tapped.
     */
    private int payType = CatConfig.PayType.CATPAY.getCode();

    private TopUpMasonryAdapter adapter;
    /**
     * Recharge items from initData; null until that request succeeds, and exactly one bean has
     * status true after it.
     */
    private List<TopUpBean> list;

    @BindView(R2.id.recycler_top_up_masonry)
    RecyclerView recyclerView;

    private TopBar topBar;

    @BindView(R2.id.tv_member_weixin_check)
    AppCompatImageView tvWeixinCheck;

    @BindView(R2.id.tv_member_apply_check)
    AppCompatImageView tvApplyCheck;

    @BindView(R2.id.tv_member_cat_check)
    AppCompatImageView tvCatPayCheck;


    /**
     * Builds the top bar, then starts two independent GETs: the item list and the balances.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_member_masonry);
        initView();
        initData();
        getMasonryNumber();
    }

    /**
     * The left button closes the screen; the right button opens the bill list.
     */
    private void initView() {
        topBar = this.findViewById(R.id.top_bar_top_up_masonry);
        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
             linkToBillList();
            }
        });
    }

    /**
     * GETs items for the MASONRY top-up type with flat 1, then builds the adapter and grid from
     * the reply.
     */
    private void initData() {
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("flat", 1);
        params.put("type", CatConfig.TopUpType.MASONRY.getCode());
        RestClient.builder()
                .url("/api/recharge/c/list")
                .token(AppConf.getToken())
                .params(params)
                .success(response -> {
                    JSONObject jsonObject = JSON.parseObject(response);
                    if (jsonObject.get("code").equals(HttpCode.SUCCESS.getCode())) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        list = JSON.parseArray(data.toJSONString(), TopUpBean.class);
                        // The first item is preselected, so pay and ExchangePay find a selected
                        // item without a tap.
                        list.get(0).setStatus(true);
                        adapter = new TopUpMasonryAdapter(R.layout.item_member_masonry_top_up,
                                list, CatConfig.TopUpType.MASONRY.getCode());
                        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
                        recyclerView.setAdapter(adapter);
                        // A child click clears every status flag, marks the tapped position and
                        // replaces the data so the cells are redrawn with the new selection.
                        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
                            for (TopUpBean bean : list) {
                                bean.setStatus(false);
                            }
                            list.get(position).setStatus(true);
                            adapter1.replaceData(list);
                        });
                    }
                }).error(message -> {
            // The "message" field of the JSON error text is shown.
            ToastUtil.showToast(this, JSON.parseObject(message).getString("message"));
        }).build().get();
    }

    /**
     * 获取钻石数量
     */
    private void getMasonryNumber() {
        // Reads both balances in one request; on failure or a non-success code the labels keep
        // their layout text.
        RestClient.builder().url("/api/member/bill/bc/find")
                .token(AppConf.getToken())
                .success(response -> {
                    JSONObject jsonObject = JSON.parseObject(response);
                    if (jsonObject.get("code").equals(HttpCode.SUCCESS.getCode())) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        masonry_number.setText(data.getString("diaAmt"));
                        // e.g. catAmt "120" is shown as "(120猫粮)".
                        cat_price.setText("("+data.getString("catAmt")+"猫粮)");
                    }
                }).error(message -> {
        }).build().get();
    }

    /**
     * Returns while list is still null, so a tap before the items load does nothing.
     */
    private void goPay() {
        if (list == null) {
            return;
        }
        if (payType == CatConfig.PayType.CATPAY.getCode()) {
            ExchangePay();
        } else {
            pay();
        }
    }

    /**
     * Posts the selected item's amount and id with the chosen payType to the recharge endpoint and
     * launches the channel named by the reply.
     */
    private void pay() {
        HashMap<String, Object> params = new HashMap<>();
        // Copies amount and id from the bean whose status is true; the click handler keeps only
        // one such bean.
        for (TopUpBean bean : list) {
            if (bean.isStatus()) {
                params.put("itemAmt", bean.getAmt());
                params.put("itemId", bean.getId());
            }
        }
        // The pay type is taken once here, so the reply is handled with the same channel that was
        // requested even if the user taps another option meanwhile.
        final int requestPayType = payType;
        params.put("payType", requestPayType);
        params.put("flat", 1);
        params.put("type", CatConfig.TopUpType.MASONRY.getCode());
        RestClient.builder().url("/api/recharge/c/recharge")
                .token(AppConf.getToken())
                .raw(params)
                .success(response -> {
                    JSONObject jsonObject = JSON.parseObject(response);
                    if (jsonObject.get("code").equals(HttpCode.SUCCESS.getCode())) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Only the WEIXINPAY and ALLPAY codes lead anywhere; CATPAY never reaches
                        // this method because goPay sends it to ExchangePay.
                        if (requestPayType == CatConfig.PayType.WEIXINPAY.getCode()) {
                            weixinPay(data);
                        }
                        if (requestPayType == CatConfig.PayType.ALLPAY.getCode()) {
                            String orderStr = data.getString("orderStr");
                            aliPayMethod(orderStr);
                        }
                    } else {
                        // A non-success code shows the "message" field of the reply.
                        ToastUtil.showToast(this, jsonObject.getString("message"));
                    }
                }).error(message -> {
            ToastUtil.showToast(this, JSON.parseObject(message).getString("message"));
        }).build().post();
    }

    /**
     * 猫粮兑换
     */
    private void ExchangePay() {
        // Pays with cat food: posts the selected item's id and tranAmt to the exchange endpoint,
        // with no third-party payment step.
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", CatConfig.PayType.CATPAY.getCode());
        for (TopUpBean bean : list) {
            if (bean.isStatus()) {
                params.put("tranAmt", bean.getTranAmt());
                params.put("itemId", bean.getId());
            }
        }
        RestClient.builder().url("/api/convert/bc/exchange")
                .token(AppConf.getToken())
                .raw(params)
                .success(response -> {
                    JSONObject jsonObject = JSON.parseObject(response);
                    // Success closes the screen; any other code is shown as an insufficient
                    // cat-food balance, whatever the actual reason.
                    if (jsonObject.get("code").equals(HttpCode.SUCCESS.getCode())) {
                        ToastUtil.showToast(this,"喵!充值成功");
                        finish();
                    } else {
                        ToastUtil.showToast(this,"喵!您的猫粮余额不足");
                    }
                }).error(message -> {
            // A network error is only logged, and the user sees nothing.
            LogUtil.e("=========", message);
        }).build().post();
    }


    /**
     * 微信支付
     */
    private void weixinPay(JSONObject jsonObject) {
        // Builds a WeChat PayReq from the recharge reply fields, with "package_" mapped to
        // packageValue, and sends it through AppWeChat.
        IWXAPI msgApi = AppWeChat.getInstance().getWXAPI();
        String appKey = AppConf.getConfiguration(ConfigKeys.WE_CHAT_APP_ID);
        // 将该app注册到微信,将应用的appid注册到微信
        msgApi.registerApp(appKey);
        //预付订单号
        String prePayId = jsonObject.getString("prePayId");
        //商户号
        String partnerId = jsonObject.getString("partnerId");
        //扩展字段
        String packageValue = jsonObject.getString("package_");
        //时间戳
        String timeStamp = jsonObject.getString("timeStamp");
        //随机字符串
        String nonceStr = jsonObject.getString("nonceStr");
        //最终签名
        String paySign = jsonObject.getString("paySign");
        //封装微信对象
        PayReq req = new PayReq();
        req.appId = appKey;
        req.prepayId = prePayId;
        req.partnerId = partnerId;
        req.packageValue = packageValue;
        req.timeStamp = timeStamp;
        req.nonceStr = nonceStr;
        req.sign = paySign;
        // The loading indicator is stopped before control passes to WeChat.
        LatteLoader.stopLoading();
        AppWeChat.getInstance()
                .onSuccess(() -> {
                    ToastUtil.showToast(this, "支付成功");
                    finish();
                })
                .weixinPay(req);
    }

    private void aliPayMethod(String orderStr) {
        // Only a success reacts visibly, with a toast and closing the screen; the pending, failed
        // and cancelled outcomes are only logged.
        FastPay.creat(this)
                .setPayResultListener(new IAliPayResultListener() {
                    @Override
                    public void onPaySuccess() {
                        LogUtils.e("充值成功==========");
                        ToastUtil.showToast(TopUpMasonryDelegate.this, "支付成功");
                        finish();
                    }

                    @Override
                    public void onPayIng() {
                        LogUtils.e("充值中==========");
                    }

                    @Override
                    public void onPayFail() {
                        LogUtils.e("充值失败==========");
                    }

                    @Override
                    public void onPayCancel() {
                        LogUtils.e("充值取消==========");
                    }

                    @Override
                    public void onPayConnectError() {

                    }
                })
                .alipay(orderStr);
    }

    /**
     * Opens the bill details list with tag 1.
     */
    private void linkToBillList(){
        ARouter.getInstance().build("/member/bill/details/list").withInt("tag",1).navigation();
    }
}
