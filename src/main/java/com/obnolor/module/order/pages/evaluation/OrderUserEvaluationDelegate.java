/*
 * Rating page for an order: it reads the order id from routing, fetches the order's details, fills
 * the header views and wires the submit button. onCreate sets the layout, and onBindView looks up
 * the views and starts initData. The server reply then drives initView, so orderInfoBean and the
 * profile and chat taps exist only after that reply arrives. Submitting reads the star count and
 * note, sends them with a PUT, and on a success code shows a dialog whose confirm button posts a
 * string event and closes the page. Destroying the page fires the ORDER_BACK global callback
 * whenever one is registered.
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

import org.greenrobot.eventbus.EventBus;

/**
 * 用户评分
 */
@Route(path = "/order/user/evaluation")
public class OrderUserEvaluationDelegate extends BaseActivity {

    /**
     * Filled from the "orderId" intent extra by the generated ARouter injector, and sent as the
     * order id in both the info request and the rating.
     */
    @Autowired
    public String orderId;

    private RoundedImageView avatar;
    private AppCompatImageView gender_2;
    private AppCompatTextView subBtn;
    private AppCompatEditText noteEdit;
    private AppCompatTextView orderNote;

    private AppCompatTextView username;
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

    /**
     * Null until the order info request succeeds; initView reads it, so it must not run before
     * then.
     */
    private OrderInfoBean orderInfoBean;

    private TopBar topbar;

    private Boolean ano = false;

    /**
     * Builds the rating body from the current widgets and sends it, checking the star count before
     * any network call so an unrated form never reaches the server.
     */
    private void subRating(){
        String note = noteEdit.getText().toString();

        HashMap map = new HashMap();

        // ano maps true to 1 and false to 2; it starts false.
        map.put("ano", ano?1:2);

        int startCount = ratingScore.getStartCount();

        // A star count of zero means the user has not rated yet, so the method shows a prompt
        // toast and returns without sending anything.
        if (startCount < 1){
            ToastUtil.showToast(OrderUserEvaluationDelegate.this,"请对本次服务进行评价");
            return;
        }

        map.put("commentInt", startCount);
        map.put("orderId",orderId);

        // Only notes longer than two characters are sent: "ok" (2 characters) is dropped, while
        // "good" (4 characters) goes out as "context".
        if (note != null && note.length() > 2){
            map.put("context",note);
        }


        map.put("userId", 0);



        // The PUT carries the session token and the map as the raw body; the result arrives later
        // on the callbacks.
        RestClient.builder()
                .token(AppConf.getToken())
                .url("/api/comment/c/comment")
                .raw(map)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject responseJSON = JSON.parseObject(response);
                        // The server's message is shown for every parsed reply, whether or not it
                        // succeeded, before the code is checked.
                        ToastUtil.showToast(OrderUserEvaluationDelegate.this,responseJSON.getString("message"));

                        // Only a reply whose code matches the success code opens the confirmation
                        // dialog; any other code leaves the form filled in for another try.
                        if (responseJSON.getInteger("code").equals(HttpCode.SUCCESS.getCode())){
                            commentSuccess();
                        }

                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(String response) {
                        // Request errors show only a retry toast, and the form keeps its input.
                        ToastUtil.showToast(OrderUserEvaluationDelegate.this,"评价提交失败，请重试");
                    }
                })
                .build()
                .put();

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before onBindView, because every findViewById there looks inside
        // it.
        setContentView(R.layout.delegate_order_details_evaluation);
        onBindView(savedInstanceState);
    }


    /**
     * Looks up each view once, then starts the async order fetch and hooks the submit button. The
     * button works before the fetch returns, since subRating needs only orderId and the form
     * widgets.
     */
    public void onBindView(@Nullable Bundle savedInstanceState) {
        avatar = findViewById(R.id.rv_user_portrait);
        gender_2 = findViewById(R.id.iv_sex);
        subBtn = findViewById(R.id.tv_order_submit_evaluation);

        noteEdit = findViewById(R.id.et_order_evaluation_content);
        orderNote = findViewById(R.id.tv_order_note);

        username = findViewById(R.id.tv_user_name);
        userId = findViewById(R.id.tv_user_id);
        gameIcon = findViewById(R.id.iv_skills_portrait);

        ratingScore = findViewById(R.id.rl_rating_proficiency);

        serviceTimer = findViewById(R.id.tv_time_content);

        orderNum = findViewById(R.id.tv_order_number);
        orderStatus = findViewById(R.id.tv_order_status);
        gameName = findViewById(R.id.tv_skills_name);

        price = findViewById(R.id.tv_order_money);
        countPrice = findViewById(R.id.tv_tv_order_price);
        tvFavAmount = findViewById(R.id.tv_order_preferential);

        topbar = findViewById(R.id.top_bar_order_detail);

        // The left arrow closes the page; the right side has no action.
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

        // This call is async. initView runs later and only on a success code, so the header keeps
        // its layout defaults if the request fails.
        initData(orderId);

        subBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subRating();
            }
        });
    }

    /**
     * GETs the order info by id. A reply with a success code is parsed into orderInfoBean and then
     * shown by initView; other codes are ignored.
     */
    private void initData(String OrderId){
        RestClient.builder()
                .url("/api/order/c/info")
                .token(AppConf.getToken())
                .params("id",OrderId)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The page may be closed before the order arrives.
                        if (isDestroyed()) return;
                        JSONObject responseJSON = JSON.parseObject(response);
                        if (responseJSON.getInteger("code").equals(HttpCode.SUCCESS.getCode())){
                            String data = responseJSON.getString("data");
                            // The "data" object is read back as a string and parsed again into
                            // OrderInfoBean.
                            orderInfoBean = JSON.parseObject(data,OrderInfoBean.class);

                            initView();
                        }
                    }
                })
                .build()
                .get();
    }

    /**
     * Copies the orderInfoBean fields into the views and hooks the profile and chat taps; it
     * depends on initData having set orderInfoBean.
     */
    private void initView(){
        // Declared final so both click listeners below capture the same member id.
        final String memberId = orderInfoBean.getMemberId();

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the member's profile for a result, with request code 3.
                ARouter.getInstance().build("/member/user/profile")
                        .withString("memberId",memberId)
                        .navigation(OrderUserEvaluationDelegate.this, 3);
            }
        });

        // The chat button is wired only here, so it does nothing until the order data has loaded.
        findViewById(R.id.tv_send_massage).setOnClickListener(v-> NeteaseUtil.INSTANCE.chatSingle(this, memberId));

        orderStatus.setText(orderInfoBean.getText());
        username.setText(orderInfoBean.getNickname());
        userId.setText(orderInfoBean.getNo());
        serviceTimer.setText(orderInfoBean.getServiceTime());
        // The order number shown is the routed orderId, not a field of the fetched bean.
        orderNum.setText(orderId);

        gameName.setText(orderInfoBean.getName());
        String note = orderInfoBean.getNote();

        // A null note leaves whatever text the layout already holds.
        if (note != null){
            orderNote.setText(note);
        }

        price.setText(orderInfoBean.getAmount());
        countPrice.setText("订单价格: "+orderInfoBean.getShouldAmount());
        tvFavAmount.setText("优惠金额: "+orderInfoBean.getFavAmount());

        String icon = orderInfoBean.getIcon();
        // All three images use the same Glide chain: full disk caching, a placeholder while
        // loading, an error image on failure, no fade and a center crop.
        GlideApp.with(this)
                .load(icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.placeholder)
                .error(R.mipmap.err)
                .dontAnimate()
                .centerCrop()
                .into(avatar);

        int gender1 = orderInfoBean.getGender();

        GlideApp.with(this)
                .load(CatConst.gender.MALE.getCode().equals(gender1)?R.mipmap.male:R.mipmap.female)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.placeholder)
                .error(R.mipmap.err)
                .dontAnimate()
                .centerCrop()
                .into(gender_2);

        GlideApp.with(this)
                .load(orderInfoBean.getPic())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.placeholder)
                .error(R.mipmap.err)
                .dontAnimate()
                .centerCrop()
                .into(gameIcon);

    }

    /**
     * Runs on every close, rated or not, so a listener registered under ORDER_BACK is told true
     * each time the page goes away.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        IGlobalCallback iGlobalCallback = CallbackManager.getInstance().getCallback(CallbackType.ORDER_BACK);
        if (iGlobalCallback!=null){
            iGlobalCallback.executeCallback(true);
        }
    }

    /**
     * The event and the finish happen only when the user taps the positive button; dismissing the
     * dialog another way leaves the page open and posts nothing.
     */
    private void commentSuccess(){
        new AlertDialog.Builder(this)
                .setMessage("评价成功")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Subscribers to String events on the default bus receive
                        // "orderUserEvaluation" before the page finishes.
                        EventBus.getDefault().post("orderUserEvaluation");
                        finish();
                    }
                }).show();

    }

}
