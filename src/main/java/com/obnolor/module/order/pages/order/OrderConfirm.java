/*
 * Activity that confirms and pays for an order of one service, named by the serviceId field that
 * the routing injector fills from the intent. onCreate starts three requests: the service detail,
 * which fills the seller card, unit price and subtotal; the user's play-first-pay-later state,
 * which drives the switch row; and the balance. It also builds a default service time that the
 * picker can replace. Both submit buttons go through placeOrder, which sends a preOrder. A normal
 * order (type 0) then opens a bottom sheet that pays from the balance, while a play-later order
 * (type 3) hands off to a separate pay page. The sheet's window, placeOrderBean, couponId and
 * couponName are shared by the payment, coupon and cancel calls, so those calls need a successful
 * preOrder first. onActivityResult brings results back through request codes 3, 5 and 8.
 */
package com.obnolor.module.order.pages.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kyleduo.switchbutton.SwitchButton;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.app.ConfigKeys;
import com.obnolor.corelibrary.constant.CatConfig;
import com.obnolor.corelibrary.constant.CatConst;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.entity.ServiceMemberBean;
import com.obnolor.corelibrary.entity.SkillDict;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.net.callback.ISuccess;
import com.obnolor.corelibrary.ui.loader.LatteLoader;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.corelibrary.util.FastPay;
import com.obnolor.corelibrary.util.LogUtils;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.util.UserDataUtils;
import com.obnolor.corelibrary.util.callback.IAliPayResultListener;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.corelibrary.util.unit.Unit;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.corelibrary.wechat.AppWeChat;
import com.obnolor.module.order.R;
import com.obnolor.module.order.R2;
import com.obnolor.module.order.modal.UserModal;
import com.obnolor.module.order.pages.quickOrder.PlaceOrderBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import de.hdodenhof.circleimageview.CircleImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Registered under /order/confirm. Other screens open it with a serviceId extra.
 */
@Route(path = "/order/confirm")
public class OrderConfirm extends BaseActivity {
    /**
     * Sent as the id to both the detail and the firstPlay requests. If the extra was absent, it is
     * still null when they are sent.
     */
    @Autowired
    public String serviceId = null;
    @BindView(R2.id.et_skill_name)
    AppCompatEditText skillName;
    /**
     * Set from the firstPlay response and null until that succeeds. When true, checking the switch
     * shows the play-later layout; when false, checking it opens the dialog that offers to enable
     * the feature.
     */
    private Boolean display;
    /**
     * Also from firstPlay. It decides whether the switch row rlOpenPay is visible.
     */
    private Boolean game;
    @BindView(R2.id.rl_open_pay)
    RelativeLayout rlOpenPay;
    /**
     * Read by payCatFood and setCurrentSelect: 1 selects WeChat and 2 selects Alipay. Any other
     * value leaves both radio images unchanged.
     */
    private int payMethod = 2;//支付方式
    /**
     * Built in initPicker and shown when the time label is tapped.
     */
    private OptionsPickerView pvTime = null;
    /**
     * Holds nicknames per game plus marker keys, written by placeOrder and read by the switch
     * listener.
     */
    private SharedPreferences sp;
    //服务卖家信息（昵称。服务价格）
    private CircleImageView ivAvatar;
    private AppCompatTextView tvTimer;
    private AppCompatTextView tvNickname;
    private AppCompatTextView tvUnit;
    private AppCompatTextView tvGame;
    private AppCompatTextView tvSan;
    private AppCompatTextView tvLevel;
    private AppCompatTextView tvPlace;
    private AppCompatTextView tvLabelText;
    private AppCompatTextView tvUnitPrice;
    private AppCompatTextView tvCount;
    private AppCompatTextView tvCatCountPrice;
    private AppCompatTextView tvCatCountPrice2;
    private EditText editNoteText;
    /**
     * Service detail from initData. It stays null until that request succeeds, and placeOrder
     * returns early while it is null.
     */
    private ServiceMemberBean orderInfo;
    /**
     * Sent as serviceTime in the form "day,hour,minute", where day is 0, 1 or 2 counting from
     * today and hour has no leading zero. setNowTime gives the default and the picker callback
     * overwrites it.
     */
    private String nowTime = null;
    /**
     * Order quantity. subtract and add keep it between 1 and 20, the play-later switch sets it to
     * 0, and unchecking the switch sets it back to 1.
     */
    private int count = 1;
    /**
     * Subtotal as count times unitPrice, shown by setCount.
     */
    private int countPrice;
    /**
     * Whole-number price per unit, set in initOrderInfo. It stays 0 until the detail arrives, so
     * earlier subtotals show 0.
     */
    private int unitPrice;
    private Dialog mShareDialog = null;
    /**
     * Result of the last successful preOrder. The pay, coupon, budget and cancel calls all read
     * its order id, so none of them work before placeOrder succeeds.
     */
    private PlaceOrderBean placeOrderBean;
    /**
     * Starts as the coupon chosen by preOrder and is replaced by the coupon chooser's result. It
     * is sent with every payment request.
     */
    private String couponId = "";
    private String couponName = "";
    //订单类型 0-普通下单，3-先玩后付
    private Integer orderType = 0;

    /**
     * Play-later submit bar, shown only while the switch layout is active. rlOrderSkillName, the
     * nickname row, appears with it, and the count, subtotal and number rows are hidden.
     */
    @BindView(R2.id.ll_wrap_submit)
    LinearLayoutCompat llWrapSubmit;

    @OnClick(R2.id.ll_wrap_submit)
    void payOrder() {
        // Type 3 must be set before placeOrder, because both the request body and the success
        // branch read orderType.
        orderType = 3;
        placeOrder();
    }

    @BindView(R2.id.ll_order_count)
    LinearLayoutCompat llOrderCount;

    @BindView(R2.id.rl_subtotal)
    RelativeLayout rlSubTotal;

    @BindView(R2.id.rl_order_number)
    RelativeLayout rlOrderNumber;

    @BindView(R2.id.rl_order_skill_name)
    RelativeLayout rlOrderSkillName;

    @BindView(R2.id.switch_button)
    SwitchButton openPayButton;


    /**
     * A single payment sheet reused by both sheet layouts. placeOrder returns while it is showing,
     * so no second preOrder starts.
     */
    private AlertDialog DIALOG;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_order_confirm);
        // initView runs first because setNowTime writes to tvTimer and the switch listener needs
        // the views found here.
        initView();
        initData();
        // The picker must exist before the time label's click handler can show it.
        initPicker();
        setNowTime();
        initToolbar();
        // Fetches the balance early so that showNewDialog can have catNumber when the first order
        // is placed.
        getCatNumber();
        initOpenPay();
        // Assigned after the listeners are attached. The switch listener reads it only in its
        // checked branch, and none of the calls above turn the switch on.
        sp = getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public void initToolbar() {

        TopBar topBar = findViewById(R.id.top_bar_order_confirm);
        topBar.setOnTopbarClickListenter(
                new TopBar.topbarClickLinstener() {
                    @Override
                    public void leftClick() {
                        finish();
                    }

                    @Override
                    public void rightClick() {

                    }
                }
        );
        // Created once here. showDialog and showNewDialog both show it and then swap its content
        // view.
        DIALOG = new AlertDialog.Builder(this).create();
    }

    private void initView() {
        tvCount = findViewById(R.id.tv_order_confirm_count);
        tvSan = findViewById(R.id.iv_order_confirm_san);
        tvLevel = findViewById(R.id.iv_order_confirm_level);
        tvPlace = findViewById(R.id.iv_order_confirm_place);
        tvTimer = findViewById(R.id.tv_order_confirm_game_time);
        tvLabelText = findViewById(R.id.tv_order_confirm_label);
        tvNickname = findViewById(R.id.civ_order_confirm_nickname);
        ivAvatar = findViewById(R.id.civ_order_confirm_avatar);
        tvGame = findViewById(R.id.tv_order_confirm_game_type);
        tvUnitPrice = findViewById(R.id.tv_order_confirm_price);
        tvCatCountPrice = findViewById(R.id.tv_order_confirm_price_count);
        tvCatCountPrice2 = findViewById(R.id.tv_order_confirm_price_count2);
        editNoteText = findViewById(R.id.edt_order_note_text);
        tvUnit = findViewById(R.id.tv_order_confirm_unit);
        // Normal-order submit, which sends orderType 0.
        findViewById(R.id.tv_order_confirm_sub).setOnClickListener(view -> {
            submit();
        });
        findViewById(R.id.tv_order_confirm_game_time).setOnClickListener(view -> {
            // Tapping the time opens the three-column picker from initPicker.
            pvTime.show();
        });
        findViewById(R.id.tv_order_confirm_jian).setOnClickListener(view -> {
            subtract();
        });
        findViewById(R.id.tv_order_confirm_jia).setOnClickListener(view -> {
            add();
        });

        //switch 开通先玩后付按钮
        openPayButton.setOnCheckedChangeListener((CompoundButton view, boolean isChecked) -> {
            // Checked: if display is true, the quantity rows hide, the nickname row shows and
            // count becomes 0. Otherwise a dialog either routes to the enable page with request
            // code 5 or unchecks the switch.
            if (isChecked) {
                if (display) {
                    rlSubTotal.setVisibility(View.GONE);
                    llOrderCount.setVisibility(View.GONE);
                    rlOrderNumber.setVisibility(View.GONE);
                    llWrapSubmit.setVisibility(View.VISIBLE);
                    rlOrderSkillName.setVisibility(View.VISIBLE);
                    // placeOrder sends this 0 as orderNum for a play-later order. The hidden
                    // subtotal is not recomputed here.
                    count = 0;
                    /**判断用户游戏ID 是否存证*/
                    String sp_key = orderInfo.getCName() + "&" + (AppConf.getUser() != null ? AppConf.getUser().getMemberId() : "");
                    String name = sp.getString(sp_key, "");
                    if (AppConf.getUser() != null && name.equals(orderInfo.getCName() + "&" + AppConf.getUser().getMemberId())) {
                        String nickname = sp.getString(orderInfo.getCName(), "");
                        skillName.setText(nickname);
                    }
                } else {
                    new AlertDialog.Builder(OrderConfirm.this).setTitle("您未开通先玩后付哦")
                            .setMessage("开通后先玩游戏后付款,不用考虑下几单")
                            .setPositiveButton("去开通", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Request code 5 makes onActivityResult run initOpenPay again.
                                    ARouter.getInstance().build("/order/play/pay")
                                            .navigation(OrderConfirm.this, 5);
                                }
                            })
                            .setNegativeButton("暂时不考虑", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Unchecking runs the else branch below, which restores the
                                    // normal layout.
                                    openPayButton.setChecked(false);
                                }
                            })
                            .show();
                }
            } else {
                // Unchecked: the rows return to normal order mode, count is reset to 1 and the
                // subtotal is recomputed from unitPrice.
                rlSubTotal.setVisibility(View.VISIBLE);
                llOrderCount.setVisibility(View.VISIBLE);
                rlOrderNumber.setVisibility(View.VISIBLE);
                llWrapSubmit.setVisibility(View.GONE);
                rlOrderSkillName.setVisibility(View.GONE);
                count = 1;
                tvCount.setText(String.valueOf(count));
                setCount();
            }
        });

        skillName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This only warns at 15 or more characters. The text is not cut, so a longer
                // nickname still reaches placeOrder.
                if (s.length() >= 15)
                    ToastUtil.showToast(OrderConfirm.this, "游戏昵称控制在15字以内");
            }
        });
    }

    private void initData() {
        // Only a success code replaces orderInfo and fills the views. Other codes and errors are
        // ignored, which leaves orderInfo null so placeOrder does nothing.
        RestClient.builder()
                .url("/api/home/ano/detail")
                .params("serviceId", serviceId)
                .success(response -> {
                    JSONObject jsonObject = JSON.parseObject(response);
                    if (jsonObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                        // The data object is turned back into a string and parsed again to map it
                        // onto ServiceMemberBean.
                        JSONObject obj = (JSONObject) jsonObject.get("data");
                        String serviceJsonString = obj.toJSONString();
                        orderInfo = JSON.parseObject(serviceJsonString, ServiceMemberBean.class);
                        initOrderInfo();
                    }
                })
                .error(error -> {

                })
                .build()
                .get();
    }

    /**
     * Called from onCreate and again on request code 5, so it sets the visibility in both
     * directions each time.
     */
    private void initOpenPay() {
        /**判断用户游玩记录*/
        RestClient.builder()
                .url("/api/v2/order/c/firstPlay")
                .params("id", serviceId)
                .token(AppConf.getToken())
                .success(response -> {
                    LogUtils.e("=========" + response);
                    JSONObject jsonObject = JSON.parseObject(response);
                    if (jsonObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Both values come from the same data object. A missing key gives null,
                        // and the if below needs game to be set.
                        display = data.getBoolean("display");
                        game = data.getBoolean("game");
                        /**未游玩记录不显示*/
                        if (game) {
                            rlOpenPay.setVisibility(View.VISIBLE);
                        } else {
                            rlOpenPay.setVisibility(View.GONE);
                        }
                        /**先玩后付,选中的按钮*/
                        if (!display) {
                            // This only unchecks. A true display never turns the switch on; it
                            // only lets the user's own check show the play-later layout.
                            openPayButton.setChecked(false);
                        }
                    }
                })
                .error(error -> {

                })
                .build()
                .get();
    }

    private void submit() {
        // Resets orderType to 0 in case the play-later button set 3 before.
        orderType = 0;
        placeOrder();
    }

    /**
     * Fills the seller card from orderInfo, then sets unitPrice and refreshes the subtotal through
     * setCount. initData calls it only after orderInfo is parsed.
     */
    private void initOrderInfo() {
        Integer unit = orderInfo.getUnit();
        String unitString = Unit.getUnit(Integer.toString(unit));

        tvUnit.setText(unitString);
        // Rank and area are optional. A null one hides its view instead of showing empty text.
        if (orderInfo.getServiceSan() != null) {
            tvSan.setText(orderInfo.getServiceSan().getName());
        } else {
            tvSan.setVisibility(View.GONE);
        }
        if (orderInfo.getServiceArea() != null) {
            tvLevel.setText(orderInfo.getServiceArea().getName());
        } else {
            tvLevel.setVisibility(View.GONE);
        }

        List<SkillDict> skillDicts = orderInfo.getServiceLikes();
        String likeText = "";
        if (null != skillDicts && !skillDicts.isEmpty()) {
            for (SkillDict ll : skillDicts) {
                // Null list entries are skipped, so a list of only nulls gives an empty string and
                // the view is hidden below.
                if (ll == null) {
                    continue;
                }
                likeText += ll.getName() + "、";
            }
        }
        // Drops the single trailing "、". Example: ["A","B"] builds "A、B、" and becomes "A、B". A
        // one-character single name builds "A、" and becomes "A".
        if (likeText.length() > 0) {
            likeText = likeText.substring(0, likeText.length() - 1);
            tvPlace.setText(likeText);
        }
        // Covers both a missing or empty list and a list whose entries were all null.
        if (likeText.equals("")) {
            tvPlace.setVisibility(View.GONE);
        }

        // Labels are joined with " | ". Unlike likes, this list is iterated without a null check.
        List<ServiceMemberBean.SkillsLabels> labels = orderInfo.getSkillLabels();
        String labelText = "";
        for (ServiceMemberBean.SkillsLabels label : labels) {
            labelText += label.getName() + " | ";
        }
        if (labelText.length() > 2) {
            // Cutting two characters from the trailing " | " leaves one space: ["X","Y"] builds "X
            // | Y | " and becomes "X | Y ". With no labels the string stays empty and the view is
            // not touched.
            labelText = labelText.substring(0, labelText.length() - 2);
            tvLabelText.setText(labelText);
        }

        tvNickname.setText(orderInfo.getNickname());
        // Loads the avatar with caching and placeholder and error images. centerCrop fills the
        // circle view.
        GlideApp.with(this)
                .load(orderInfo.getMIcon())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.placeholder)
                .error(R.mipmap.err)
                .dontAnimate()
                .centerCrop()
                .into(ivAvatar);
        tvGame.setText(orderInfo.getCName());
        // A discount of "0" means the cat price is used, cut to an int. Otherwise the discounted
        // price must be whole-number text, because Integer.parseInt rejects "12.5".
        if (orderInfo.getDiscount().equals("0")) {
            unitPrice = orderInfo.getCatPrice().intValue();
        } else {
            unitPrice = Integer.parseInt(orderInfo.getPriceAfterDiscount());
        }
        tvUnitPrice.setText("" + unitPrice);

        setCount();
    }


    /**
     * The default time is now plus 30 minutes, moved to a quarter hour. day is 0 for today and 1
     * for tomorrow.
     */
    private void setNowTime() {

        int day = 0;//0为今天，1为明天
        Calendar instance = Calendar.getInstance();
        int hour = instance.get(Calendar.HOUR_OF_DAY);
        int minute = instance.get(Calendar.MINUTE) + 30;
        String minuteText = "";

        // minute is now plus 30, from 30 to 89. 14:10 gives 40 and 14:30. 14:20 gives 50 and
        // 14:45. 14:40 gives 70 and 15:00. 14:50 gives 80 and 15:15.
        if (minute >= 30 && minute <= 45) {
            minuteText = "30";
        } else if (minute > 45 && minute <= 60) {
            minuteText = "45";
        } else if (minute > 60 && minute <= 75) {
            // Past the hour at 23, the time moves to 00 the next day. 23:35 gives 65, so the
            // result is tomorrow 00:00.
            if (hour == 23) {
                hour = 0;
                day = 1;
            } else {
                hour++;
            }
            minuteText = "00";
        } else if (minute > 75 && minute <= 89) {
            // 23:50 gives 80, so the result is tomorrow 00:15 with day 1.
            if (hour == 23) {
                minuteText = "15";
                hour = 0;
                day = 1;
            } else {
                hour++;
                minuteText = "15";
            }
        }
        String dayText = (day == 0) ? "今天" : "明天";

        // The leading zero is only for the label. nowTime keeps the bare hour, so 09:30 today is
        // shown as 09:30 but sent as "0,9,30".
        String hourText = (hour > 9) ? hour + "" : "0" + hour;
        nowTime = day + "," + hour + "," + minuteText;
        tvTimer.setText(dayText + hourText + ":" + minuteText);
    }

    /**
     * The picker has 3 day columns, 24 hours with leading zeros, and 4 quarter-hour minutes.
     */
    private void initPicker() {
        List<String> days = Arrays.asList("今天", "明天", "后天");
        List<String> hours = new ArrayList<>();
        List<String> minute = Arrays.asList("00", "15", "30", "45");
        for (int i = 0; i < 24; i++) {
            hours.add((i < 10) ? ("0" + i) : (i + ""));
        }

        pvTime = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
            String day = days.get(options1);
            String hour = hours.get(options2);
            String minuteStr = minute.get(options3);
            // Day and hour are stored as indexes, but the minute as its text. Picking the second
            // day, hour "08" and "45" stores "1,8,45", which matches the setNowTime format.
            nowTime = options1 + "," + options2 + "," + minuteStr;
            tvTimer.setText(day + " " + hour + ":" + minuteStr);
        })
                .setTitleText("接单时间")
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setOutSideColor(0x00000000)
                .setOptionsSelectChangeListener((option1, option2, options3) -> {
                })
                .build();

        // Passes three separate lists, so every day offers all 24 hours, including ones already
        // past today.
        pvTime.setNPicker(days, hours, minute);
    }

    private void subtract() {
        // The lower bound is 1. At 1 a tap does nothing, and the label and subtotal are left
        // unchanged.
        if (count > 1) {
            count--;
            tvCount.setText(String.valueOf(count));
            setCount();
        }
    }

    private void add() {
        // The upper bound is 20. A tap at 20 does nothing.
        if (count < 20) {
            count++;
            tvCount.setText(String.valueOf(count));
            setCount();
        }
    }

    private void setCount() {
        // Whole units with ".00" appended. For example, 3 at unit price 25 shows "小计:75.00 猫粮" and
        // "75.00 ".
        countPrice = count * unitPrice;
        tvCatCountPrice.setText("小计:" + countPrice + ".00 猫粮");
        tvCatCountPrice2.setText(countPrice + ".00 ");
    }

    /**
     * Opens the order detail for the given id, then finishes this screen so Back does not return
     * to the confirm page.
     */
    private void toOrderDetail(String orderId) {
        ARouter.getInstance()
                .build("/order/user/detail")
                .withString("orderId", orderId)
                .navigation();
        finish();
    }

    /**
     * Window of the sheet currently shown. setCurrentSelect and setCoupons look up views in it, so
     * they need a sheet shown first.
     */
    private Window window;

    //显示支付窗口
    private void showDialog() {
        DIALOG.show();
        // Not cancelable, so Back and outside taps do not close it. It closes only through its own
        // buttons.
        DIALOG.setCancelable(false);
        window = DIALOG.getWindow();
        if (window != null) {
            window.setContentView(R.layout.lay_order_payment);
            // 设置显示动画
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.anim_panel_up_from_bottom);

            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Assigning replaces all window flags with FLAG_DIM_BEHIND, and dimAmount 0.5 dims the
            // screen behind by half.
            wl.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            wl.dimAmount = 0.5F;
            window.setAttributes(wl);

            window.findViewById(R.id.iv_order_confirm_ali_btn).setOnClickListener(view1 -> {
                // Each option sets payMethod and then redraws both radio images.
                payMethod = 2;
                setCurrentSelect();
            });
            window.findViewById(R.id.iv_order_confirm_wx_btn).setOnClickListener(view12 -> {
                payMethod = 1;
                setCurrentSelect();
            });
            // Opens the coupon chooser with request code 3. onActivityResult reads its extras and
            // calls setCoupons.
            window.findViewById(R.id.tv_ll_coupons).setOnClickListener(view13 -> {
                ARouter.getInstance()
                        .build("/member/coupons/choose")
                        .withString("orderId", placeOrderBean.getOrderId())
                        .withString("couponId", couponId)
                        .withString("couponName", couponName)
                        .navigation(OrderConfirm.this, 3);
            });

            window.findViewById(R.id.tv_close_wind).setOnClickListener(view14 -> {
                DIALOG.dismiss();
                // Closing means the order is not paid, so the preOrder is cancelled on the server.
                cancelOrder(placeOrderBean.getOrderId());
            });
            //支付
            window.findViewById(R.id.tv_sub_confirm).setOnClickListener(view15 -> {
                payCatFood();
            });
            AppCompatTextView viewById = window.findViewById(R.id.tv_lay_price_count);
            AppCompatTextView viewById1 = window.findViewById(R.id.tv_coupons_text);
            // Shows the pay amount text from preOrder as it is.
            viewById.setText(placeOrderBean.getPayAmount());

            /**
             * 优惠券
             */
            window.findViewById(R.id.tv_ll_coupons).setVisibility(View.VISIBLE);
            // A non-empty coupon name is highlighted. Otherwise the layout's own coupon text
            // stays.
            couponName = placeOrderBean.getCouponName();
            if (couponName != null && !couponName.isEmpty()) {
                viewById1.setTextColor(Color.parseColor("#f60f60"));
                viewById1.setText(couponName);
            }

            // Draws the radios for the current payMethod, which is 2 (Alipay) unless changed.
            setCurrentSelect();
        }
    }

    //显示支付窗口
    private void showNewDialog() {
        // Balance-payment sheet shown after a normal preOrder. It also starts a new balance fetch,
        // whose result goes into catNumber.
        getCatNumber();
        // With no known balance, the order just created is cancelled and the user is asked to try
        // again.
        if (catNumber == null) {
            cancelOrder(placeOrderBean.getOrderId());
            ToastUtil.showToast(this, "余额获取失败，请重试");
            return;
        }
        DIALOG.show();
        DIALOG.setCancelable(false);
        window = DIALOG.getWindow();
        if (window != null) {
            // Same sheet and window setup as showDialog, but with the balance-payment layout.
            window.setContentView(R.layout.lay_order_pay_way);
            // 设置显示动画
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.anim_panel_up_from_bottom);

            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            wl.dimAmount = 0.5F;
            window.setAttributes(wl);

            window.findViewById(R.id.iv_order_pay_cancel).setOnClickListener(view -> {
                DIALOG.dismiss();
                cancelOrder(placeOrderBean.getOrderId());
            });

            AppCompatTextView tvCatNumber = window.findViewById(R.id.tv_order_pay_cat);

            // Shows the balance in full-width parentheses, such as "（120猫粮)".
            tvCatNumber.setText("（" + catNumber + "猫粮)");
            AppCompatTextView tvPrice = window.findViewById(R.id.tv_lay_price_count);
            tvPrice.setText(placeOrderBean.getPayAmount());

            //已有猫粮
            BigDecimal catNumberDecimal = new BigDecimal(catNumber);
            //需要支付
            BigDecimal payDecimal = new BigDecimal(placeOrderBean.getPayAmount());
            //比较两个数字的大小，已有猫粮不足时返回-1
            int i = catNumberDecimal.compareTo(payDecimal);

            //确认，
            AppCompatTextView tvSubmit = window.findViewById(R.id.tv_sub_confirm);
            // Both balance and amount must be decimal text for BigDecimal. i is -1 only when the
            // balance is below the pay amount.
            AppCompatImageView imageView = window.findViewById(R.id.iv_order_pay_select);
            AppCompatTextView orderPayText = window.findViewById(R.id.tv_order_pay_text);

            // An equal balance is enough to pay, because compareTo ignores scale: "30.00" against
            // "30" gives 0 and pays. "20.50" against "30" gives -1, so the option is greyed and
            // the button offers a recharge.
            if (i == -1) {
                orderPayText.setTextColor(Color.parseColor("#D7D7D7"));
                tvCatNumber.setTextColor(Color.parseColor("#D7D7D7"));
                //按钮描述
                imageView.setImageResource(R.mipmap.radio_nomal);
                tvSubmit.setText("立即充值");
            } else {
                orderPayText.setTextColor(Color.parseColor("#333333"));
                tvCatNumber.setTextColor(Color.parseColor("#999999"));
                imageView.setImageResource(R.mipmap.order_select_cat);
                tvSubmit.setText("立即支付");
            }
            // The recharge path cancels the order before opening top-up with request code 8. After
            // returning, only the balance is refreshed, so the user has to submit again.
            window.findViewById(R.id.tv_sub_confirm).setOnClickListener(view -> {
                if (i == -1) {
                    DIALOG.dismiss();
                    cancelOrder(placeOrderBean.getOrderId());
                    ARouter.getInstance().build("/member/cat/top/up").navigation(OrderConfirm.this, 8);
                } else {
                    catPay();
                }
            });

            window.findViewById(R.id.tv_ll_coupons).setVisibility(View.VISIBLE);
            AppCompatTextView viewById1 = window.findViewById(R.id.tv_coupons_text);
            // Unlike showDialog, an empty coupon is shown as grey "无可用优惠券" text.
            couponName = placeOrderBean.getCouponName();
            if (couponName != null && !couponName.isEmpty()) {
                viewById1.setTextColor(Color.parseColor("#f60f60"));
                viewById1.setText(couponName);
            } else {
                viewById1.setText("无可用优惠券");
                viewById1.setTextColor(Color.parseColor("#D7D7D7"));
            }

            /**
             * 优惠券
             */
            window.findViewById(R.id.tv_ll_coupons).setOnClickListener(view -> {
                // Passes the current coupon so the chooser can show it. The result returns on
                // request code 3.
                Postcard build = ARouter.getInstance()
                        .build("/member/coupons/choose")
                        .withString("orderId", placeOrderBean.getOrderId())
                        .withString("couponId", couponId)
                        .withString("couponName", couponName);
                build.navigation(OrderConfirm.this, 3);
            });
        }

    }

    /**
     * 用户已有猫粮
     */
    private String catNumber;

    /**
     * Stores the balance text from catAmt without parsing it. Errors and non-success codes keep
     * the previous value, which is null before the first success.
     */
    private void getCatNumber() {
        RestClient.builder()
                .url("/api/member/bill/bc/find")
                .token(AppConf.getToken())
                .loader(this)
                .success(response -> {
                    JSONObject jsonObject = JSON.parseObject(response);
                    if (jsonObject.get("code").equals(HttpCode.SUCCESS.getCode())) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        catNumber = object.getString("catAmt");
                    }
                })
                .error(error -> {

                })
                .build()
                .get();
    }


    private void catPay() {

        // Returns early when CommonUtil reports a fast repeated tap, so a double tap sends one
        // payment request.
        if (CommonUtil.isFastClick()) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        // Captured once so the success callback opens the detail for the order that was paid.
        final String orderId = placeOrderBean.getOrderId();
        params.put("itemId", orderId);
        params.put("itemType", "" + CatConst.ItemType.PLAY_WITH.getCode());

        params.put("payFlat", 1);
        // Balance payment uses the CATPAY type from the shared config instead of payMethod.
        params.put("payType", CatConfig.PayType.CATPAY.getCode());
        params.put("couponId", couponId);
        String raw = JSON.toJSONString(params);

        String token = AppConf.getToken();

        RestClient.builder()
                .url("/api/pay/bc/unifiedPay")
                .token(token)
                .raw(raw)
                .success(response -> {
                    JSONObject jsonObject = JSON.parseObject(response);
                    if (jsonObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                        // Success opens the detail and finishes this screen. The server message is
                        // shown as a toast in both outcomes.
                        toOrderDetail(orderId);
                    }
                    ToastUtil.showToast(AppConf.getApplication(), jsonObject.getString("message"));
                })
                .error(error -> {
                    ToastUtil.showToast(this, "支付失败");
                })
                .build()
                .post();
    }

    private void setCurrentSelect() {
        // Swaps the checked and normal radio images. It needs window to be the payment sheet that
        // contains both option views.
        if (payMethod == 1) {//微信
            window.findViewById(R.id.iv_order_confirm_wx_btn).setBackgroundResource(R.mipmap.radio_checked);
            window.findViewById(R.id.iv_order_confirm_ali_btn).setBackgroundResource(R.mipmap.radio_nomal);
        } else if (payMethod == 2) {
            window.findViewById(R.id.iv_order_confirm_wx_btn).setBackgroundResource(R.mipmap.radio_nomal);
            window.findViewById(R.id.iv_order_confirm_ali_btn).setBackgroundResource(R.mipmap.radio_checked);
        }
    }


    //下单
    private void placeOrder() {
        // While a sheet is showing, submitting does nothing, so a second pending order is not
        // created.
        if (DIALOG != null && DIALOG.isShowing()) {

            return;
        }
        // No detail loaded means there is no service id or unit price to order with.
        if (orderInfo == null) {
            return;
        }
        final String note = editNoteText.getText().toString();
        final String token = AppConf.getToken();
        //请求数据
        Map<String, Object> params = new HashMap<>();
        // For a play-later order this is 0, because the switch set count that way.
        params.put("orderNum", count);
        params.put("remark", note);
        params.put("serviceId", orderInfo.getServiceId());
        params.put("orderType", orderType);
        // Checked after the map is built but before any request. setNowTime normally sets it in
        // onCreate.
        if (nowTime == null) {
            ToastUtil.showToast(this, "请选择服务时间");
            return;
        }
        // Trimmed, so a nickname of only spaces counts as empty for type 3.
        String name = skillName.getText().toString().trim();

        //先玩后付订单传gameNickname
        if (orderType == 3) {

            if (name.equals("")) {
                ToastUtil.showToast(this, "游戏昵称不能为空");
                return;
            }
            params.put("gameNickname", name);

            // Only with a logged-in user whose member id is not empty. It saves the nickname under
            // the game name and the marker that the switch listener checks, and commit writes at
            // once.
            if (AppConf.getUser() != null && !AppConf.getUser().getMemberId().equals("")) {
                sp.edit().putString(orderInfo.getCName(), name).commit();
                sp.edit().putString(orderInfo.getCName() + "&" + AppConf.getUser().getMemberId(), orderInfo.getCName() + "&" + AppConf.getUser().getMemberId()).commit();
            }
        }
        params.put("serviceTime", nowTime);
        final String raw = JSON.toJSONString(params);
        RestClient.builder().url("/api/v2/order/c/preOrder")
                .loader(this)
                .token(token)
                .raw(raw)
                .success(response -> {
                    JSONObject jsonObject = JSON.parseObject(response);

                    // On success, the bean and its coupon become the current state for the pay and
                    // cancel calls.
                    if (jsonObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                        String data = jsonObject.getString("data");
                        placeOrderBean = JSON.parseObject(data, PlaceOrderBean.class);
                        couponId = placeOrderBean.getCouponId();
                        couponName = placeOrderBean.getCouponName();
                        // Type 3 finishes here and goes to the order's pay page. Type 0 stays and
                        // shows the balance sheet.
                        if (orderType == 3) {
                            ARouter.getInstance().build("/order/user/detail/pay")
                                    .withString("orderId", placeOrderBean.getOrderId())
                                    .navigation();
                            finish();
                        } else {
                            showNewDialog();
                        }
                    } else {
                        String message = jsonObject.getString("message");
                        ToastUtil.showToast(this, message);
                    }

                })
                .error(msg -> {
                    // The error text is parsed as JSON and its message is shown. A null error
                    // shows a generic order-failed toast.
                    if (null != msg) {
                        JSONObject js = JSON.parseObject(msg);
                        String s = js.getString("message");
                        ToastUtil.showToast(this, s);
                        return;
                    }
                    ToastUtil.showToast(this, "下单失败");
                })
                .build()
                .post();
    }


    /**
     * 支付服务费
     */
    private void payCatFood() {

        // Third-party payment with payType equal to payMethod. It returns early when CommonUtil
        // reports a fast repeated tap, as catPay does.
        if (CommonUtil.isFastClick()) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        final String orderId = placeOrderBean.getOrderId();
        params.put("itemId", orderId);
        params.put("itemType", "" + CatConst.ItemType.PLAY_WITH.getCode());
        params.put("payFlat", 1);
        params.put("payType", payMethod);
        params.put("couponId", couponId);

        String raw = JSON.toJSONString(params);
        String token = AppConf.getToken();

        RestClient.builder()
                .url("/api/pay/bc/unifiedPay")
                .token(token)
                .raw(raw)
                .success(response -> {
                    JSONObject jsonObject = JSON.parseObject(response);

                    JSONObject data = null;
                    // On success, data holds either WeChat request fields or an Alipay order
                    // string, chosen by payMethod.
                    if (jsonObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                        data = JSON.parseObject(jsonObject.getString("data"));
                        if (payMethod == 1) {//微信
                            wxPay(data, orderId);
                        } else if (payMethod == 2) {
                            //支付宝
                            aliPay(data, orderId);
                        }
                    } else if (jsonObject.getInteger("code").equals(HttpCode.TOKEN_FAILURE.getCode())) {
                        // For a TOKEN_FAILURE code, this starts WeChat sign-in, but only when the
                        // user has no stored openId.
                        wxPayCheck();
                    }

                    // The server message is shown for every code, including success.
                    ToastUtil.showToast(this, jsonObject.getString("message"));
                })
                .error(error -> {
                })
                .build()
                .post();
    }

    /**
     * Passes orderStr to FastPay. Success, failure and cancel all open the order detail, while
     * in-progress and connection error do nothing and leave this screen open.
     */
    private void aliPay(JSONObject data, String orderId) {
        FastPay.creat(this)
                .setPayResultListener(new IAliPayResultListener() {
                    @Override
                    public void onPaySuccess() {
                        ToastUtil.showToast(OrderConfirm.this, "支付成功");
                        toOrderDetail(orderId);
                    }

                    @Override
                    public void onPayIng() {

                    }

                    @Override
                    public void onPayFail() {
                        toOrderDetail(orderId);
                        ToastUtil.showToast(OrderConfirm.this, "支付失败");
                    }

                    @Override
                    public void onPayConnectError() {

                    }

                    @Override
                    public void onPayCancel() {
                        toOrderDetail(orderId);
                        ToastUtil.showToast(OrderConfirm.this, "支付失败");
                    }
                })
                .alipay(data.getString("orderStr"));
    }

    private void wxPayCheck() {
        // Signs in with WeChat only when the stored user data has no openId. The returned info is
        // saved through UserModal.
        String openId = UserDataUtils.getUserData().getOpenId();
        if (openId == null) {
            AppWeChat.getInstance()
                    .onSignSuccess((wxInfo) -> {
                        UserModal.saveWxInfo(wxInfo);
                    })
                    .signIn();
        }
    }

    private void wxPay(JSONObject data, String orderId) {
        IWXAPI api = AppWeChat.getInstance().getWXAPI();
        // The app id from config is registered before sending, and it is also used as the
        // request's appId.
        String weChatAppId = AppConf.getConfiguration(ConfigKeys.WE_CHAT_APP_ID);
        api.registerApp(weChatAppId);

        String prePayId = data.getString("prePayId");
        String partnerId = data.getString("partnerId");
        // The package value is read from the "package_" key of the data.
        String packageValue = data.getString("package_");
        String timeStamp = data.getString("timeStamp");
        String nonceStr = data.getString("nonceStr");
        String paySign = data.getString("paySign");

        PayReq request = new com.tencent.mm.opensdk.modelpay.PayReq();
        request.appId = weChatAppId;
        request.prepayId = prePayId;
        request.partnerId = partnerId;
        request.packageValue = packageValue;
        request.timeStamp = timeStamp;
        request.nonceStr = nonceStr;
        request.sign = paySign;
        // The loader is stopped here because the result comes later through the AppWeChat
        // callbacks.
        LatteLoader.stopLoading();
        // Success and error both open the order detail. Only the toast differs.
        AppWeChat.getInstance().onSuccess(() -> {
            ToastUtil.showToast(this, "支付成功");
            toOrderDetail(orderId);

        }).onError(() -> {
            ToastUtil.showToast(this, "支付失败");
            toOrderDetail(orderId);

        }).weixinPay(request);
    }

    /**
     * 优惠券
     */

    private void setCoupons() {
        // Asks the budget endpoint for the pay amount with the chosen coupon, then updates the
        // sheet's price and coupon texts. It needs placeOrderBean and a shown sheet's window.
        WeakHashMap<String, Object> weakHashMap = new WeakHashMap<>();
        weakHashMap.put("orderId", placeOrderBean.getOrderId());
        weakHashMap.put("couponId", couponId);
        RestClient.builder()
                .url("/api/coupon/c/budget")
                .token(AppConf.getToken())
                .params(weakHashMap)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        // Only a success code changes the sheet. Otherwise the old amount stays
                        // and the message is shown.
                        if (jsonObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            String payAmount = dataObject.getString("payAmount");
                            AppCompatTextView viewById = window.findViewById(R.id.tv_lay_price_count);
                            AppCompatTextView viewById1 = window.findViewById(R.id.tv_coupons_text);
                            viewById.setText(payAmount + "");
                            viewById1.setText(couponName);
                        } else {
                            ToastUtil.showToast(OrderConfirm.this, jsonObject.getString("message"));
                        }
                    }
                })
                .build()
                .get();

    }

    /**
     * 取消订单
     */
    private void cancelOrder(String orderId) {
        // Cancels by order id with a PUT. It shows the message only for a non-success code and
        // sets no error callback.
        HashMap<String, Object> weakHashMap = new HashMap<>();
        weakHashMap.put("orderId", orderId);
        RestClient.builder()
                .url("/api/v2/order/c/cancel")
                .token(AppConf.getToken())
                .raw(weakHashMap)
                .success(response -> {
                    JSONObject jsonObject = JSON.parseObject(response);
                    if (!jsonObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                        ToastUtil.showToast(this, jsonObject.getString("message"));
                    }
                })
                .build()
                .put();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coupon chooser result. Without extras, couponId and couponName keep their old values and
        // the budget is not asked again.
        if (requestCode == 3) {
            Bundle bundle = data != null ? data.getExtras() : null;
            if (null != bundle) {
                couponId = bundle.getString("couponId");
                couponName = bundle.getString("couponName");
                setCoupons();
            }

        }

        // After a recharge, the balance is fetched again for the next order. The order from before
        // was already cancelled.
        if (requestCode == 8) {
            getCatNumber();
        }

        //开通先玩后付返回
        if (requestCode == 5) {
            // Reads display and game again after the enable page. If display is still false, the
            // switch is unchecked.
            initOpenPay();
        }

    }


}
