/*
 * Lets the user exchange a balance held in glaAmt for a quantity, either by picking a preset or by
 * typing a count. Typed counts convert to balance at 100 to 1. getMasonryNumber loads the balances
 * and stores glaAmt, and only then calls initData, which fills a two-column preset grid with the
 * first item selected. showPay needs glaAmt, so that order must hold. Presets and the text field
 * share list, adapter, tvCharmNumber and isShowPay, and each mode clears the other. goPay posts
 * the remaining choice.
 */
package com.obnolor.module.member.pages.exchange;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.CatConfig;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.module.member.R;
import com.obnolor.module.member.R2;
import com.obnolor.module.member.adapter.TopUpMasonryAdapter;
import com.obnolor.module.member.entity.TopUpBean;

import io.reactivex.annotations.Nullable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

/**
 * ARouter opens this screen by this path.
 */
@Route(path = "/member/masonry/ex/change")
public class MemberDelegateMasonryExchange extends BaseActivity {
    private TopBar topBar;
    /**
     * Balance as the server's string. It is null until getMasonryNumber succeeds, and then it
     * bounds typed counts and drives showPay.
     */
    private String glaAmt;
    /**
     * Gate read by goPay. It is set by showPay for a selected preset and reset to true by the text
     * watcher for typed counts.
     */
    private boolean isShowPay = true;
    private TopUpMasonryAdapter adapter;
    /**
     * Empty until initData assigns it together with adapter.
     */
    private List<TopUpBean> list = new ArrayList<>();

    @BindView(R2.id.tv_member_masonry_price_exchange)
    AppCompatTextView tvpPrice;
    @BindView(R2.id.tv_member_masonry_exchange_digital)
    AppCompatTextView tvMasonryExchage;
    @BindView(R2.id.rl_member_exchange_list)
    RecyclerView recyclerView;
    @BindView(R2.id.ll_member_masonry)
    LinearLayoutCompat llMasonry;
    @BindView(R2.id.tv_member_number)
    AppCompatTextView tvCharmNumber;
    @BindView(R2.id.et_member_exchange_number_masonry)
    AppCompatEditText etMasonry;
    @BindView(R2.id.ll_masonry_pay)
    LinearLayoutCompat masonryPay;

    @OnClick(R2.id.ll_masonry_pay)
    void goExchange() {
        // Runs when the pay row is tapped, through the click wired by the view binding.
        goPay();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_member_masonry_exchange);
        initView();
        // Starts the load chain: the balance first, then initData from its success callback.
        getMasonryNumber();
    }

    private void initView() {
        topBar = findViewById(R.id.top_bar_exchange_masonry);
        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                // The right button opens the rules page through the web route.
                ARouter.getInstance()
                        .build("/home/web")
                        .withString("url", "https://web.app.example/wap/h5_charm_rule.html")
                        .navigation();
            }
        });

        // Gaining focus deselects every preset, so showPay and goPay see only the typed count.
        etMasonry.setOnFocusChangeListener((view, b) -> {
            if (b) {
                if (null != list && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setStatus(false);
                    }
                    adapter.replaceData(list);
                    llMasonry.setBackgroundResource(R.drawable.item_border_masonry_select);
                }
            }
        });

        etMasonry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field shows 0 and leaves isShowPay untouched.
                if (s.toString().length() == 0) {
                    tvCharmNumber.setText("0");
                } else {
                    // Example with glaAmt "3.5": typing "500" costs 5.00, which is more than 3.5,
                    // so the display shows "3.5" and the text becomes "350" from 3.5 × 100. That
                    // setText re-runs the watcher, where 3.50 equals the balance and "3.50" is
                    // shown. Typing "123" shows 1.23, and typing "1" shows 0.01.
                    BigDecimal editTextPriceMasonryDecimal = new BigDecimal(s.toString());
                    BigDecimal diamonryDecimal = new BigDecimal(100);
                    BigDecimal inputCost = editTextPriceMasonryDecimal.divide(diamonryDecimal, 2, RoundingMode.HALF_UP);//输入数量按100折算
                    // Until the balance arrives the input stands in for it, so nothing is clamped.
                    BigDecimal masonryPriceDecimal = glaAmt == null ? inputCost : new BigDecimal(glaAmt);
                    BigDecimal maxQuantity = masonryPriceDecimal.multiply(diamonryDecimal);//余额可兑换的最大数量
                    // Only a cost strictly above the balance is clamped; an equal cost passes.
                    if (inputCost.compareTo(masonryPriceDecimal) == 1) {
                        tvCharmNumber.setText(glaAmt);
                        etMasonry.setText(maxQuantity.intValue() + "");
                        ToastUtil.showToast(MemberDelegateMasonryExchange.this, "喵!不能超过您的余额哦!");
                    } else {
                        tvCharmNumber.setText(inputCost + "");
                    }
                    // Typed amounts are always marked payable; the clamp above bounds them once the
                    // balance is known.
                    masonryPay.setAlpha(1.0f);
                    isShowPay = true;
                }
            }
        });
    }

    /**
     * 获取页面数据
     */
    private void initData() {
        // type selects the preset list for this screen from the shared list endpoint.
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("type", CatConfig.TopUpType.EXCHANGEMASONRY.getCode());

        RestClient.builder()
                .url("/api/convert/bc/list")
                .token(AppConf.getToken())
                .params(params)
                .success(resp -> {
                    JSONObject objRespJSON = JSON.parseObject(resp);
                    if (objRespJSON.get("code").equals(HttpCode.SUCCESS.getCode())) {
                        // Replaces the empty placeholder list. The first preset is selected and
                        // its amount shown, so the screen opens in preset mode.
                        list = JSON.parseArray(objRespJSON.getJSONArray("data").toJSONString(), TopUpBean.class);
                        list.get(0).setStatus(true);
                        tvCharmNumber.setText(list.get(0).getAmt());
                        // The adapter also receives the type code and shares this list instance,
                        // so status changes appear after replaceData.
                        adapter = new TopUpMasonryAdapter(R.layout.item_member_masonry_top_up, list, CatConfig.TopUpType.EXCHANGEMASONRY.getCode());
                        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
                        recyclerView.setAdapter(adapter);
                        // Sets the pay state for the pre-selected first preset.
                        showPay();
                        adapter.setOnItemChildClickListener((adapter, view, position) -> {
                            for (TopUpBean onSelectbean : list) {
                                onSelectbean.setStatus(false);
                            }

                            // Choosing a preset leaves typed mode by hiding the keyboard and
                            // clearing focus and text.
                            InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                            manager.hideSoftInputFromWindow(etMasonry.getWindowToken(), 0);
                            etMasonry.clearFocus();
                            // Clearing the text fires the watcher, which writes 0. The preset
                            // amount set just after overrides it.
                            etMasonry.setText("");
                            llMasonry.setBackgroundResource(R.drawable.item_member_cat_no_select);
                            tvCharmNumber.setText(list.get(position).getAmt());
                            list.get(position).setStatus(true);
                            adapter.replaceData(list);
                            // Re-evaluates the pay gate for the newly selected preset.
                            showPay();
                        });
                    }
                })
                .error(msg -> {
                })
                .build()
                .get();
    }

    /**
     * 获取钻石数量
     */
    private void getMasonryNumber() {
        // Fetches the balances. A non-success code or an error leaves the screen empty and skips
        // initData.
        RestClient.builder()
                .url("/api/member/bill/bc/find")
                .token(AppConf.getToken())
                .success(resp -> {
                    JSONObject objRespJSON = JSON.parseObject(resp);
                    if (objRespJSON.get("code").equals(HttpCode.SUCCESS.getCode())) {
                        JSONObject dataJson=objRespJSON.getJSONObject("data");
                        tvpPrice.setText(dataJson.getString("diaAmt"));
                        // Stored as text and shown as is. Other methods turn it into a BigDecimal
                        // on each use.
                        glaAmt = dataJson.getString("glaAmt");
                        tvMasonryExchage.setText(dataJson.getString("glaAmt"));
                        initData();
                    }
                })
                .error(msg -> {
                })
                .build()
                .get();
    }

    /**
     * 控制是否能够点击购买
     */
    private void showPay() {
        // A balance of exactly "0" disables paying. The background drawable is dimmed with alpha
        // 40 of 255, not the view alpha used below.
        if (glaAmt.equals("0")) {
            isShowPay = false;
            masonryPay.getBackground().setAlpha(40);
        } else {
            for (TopUpBean toUpbean : list) {
                if (toUpbean.isStatus()) {
                    // The selected preset's amt is compared with the balance. For example, with a
                    // balance of "2", an amt of "5" disables pay at 0.4 alpha and an amt of "1"
                    // enables it. With no preset selected nothing changes.
                    if (new BigDecimal(toUpbean.getAmt()).compareTo(new BigDecimal(glaAmt)) == 1) {
                        isShowPay = false;
                        masonryPay.setAlpha(0.4f);
                    } else {
                        isShowPay = true;
                        masonryPay.setAlpha(1);
                    }
                }
            }
        }
    }

    private void goPay() {
        // Taps that CommonUtil.isFastClick flags are ignored.
        if (CommonUtil.isFastClick()) {
            return;
        }
        final HashMap<String, Object> params = new HashMap<>();
        String masonryNumber = etMasonry.getText().toString();
        // The typed count is the default tranAmt, and a selected preset replaces it.
        params.put("tranAmt", masonryNumber);

        // An empty field skips this check. A typed count below 100, which is under 1.00 of balance
        // at the 100 to 1 rate, is rejected.
        if (!"".equals(masonryNumber)&&Integer.valueOf(masonryNumber) < 100) {
            ToastUtil.showToast(MemberDelegateMasonryExchange.this, "钻石至少兑换100");
            return;
        }
        if (isShowPay) {
            // In typed mode no preset is selected, so the typed count is sent unchanged.
            for (TopUpBean back : list
                    ) {
                if (back.isStatus()) {
                    params.put("itemId", back.getId());
                    // A preset sends getTranAmt as tranAmt, while showPay compares its getAmt with
                    // the balance.
                    params.put("tranAmt", back.getTranAmt());
                }
            }
            // Marks the payment type for this exchange.
            params.put("type", CatConfig.PayType.CHARMPAY.getCode());

            RestClient.builder()
                    .url("/api/convert/bc/exchange")
                    .token(AppConf.getToken())
                    .raw(params)
                    .success(resp -> {
                        JSONObject objRespJSON = JSON.parseObject(resp);
                        if (objRespJSON.get("code").equals(HttpCode.SUCCESS.getCode())) {
                            ToastUtil.showToast(MemberDelegateMasonryExchange.this, "兑换成功");
                            finish();
                        }
                    })
                    .error(msg -> {
                    })
                    .build()
                    .post();
        } else {
            // Reached when showPay closed the gate because the balance is zero or the selected
            // preset exceeds it.
            ToastUtil.showToast(MemberDelegateMasonryExchange.this, "喵!您的余额不足哦!");
        }
    }
}
