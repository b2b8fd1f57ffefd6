/*
 * Shows one order's details and drives the actions allowed in each order state. The order id
 * arrives through the ARouter injector. initData fetches the order, keeps it both as an
 * OrderInfoBean and as raw JSON, and then calls initView, which fills the views and calls
 * setUserOrderStatus to pick the bottom button and top-bar action from the numeric status.
 * rightBarCall reads the same status field, so every action needs a successful load first. Paying
 * opens a bottom sheet that compares the cached balance (catNumber, fetched by getCtaNumber) with
 * the order amount, then either pays from the balance or opens top-up. Order-changing actions,
 * EventBus refund events and returns from pages opened for a result all end in initData, which
 * redraws the screen.
 */
package com.obnolor.module.order.pages.order.detail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.app.ConfigKeys;
import com.obnolor.corelibrary.constant.CatConfig;
import com.obnolor.corelibrary.constant.CatConst;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.net.callback.IError;
import com.obnolor.corelibrary.net.callback.ISuccess;
import com.obnolor.corelibrary.ui.loader.LatteLoader;
import com.obnolor.corelibrary.ui.rating.RatingShow;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.corelibrary.util.FastPay;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.util.UserDataUtils;
import com.obnolor.corelibrary.util.callback.CallbackManager;
import com.obnolor.corelibrary.util.callback.CallbackType;
import com.obnolor.corelibrary.util.callback.IAliPayResultListener;
import com.obnolor.corelibrary.util.callback.IGlobalCallback;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.corelibrary.wechat.AppWeChat;
import com.obnolor.corelibrary.wechat.callbacks.IWeChatSignInCallback;
import com.obnolor.corelibrary.wechat.callbacks.IWeChatSuccessCallback;
import com.obnolor.kt.baselibrary.utils.nim.NeteaseUtil;
import com.obnolor.module.order.R;
import com.obnolor.module.order.entity.OrderInfoBean;
import com.obnolor.module.order.modal.UserModal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds the latest order in orderInfoBean, orderData, isAppeal and status. These fields stay null
 * or false until a load succeeds, and the dialogs and top-bar handlers read them.
 */
@Route(path = "/order/user/detail")
public class OrderDetailDelegate extends BaseActivity {
    //订单Id
    @Autowired
    public String orderId;
    //订单信息实体类
    private OrderInfoBean orderInfoBean;
    //顶部栏
    private TopBar topbar;
    //支付方式,默认为支付宝
    private int payMethod = 2;
    //订单实体对象
    private JSONObject orderData;
    private View userInfo = null;
    /**
     * The payment sheet's window, kept so setCurrentSelect can restyle the channel radios after
     * showDialog has set the window content.
     */
    private Window window;
    /**
     * One dialog, created in onBindView and reused by both payment sheets. Each opening replaces
     * its window content, and confirmPay and the sheet buttons dismiss it.
     */
    private  AlertDialog DIALOG;

    private RoundedImageView avatar;
    private AppCompatTextView userId;
    private AppCompatTextView username;
    private AppCompatImageView gameIcon;
    private AppCompatTextView serviceTimer;
    private AppCompatTextView orderStatus;
    private AppCompatTextView orderNum;
    private AppCompatTextView gameName;
    private AppCompatTextView orderNote;
    private AppCompatImageView gender_2;
    private CommonRefreshHeader refresh;
    private AppCompatTextView payBtn;
    private AppCompatEditText noteEdit;
    private LinearLayoutCompat noteWrap;
    private LinearLayoutCompat payBtnWrap;
    private AppCompatTextView price;
    private LinearLayoutCompat commentsWrap;
    private RatingShow ratingScore ;
    private AppCompatTextView countPrice ;
    private AppCompatTextView tvFavAmount;
    /**
     * The balance as the server's string, parsed with BigDecimal in showNewDialog. It stays null
     * until getCtaNumber succeeds, and while it is null the balance sheet does not open.
     */
    private String catNumber; //用户cat余额

    /**
     * Copied from each loaded order. In status 4 it switches the top-bar action between appeal and
     * refund.
     */
    boolean isAppeal;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Registers with EventBus (undone in onDestroy), then binds the views, which also starts
        // an order load.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.delegate_order_detail);
        onBindView();
        // The balance is fetched here and again when a page opened for a result returns; onStart
        // and pull-down do not fetch it again.
        getCtaNumber();
    }

    @Override
    protected void onStart() {
        // Reloads the order each time the screen becomes visible. Together with the load in
        // onBindView, the first launch issues two order requests.
        super.onStart();
        initData();
    }

    /**
     * Looks up every view that initData's success handler writes into; initData is then started
     * near the end of this method.
     */
    public void onBindView() {
        refresh = findViewById(R.id.tv_refresh_body);
        avatar = findViewById(R.id.rv_user_portrait);
        gender_2 = findViewById(R.id.iv_sex);
        payBtn = findViewById(R.id.tv_order_submit_evaluation);  //底部按钮（去支付，确认完成等）
        noteEdit = findViewById(R.id.et_order_evaluation_content);
        noteWrap =findViewById(R.id.ll_note_wrap);
        username = findViewById(R.id.tv_user_name);
        payBtnWrap = findViewById(R.id.ll_btn_wrap);
        userId = findViewById(R.id.tv_user_id);
        gameIcon = findViewById(R.id.iv_skills_portrait);
        ratingScore = findViewById(R.id.rl_rating_proficiency);
        orderNote = findViewById(R.id.tv_order_note);
        commentsWrap = findViewById(R.id.ll_comments_wrap);  //评论区包裹块
        serviceTimer = findViewById(R.id.tv_time_content);
        orderNum = findViewById(R.id.tv_order_number);
        orderStatus = findViewById(R.id.tv_order_status);
        gameName = findViewById(R.id.tv_skills_name);
        price = findViewById(R.id.tv_order_money);
        countPrice = findViewById(R.id.tv_tv_order_price);
        tvFavAmount = findViewById(R.id.tv_order_preferential);
        topbar = findViewById(R.id.top_bar_order_detail);
        // The response arrives asynchronously, so the listeners and DIALOG below are set up before
        // any loaded data can reach the views.
        initData();
        topbar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                // The right-hand action depends on the status stored by the last successful load.
                rightBarCall();
            }
        });

        findViewById(R.id.tv_order_number_copy)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the injected order id, not the displayed text. The toast appears
                        // only when CommonUtil.copy reports success.
                        if(CommonUtil.copy(OrderDetailDelegate.this, orderId)){
                            ToastUtil.showToast(OrderDetailDelegate.this, "复制成功");
                        }
                    }
                });

        // Created once here. showDialog and showNewDialog only restyle its window, so it must
        // exist before any pay button is tapped.
        DIALOG = new AlertDialog.Builder(OrderDetailDelegate.this).create();
    }

    /**
     * Delivered on the main thread. Only the "orderUserRefund" string triggers a reload; any other
     * String event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        if (event.equals("orderUserRefund")) {
            initData();
        }
    }

    /**
     * Redraws the whole screen from orderInfoBean after each successful load. setOnClickListener
     * replaces the previous handler, so repeated loads do not stack listeners. memberId is
     * captured per load, so the avatar and chat buttons follow the latest order.
     */
    private void initView() {
        String memberId = orderInfoBean.getMemberId(); //用户memberId 会话使用
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 3 makes onActivityResult reload the order and balance when the
                // profile page returns.
                ARouter.getInstance()
                        .build("/member/user/profile")
                        .withString("memberId", memberId)
                        .navigation(OrderDetailDelegate.this, 3);
            }
        });
        // 会话
        findViewById(R.id.tv_send_massage)
                .setOnClickListener(view -> {
                    NeteaseUtil.INSTANCE.chatSingle(OrderDetailDelegate.this, memberId);
                });

        // Expects the response to carry a comments object. The comment box stays read-only, and
        // content needs at least two characters to be shown. For example, a one-character comment
        // hides the box just like an empty one.
        String content = orderInfoBean.getComments().getContent(); // 评论信息
        noteEdit.setEnabled(false);
        if (null != content && content.length() > 1) {
            noteWrap.setVisibility(View.VISIBLE);
            noteEdit.setText(content);
        } else {
            noteWrap.setVisibility(View.GONE);
        }

        String note = orderInfoBean.getNote();
        // Same two-character threshold. A shorter note leaves whatever text the view already had.
        if (null != note && note.length() > 1) {
            orderNote.setText(note);
        }
        orderStatus.setText(orderInfoBean.getText());
        username.setText(orderInfoBean.getNickname());
        userId.setText(orderInfoBean.getNo());
        serviceTimer.setText(orderInfoBean.getServiceTime());
        orderNum.setText(orderId);
        gameName.setText(orderInfoBean.getName());
        price.setText(orderInfoBean.getAmount());
        // Amounts are inserted exactly as the bean returns them, with the unit suffix appended.
        // For example, a should-amount of 30 gives "订单价格: 30猫粮".
        countPrice.setText("订单价格: " + orderInfoBean.getShouldAmount() + "猫粮");
        tvFavAmount.setText("优惠金额: " + orderInfoBean.getFavAmount() + "猫粮");
        String icon = orderInfoBean.getIcon();
        // The avatar is cached on disk in both original and transformed form (ALL), with
        // placeholder and error images and no fade animation.
        GlideApp
                .with(this)
                .load(icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.placeholder)
                .error(R.mipmap.err)
                .dontAnimate()
                .centerCrop()
                .into(avatar);

        int gender1 = orderInfoBean.getGender();
        GlideApp
                .with(this)
                .load(CatConst.gender.MALE.getCode().equals(gender1) ? R.mipmap.male : R.mipmap.female)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.placeholder)
                .error(R.mipmap.err)
                .dontAnimate()
                .centerCrop()
                .into(gender_2);

        GlideApp
                .with(this)
                .load(orderInfoBean.getPic())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.placeholder)
                .error(R.mipmap.err)
                .dontAnimate()
                .centerCrop()
                .into(gameIcon);

        // Stored in the field so that rightBarCall acts on the same state as the buttons drawn
        // below.
        status = orderInfoBean.getStatus();
        setUserOrderStatus(status);
        setComment();
        setRefresh();
    }

    // 下拉刷新
    private void setRefresh() {
        // Re-registers the pull-down listener on each load. Load-more is disabled because the page
        // holds a single order.
        refresh.setEnableLoadMore(false);
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                initData();
            }
        });
    }


    private void setComment() {
        // Shows the rating block only when the order says the user has rated, passing the score to
        // the rating widget as a float. Otherwise the block is hidden and the score is not used.
        float f = (float) orderInfoBean.getScore();
        if (orderInfoBean.isUserIsMark()) {
            commentsWrap.setVisibility(View.VISIBLE);
            ratingScore.setView(f);
        } else {
            commentsWrap.setVisibility(View.GONE);
        }
    }

    // 订单信息详情请求
    private void initData() {
        // GET of the order by id. Only a success code replaces orderInfoBean, orderData and
        // isAppeal and redraws; any other code keeps the previous data on screen. finishRefresh
        // runs on success, non-success and error, so pull-down ends in each case.
        RestClient restClient = RestClient.builder()
                .url("/api/order/c/info")
                .token(AppConf.getToken())
                .params("id", orderId)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject res = JSON.parseObject(response);
                        // The "code" field is read as an Integer and compared with equals against
                        // the success code.
                        if (res.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            String data = res.getString("data");
                            //赋值
                            orderInfoBean = JSON.parseObject(data, OrderInfoBean.class);
                            // The same data object is also kept as raw JSON, because
                            // setUserOrderStatus, rightBarCall and the pay sheets read userIsMark
                            // and amount from it.
                            orderData = res.getJSONObject("data");
                            // Set before initView, since setUserOrderStatus reads it when choosing
                            // the status-4 label.
                            isAppeal = orderInfoBean.isAppeal();
                            initView();
                        }
                        refresh.finishRefresh(true);
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(String errResponse) {
                        refresh.finishRefresh(true);
                    }
                })
                .build();
        restClient.get();
    }

    /**
     * Set in initView from the latest load and read by rightBarCall to choose its branch.
     */
    private Integer status;
    //设置用户的订单组件
    private void setUserOrderStatus(Integer status) {
        // Resets the button and top-bar text first, so a status change leaves no earlier label.
        // Then per status: 1 is pay plus cancel, 2 and 3 are refund, 4 is confirm-complete plus
        // appeal or refund, 5 is rate while unrated, and 11 is start or refuse service. Any other
        // value shows neither action.
        payBtnWrap.setVisibility(View.GONE);
        payBtn.setText("");
        topbar.setRight("");
        switch (status) {
            case 1:
                payBtn.setText("支付");
                topbar.setRight("取消订单");
                payBtnWrap.setVisibility(View.VISIBLE);
                payBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Paying uses the balance sheet, which needs catNumber to be loaded.
                        showNewDialog(orderId);
                    }
                });
                break;
            case 2:
                topbar.setRight("申请退款");
                break;
            case 3:
                topbar.setRight("申请退款");
                break;
            case 4:
                // For example, status 4 with isAppeal true offers an appeal from the top bar; with
                // false it offers a refund.
                topbar.setRight(isAppeal ? "订单申诉" : "申请退款");
                payBtn.setText("确认完成");
                payBtnWrap.setVisibility(View.VISIBLE);
                payBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmCompleted(orderId);
                    }
                });
                break;
            case 5:
                // Reads userIsMark from the raw JSON. The rate action appears only while the user
                // has not rated.
                if (!orderData.getBoolean("userIsMark")) {
                    topbar.setRight("去评价");
                }
                break;
            case 11:
                topbar.setRight("拒绝服务");
                // Asks for confirmation and then calls startService with flag 0. The refusal path
                // in rightBarCall uses flag 1.
                payBtn.setText("确认开始服务");
                payBtnWrap.setVisibility(View.VISIBLE);
                payBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog
                                .Builder(OrderDetailDelegate.this)
                                .setTitle("订单操作")
                                .setMessage("确认开始服务吗？")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startService(orderId, 0);
                                    }
                                })
                                .show();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 订单操作: 点击确认完成
     */
    private void confirmCompleted(String orderId) {
        // After the user confirms, posts {"id": orderId, "status": 6} as raw JSON to the order
        // action endpoint. Success toasts the server message and reloads. A non-success code does
        // nothing. On error, the body's message is toasted when present.
        new AlertDialog
                .Builder(OrderDetailDelegate.this)
                .setTitle("订单操作")
                .setMessage("您确定已完成服务吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String , Object> map = new HashMap<>();
                        map.put("id", orderId);
                        map.put("status", 6);
                        String data = JSON.toJSONString(map);
                        RestClient.builder()
                                .url("/api/order/c/action")
                                .token(AppConf.getToken())
                                .raw(data)
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        JSONObject res = JSON.parseObject(response);
                                        if(res.getInteger("code").equals(HttpCode.SUCCESS.getCode())){
                                            ToastUtil.showToast(OrderDetailDelegate.this, res.getString("message"));
                                            initData();
                                        }
                                    }
                                })
                                .error(new IError() {
                                    @Override
                                    public void onError(String errResponse) {
                                        JSONObject res = JSON.parseObject(errResponse);
                                        if (null != res.getString("message")) {
                                            ToastUtil.showToast(OrderDetailDelegate.this, res.getString("message"));
                                        }
                                    }
                                })
                                .build()
                                .post();
                    }
                })
                .show();
    }

    //订单按钮被点击
    private void rightBarCall() {
        //用户点击取消订单
        if (status.equals(1)) {
            // Each branch tests the status set by the last load. When isFastClick reports true,
            // the tap is dropped before any page opens.
            if(CommonUtil.isFastClick()){
                return;
            }
            // Request code 3 makes onActivityResult reload the order and balance when the cancel
            // page returns.
            ARouter.getInstance()
                    .build("/order/cancel")
                    .withString("orderId", orderId)
                    .navigation(this, 3);
        }

        // 用户点击申请退款
        if (status.equals(2)) {
            if(CommonUtil.isFastClick()){
                return;
            }
            ARouter.getInstance()
                    .build("/order/apply/refund")
                    .withString("orderId", orderId)
                    .navigation(this, 3);
        }

        // 用户点击申请退款
        if (status.equals(3)) {
            // Status 3 opens the same refund page as status 2, but without the fast-click check.
            ARouter.getInstance()
                    .build("/order/apply/refund")
                    .withString("orderId", orderId)
                    .navigation(this, 3);
        }

        // 用户点击申请退款, 订单申诉
        if (status.equals(4)) {
            if(CommonUtil.isFastClick()){
                return;
            }
            // With isAppeal, the user must confirm the irreversible appeal before toAppeal runs.
            // Otherwise the refund page opens with request code 3, as in statuses 2 and 3.
            if (isAppeal) {
                new AlertDialog
                        .Builder(this)
                        .setMessage("确认发起申诉？发起申诉后不可撤销，请配合客服协商解决！")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                toAppeal(orderId);
                            }
                        })
                        .setNegativeButton("返回", null)
                        .show();
            } else {
                ARouter.getInstance()
                        .build("/order/apply/refund")
                        .withString("orderId", orderId)
                        .navigation(this, 3);
            }
        }


        // 用户点击评价
        if (status.equals(5)) {
            if (!orderData.getBoolean("userIsMark")) {
                if(CommonUtil.isFastClick()){
                    return;
                }
                // Opened without a request code, so returning from the rating page skips
                // onActivityResult. The order then reloads in onStart.
                ARouter.getInstance()
                        .build("/order/user/evaluation")
                        .withString("orderId", orderId)
                        .navigation();
            }
        }

        if (status.equals(7)) {
            if(CommonUtil.isFastClick()){
                return;
            }
        }

        // 用户点击拒绝服务
        if (status.equals(11)) {
            // Refusal in status 11 needs confirmation, then calls startService with flag 1.
            new AlertDialog
                    .Builder(OrderDetailDelegate.this)
                    .setTitle("订单操作")
                    .setMessage("您确定要拒绝此次服务吗？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startService(orderId, 1);
                        }
                    })
                    .show();
        }
    }


    //订单申诉
    private void toAppeal(String orderId){
        // Sends {"id": orderId} as raw JSON with PUT. Success toasts and reloads; on error, the
        // body's message is toasted when present.
        Map<String , Object> map = new HashMap<>();
        map.put("id", orderId);
        String data = JSON.toJSONString(map);
        RestClient.builder()
                .url("/api/order/c/appeal")
                .token(AppConf.getToken())
                .raw(data)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject res = JSON.parseObject(response);
                        if(res.getInteger("code").equals(HttpCode.SUCCESS.getCode())){
                            ToastUtil.showToast(OrderDetailDelegate.this, res.getString("message"));
                            initData();
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(String errResponse) {
                        JSONObject res = JSON.parseObject(errResponse);
                        if(null!=res.getString("message")){
                            ToastUtil.showToast(OrderDetailDelegate.this, res.getString("message"));
                        }
                    }
                })
                .build()
                .put();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus to match onCreate. Then it fires the ORDER_BACK callback from
        // CallbackManager with true, if one is registered, so that code can react to this screen
        // closing.
        EventBus.getDefault().unregister(this);
        IGlobalCallback callback = (IGlobalCallback) CallbackManager
                .getInstance()
                .getCallback(CallbackType.ORDER_BACK);
        if (callback != null) {
            callback.executeCallback(true);
        }
    }
    /**
     * 确认支付
     */
    private void confirmPay(String orderId){
        // Dismisses the sheet and requests a unified payment using the selected channel (payMethod
        // 1 or 2). A success code passes the returned data to wxPay or aliPay by payMethod. The
        // token-failure code starts sign-in through wxPayCheck. Other codes toast the server
        // message, and request errors are ignored.
        DIALOG.dismiss();
        //请求参数
        Map<String, Object> map = new HashMap<>();
        map.put("itemId", orderId);
        // itemType is sent as a string built from the code, while payFlat and payType stay numbers
        // in the JSON.
        map.put("itemType", "" + CatConst.ItemType.PLAY_WITH.getCode());
        map.put("payFlat", 1);
        map.put("payType", payMethod);
        String data = JSON.toJSONString(map);
        String token = AppConf.getToken();
        RestClient restClient = RestClient.builder()
                .url("/api/pay/bc/unifiedPay")
                .token(token)
                .raw(data)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject res = JSON.parseObject(response);
                        if (res.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            JSONObject object = JSON.parseObject(res.getString("data"));
                            if (payMethod == 1) {
                                wxPay(object, orderId);
                            } else if(payMethod == 2){
                                aliPay(object,orderId);
                            }
                        } else if (res.getInteger("code").equals(HttpCode.TOKEN_FAILURE.getCode())) {
                            wxPayCheck();
                        } else {
                            ToastUtil.showToast(OrderDetailDelegate.this, res.getString("message"));
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(String errResponse) {

                    }
                })
                .build();
        restClient.post();
    }
    /**
     * 弹起底部弹窗
     */
    private  void showDialog(String orderId){
        // Shows the dialog before touching its window, because the dialog installs its own content
        // when shown; the setContentView below then replaces that content. Next it anchors the
        // sheet full-width at the bottom and wires the channel radios plus the close and confirm
        // buttons.
        DIALOG.show();
        window = DIALOG.getWindow();
        if(window != null){
            window.setContentView(R.layout.lay_order_payment);
            window.setGravity(Gravity.BOTTOM);    //设置靠下
            window.setWindowAnimations(R.style.anim_panel_up_from_bottom);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width=WindowManager.LayoutParams.MATCH_PARENT;
            // Assigning flags replaces every existing window flag with FLAG_DIM_BEHIND alone.
            // dimAmount 0.5 darkens the screen behind to half.
            lp.flags=WindowManager.LayoutParams.FLAG_DIM_BEHIND;//背后变暗
            lp.dimAmount = 0.5f;    //背后变暗程度
            window.setAttributes(lp);
            AppCompatTextView amount = window.findViewById(R.id.tv_lay_price_count);
            amount.setText(orderData.getString("amount"));
            window.findViewById(R.id.iv_order_confirm_ali_btn)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            payMethod = 2;
                            setCurrentSelect();
                        }
                    });
            window.findViewById(R.id.iv_order_confirm_wx_btn)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            payMethod = 1;
                            setCurrentSelect();
                        }
                    });
            window.findViewById(R.id.tv_close_wind)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DIALOG.dismiss();
                        }
                    });
            window.findViewById(R.id.tv_sub_confirm)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmPay(orderId);
                        }
                    });
            // Paints the radios for the current payMethod, which keeps its last choice (default 2)
            // across openings.
            setCurrentSelect();
        }
    }

    /**
     * 弹起底部弹窗 - 新版
     */
    private  void showNewDialog(String orderId){
        // Without a loaded balance it only toasts and refetches, so the user must tap again.
        // Otherwise it compares balance and amount as BigDecimal. For example, balance "20"
        // against amount "30" gives -1, which greys the option and turns confirm into top-up
        // (request code 8). "30" against "30" gives 0, which enables catPay.
        if (catNumber == null) {
            ToastUtil.showToast(this, "正在获取余额，请稍后重试");
            getCtaNumber();
            return;
        }
        DIALOG.show();
        window = DIALOG.getWindow();
        if(window != null){
            window.setContentView(R.layout.lay_order_pay_way);
            window.setGravity(Gravity.BOTTOM);    //设置靠下
            window.setWindowAnimations(R.style.anim_panel_up_from_bottom);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width=WindowManager.LayoutParams.MATCH_PARENT;
            lp.flags=WindowManager.LayoutParams.FLAG_DIM_BEHIND;//背后变暗
            lp.dimAmount = 0.5f;    //背后变暗程度
            window.setAttributes(lp);
            window.findViewById(R.id.iv_order_pay_cancel).setOnClickListener(view -> DIALOG.dismiss());

            AppCompatTextView catText = window.findViewById(R.id.tv_order_pay_cat);
            catText.setText("（" + catNumber + "猫粮)");

            AppCompatTextView amount = window.findViewById(R.id.tv_lay_price_count);
            amount.setText(orderData.getString("amount"));

            // Both strings come straight from the server. They must be numeric, or the BigDecimal
            // constructor throws NumberFormatException.
            BigDecimal subAmount = new BigDecimal(catNumber);
            BigDecimal catAmount = new BigDecimal(orderData.getString("amount"));
            int compareTo = subAmount.compareTo(catAmount);
            AppCompatTextView confirmBtn = window.findViewById(R.id.tv_sub_confirm);
            AppCompatImageView selectIcon = window.findViewById(R.id.iv_order_pay_select);
            AppCompatTextView payText = window.findViewById(R.id.tv_order_pay_text);
            // BigDecimal.compareTo returns only -1, 0 or 1, so -1 means the balance is below the
            // amount, and an equal balance counts as enough.
            if (compareTo == -1) {
                payText.setTextColor(Color.parseColor("#D7D7D7"));
                catText.setTextColor(Color.parseColor("#D7D7D7"));
                selectIcon.setImageResource(R.mipmap.radio_nomal);
                confirmBtn.setText("立即充值");
            } else {
                payText.setTextColor(Color.parseColor("#333333"));
                catText.setTextColor(Color.parseColor("#999999"));
                selectIcon.setImageResource(R.mipmap.order_select_check);
                confirmBtn.setText("立即支付");
            }
            // The listener captures compareTo from this opening, so the action matches the balance
            // shown when the sheet was built.
            window.findViewById(R.id.tv_sub_confirm).setOnClickListener(view -> {
                if (compareTo == -1) {
                    DIALOG.dismiss();
                    ARouter.getInstance().build("/member/cat/top/up").navigation(this, 8);
                } else {
                    DIALOG.dismiss();
                    catPay();
                }
            });
        }
    }

    private void getCtaNumber() {
        // GET of the account bill with a loader shown. Only a success code updates catNumber.
        // Errors are swallowed and the previous value stays.
        RestClient
                .builder()
                .url("/api/member/bill/bc/find")
                .token(AppConf.getToken())
                .loader(this)
                .success(s -> {
                    JSONObject res = JSON.parseObject(s);
                    if(res.get("code").equals(HttpCode.SUCCESS.getCode())){
                        JSONObject dataObject = res.getJSONObject("data");
                        catNumber = dataObject.getString("catAmt");
                    }
                })
                .error(s -> {})
                .build()
                .get();
    }

    private void catPay() {
        // Same unified-pay request as confirmPay, but with the balance pay type. When isFastClick
        // reports true, it returns before any request is built. A request error shows the generic
        // failure toast.
        if(CommonUtil.isFastClick()){
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("itemId", orderId);
        map.put("itemType", "" + CatConst.ItemType.PLAY_WITH.getCode());
        map.put("payFlat", 1);
        map.put("payType", CatConfig.PayType.CATPAY.getCode());
        String data = JSON.toJSONString(map);
        String token = AppConf.getToken();
        RestClient
                .builder()
                .url("/api/pay/bc/unifiedPay")
                .token(token)
                .raw(data)
                .success(s -> {
                    JSONObject res = JSON.parseObject(s);
                    // A success code reloads the order; other codes show the server message.
                    if (res.get("code").equals(HttpCode.SUCCESS.getCode())) {
                        ToastUtil.showToast(this, "支付成功");
                        initData();
                    } else {
                        ToastUtil.showToast(this, res.getString("message"));
                    }
                })
                .error(s -> ToastUtil.showToast(this, "支付失败"))
                .build()
                .post();
    }
    /**
     * 设置当前支付选项
     */
    private void setCurrentSelect(){
        // Uses the window of the sheet currently shown. payMethod 1 checks the wx radio and 2
        // checks the ali radio; any other value leaves both untouched.
        if(this.payMethod == 1){
            window.findViewById(R.id.iv_order_confirm_wx_btn)
                    .setBackgroundResource(R.mipmap.radio_checked);
            window.findViewById(R.id.iv_order_confirm_ali_btn)
                    .setBackgroundResource(R.mipmap.radio_nomal);
        }else if(this.payMethod == 2){
            window.findViewById(R.id.iv_order_confirm_wx_btn)
                    .setBackgroundResource(R.mipmap.radio_nomal);
            window.findViewById(R.id.iv_order_confirm_ali_btn)
                    .setBackgroundResource(R.mipmap.radio_checked);
        }

    }
    /**
     * 阿里支付
     */
    private void aliPay(JSONObject orderObject, String orderId){
        // Passes the server's "orderStr" to FastPay.alipay. Success toasts and reloads, and
        // failure and cancel both toast a failure. The in-progress and connection-error callbacks
        // do nothing.
        FastPay fastPay = FastPay.creat(this);
        fastPay
                .setPayResultListener(new IAliPayResultListener() {
                    @Override
                    public void onPaySuccess() {
                        ToastUtil.showToast(OrderDetailDelegate.this, "支付成功");
                        initData();
                    }

                    @Override
                    public void onPayIng() {

                    }

                    @Override
                    public void onPayFail() {
                        ToastUtil.showToast(OrderDetailDelegate.this, "支付失败");
                    }

                    @Override
                    public void onPayCancel() {
                        ToastUtil.showToast(OrderDetailDelegate.this, "支付失败");
                    }

                    @Override
                    public void onPayConnectError() {

                    }
                })
                .alipay(orderObject.getString("orderStr"));
    }
    /**
     * 微信验证
     */
    private void wxPayCheck(){
        // Runs on the token-failure code. When the stored user data has no openId, it starts
        // WeChat sign-in and saves the returned user info through UserModal. With an openId
        // present it does nothing, and the payment is not retried.
        if (UserDataUtils.getUserData().getOpenId() == null) {
            AppWeChat instance = AppWeChat.getInstance();
            instance
                    .onSignSuccess(new IWeChatSignInCallback() {
                        @Override
                        public void onSignInSuccess(String userInfo) {
                            UserModal.saveWxInfo(userInfo);
                        }
                    })
                    .signIn();
        }
    }
    /**
     * 微信支付
     */
    private void wxPay(JSONObject orderData, String orderId){
        // 注册微信
        IWXAPI api = AppWeChat.getInstance().getWXAPI();
        // Registers the app id with the WeChat API, and the same id goes into PayReq. Each other
        // field is copied from the pay response; note that the "package_" key fills packageValue.
        // The loader stops before the pay call, and only its success callback reloads the order.
        String appId = AppConf.getConfiguration(ConfigKeys.WE_CHAT_APP_ID);
        api.registerApp(appId);
        //组装参数
        String prepayId = orderData.getString("prePayId");
        String partnerId = orderData.getString("partnerId");
        String pkg = orderData.getString("package_");
        String timeStamp = orderData.getString("timeStamp");
        String nonceStr = orderData.getString("nonceStr");
        String sign = orderData.getString("paySign");
        PayReq req = new PayReq();
        req.appId = appId;
        req.prepayId = prepayId;
        req.partnerId = partnerId;
        req.packageValue = pkg;
        req.timeStamp = timeStamp;
        req.nonceStr = nonceStr;
        req.sign = sign;
        LatteLoader.stopLoading();
        AppWeChat
                .getInstance()
                .onSuccess(new IWeChatSuccessCallback() {
                    @Override
                    public void onSuccess() {
                        initData();
                    }
                })
                .weixinPay(req);
    }


    /**
     * 拒绝服务 / 开始服务
     */
    private void startService(String orderId, int flag){
        // Posts {"type": flag, "id": orderId} to the allow endpoint. Flag 0 starts the service and
        // flag 1 refuses it, as wired in setUserOrderStatus and rightBarCall. Both code paths
        // toast the server message but only success reloads, and a request error shows a generic
        // failure toast.
        Map<String , Object> map = new HashMap<>();
        map.put("type", flag);
        map.put("id", orderId);
        String json = JSON.toJSONString(map);
        String token = AppConf.getToken();
        RestClient
                .builder()
                .url("/api/order/b/allow")
                .token(token)
                .raw(json)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject res = JSON.parseObject(response);
                        if (res.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            ToastUtil.showToast(OrderDetailDelegate.this, res.getString("message"));
                            initData();
                        } else {
                            ToastUtil.showToast(OrderDetailDelegate.this, res.getString("message"));
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(String errResponse) {
                        ToastUtil.showToast(OrderDetailDelegate.this, "操作失败");
                    }
                })
                .build()
                .post();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any page opened for a result (request codes 3 and 8) triggers a reload of the order and
        // balance, whatever its result code.
        initData();
        getCtaNumber();
    }
}
