/*
 * Shows one order from the partner's side and lets the partner act on it according to its status.
 * initData fetches the order by orderId, parses the same "data" object into both a typed bean and
 * a raw JSONObject, and then calls initView, which fills the views. initView runs setOrderStatus,
 * which picks the bottom button and the top-bar right action from the status code. Each action
 * confirms in a dialog, sends a request, and on a success code calls initData again, so the screen
 * always reflects the server's state. Views must be bound before any load finishes, because every
 * response touches them.
 */
package com.obnolor.module.order.pages.order.detail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.CatConst;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.net.callback.IError;
import com.obnolor.corelibrary.net.callback.ISuccess;
import com.obnolor.corelibrary.ui.rating.RatingShow;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.util.callback.CallbackManager;
import com.obnolor.corelibrary.util.callback.CallbackType;
import com.obnolor.corelibrary.util.callback.IGlobalCallback;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.kt.baselibrary.utils.nim.NeteaseUtil;
import com.obnolor.module.order.R;
import com.obnolor.module.order.entity.OrderInfoBean;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;

/**
 * Reached through this ARouter path; callers pass the order id as the "orderId" extra.
 */
@Route(path = "/order/partner/detail")
public class OrderDetailPartnerDelegate extends BaseActivity {

    /**
     * Sent as "id" in the detail, receive and run requests, shown as the order number, and used by
     * the copy button.
     */
    @Autowired
    public String orderId;

    private RoundedImageView avatar;
    private AppCompatTextView userId;
    private AppCompatImageView gender_2;
    private AppCompatTextView username;
    private RatingShow ratingScore;
    private AppCompatImageView gameIcon;
    private AppCompatTextView gameName;
    private AppCompatTextView orderStatus;
    private AppCompatTextView orderNum;
    private AppCompatTextView serviceTimer;
    private LinearLayoutCompat payBtnWrap;
    private AppCompatTextView payBtn;
    private CommonRefreshHeader refresh;
    private TopBar topbar;
    private AppCompatTextView price;
    private AppCompatTextView countPrice;
    private AppCompatTextView orderNote;
    private AppCompatTextView tvFavAmount;
    private AppCompatEditText noteEdit;
    private LinearLayoutCompat noteWrap;
    private LinearLayoutCompat commentsWrap;//评价容器
    private View userInfo = null;

    /**
     * Filled from the same "data" object on each successful load; null until the first one
     * arrives.
     */
    private OrderInfoBean orderInfoBean;
    /**
     * The raw form is kept for fields read by key: memberId, refundNo and partnerIsMark.
     */
    private JSONObject orderData;
    /**
     * Copied from the bean in initView, so the top-bar click handler sees the status of the latest
     * load.
     */
    private Integer status;

    /**
     * Sent as "type" to the receive endpoint; it also selects the confirmation text in receive.
     */
    private final static Integer AGREE_TYPE = 0;//接单
    private final static Integer REFUSED_TYPE = 1;//拒绝接单



    /**
     * The layout must be set before onBindView, because onBindView looks up every view by id.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_partner_order_detail);
        onBindView(savedInstanceState);
    }
    /**
     * Reloads every time the activity becomes visible again, for example after the evaluation or
     * refund screen closes. Because onBindView also loads, the first launch sends two identical
     * requests.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initData();
    }

    /**
     * Binds the views, starts the first load and wires the listeners that don't depend on order
     * data.
     */
    public void onBindView(@Nullable Bundle savedInstanceState) {
        refresh = findViewById(R.id.tv_refresh_body);
        avatar = findViewById(R.id.rv_user_portrait);

        gender_2 = findViewById(R.id.iv_sex);
        payBtn = findViewById(R.id.tv_order_submit_evaluation);
        payBtnWrap = findViewById(R.id.ll_btn_wrap);
        noteEdit = findViewById(R.id.et_order_evaluation_content);
        orderNote = findViewById(R.id.tv_order_note);
        noteWrap = findViewById(R.id.ll_note_wrap);
        username = findViewById(R.id.tv_user_name);
        userId = findViewById(R.id.tv_user_id);
        gameIcon = findViewById(R.id.iv_skills_portrait);
        ratingScore = findViewById(R.id.rl_rating_proficiency);
        commentsWrap = findViewById(R.id.ll_comments_wrap);
        serviceTimer = findViewById(R.id.tv_time_content);
        orderNum = findViewById(R.id.tv_order_number);
        orderStatus = findViewById(R.id.tv_order_status);
        gameName = findViewById(R.id.tv_skills_name);
        price = findViewById(R.id.tv_order_money);
        countPrice = findViewById(R.id.tv_tv_order_price);
        tvFavAmount = findViewById(R.id.tv_order_preferential);

        topbar = findViewById(R.id.top_bar_order_detail);

        initData();

        // The right-bar click has no fixed meaning; rightBarCall decides what it does from the
        // current status.
        topbar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                OrderDetailPartnerDelegate.this.finish();
            }

            @Override
            public void rightClick() {
                rightBarCall();
            }
        });

        findViewById(R.id.tv_order_number_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies orderId itself, not the displayed text; the toast appears only when
                // CommonUtil.copy returns true.
                if (CommonUtil.copy(OrderDetailPartnerDelegate.this, orderId)) {
                    ToastUtil.showToast(OrderDetailPartnerDelegate.this, "复制成功");
                }
            }
        });
    }

    /**
     * Runs after each successful load. It requires orderInfoBean and orderData to be set, and it
     * replaces the listeners set by the previous run.
     */
    private void initView() {

        String memberId = orderData.getString("memberId");

        // Opens the member's profile with request code 3, the same code every screen opened here
        // uses.
        avatar.setOnClickListener((View v) -> {
            ARouter.getInstance()
                    .build("/member/user/profile")
                    .withString("memberId", memberId)
                    .navigation(this, 3);
        });

        findViewById(R.id.tv_send_massage).setOnClickListener((View v) -> {
            NeteaseUtil.INSTANCE.chatSingle(this, memberId);
        });

        String comment = orderInfoBean.getComments().getContent();//评论内容

        noteEdit.setEnabled(false);

        // A comment needs at least two characters; an empty or one-character comment hides the
        // whole comment section.
        if (comment != null && comment.length() > 1) {
            noteWrap.setVisibility(View.VISIBLE);
            noteEdit.setText(comment);
        } else {
            noteWrap.setVisibility(View.GONE);
        }

        String note = orderInfoBean.getNote();//预约主人留言
        // A one-character or missing note leaves whatever text the view already had, since nothing
        // clears it.
        if (note != null && note.length() > 1) {
            orderNote.setText(note);//预约主人留言
        }

        orderStatus.setText(orderInfoBean.getText());//订单状态
        username.setText(orderInfoBean.getNickname());//昵称
        userId.setText(orderInfoBean.getNo());//编号
        serviceTimer.setText(orderInfoBean.getServiceTime()); //服务时长
        orderNum.setText(orderId);//订单号
        gameName.setText(orderInfoBean.getName());//游戏名称

        price.setText(orderInfoBean.getAmount());//价格

        countPrice.setText("订单价格:" + orderInfoBean.getShouldAmount());//订单价格
        tvFavAmount.setText("优惠金额:" + orderInfoBean.getFavAmount());//优惠金额

        String icon = orderInfoBean.getIcon();//头像
        GlideApp.with(this)
                .load(icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.placeholder)
                .error(R.mipmap.err)
                .dontAnimate()
                .centerCrop()
                .into(avatar);//头像

        int sex = orderInfoBean.getGender();//性别
        // Any gender value other than the male code, including unknown ones, shows the female
        // icon.
        GlideApp.with(this)
                .load(CatConst.gender.MALE.getCode().equals(sex) ? R.mipmap.male : R.mipmap.female)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.placeholder)
                .error(R.mipmap.err)
                .dontAnimate()
                .centerCrop()
                .into(gender_2);//性别

        GlideApp.with(this)
                .load(orderInfoBean.getPic())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.placeholder)
                .error(R.mipmap.err)
                .dontAnimate()
                .centerCrop()
                .into(gameIcon);//游戏图标

        status = orderInfoBean.getStatus();//订单状态
        // Must follow the status assignment, since setOrderStatus reads the field.
        setOrderStatus();//设置订单状态

        setComment();//设置是否评论

        setRefresh();//下拉刷新控件

    }

    /**
     * Pull-to-refresh only; load-more is turned off. Each refresh calls initData, which ends the
     * spinner in both of its callbacks.
     */
    private void setRefresh() {
        refresh.setEnableLoadMore(false);
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                initData();
            }
        });
    }

    /**
     * 设置评分
     */
    private void setComment() {
        // The score is read whatever its value, but the rating row is shown only when the response
        // marks the order as rated by the partner.
        float score = (float)orderInfoBean.getScore();//评分
        if (orderInfoBean.isPartnerIsMark()) {
            commentsWrap.setVisibility(View.VISIBLE);
            ratingScore.setView(score);
        } else {
            commentsWrap.setVisibility(View.GONE);
        }

    }

    /**
     * 获取订单详情数据
     *
     */
    private void initData() {
        RestClient.builder()
                .url("/api/order/c/take/info")
                .token(AppConf.getToken())
                .params("id", orderId)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject order = JSON.parseObject(response);
                        if (order.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            String data = order.getString("data");
                            orderInfoBean = JSON.parseObject(data, OrderInfoBean.class);
                            orderData = order.getJSONObject("data");
                            initView();
                        }
                        refresh.finishRefresh(true);
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(String msg) {
                        refresh.finishRefresh(true);
                    }
                })
                .build()
                .get();
    }

    /**
     * 设置控件
     */
    private void setOrderStatus() {
        // Resets to "no actions" first, so a reload after a status change does not leave the
        // previous status's button or right label. Statuses with no branch below show neither. A
        // hidden button keeps its old listener until a later branch replaces it.
        payBtnWrap.setVisibility(View.GONE);
        topbar.setRight("");
        //待接单
        if (2 == status) {
            payBtn.setText("接单");
            topbar.setRight("拒绝接单");
            payBtnWrap.setVisibility(View.VISIBLE);
            payBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    receive(orderId, AGREE_TYPE);
                }
            });
        }
        //待服务
        if (3 == status) {
            payBtn.setText("开始服务");
            payBtnWrap.setVisibility(View.VISIBLE);
            payBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startService(orderId);
                }
            });
        }
        //服务中
        if (4 == status) {
            payBtn.setText("终止服务");
            payBtnWrap.setVisibility(View.VISIBLE);
            payBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    termination(orderId);
                }
            });
        }

        //待处理
        if (7 == status) {
            payBtn.setText("同意退款");
            topbar.setRight("拒绝退款");
            payBtnWrap.setVisibility(View.VISIBLE);
            payBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // refundNo is read when the button is clicked, from the latest loaded data; if
                    // it is missing, the click does nothing.
                    String refundNo = orderData.getString("refundNo");
                    if (refundNo != null) {
                        agreeRefund(refundNo);
                    }

                }
            });

        }

        //待评价
        if (5 == status && !orderData.getBoolean("partnerIsMark")) {
            topbar.setRight("去评价");
        }


    }

    /**
     * 右上角点击事件
     */
    private void rightBarCall() {

        if(5 == status && !orderData.getBoolean("partnerIsMark")) {
            ARouter.getInstance().build("/order/partner/evaluation")
                    .withString("orderId", orderId)
                    .navigation(this, 3);
        }
        if (2 == status) {
            // Refusal goes through the same confirmation dialog as accepting, and REFUSED_TYPE
            // selects the refusal message.
            receive(orderId, REFUSED_TYPE);
        }

        //待处理
        if (7 == status) {

            String refundNo = orderData.getString("refundNo");
            if (refundNo != null) {
                // Refusal confirms here, so agreeFefund sends the request with no dialog of its
                // own.
                new AlertDialog.Builder(this).setMessage("是否拒绝退款？请协商后确定！")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialoginterface, int i) {
                                // RefundType.refused sends status 5 to the refund action endpoint.
                                agreeFefund(refundNo, RefundType.refused);
                            }
                        }).setNegativeButton("返回",
                                        new DialogInterface.OnClickListener()
                                        {
                                            public void onClick(DialogInterface dialog,
                                                                int which)
                                            {
                                            }
                                        }).show();
            }

        }
    }

    /**
     * Tells whoever registered the ORDER_BACK callback that this screen closed, passing true;
     * nothing happens if none is registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        IGlobalCallback callback = CallbackManager.getInstance().getCallback(CallbackType.ORDER_BACK);
        if (callback != null) {
            callback.executeCallback(true);
        }
    }

    /**
     * 订单接单
     * @param orderId
     */
    private void receive(String orderId, int type) {
        new AlertDialog.Builder(this)
                .setTitle("订单操作")
                .setMessage(type == AGREE_TYPE ? "是否确认接单?接单后不可取消" : "您确定要拒绝该笔订单吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("id", orderId);
                        params.put("type", type);
                        RestClient.builder()
                                .url("/api/order/c/receive")
                                .token(AppConf.getToken())
                                .raw(params)
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        JSONObject data = JSON.parseObject(response);
                                        if (data.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                                            initData();
                                        }
                                        // The server message is shown for failed codes as well as
                                        // successful ones.
                                        ToastUtil.showToast(OrderDetailPartnerDelegate.this, data.getString("message"));

                                    }
                                })
                                .error(new IError() {
                                    @Override
                                    public void onError(String msg) {
                                        // The error text is parsed as JSON, and a toast appears
                                        // only when it has a "message" field.
                                        JSONObject object = JSON.parseObject(msg);
                                        if (object.getString("message") != null) {
                                            ToastUtil.showToast(OrderDetailPartnerDelegate.this, object.getString("message"));
                                        }
                                    }
                                })
                                .build()
                                .post();
                    }
                })
                .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //nothing to do
                    }
                })
                .show();
    }

    /**
     * 订单开始服务
     * @param orderId
     */
    private void startService(String orderId) {
        new AlertDialog.Builder(this)
                .setTitle("订单操作")
                .setMessage("您确定开始服务该笔订单？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        HashMap<String, Object> params = new HashMap<>();
                        params.put("id", orderId);
                        String json = JSON.toJSONString(params);
                        String token = AppConf.getToken();

                        RestClient.builder()
                                .url("/api/order/c/run")
                                .token(token)
                                .raw(json)
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        JSONObject data = JSON.parseObject(response);
                                        if (data.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                                            initData();
                                        }
                                        ToastUtil.showToast(OrderDetailPartnerDelegate.this, data.getString("message"));

                                    }
                                })
                                .error(new IError() {
                                    @Override
                                    public void onError(String msg) {
                                        JSONObject object = JSON.parseObject(msg);
                                        // Unlike receive, the error toast is shown even when
                                        // "message" is absent.
                                        ToastUtil.showToast(OrderDetailPartnerDelegate.this, object.getString("message"));
                                    }
                                })
                                .build()
                                .put();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 终止服务
     * @param orderId
     */
    private void termination(String orderId) {
        ARouter.getInstance()
                .build("/order/refund")
                .withString("orderId", orderId)
                .navigation(this, 3);
    }

    /**
     * 监听回调
     */
    private void onListenCallback() {
        CallbackManager.getInstance().addCallback(CallbackType.ORDER_DETAIL_BACK, new IGlobalCallback<Boolean>() {
            @Override
            public void executeCallback(Boolean args) {
                initData();
            }
        });
    }

    /**
     * 状态类型
     */
    private interface RefundType {
        int agree = 2;//同意
        int refused = 5;//拒绝
    }

    /**
     * 同意退款
     * @param refundNo
     */
    private void agreeRefund(String refundNo) {
        new AlertDialog.Builder(this).setMessage("同意退款？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialoginterface, int i) {

                        HashMap<String, Object> params = new HashMap<>();
                        params.put("refundId", refundNo);
                        params.put("status", RefundType.agree);

                        RestClient.builder()
                                .url("/api/refund/bc/action")
                                .token(AppConf.getToken())
                                .raw(params)
                                .loader(OrderDetailPartnerDelegate.this)
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        JSONObject data = JSON.parseObject(response);
                                        if (data.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                                            ToastUtil.showToast(OrderDetailPartnerDelegate.this, data.getString("message"));
                                            initData();
                                        }
                                    }
                                })
                                .error(new IError() {
                                    @Override
                                    public void onError(String msg) {
                                        JSONObject object = JSON.parseObject(msg);
                                        if (object.getString("message") != null) {
                                            ToastUtil.showToast(OrderDetailPartnerDelegate.this, object.getString("message"));
                                        }
                                    }
                                })
                                .build()
                                .put();

                    }
                }).setNegativeButton("返回",
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog,
                                            int which)
                        {
                            // 点击“返回”后的操作,这里不设置没有任何操作
                        }
                    }).show();
    }

    /**
     * 处理退款
     * @param refundNo
     * @param status 退款处理类型
     */
    private void agreeFefund(String refundNo, int status) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("refundId", refundNo);
        params.put("status", status);

        RestClient.builder()
                .url("/api/refund/bc/action")
                .token(AppConf.getToken())
                .raw(params)
                .loader(OrderDetailPartnerDelegate.this)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject data = JSON.parseObject(response);
                        if (data.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            ToastUtil.showToast(OrderDetailPartnerDelegate.this, data.getString("message"));
                            initData();
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(String msg) {
                        JSONObject object = JSON.parseObject(msg);
                        if (object.getString("message") != null) {
                            ToastUtil.showToast(OrderDetailPartnerDelegate.this, object.getString("message"));
                        }
                    }
                })
                .build()
                .put();
    }

}
