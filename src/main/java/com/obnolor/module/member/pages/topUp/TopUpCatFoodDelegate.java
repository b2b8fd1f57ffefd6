/*
 * Runs a screen for topping up cat food. On creation it loads the top-up presets into a two-column
 * grid and fetches the current cat-food balance. The user either picks a preset or types an
 * amount, chooses WeChat Pay or Alipay, and submits. The preset flags on the shared list and the
 * typed amount are kept mutually exclusive: focusing the field clears every preset, and tapping a
 * preset clears the field. goPay posts the amount and pay type, then hands the server's order data
 * to the matching payment SDK, whose success callback closes the screen.
 */
package com.obnolor.module.member.pages.topUp;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import com.obnolor.module.member.adapter.TopUpAdapter;
import com.obnolor.module.member.entity.TopUpBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import io.reactivex.annotations.Nullable;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 充值猫粮页面
 */
@Route(path = "/member/cat/top/up")
public class TopUpCatFoodDelegate extends BaseActivity {

    /**
     * Looked up by hand in initView rather than bound like the fields below.
     */
    private TopBar topBar;

    @BindView(R2.id.iv_member_wx_check)
    AppCompatImageView tvWeixinCheck;

    @BindView(R2.id.iv_member_apply_select_check)
    AppCompatImageView tvAliCheck;

    @BindView(R2.id.et_member_exchange_number)
    AppCompatEditText etCat;

    @BindView(R2.id.rl_member_top_up_list)
    RecyclerView recyclerView;

    @BindView(R2.id.ll_member_cat)
    LinearLayoutCompat llCat;

    @BindView(R2.id.tv_member_cat_number)
    AppCompatTextView cat_number;

    private TopUpAdapter adapter;
    /**
     * Starts as the WeChat Pay code, and only selectPayWay changes it; goPay reads it at the
     * moment of the tap.
     */
    private int payType = CatConfig.PayType.WEIXINPAY.getCode();

    /**
     * Null until the list request succeeds. Each item's status flag marks the selected preset, and
     * the grid adapter, the focus listener and goPay all read this same list instance.
     */
    private List<TopUpBean> list;

    /**
     * 选择微信支付或支付宝支付
     */
    @OnClick({R2.id.rl_check_wx, R2.id.rl_check_apply})
    void selectPayWay(View view) {
        // Only these two ids are bound to this handler, so exactly one branch runs; each branch
        // swaps the two check icons and stores the code that goPay will send.
        if (view.getId() == R.id.rl_check_wx) {
            tvWeixinCheck.setImageResource(R.mipmap.member_cat_select_check);
            tvAliCheck.setImageResource(R.mipmap.radio_nomal);
            payType = CatConfig.PayType.WEIXINPAY.getCode();
        }
        if (view.getId() == R.id.rl_check_apply) {
            tvAliCheck.setImageResource(R.mipmap.member_cat_select_check);
            tvWeixinCheck.setImageResource(R.mipmap.radio_nomal);
            payType = CatConfig.PayType.ALLPAY.getCode();
        }
    }

    /**
     * 确认支付，进行调用微信或者支付宝支付
     */
    @OnClick(R2.id.ll_cat_pay)
    void goPay(View view) {
        // Passes to the no-argument overload, which builds the request from the current selection
        // and pay type.
        goPay();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_member_cat_food);

        // initView registers listeners that read list and adapter, which stay null until
        // initData's response arrives, so those listeners guard on list.
        initView();
        initData();
        getCatNumber();
    }

    private void initView() {
        topBar = findViewById(R.id.top_bar_top_up_cat);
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

        etCat.setOnFocusChangeListener((v, hasFocus) -> {
            // Guards the time before the list loads. adapter is assigned in the same success
            // callback that assigns list, so a non-empty list implies a non-null adapter here.
            if (list != null && list.size() > 0) {
                // Gaining focus clears every preset and highlights the custom-amount box; losing
                // focus does nothing here, because the item click handler resets the box style
                // itself.
                if (hasFocus) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setStatus(false);
                    }
                    adapter.replaceData(list);
                    llCat.setBackgroundResource(R.drawable.item_border_cat_select);
                }
            }
        });

        etCat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is accepted so the user can delete the whole amount.
                if (s.toString().length() != 0) {
                    BigDecimal typedAmount;
                    try {
                        // Text that is not a decimal number, such as a lone ".", is left as it is,
                        // with no toast.
                        typedAmount = new BigDecimal(s.toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    BigDecimal maxAmount = new BigDecimal(10000);
                    // compareTo returns 1 only when the typed value is larger, so 10000 itself
                    // passes. Typing 12000 replaces the text with "10000"; that setText runs this
                    // watcher again, which now sees 10000, not greater, and stops.
                    if (typedAmount.compareTo(maxAmount) == 1) {
                        etCat.setText(maxAmount.intValue() + "");
                        ToastUtil.showToast("单次充值金额不能多于10000");
                    }
                }
            }
        });
    }

    private void initData() {
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        // goPay sends flat and type again with the same values.
        params.put("flat", 1);
        params.put("type", CatConfig.TopUpType.CAT.getCode());
        RestClient.builder()
                .url("/api/recharge/c/list")
                .token(AppConf.getToken())
                .params(params)
                .success(result -> {
                    JSONObject jsonObject = JSON.parseObject(result);
                    // A non-success code leaves list and adapter null, so the grid stays empty and
                    // goPay falls back to the typed amount.
                    if (jsonObject.get("code").equals(HttpCode.SUCCESS.getCode())) {
                        list = JSON.parseArray(jsonObject.getJSONArray("data").toJSONString(), TopUpBean.class);
                        if (list != null && list.size() > 0) {
                            // The first preset starts selected, so a screen left untouched pays
                            // the first option's amount.
                            list.get(0).setStatus(true);
                        }
                        adapter = new TopUpAdapter(R.layout.item_member_cat_top_up, list);
                        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
                        recyclerView.setAdapter(adapter);
                        // Selecting a preset clears all flags, hides the keyboard, marks the
                        // tapped item, resets the box style and text, drops focus, and redraws the
                        // grid with the new flags.
                        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
                            for (TopUpBean item : list) {
                                item.setStatus(false);
                            }
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(etCat.getWindowToken(), 0);

                            list.get(position).setStatus(true);
                            llCat.setBackgroundResource(R.drawable.item_member_cat_no_select);
                            // The watcher then sees an empty string and ignores it.
                            etCat.setText("");
                            // Dropping focus lets the next tap in the field fire the focus
                            // listener again, which clears this selection.
                            etCat.clearFocus();
                            adapter1.replaceData(list);
                        });
                    }
                })
                .error(msg -> {
                })
                .build()
                .get();
    }

    private void goPay() {
        Map<String, Object> params = new HashMap<>();
        // The typed amount is the default. A selected preset overwrites itemAmt and adds itemId,
        // so itemId is sent only for preset payments.
        params.put("itemAmt", etCat.getText().toString().trim());
        if (list != null) {
            for (TopUpBean item : list) {
                if (item.isStatus()) {
                    params.put("itemAmt", item.getAmt());
                    params.put("itemId", item.getId());
                }
            }
        }
        // Captured so the success callback dispatches on the pay type actually sent, even if the
        // user switches method while the request is pending.
        final int requestPayType = payType;
        params.put("payType", requestPayType);
        params.put("flat", 1);
        params.put("type", CatConfig.TopUpType.CAT.getCode());

        RestClient.builder()
                .url("/api/recharge/c/recharge")
                .token(AppConf.getToken())
                .raw(params)
                .success(result -> {
                    JSONObject jsonObject = JSON.parseObject(result);
                    if (jsonObject.get("code").equals(HttpCode.SUCCESS.getCode())) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        // WeChat needs the individual signed fields from data, while Alipay needs
                        // only the orderStr string.
                        if (requestPayType == CatConfig.PayType.WEIXINPAY.getCode()) {
                            weixinPay(object);
                        }
                        if (requestPayType == CatConfig.PayType.ALLPAY.getCode()) {
                            aliPayMethod(object.getString("orderStr"));
                        }
                    } else {
                        // Any non-success code shows the server's message. The network error
                        // callback shows a generic message.
                        ToastUtil.showToast(this, jsonObject.getString("message"));
                    }
                })
                .error(msg -> {
                    // A network failure shows this fixed message instead of a server message.
                    ToastUtil.showToast(this, "充值失败，请稍后重试");
                })
                .build()
                .post();
    }

    /**
     * 调用支付宝支付方法
     */
    private void aliPayMethod(String result) {
        // Only success shows a toast and closes the screen; the failure, pending and cancel
        // outcomes only log, which leaves the user on this page.
        FastPay.creat(this)
                .setPayResultListener(new IAliPayResultListener() {
                    @Override
                    public void onPaySuccess() {
                        LogUtils.e("充值成功==========");
                        ToastUtil.showToast(TopUpCatFoodDelegate.this, "支付成功");
                        finish();
                    }

                    @Override
                    public void onPayConnectError() {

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


                })
                .alipay(result);
    }

    /**
     * 调用微信支付方法
     */
    private void weixinPay(JSONObject object) {
        //调用微信支付接口
        final IWXAPI wxapi = AppWeChat.getInstance().getWXAPI();
        // The same configured app id is registered with the API and written into the request
        // below.
        final String appId = AppConf.getConfiguration(ConfigKeys.WE_CHAT_APP_ID);
        wxapi.registerApp(appId);
        //参数传递
        final String prePayId = object.getString("prePayId");
        final String partnerId = object.getString("partnerId");
        // The server sends this field as package_, and it is copied into packageValue.
        final String packageValue = object.getString("package_");
        final String timeStamp = object.getString("timeStamp");
        final String nonceStr = object.getString("nonceStr");
        final String paySign = object.getString("paySign");
        //创建微信支付参数
        final PayReq payReq = new PayReq();
        payReq.appId = appId;
        payReq.prepayId = prePayId;
        payReq.partnerId = partnerId;
        payReq.packageValue = packageValue;
        payReq.timeStamp = timeStamp;
        payReq.nonceStr = nonceStr;
        payReq.sign = paySign;
        // Dismisses the shared loader before control passes to WeChat.
        LatteLoader.stopLoading();
        // The success callback is registered before weixinPay is called, so it is in place when
        // the result returns; it shows a toast and closes the screen.
        AppWeChat.getInstance().onSuccess(() -> {
            ToastUtil.showToast(this, "支付成功");
            finish();
        }).weixinPay(payReq);
    }

    /**
     * 查找我的猫粮数量
     */
    private void getCatNumber() {
        RestClient.builder()
                .url("/api/member/bill/bc/find")
                .token(AppConf.getToken())
                .success(result -> {
                    JSONObject jsonObject = JSON.parseObject(result);
                    if (jsonObject.get("code").equals(HttpCode.SUCCESS.getCode())) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        // Shows catAmt as the raw string from the response.
                        cat_number.setText(object.getString("catAmt"));
                    }
                })
                .error(msg -> {
                })
                .build()
                .get();
    }

    /**
     * Reached from the top bar's right button; opens the bill details list with tag 0.
     */
    private void linkToBillList() {
        ARouter.getInstance()
                .build("/member/bill/details/list")
                .withInt("tag", 0)
                .navigation();
    }

}
