/*
 * Runs a recharge screen: it loads preset amounts into a four-column grid, lets the user pick one
 * or type a custom amount, and lets the user choose WeChat Pay or Alipay. Three fields carry the
 * state between the steps: count (the amount), itemType (the preset id or "custom_amt") and
 * payType. Paying takes two requests in a fixed order. goPay posts the amount to preRecharge,
 * which returns an orderId. recharge sends that orderId to unifiedPay, and its reply data launches
 * either a WeChat PayReq or an Alipay order string.
 */
package com.obnolor.module.member.pages.topUp;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.app.ConfigKeys;
import com.obnolor.corelibrary.constant.CatConst;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.net.callback.IError;
import com.obnolor.corelibrary.net.callback.ISuccess;
import com.obnolor.corelibrary.ui.loader.LatteLoader;
import com.obnolor.corelibrary.util.FastPay;
import com.obnolor.corelibrary.util.LogUtils;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.util.callback.IAliPayResultListener;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.corelibrary.wechat.AppWeChat;
import com.obnolor.corelibrary.wechat.callbacks.IWeChatSuccessCallback;
import com.obnolor.module.member.R;
import com.obnolor.module.member.adapter.TopUpSelectAdapter;
import com.obnolor.module.member.entity.TopUpItemBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.List;

/**
 * 充值页
 *
 */

@Route(path = "/member/top/up")
public class TopUpDelegate extends BaseActivity {

    private View rootView;
    private RecyclerView rvSelectList;
    private AppCompatTextView tvWeixinCheck;
    private AppCompatTextView tvAliCheck;
    private AppCompatTextView tvCountPrice;
    private EditText inputPrice;
    // 平台类型 安卓 设置为1
    private final String PLATFORM_ANDROID = "1";
    /**
     * WeChat Pay is the default. recharge() reads payType once, when the request is built, and
     * uses that value for both the request body and the reply.
     */
    private int payType = CatConst.PayType.WEIXINPAY.getCode();
    private int payStaus;
    /**
     * Amount sent as itemAmt by goPay; stays 0 until a preset is tapped or a number is typed, and
     * is written only through setCount so the total label stays in step.
     */
    private double count = 0d;
    /**
     * Sent as itemId to preRecharge: "custom_amt" for a typed amount, otherwise the id of the
     * tapped preset item.
     */
    private String itemType = "custom_amt";

    //==============================按钮事件==================================
    //选择微信支付
    private void weixinChecked() {
        // Only records the channel and swaps the radio images; nothing is sent until goPay runs
        // and recharge reads payType.
        payType = CatConst.PayType.WEIXINPAY.getCode();
        tvWeixinCheck.setBackgroundResource(R.mipmap.radio_checked);
        tvAliCheck.setBackgroundResource(R.mipmap.radio_nomal);
    }

    //选择支付宝
    private void alipayChecked() {
        payType = CatConst.PayType.ALIPAY.getCode();
        tvWeixinCheck.setBackgroundResource(R.mipmap.radio_nomal);
        tvAliCheck.setBackgroundResource(R.mipmap.radio_checked);
    }

    /**
     * Empty text or text that fails to parse returns early, leaving count and itemType as they
     * were. For example, typing "12.5" sets itemType to "custom_amt", count to 12.5 and the total
     * label to "12.5".
     */
    private void changedPrice(CharSequence s, int start, int before, int count) {
        if (s.length() == 0) {
            return;
        }
        itemType = "custom_amt";
        try {
            setCount(Double.parseDouble(s.toString()));
        } catch (NumberFormatException e) {
            return;
        }
    }

    /**
     * Builds the pre-order body from count and itemType; e.g. preset "30" gives
     * {"itemAmt":"30.0","itemId":<preset id>,"flat":"1"}, since String.valueOf on a double always
     * adds a decimal part.
     */
    void goPay() {
        HashMap<String, String> params = new HashMap<>();
        params.put("itemAmt", String.valueOf(count));
        params.put("itemId", itemType);
        params.put("flat", PLATFORM_ANDROID);
        String json = JSON.toJSONString(params);
        String token = AppConf.getToken();
        RestClient.builder()
                .url("/api/order/c/preRecharge")
                .raw(json)
                .token(token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject object = JSON.parseObject(response);
                        // Compares the reply's "code" with equals against the success code; any
                        // other code ends the flow with a failure toast and no payment.
                        if (object.get("code").equals(HttpCode.SUCCESS.getCode())) {
                            JSONObject jsonObject = object.getJSONObject("data");
                            //充值预下单号
                            String orderId = jsonObject.getString("orderId");
                            // The pre-order number becomes the itemId of the second request;
                            // recharge is reached only through this success path.
                            recharge(orderId);
                        } else {
                            ToastUtil.showToast(TopUpDelegate.this, "充值失败");
                        }
                    }
                }).error(new IError() {
            @Override
            public void onError(String msg) {
                // The error text is parsed as JSON and its "message" field is shown.
                ToastUtil.showToast(TopUpDelegate.this, JSON.parseObject(msg).getString("message"));
            }
        }).build().post();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before onBindView, because initView and the top bar lookup use
        // findViewById on it.
        setContentView(R.layout.delegate_top_up);
        onBindView(savedInstanceState);
    }

    public void onBindView(@Nullable Bundle savedInstanceState) {
        initView();
        initData();
        TopBar topBar = this.findViewById(R.id.top_bar_top_up);
        // The left button closes the screen; the right button does nothing.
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

    private void initView() {
        rvSelectList = findViewById(R.id.rv_top_up_select);
        tvWeixinCheck = findViewById(R.id.tv_top_up_weixin_pay_checked);
        tvAliCheck = findViewById(R.id.tv_top_up_alipay_checked);
        tvCountPrice = findViewById(R.id.tv_top_up_count_price);

        rvSelectList = findViewById(R.id.rv_top_up_select);
        tvWeixinCheck = findViewById(R.id.tv_top_up_weixin_pay_checked);
        tvAliCheck = findViewById(R.id.tv_top_up_alipay_checked);
        tvCountPrice = findViewById(R.id.tv_top_up_count_price);

        // Kept so that a preset tap can reset the typed amount.
        inputPrice = findViewById(R.id.edit_top_up_number);

        findViewById(R.id.ll_top_up_weixin_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weixinChecked();
            }
        });
        findViewById(R.id.ll_top_up_alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipayChecked();
            }
        });
        findViewById(R.id.tv_top_up_go_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPay();
            }
        });
        // 价格监听事件
        EditText editText = findViewById(R.id.edit_top_up_number);
        // onTextChanged fires for every change, including setText calls made in code, so
        // programmatic edits also pass through changedPrice.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changedPrice(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * 获取数据
     */
    private void initData() {
        // GETs the preset list with type 1 and hands data.records to initAdapter; a non-success
        // code or a network error leaves the grid empty with no message.
        String token = AppConf.getToken();
        RestClient.builder()
                .url("/api/pay/ano/listInfo")
                .params("type", 1)
                .token(token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        if (jsonObject.get("code").equals(HttpCode.SUCCESS.getCode())) {
                            JSONObject data = (JSONObject) jsonObject.get("data");
                            final JSONArray records = data.getJSONArray("records");
                            List<TopUpItemBean> itemsList = JSON.parseArray(records.toJSONString(), TopUpItemBean.class);
                            initAdapter(itemsList);
                        }
                    }
                }).error(new IError() {
            @Override
            public void onError(String msg) {
            }
        }).build().get();
    }

    /**
     * Wires the preset grid; the click listener closes over itemsList, so positions map straight
     * onto the beans that were loaded.
     */
    private void initAdapter(final List<TopUpItemBean> itemsList) {
        final TopUpSelectAdapter topUpSelectAdapter = new TopUpSelectAdapter(R.layout.item_top_up, itemsList);
        topUpSelectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // First restores the unselected style on every position, so only the tapped cell
                // stays highlighted.
                int childCount = adapter.getItemCount();
                for (int i = 0; i < childCount; i++) {
                    LinearLayoutCompat childAt =
                            (LinearLayoutCompat) adapter.getViewByPosition(rvSelectList, i, R.id.ll_item_top_up);

                    AppCompatTextView tvMoney =
                            (AppCompatTextView) adapter.getViewByPosition(rvSelectList, i, R.id.tv_item_top_up_money);
                    AppCompatTextView tvPrice =
                            (AppCompatTextView) adapter.getViewByPosition(rvSelectList, i, R.id.tv_item_top_up_price);
                    // getViewByPosition yields null for positions that have no bound view, and
                    // those are skipped.
                    if (childAt == null || tvMoney == null || tvPrice == null) {
                        continue;
                    }

                    childAt.setBackgroundResource(R.drawable.border_gray);
                    tvMoney.setBackgroundResource(R.mipmap.money);
                    tvPrice.setBackgroundColor(Color.parseColor("#666666"));
                }

                // Highlights the tapped cell through its own view rather than by position lookup.
                LinearLayoutCompat ll = view.findViewById(R.id.ll_item_top_up);
                AppCompatTextView tvMoney = view.findViewById(R.id.tv_item_top_up_money);
                AppCompatTextView tvPrice = view.findViewById(R.id.tv_item_top_up_price);

                ll.setBackgroundResource(R.drawable.border_red);
                tvMoney.setBackgroundResource(R.mipmap.money_checked);
                tvPrice.setBackgroundColor(Color.parseColor("#FFFF4354"));
                // 设置选择金额栏为0
                inputPrice.setText("0");
                itemType = itemsList.get(position).getId();
                setCount(Double.parseDouble(itemsList.get(position).getAmt()));
            }
        });

        // Four presets per row.
        rvSelectList.setLayoutManager(new GridLayoutManager(this, 4));
        rvSelectList.setAdapter(topUpSelectAdapter);
    }

    // 设置充值详情金额 数值改变，改变充值值
    private void setCount(double money) {
        // The label uses Double.toString, so 30 is shown as "30.0".
        count = money;
        tvCountPrice.setText(Double.toString(money));
    }

    private void aliPayMethod(String orderStr) {
        // Every Alipay outcome is only logged here; the screen stays open and shows no message.
        FastPay.creat(this).setPayResultListener(new IAliPayResultListener() {
            @Override
            public void onPaySuccess() {
                LogUtils.e("充值成功==========");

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
                LogUtils.e("充值取消========");
            }

            @Override
            public void onPayConnectError() {
            }
        }).alipay(orderStr);
    }


    /**
     * 微信支付
     */
    private final void weixinPay(JSONObject jsonObject) {
        // Fills a WeChat PayReq from the unifiedPay data and passes it to AppWeChat.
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
                .onSuccess(new IWeChatSuccessCallback() {
                    @Override
                    public void onSuccess() {
                        ToastUtil.showToast(TopUpDelegate.this, "支付成功");
                        // A reported success shows a toast and closes the screen.
                        finish();
                    }
                })
                .weixinPay(req);
    }

    // 充值接口
    private void recharge(String itemId) {
        // Second step of payment: posts the pre-order id with the top-up item type and payFlat 1
        // to unifiedPay, then hands the reply data to the matching payment channel.
        String token = AppConf.getToken();
        HashMap<String, Object> params = new HashMap<>();
        params.put("itemId", itemId);
        params.put("itemType", CatConst.ItemType.TOP_UP.getCode());
        params.put("payFlat", 1);
        final int requestPayType = payType;
        params.put("payType", requestPayType);
        String json = JSON.toJSONString(params);
        RestClient.builder()
                .url("/api/pay/bc/unifiedPay")
                .raw(json)
                .token(token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        if (jsonObject.get("code").equals(HttpCode.SUCCESS.getCode())) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            // The channel is chosen by payType as it was when the request was sent. A
                            // code matching neither type does nothing.
                            if (requestPayType == CatConst.PayType.WEIXINPAY.getCode()) {
                                weixinPay(data);
                            } else if (requestPayType == CatConst.PayType.ALIPAY.getCode()) {
                                // 支付宝支付
                                String orderStr = data.getString("orderStr");
                                aliPayMethod(orderStr);
                            }
                        }
                    }
                }).error(new IError() {
            @Override
            public void onError(String msg) {
                // Same error handling as goPay: the "message" field of the JSON error text is
                // shown.
                ToastUtil.showToast(TopUpDelegate.this, JSON.parseObject(msg).getString("message"));
            }
        }).build().post();
    }
}
