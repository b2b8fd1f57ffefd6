/*
 * Shows the member's four wallet balances and routes taps to the detail, exchange and top-up
 * pages. onCreate sets the layout, wires the top bar's back action and fetches balances from
 * /api/member/bill/bc/find. On success it writes them into the four bound text views. Exchange and
 * top-up pages are opened for a result with request codes 1 to 4. Any result, whatever its code,
 * triggers a fresh fetch, so returning from those pages shows updated amounts.
 */
package com.obnolor.module.member.pages.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.module.member.R;
import com.obnolor.module.member.R2;

import io.reactivex.annotations.Nullable;

@Route(path = "/member/me/wallet")

public class MemberWalletDelegate extends BaseActivity {
    //topbar
    private TopBar topBar;

    @BindView(R2.id.tv_member_cat_money)
    AppCompatTextView catMoney;
    @BindView(R2.id.tv_member_masonry_money)
    AppCompatTextView masonryMoney;
    @BindView(R2.id.tv_member_income_charm)
    AppCompatTextView incomeCharm;
    @BindView(R2.id.tv_member_income_earnings)
    AppCompatTextView incomeEarnings;

    /**
     * Both rows open the same details route and differ only in the type extra. rl_member_income
     * sends 1 through linkToEarningsDetails, and rl_member_earnings sends 0 through
     * linkToCharmDetails. A view with any other id does nothing.
     */
    @OnClick(value = {R2.id.rl_member_income, R2.id.rl_member_earnings})
    void toEarningsDetails(View view){
        if(view.getId() == R.id.rl_member_income){
            linkToEarningsDetails();
        }
        if (view.getId() == R.id.rl_member_earnings){
            linkToCharmDetails();
        }
    }

    @OnClick(value = {R2.id.tv_member_cat_top_up, R2.id.tv_member_masonry_top_up})
    void linkToTopUp(View view){
        if(view.getId() == R.id.tv_member_cat_top_up){
            linkToCatTopUp();
        }
        if(view.getId() == R.id.tv_member_masonry_top_up){
            linkToMasonryTopUp();
        }
    }

    @OnClick(value = {R2.id.tv_member_earnings_exchange, R2.id.tv_member_income_exchange})
    void linkToExchange(View view){
        // tv_member_earnings_exchange opens the cat exchange route with request code 1.
        // tv_member_income_exchange opens the masonry route with request code 2.
        if(view.getId() == R.id.tv_member_earnings_exchange) {
            LinkToCatExchange();
        }
        if(view.getId() == R.id.tv_member_income_exchange){
            LinkToMasonryExchange();
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById searches it for the top
        // bar.
        setContentView(R.layout.delegate_member_wallet);
        initView();
        initData();
    }

    private void initView(){
        topBar = findViewById(R.id.top_bar_member_wallet);
        // Only the left button is handled, and it closes the screen; the right button has no
        // action.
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

    private void initData(){
        RestClient.builder()
                .url("/api/member/bill/bc/find")
                .token(AppConf.getToken())
                .loader(this)
                .success(s -> {
                    JSONObject data = JSON.parseObject(s);
                    // Fields update only when the response code equals the success code. Any other
                    // code, or a failure that reaches the empty error callback, leaves the
                    // previous text in place. Values are shown as the raw strings of catAmt,
                    // diaAmt, glaAmt and inAmt.
                    if(data.get("code").equals(HttpCode.SUCCESS.getCode())){
                        JSONObject jsonObject = data.getJSONObject("data");
                        catMoney.setText(jsonObject.getString("catAmt"));
                        masonryMoney.setText(jsonObject.getString("diaAmt"));
                        incomeCharm.setText(jsonObject.getString("glaAmt"));
                        incomeEarnings.setText(jsonObject.getString("inAmt"));
                    }

                })
                .error(s -> {

                })
                .build()
                .get();
    }

    private void linkToEarningsDetails(){
        ARouter.getInstance()
                .build("/member/earnings/details")
                .withInt("type",1)
                .navigation();
    }

    private void linkToCharmDetails(){
        ARouter.getInstance()
                .build("/member/earnings/details")
                .withInt("type",0)
                .navigation();
    }


    private void LinkToCatExchange(){
        // navigation(this, code) starts the route for a result, which is what makes
        // onActivityResult run when that page closes.
        ARouter.getInstance().build("/member/cat/ex/change")
                .navigation(this, 1);
    }

    private void LinkToMasonryExchange(){
        ARouter.getInstance().build("/member/masonry/ex/change")
                .navigation(this, 2);
    }

    private void linkToCatTopUp(){
        ARouter.getInstance().build("/member/cat/top/up")
                .navigation(this, 3);
    }

    private void linkToMasonryTopUp(){
        ARouter.getInstance().build("/member/masonry/top/up")
                .navigation(this, 4);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode and resultCode are ignored, so returning from any of the four pages, even on
        // cancel, re-runs the balance request.
        initData();
    }
}
