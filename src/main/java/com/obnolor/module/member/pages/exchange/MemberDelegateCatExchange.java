/*
 * Lets the user exchange an income balance for a chosen amount, either by picking a preset item or
 * by typing a number. getCatNumber fetches the balances, stores inAmt in imAt and only then calls
 * initData, which loads the presets into a two-column grid with the first one selected. showPay
 * reads imAt, so this order is required. Presets and the text field share list, adapter,
 * tvCharmNumber and isShowPay: picking a preset clears the field, and focusing the field deselects
 * every preset. goPay posts whichever choice remains.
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
import com.obnolor.module.member.adapter.TopUpAdapter;
import com.obnolor.module.member.entity.TopUpBean;

import io.reactivex.annotations.Nullable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

/**
 * ARouter opens this screen by this path.
 */
@Route(path = "/member/cat/ex/change")
public class MemberDelegateCatExchange extends BaseActivity {

    /**
     * Looked up by hand in initView rather than through the view binding.
     */
    private TopBar topBar;
    @BindView(R2.id.et_member_exchange_number)
    AppCompatEditText etCat;
    @BindView(R2.id.tv_member_cat_exchange_number)
    AppCompatTextView tvCatPrice;
    @BindView(R2.id.tv_member_cat_exchange_digital)
    AppCompatTextView tvCatExchange;
    @BindView(R2.id.tv_member_number)
    AppCompatTextView tvCharmNumber;
    @BindView(R2.id.ll_cat_pay)
    LinearLayoutCompat catPay;
    @BindView(R2.id.rl_member_top_up_list)
    RecyclerView recyclerView;
    @BindView(R2.id.ll_member_cat)
    LinearLayoutCompat llCat;

    /**
     * Income balance as the server's string. It is null until getCatNumber succeeds, and after
     * that it caps typed amounts and drives showPay.
     */
    private String imAt;
    private TopUpAdapter adapter;
    /**
     * Gate read by goPay. showPay sets it for the selected preset, and the text watcher sets it
     * back to true for typed amounts.
     */
    private boolean isShowPay = true;
    /**
     * Empty until initData assigns it together with adapter.
     */
    private List<TopUpBean> list = new ArrayList<>();

    @OnClick(R2.id.ll_cat_pay)
    void goExchange() {
        // Runs when the pay row is tapped, through the click listener wired by the view binding.
        goPay();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_member_cat_exchange);
        initView();
        // Starts the load chain: the balance first, then initData from its success callback.
        getCatNumber();
    }

    private void initView() {
        topBar = findViewById(R.id.top_bar_exchange_cat);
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
                        .withString("url", "https://web.app.example/wap/h5_income_rule.html")
                        .navigation();
            }
        });

        // Gaining focus switches to typed mode by clearing every preset's status, so showPay and
        // goPay then see no selected item.
        etCat.setOnFocusChangeListener((view, b) -> {
            if (b) {
                // list is empty until initData succeeds, and adapter is set in the same step, so
                // this check also guards adapter.
                if (null != list && list.size() > 0) {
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
                // Deleting all input shows 0, and isShowPay is left as it was.
                if (s.toString().length() == 0) {
                    tvCharmNumber.setText("0");
                } else {
                    // Example with imAt "50": typing "80" exceeds it, so the text becomes "50".
                    // That setText fires this watcher again with "50", which equals the balance
                    // and takes the else branch, leaving "50.00" on screen. Typing "30" shows
                    // "30.00". intValue drops any fraction, so a balance of "50.5" clamps to "50".
                    BigDecimal editTextCatDecimal = new BigDecimal(s.toString());
                    // Until the balance arrives the input stands in for it, so nothing is clamped.
                    BigDecimal catPriceDecimal = imAt == null ? editTextCatDecimal : new BigDecimal(imAt);
                    // compareTo returns 1 only when the input is strictly greater, so an amount
                    // equal to the balance is accepted.
                    if (editTextCatDecimal.compareTo(catPriceDecimal) == 1) {
                        etCat.setText(catPriceDecimal.intValue() + "");
                        tvCharmNumber.setText(catPriceDecimal.intValue() + "");
                        ToastUtil.showToast(MemberDelegateCatExchange.this, "喵!不能超过您的余额哦!");
                    } else {
                        tvCharmNumber.setText(s + ".00");
                    }
                    // Typed amounts are always marked payable here; the clamp above keeps them
                    // within the balance once it is known.
                    catPay.setAlpha(1.0f);
                    isShowPay = true;
                }
            }
        });
    }

    /**
     * 获取猫粮数量
     */
    private void getCatNumber() {
        // Fetches the member's balances. On a non-success code or an error nothing is shown and
        // initData never runs.
        RestClient.builder()
                .url("/api/member/bill/bc/find")
                .token(AppConf.getToken())
                .success(resp -> {
                    JSONObject objRespJSON = JSON.parseObject(resp);
                    if (objRespJSON.get("code").equals(HttpCode.SUCCESS.getCode())) {
                        JSONObject data = objRespJSON.getJSONObject("data");
                        tvCatPrice.setText(data.getString("catAmt"));
                        // Kept as text and turned into a BigDecimal on each use in the watcher and
                        // showPay.
                        imAt = data.getString("inAmt");
                        tvCatExchange.setText("￥" + data.getString("inAmt"));
                        initData();
                    }
                })
                .error(msg -> {

                })
                .build()
                .get();
    }

    /**
     * 获取页面数据
     */
    private void initData() {
        // type picks which preset list the server returns for this screen.
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("type", CatConfig.TopUpType.EXCHANGECAT.getCode());

        RestClient.builder()
                .url("/api/convert/bc/list")
                .token(AppConf.getToken())
                .params(params)
                .success(resp -> {
                    JSONObject objRespJSON = JSON.parseObject(resp);
                    if (objRespJSON.get("code").equals(HttpCode.SUCCESS.getCode())) {
                        // Replaces the empty placeholder list. The first preset is then selected
                        // and its amount shown, so the screen opens in preset mode.
                        list = JSON.parseArray(objRespJSON.getJSONArray("data").toJSONString(), TopUpBean.class);
                        list.get(0).setStatus(true);
                        tvCharmNumber.setText(list.get(0).getAmt());
                        // The adapter gets this same list instance, so status changes made on list
                        // show up after replaceData.
                        adapter = new TopUpAdapter(R.layout.item_member_cat_top_up, list);
                        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
                        recyclerView.setAdapter(adapter);
                        // Sets the pay state for the pre-selected first preset.
                        showPay();
                        adapter.setOnItemChildClickListener((adapter, view, position) -> {
                            for (TopUpBean onSelectbean : list) {
                                onSelectbean.setStatus(false);
                            }

                            // Picking a preset leaves typed mode: the keyboard is hidden and focus
                            // and text are cleared.
                            InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                            manager.hideSoftInputFromWindow(etCat.getWindowToken(), 0);
                            etCat.clearFocus();
                            // Clearing the text fires the watcher, which writes 0 into
                            // tvCharmNumber. The preset amount is set after this so that it wins.
                            etCat.setText("");
                            list.get(position).setStatus(true);
                            tvCharmNumber.setText(list.get(position).getAmt());
                            // Resets the input row's border to its unselected look.
                            llCat.setBackgroundResource(R.drawable.item_member_cat_no_select);
                            adapter.replaceData(list);
                            // Re-evaluates the pay gate for the new selection.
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
     * 控制是否能够点击购买
     */
    private void showPay() {
        // A balance of exactly "0" disables paying outright. The background drawable is dimmed
        // with alpha 40 out of 255, not the view alpha used below.
        if (imAt.equals("0")) {
            isShowPay = false;
            catPay.getBackground().setAlpha(40);
        } else {
            // Only the selected preset is checked; in typed mode none is selected and nothing
            // changes. Example with balance "60": a preset amt of "100" is greater, so pay is
            // disabled at 0.4 alpha, while "50" enables it.
            for (TopUpBean toUpbean : list) {
                if (toUpbean.isStatus()) {
                    if (new BigDecimal(toUpbean.getAmt()).compareTo(new BigDecimal(imAt)) == 1) {
                        isShowPay = false;
                        catPay.setAlpha(0.4f);
                    } else {
                        isShowPay = true;
                        catPay.setAlpha(1);
                    }
                }
            }
        }
    }

    private void goPay() {
        // Taps that CommonUtil.isFastClick flags are dropped before any request is sent.
        if (CommonUtil.isFastClick()) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        // The typed text is the default tranAmt, and a selected preset overwrites it below.
        String catMoney = etCat.getText().toString();
        params.put("tranAmt", catMoney);

        // An empty field skips this check, since a preset may be selected. A typed value under 1
        // is rejected.
        if (!"".equals(catMoney) && Integer.valueOf(catMoney) < 1) {
            ToastUtil.showToast(MemberDelegateCatExchange.this, "猫粮兑换至少为1猫粮");
            return;
        }
        if (isShowPay) {
            // In typed mode the focus listener has cleared every status, so this loop adds nothing
            // and the typed amount is sent.
            for (TopUpBean bean : list) {
                if (bean.isStatus()) {
                    params.put("itemId", bean.getId());
                    params.put("tranAmt", bean.getAmt());
                }
            }
            // Marks the payment as drawn from income.
            params.put("type", CatConfig.PayType.INCOMEPAY.getCode());

            RestClient.builder()
                    .url("/api/convert/bc/exchange")
                    .token(AppConf.getToken())
                    .raw(params)
                    .success(resp -> {
                        JSONObject objRespJSON = JSON.parseObject(resp);
                        if (objRespJSON.get("code").equals(HttpCode.SUCCESS.getCode())) {
                            ToastUtil.showToast(MemberDelegateCatExchange.this, "兑换成功");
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
            ToastUtil.showToast(MemberDelegateCatExchange.this, "喵!您的余额不足哦！");
        }
    }
}
