/*
 * Shows the member's capital ledger for one month: income and spending totals in two cards, and a
 * paged list of transactions. onBindView finds the views and shows the totals area only for the
 * partner-training role. It then requests the totals, sizes the two cards from the screen width,
 * builds a year-month picker and creates the refresh handler, which loads the current month's list
 * straight away. Tapping the month label opens the picker. Choosing a month updates the label and
 * passes a "yyyy-MM" string to the handler, which reloads the list from its first page. The picker
 * callback uses the handler field, which is assigned in onBindView right after the picker is built
 * and before the user can open it.
 */
package com.obnolor.module.member.pages.bill;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.CatConst;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.net.callback.IError;
import com.obnolor.corelibrary.net.callback.ISuccess;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.corelibrary.util.UserDataUtils;
import com.obnolor.corelibrary.util.dimen.DimenUtil;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.module.member.R;

import java.util.Date;

/**
 * Registered under this ARouter path; unlike the detail screen, it reads no intent extras.
 */
@Route(path = "/member/capital/subsidiary")
public class CapitalSubsidiaryDelegate extends BaseActivity {

    //刷新变量定义
    private CommonRefreshHeader refresh;
    //设置recy变量
    private RecyclerView rlCapitalList;
    /**
     * Owns loading and paging for the list; this screen only forwards month changes to it through
     * setTimer.
     */
    private CapitalSubsidiaryRefreshHandler capitalSubsidiaryRefreshHandler;

    //总收入总支出背景的宽高比
    private double proportion = 2.44;
    /**
     * The two total cards; incomeSpending gives both the same computed width and height.
     */
    private LinearLayoutCompat redCard;
    private LinearLayoutCompat blueCard;
    private AppCompatTextView tvTimer;
    private RelativeLayout rlIncomeSpendWrap;
    private AppCompatTextView spendingText, incomeText;

    /**
     * Stays null until initDateTimer runs; the month label's click listener shows it.
     */
    private TimePickerView dateTimer = null;//时间选择


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_capital_subsidiary);
        onBindView(savedInstanceState);
    }

    /**
     * Order matters here: the views must be found before incomeSpending resizes the cards, and
     * before the handler is given the refresh layout and RecyclerView.
     */
    public void onBindView(@Nullable Bundle savedInstanceState) {

        findViewById(R.id.rl_capital_list);
        redCard = findViewById(R.id.ll_capital_card1);
        blueCard = findViewById(R.id.ll_capital_card2);
        rlCapitalList = findViewById(R.id.rl_capital_list);
        refresh = findViewById(R.id.rf_refresh_bill);

        tvTimer = findViewById(R.id.tv_capital_timer);
        rlIncomeSpendWrap = findViewById(R.id.rl_income_spend_wrap);
        spendingText = findViewById(R.id.tv_capital_spending_text);
        incomeText = findViewById(R.id.tv_capital_income_text);

        TopBar topBar = findViewById(R.id.top_bar_bill_list);
        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                CapitalSubsidiaryDelegate.this.finish();
            }

            @Override
            public void rightClick() {

            }

        });
        //判断是不是陪训账号
        String role = UserDataUtils.getUserData().getRole();
        // The role is compared as text: concatenating "" with the code turns it into a string, so
        // a code of 3 needs a role of exactly "3". A null role or any other value hides the totals
        // area.
        if (role != null && role.equals("" + CatConst.Role.PARTNER_TRAINING.getCode())) {
            rlIncomeSpendWrap.setVisibility(View.VISIBLE);
        } else {
            rlIncomeSpendWrap.setVisibility(View.GONE);
        }
        //填充金额
        initFinancialSum();
        //调整该项目的高度
        incomeSpending();
        //初始化日期选择器
        initDateTimer();

        //初始化刷新组件
        capitalSubsidiaryRefreshHandler = new CapitalSubsidiaryRefreshHandler(R.layout.item_car_transaction_details,
                refresh, rlCapitalList);

        //设置点击事件
        rlCapitalList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        //绑定时间选择器点击事件
        tvTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initDateTimer has already run in onBindView, so the picker exists by the time
                // this listener can fire.
                dateTimer.show();
            }
        });
        //设置时间选择器的显示
        String time = CommonUtil.formatDate(new Date(), "yyyy年MM月");
        // The first label shows the current month, which is the same month the handler queries
        // when it is constructed.
        tvTimer.setText(time);
    }


    /**
     * Splits the screen width, minus 30 dp of total horizontal spacing, evenly between the two
     * cards, and derives the height from the 2.44 width-to-height ratio. For example, a 1080 px
     * screen where 30 dp is 90 px gives a width of (1080 - 90) / 2 = 495 and a height of (int)(495
     * / 2.44) = 202.
     */
    public void incomeSpending() {
        int screenWidth = (DimenUtil.getScreenWidth() - DimenUtil.dip2px(this, 30)) / 2;
        int h = (int) (screenWidth / proportion);

        // The existing layout params are edited and then set again, so the view requests a new
        // layout with the changed size.
        ViewGroup.LayoutParams redLayout = redCard.getLayoutParams();
        redLayout.width = screenWidth;
        redLayout.height = h;
        redCard.setLayoutParams(redLayout);

        ViewGroup.LayoutParams blueLayout = blueCard.getLayoutParams();
        blueLayout.width = screenWidth;
        blueLayout.height = h;
        blueCard.setLayoutParams(blueLayout);
    }

    //初始化收入支出
    private void initFinancialSum() {
        // Sends a GET request carrying only the token, with no month parameter. Only a success
        // code passes "data" on to setFinancialSum, and errors are ignored.
        RestClient.builder()
                .url("/api/financial/c/sum")
                .token(AppConf.getToken())
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject object = JSON.parseObject(response);
                        if (object.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            JSONObject data = object.getJSONObject("data");
                            CapitalSubsidiaryDelegate.this.setFinancialSum(data);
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
     * Shows the server's strings as they arrive, without any number formatting.
     */
    private void setFinancialSum(JSONObject obj) {
        spendingText.setText(obj.getString("income"));//支出
        incomeText.setText(obj.getString("spending"));//收入
    }

    /**
     * Builds a year-month picker in dialog style. On selection the same date is formatted twice:
     * "yyyy-MM" becomes the query sent to the handler, and the Chinese-labelled form becomes the
     * visible label.
     */
    private void initDateTimer() {
        //时间选择器
        dateTimer = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                //设置时间选择器的显示
                String queryMonth = CommonUtil.formatDate(date, "yyyy-MM");
                String label = CommonUtil.formatDate(date, "yyyy年MM月");
                tvTimer.setText(label);
                //对列表进行查询
                capitalSubsidiaryRefreshHandler.setTimer(queryMonth);
            }


        })
                .setTitleColor(0xff666666)//标题文字颜色
                .setSubmitColor(0xff666666)//确定按钮文字颜色
                .setCancelColor(0xff666666)//取消按钮文字颜色
                .setTextColorCenter(0xff666666)//设置选中项的颜色
                .setTitleBgColor(0xffffffff)
                .setBgColor(0xffffffff)
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                    }
                })
                .setType(new boolean[]{true, true, false, false, false, false})// 只显示年、月
                .setLabel("年", "月", "", "", "", "")
                .isDialog(true)//是否显示为对话框样式
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("pvTime", "onCancelClickListener");
                    }
                })
                .build();

        // In dialog mode, the picker's container is stretched to full width with no side margins
        // and pinned to the bottom. Its window slides in with the library's animation and dims
        // what is behind it only lightly, at 0.1.
        Dialog mDialog = dateTimer.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            dateTimer.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(com.bigkoo.pickerview.R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.1f);
            }
        }
    }


}
