/*
 * Activity that lets a user rate a finished order with stars and optional text. onCreate inflates
 * the layout and onBindView finds the views, then initData fetches the order by orderId; its
 * success fills orderInfoBean and calls initView to fill labels, images and click handlers. The
 * submit button calls subRating, which needs at least one star and PUTs the comment. On a success
 * code, commentSuccess shows a dialog whose button posts an EventBus string and closes the page.
 * onDestroy fires the ORDER_BACK and ORDER_DETAIL_BACK global callbacks with true whenever they
 * are registered.
 */
package com.obnolor.module.order.pages.evaluation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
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
import com.obnolor.corelibrary.ui.rating.RatingLayout;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.util.callback.CallbackManager;
import com.obnolor.corelibrary.util.callback.CallbackType;
import com.obnolor.corelibrary.util.callback.IGlobalCallback;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.kt.baselibrary.utils.nim.NeteaseUtil;
import com.obnolor.module.order.R;
import com.obnolor.module.order.entity.OrderInfoBean;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/order/partner/evaluation")
public class OrderPartnerEvaluationDelegate extends BaseActivity {

    /**
     * Public so the injector can assign it directly from the "orderId" extra. It is used both to
     * fetch the details and in the submitted comment.
     */
    @Autowired
    public String orderId;

    private RoundedImageView avatar;
    private AppCompatImageView gender_2;
    private AppCompatTextView subBtn, username;
    private AppCompatEditText noteEdit;
    private AppCompatTextView orderNote;
    private AppCompatTextView userId;
    private AppCompatImageView gameIcon;
    private RatingLayout ratingScore;
    private AppCompatTextView serviceTimer;
    private AppCompatTextView orderNum;
    private AppCompatTextView orderStatus;
    private AppCompatTextView gameName;
    private AppCompatTextView price;
    private AppCompatTextView countPrice;
    private AppCompatTextView tvFavAmount;
    private TopBar topbar;

    /**
     * Null until initData succeeds, so initView must only run after that assignment.
     */
    private OrderInfoBean orderInfoBean;
    /**
     * Maps to 1 when true and 2 when false in the submission; it starts false, so 2 is sent.
     */
    private Boolean ano = false;

    /**
     * Builds the comment request from the star count, orderId and text. The star check returns
     * before any request, so an unrated form never reaches the server.
     */
    private void subRating() {
        final String context = noteEdit.getText().toString();
        final Map<String, Object> params = new HashMap<>();
        params.put("ano", ano ? 1 : 2);

        // A count of 0 shows a prompt toast and stops.
        final int StartCount = ratingScore.getStartCount();
        if (StartCount < 1) {
            ToastUtil.showToast(this, "请对本次服务进行评价");
            return;
        }
        params.put("commentInt", StartCount);

        params.put("orderId", orderId);
        // Text is only sent when it is longer than 2 characters, e.g. "ok" is dropped but "good"
        // is sent.
        if (context != null && context.length() > 2) {
            params.put("context", context);
        }
        // userId is always sent as the constant 0.
        params.put("userId", 0);

        RestClient.builder()
                .token(AppConf.getToken())
                .url("/api/comment/b/comment")
                .raw(params)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        final JSONObject jsonObject = JSON.parseObject(response);
                        // The server's message is shown for every response code, not only success.
                        ToastUtil.showToast(OrderPartnerEvaluationDelegate.this, jsonObject.getString("message"));
                        // Only the success code opens the confirmation dialog; other codes leave
                        // the page open after the toast.
                        if (jsonObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            commentSuccess();
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(String msg) {
                        // Transport failures show a generic toast and keep the page open, so the
                        // user can submit again.
                        ToastUtil.showToast(OrderPartnerEvaluationDelegate.this, "评价提交失败，请重试");
                    }
                })
                .build()
                .put();

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setContentView must come before onBindView, because every findViewById there reads this
        // layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_order_details_evaluation);
        onBindView();
    }

    /**
     * Each id must exist in delegate_order_details_evaluation, or the matching field stays null
     * and its later use throws.
     */
    public void onBindView() {
        // 头像
        avatar = findViewById(R.id.rv_user_portrait);
        // 性别
        gender_2 = findViewById(R.id.iv_sex);
        // 提交
        subBtn = findViewById(R.id.tv_order_submit_evaluation);
        // 评价内容输入
        noteEdit = findViewById(R.id.et_order_evaluation_content);
        // 下单备注
        orderNote = findViewById(R.id.tv_order_note);
        // 用户昵称
        username = findViewById(R.id.tv_user_name);
        // 用户ID
        userId = findViewById(R.id.tv_user_id);
        // 游戏图标
        gameIcon = findViewById(R.id.iv_skills_portrait);
        // 评价星级
        ratingScore = findViewById(R.id.rl_rating_proficiency);
        // 服务时长
        serviceTimer = findViewById(R.id.tv_time_content);
        // 订单编号
        orderNum = findViewById(R.id.tv_order_number);
        // 订单状态
        orderStatus = findViewById(R.id.tv_order_status);
        // 游戏名称
        gameName = findViewById(R.id.tv_skills_name);
        // 单价
        price = findViewById(R.id.tv_order_money);
        // 订单总价
        countPrice = findViewById(R.id.tv_tv_order_price);
        // 优惠金额
        tvFavAmount = findViewById(R.id.tv_order_preferential);

        topbar = findViewById(R.id.top_bar_order_detail);
        // A left click finishes the page, which runs onDestroy and its callbacks.
        topbar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });
        topbar.setTitle("订单评价");

        // 获取此单的详细信息
        initData(orderId);

        // 提交评价
        subBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subRating();
            }
        });
    }

    /**
     * GETs the order details with the id as a query parameter. No error handler is set, so a
     * failed fetch leaves the layout defaults and orderInfoBean null.
     */
    private void initData(String id) {
        RestClient.builder()
                .url("/api/order/c/take/info")
                .token(AppConf.getToken())
                .params("id", id)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The page may be closed before the details arrive.
                        if (isDestroyed()) return;
                        final JSONObject jsonObject = JSON.parseObject(response);
                        // Only a success code fills the bean and the views; any other code leaves
                        // the page unfilled.
                        if (jsonObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                            final String dataJson = jsonObject.getString("data");
                            orderInfoBean = JSON.parseObject(dataJson, OrderInfoBean.class);
                            // Runs only after orderInfoBean has been assigned, which initView
                            // needs.
                            initView();
                        }
                    }
                })
                .build()
                .get();
    }

    private void initView() {
        // The same memberId feeds both the profile navigation and the chat button.
        String memberId = orderInfoBean.getMemberId();
        // 查看陪玩信息
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the partner's profile with request code 3, so it is started for a result.
                ARouter.getInstance()
                        .build("/member/user/profile")
                        .withString("memberId", memberId)
                        .navigation(OrderPartnerEvaluationDelegate.this, 3);
            }
        });
        // Starts a one-to-one chat with the order's member through NeteaseUtil.
        findViewById(R.id.tv_send_massage).setOnClickListener(view -> NeteaseUtil.INSTANCE.chatSingle(this, memberId));

        String text = orderInfoBean.getText();// 状态
        orderStatus.setText(text);
        String nickname = orderInfoBean.getNickname();// 昵称
        username.setText(nickname);
        // The order's "no" value is shown in the user ID label.
        String fatId = orderInfoBean.getNo();// ID
        userId.setText(fatId);

        String serviceTime = orderInfoBean.getServiceTime();// 服务时长
        serviceTimer.setText(serviceTime);
        // Shows the orderId from the intent, not a value from the fetched bean.
        orderNum.setText(orderId);// 订单编号
        String note = orderInfoBean.getNote();// 下单备注
        // A null note keeps whatever text the layout already shows.
        if (note != null) {
            orderNote.setText(note);
        }

        String sname = orderInfoBean.getName();// 游戏
        gameName.setText(sname);
        String amount = orderInfoBean.getAmount();// 单价
        price.setText(amount);
        String shouldAmount = orderInfoBean.getShouldAmount();// 订单价格
        // String concatenation prints "null" after the label if shouldAmount is missing; the same
        // holds for favAmount below.
        countPrice.setText("订单价格: " + shouldAmount);

        String favAmount = orderInfoBean.getFavAmount();// 优惠金额
        tvFavAmount.setText("优惠金额: " + favAmount);

        String icon = orderInfoBean.getIcon();// 头像
        // Shows the placeholder while loading and the err image on failure, center-cropped into
        // the avatar.
        GlideApp.with(this)
                .load(icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.placeholder)
                .error(R.mipmap.err)
                .dontAnimate()
                .centerCrop()
                .into(avatar);
        // 性别图标
        int sex = orderInfoBean.getGender();
        // Any gender value other than MALE's code, including unknown ones, shows the female icon.
        GlideApp.with(this)
                .load(CatConst.gender.MALE.getCode().equals(sex) ? R.mipmap.male : R.mipmap.female)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.placeholder)
                .error(R.mipmap.err)
                .dontAnimate()
                .centerCrop()
                .into(gender_2);
        // 游戏图标
        String pic = orderInfoBean.getPic();
        // The game icon uses the same cache, placeholder and error settings as the avatar.
        GlideApp.with(this)
                .load(pic)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.placeholder)
                .error(R.mipmap.err)
                .dontAnimate()
                .centerCrop()
                .into(gameIcon);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        IGlobalCallback callback = CallbackManager.getInstance().getCallback(CallbackType.ORDER_BACK);
        if (callback != null) {
            callback.executeCallback(true);
        }
        IGlobalCallback detailCallback = CallbackManager.getInstance().getCallback(CallbackType.ORDER_DETAIL_BACK);
        if (detailCallback != null) {
            detailCallback.executeCallback(true);
        }
    }

    /**
     * Only the positive button posts the event and finishes; closing the dialog any other way
     * skips both.
     */
    private void commentSuccess() {
        new AlertDialog.Builder(this)
                .setMessage("评价成功")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Subscribers receive the plain string "orderPartnerEvaluation" as the
                        // event.
                        EventBus.getDefault().post("orderPartnerEvaluation");
                        finish();
                    }
                })
                .show();
    }
}
