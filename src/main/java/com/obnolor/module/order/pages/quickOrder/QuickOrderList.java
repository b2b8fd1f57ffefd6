/*
 * Shows the candidates matched to the user's pending quick order and takes the user from choosing
 * one to paying for it. onCreate loads the match header, and only an existing match leads to the
 * candidate list, which in turn starts the per-second countdown to the match's cancel deadline.
 * Each row can play its voice clip, open the candidate's profile, or be chosen. Choosing a
 * candidate creates a pre-order, then opens a payment sheet that pays from the catAmt balance or
 * sends the user to top up. State is shared through fields: matchRepVo, placeOrderBean,
 * couponId/couponName, catNumber, payMethod, and one AlertDialog whose window is refilled with a
 * different layout for each step.
 */
package com.obnolor.module.order.pages.quickOrder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.app.ConfigKeys;
import com.obnolor.corelibrary.constant.CatConfig;
import com.obnolor.corelibrary.constant.CatConst;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.event.HomeQiuckAnimation;
import com.obnolor.corelibrary.event.QuickOrderEventMsg;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.net.callback.IError;
import com.obnolor.corelibrary.net.callback.ISuccess;
import com.obnolor.corelibrary.ui.loader.LatteLoader;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.corelibrary.util.FastPay;
import com.obnolor.corelibrary.util.LogUtils;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.util.UserDataUtils;
import com.obnolor.corelibrary.util.callback.IAliPayResultListener;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.corelibrary.util.timer.BaseTimerTask;
import com.obnolor.corelibrary.util.timer.ITimerListener;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.corelibrary.wechat.AppWeChat;
import com.obnolor.corelibrary.wechat.callbacks.IWeChatErrorCallback;
import com.obnolor.corelibrary.wechat.callbacks.IWeChatSignInCallback;
import com.obnolor.corelibrary.wechat.callbacks.IWeChatSuccessCallback;
import com.obnolor.module.order.R;
import com.obnolor.module.order.adapter.QuickOrderListAdapter;
import com.obnolor.module.order.entity.MatchRepVo;
import com.obnolor.module.order.entity.QuickMatchVo;
import com.obnolor.module.order.modal.UserModal;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered under this route path so other screens open it through ARouter by path rather than by
 * class.
 */
@Route(path = "/order/quick/list")
public class QuickOrderList extends BaseActivity implements ITimerListener {

    private RecyclerView quickOrderList;
    private RecyclerView rcLabels;
    private AppCompatTextView tvTimerText;
    private AppCompatImageView playBtn;

    private AppCompatTextView orderTime;
    private AppCompatTextView tvSkillsLabels;
    private AppCompatTextView timerNumb;
    private AppCompatTextView timeLong;

    /**
     * Candidate rows from the latest listPlay response; the adapter is built on this list and it
     * is replaced wholesale on refresh.
     */
    private List<QuickMatchVo> quickMatchVo;
    private RoundedImageView avatar;
    private AppCompatTextView username;

    private Window window;
    /**
     * Payment channel for payCatFood. 1 selects the WeChat radio and the wxPay branch, 2 selects
     * the Alipay radio and the aliPay branch, and any other value leaves both untouched.
     */
    private int payMethod = 2;
    private QuickOrderListAdapter orderListAdapter;

    /**
     * Seconds left until the match's cancel deadline. countDownTimer sets it and onTimer lowers it
     * by one per tick.
     */
    private int  overTime = 0;
    /**
     * Drives the cancel-deadline countdown. It is nulled once cancelled, so onTimer and onDestroy
     * can test it before cancelling again.
     */
    private  Timer mTimer = null;
    /**
     * Match header from /api/quick/c/find. Most actions (list requests, cancelling, the pre-order
     * fields, the countdown) read it, so they assume the header response has arrived.
     */
    private MatchRepVo matchRepVo;

    /**
     * Single dialog reused for the confirm sheet and both payment sheets; each step replaces its
     * window content, so only one sheet is visible at a time.
     */
    private AlertDialog DIALOG;
    /**
     * Builder kept for the timeout alert that onTimer shows when the deadline passes.
     */
    private AlertDialog.Builder alert;
    /**
     * Coupon sent with payment and budget requests. The pre-order response seeds it and the coupon
     * chooser result overwrites it.
     */
    private String couponId = "";

    /**
     * Player for the row clip currently playing, or null. reset is the only place that releases
     * it.
     */
    private MediaPlayer mediaPlayer;
    private String couponName = "";
    private AnimationDrawable mediaIconDrawable = null;
    /**
     * Balance as returned by the server (catAmt), kept as a string so showNewDialog can parse it
     * into an exact BigDecimal. It stays null until getCatNumber succeeds.
     */
    private String catNumber;

    /**
     * Seconds still shown on the playing row's label; audioCountdown decrements it.
     */
    private  int countdownTime = 0 ;
    /**
     * Pre-order returned by placeOrder. Its orderId is what every later payment, coupon and cancel
     * call refers to.
     */
    private PlaceOrderBean placeOrderBean;
    /**
     * Full length of the playing clip, used by reset and by the countdown's end to restore the row
     * label.
     */
    private int audioTime = 0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout must be set before initView looks up views and before any response callback
        // writes to them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_quick_order_list);
        initView();
        getOrderHeader();
        setTopBar();
        // Built once and reused for every bottom sheet; alert is kept separately for the timeout
        // message.
        DIALOG = new AlertDialog.Builder(this).create();
        alert = new AlertDialog.Builder(this);
        // Registration lets onEventMainThread receive list-refresh events; onDestroy unregisters
        // to match.
        EventBus.getDefault().register(this);
        // The balance is fetched up front because showNewDialog needs it as soon as a pre-order
        // succeeds.
        getCatNumber();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the cancel-deadline countdown so onTimer cannot fire after the screen is gone.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // Releases any playing clip and its label timer, which would otherwise outlive the
        // activity.
        this.reset();
        // Tells other screens to refresh the quick-order icon, because the state shown here may
        // have changed while this screen was open.
        EventBus.getDefault().post(HomeQiuckAnimation.getInstance("更新极速下单图标"));
        EventBus.getDefault().unregister(this);
    }

    private void setTopBar() {
        TopBar top = findViewById(R.id.top_bar_back);
        // Only the left action is used, and it closes the screen; the right action does nothing.
        top.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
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
        tvTimerText = findViewById(R.id.tv_count_down_time);
        quickOrderList = findViewById(R.id.rc_quick_order_list);

        // The cancel text cancels the whole match through the confirmation dialog, not a single
        // pre-order.
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelOrder();
            }
        });
    }

    private void setHeaderView()
    {
        // A match that does not exist means the user has no quick order, so the screen shows a
        // message and closes instead of loading candidates.
        if(!matchRepVo.isExist())
        {
            ToastUtil.showToast(this,"您还没有下单");
            finish();
            return;
        }
        String url = matchRepVo.getServiceClass().getPic();
    }

    private void getOrderHeader()
    {
        // Fetches the user's current quick-order match. A non-success code or a network error
        // leaves matchRepVo null and the screen empty.
        RestClient.builder()
                .url("/api/quick/c/find")
                .token(AppConf.getToken())
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        if(jsonObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())){
                            String data = jsonObject.getString("data");
                            matchRepVo = JSON.parseObject(data,MatchRepVo.class);
                            // setHeaderView may call finish when no match exists, so the candidate
                            // list is requested only when isExist is true.
                            QuickOrderList.this.setHeaderView();
                            if (matchRepVo.isExist()) {
                                QuickOrderList.this.getOrderList();
                            }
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

    private void setListAdapter()
    {

        // The adapter wraps quickMatchVo as received; an empty list shows QuickOrderListEmpty
        // instead of rows.
        orderListAdapter = new QuickOrderListAdapter(R.layout.item_quick_order, quickMatchVo);
        quickOrderList.setLayoutManager(new LinearLayoutManager(this));
        quickOrderList.setAdapter(orderListAdapter);
        orderListAdapter.setEmptyView(new QuickOrderListEmpty(this));

        // One listener serves all clickable children of a row; the clicked view's id selects the
        // action.
        orderListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.tv_choose_btn) {
                choosePartner((QuickMatchVo)adapter.getData().get(position));
            }

            if (view.getId() == R.id.ll_link_detail) {
                // The row's playId is passed to the profile screen as memberId.
                String playId = ((QuickMatchVo) adapter.getData().get(position)).getPlayId();

                ARouter.getInstance().build("/member/user/profile")
                        .withString("memberId", playId)
                        .navigation();
            }

            if(view.getId() == R.id.rl_play_audio_wrap)
            {
                // This reset runs while audioTime still holds the previously played clip's length,
                // so the old row's label gets its own length back before playAudio overwrites
                // audioTime for the new row.
                this.reset();
                this.playAudio(adapter,view,position);
            }
        });

    }

    private void reset()
    {
        // Returns the last played row's icon from the animation to the still image.
        if(this.playBtn != null)
        {
            this.playBtn.setImageResource(R.mipmap.audio_static);
        }

        if(mediaPlayer != null)
        {
            // stop can throw IllegalStateException when the player never finished preparing; the
            // exception is logged so release still runs.
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                LogUtils.e(e.getMessage());
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // The label is restored only while a countdown timer exists, which also means timerNumb
        // has already been bound to a row.
        if(timer != null)
        {
            timer.cancel();
            timer = null;
            // Resets the remaining seconds to the full clip length, so a later countdown starts
            // from the top.
            countdownTime = audioTime;
            timerNumb.setText(audioTime+"”");
        }
    }

    private void playAudio(BaseQuickAdapter adapter, View view, int position){
        // With no rows there is nothing at position to read.
        if(adapter.getData().size() == 0)
        {
            return;
        }

        QuickMatchVo alphaIndex = (QuickMatchVo) adapter.getData().get(position);
        // Clips shorter than one second are not played, so the countdown never starts at zero or
        // below.
        countdownTime = alphaIndex.getVoice().getLength();
        if(countdownTime < 1)
        {
            return;
        }
        this.audioTime = countdownTime;

        // Clears any previous player and timer before new ones are created for this row.
        this.reset();

        // The icon and label are looked up inside the clicked row's view, so only that row
        // animates and counts down.
        playBtn = view.findViewById(R.id.iv_play_btn);
        playBtn.setImageResource(R.drawable.animate_icon_play);
        // The play icon is an animation drawable; it keeps running until reset swaps the image
        // back.
        mediaIconDrawable  = (AnimationDrawable) playBtn.getDrawable();
        timerNumb = view.findViewById(R.id.tv_timer_numb);

        try {
            String audio = alphaIndex.getVoice().getUrl();
             mediaIconDrawable.start();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(audio);
            // prepareAsync loads the remote source without blocking the UI thread. Playback and the
            // label countdown start once it is ready; a failure resets the row and tells the user.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    QuickOrderList.this.audioCountdown();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    QuickOrderList.this.reset();
                    ToastUtil.showToast(QuickOrderList.this, "语音播放失败");
                    return true;
                }
            });
            mediaPlayer.prepareAsync();

            // The completion listener is set right after prepareAsync, still before playback can
            // finish, and reset then restores the row at the clip's end.
            mediaPlayer.setOnCompletionListener (new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    QuickOrderList.this.reset();
                }
            });

        } catch (Exception e) {
            // setDataSource and prepareAsync can throw for a bad URL or state; the row is reset
            // and the user is told playback failed.
            LogUtils.e(e.getMessage());
            this.reset();
            ToastUtil.showToast(this, "语音播放失败");
        }
    }

    /**
     * Per-row clip countdown, separate from mTimer; null whenever no clip countdown is running.
     */
    private  Timer timer;
    private void audioCountdown(){
        // Started from onPrepared, so the label counts down only once audio is actually playing.
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on the timer's own thread, and views may only be touched on the
                // UI thread.
                QuickOrderList.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        countdownTime--;
                        timerNumb.setText(countdownTime+"”");
                        // With a 3 second clip the first tick fires at once and shows 2, then 1,
                        // then 0, which is replaced by 3 again as the timer stops.
                        if (countdownTime <= 0) {
                            timerNumb.setText(audioTime+"”");
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                        }
                    }
                });
            }
        };
        // A zero delay makes the first decrement happen immediately, with later ones every 1000
        // ms.
        timer.schedule(task, 0, 1000);
    }

    private void getOrderList()
    {
        // Requests only the first page of 30 candidates for this match.
        String matchId = matchRepVo.getMatchId();
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("matchId",matchId);
        params.put("pageNum",1);
        params.put("pageSize",30);

        RestClient.builder()
                .url("/api/quick/c/listPlay")
                .params(params)
                .token(AppConf.getToken())
                .success((String response) ->{
                        JSONObject jsonObject = JSON.parseObject(response);
                        if(jsonObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())){
                        String jsonObjectData = jsonObject.getJSONObject("data").getString("records");
                        quickMatchVo = JSON.parseArray(jsonObjectData, QuickMatchVo.class);
                        // The adapter is built only after the data arrives, because it is
                        // constructed on quickMatchVo.
                        QuickOrderList.this.setListAdapter();
                        // The deadline countdown starts with the first list load; a request
                        // without a success code starts neither list nor countdown.
                        QuickOrderList.this.countDownTimer();
                    }
                })
                .build()
                .get();
    }


    private void cancelOrder()
    {
        // Needs matchRepVo loaded; the request body holds only the match id.
        String matchId = matchRepVo.getMatchId();
        HashMap<String,Object> params = new HashMap<>();
        params.put("matchId",matchId);
        new AlertDialog.Builder(this)
                .setMessage("是否取消极速下单，每天仅能取消3次哦!")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The match is cancelled only after the user confirms. On a success code
                        // the screen closes; any other code or error keeps it open without a
                        // message.
                        RestClient.builder()
                        .url("/api/quick/c/cancel")
                        .raw(params)
                        .token(AppConf.getToken())
                        .success(new ISuccess() {
                            @Override
                            public void onSuccess(String response) {
                                JSONObject jsonObject = JSON.parseObject(response);
                                if(jsonObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())){
                                    String jsonObjectData = jsonObject.getString("data");
                                    LogUtils.e(""+jsonObjectData);
                                    QuickOrderList.this.finish();
                                }
                            }
                        })
                        .error(new IError() {
                            @Override
                            public void onError(String msg) {

                            }
                        })
                        .build()
                        .put();
                    }
                })
                .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    private void choosePartner(QuickMatchVo bean)
    {
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own layout when first shown and would overwrite a layout set earlier.
        this.DIALOG.show();
        this.window = this.DIALOG.getWindow();

        if (window != null) {
            this.window.setContentView(R.layout.lay_qick_order);
            this.window.setGravity(Gravity.BOTTOM);
            this.window.setWindowAnimations(R.style.anim_panel_up_from_bottom);
            this.window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            WindowManager.LayoutParams wl = this.window.getAttributes();
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Assigning flags replaces every existing window flag with only the dim flag, and
            // dimAmount 0.5 darkens the screen behind to half.
            wl.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            wl.dimAmount = 0.5f;
            this.window.setAttributes(wl);

            this.window.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The sheet closes first, then the pre-order request is sent for the chosen
                    // candidate.
                    DIALOG.dismiss();
                    placeOrder(bean);
                }
            });

            RoundedImageView avatar = this.window.findViewById(R.id.riv_avatar);
            AppCompatTextView name = this.window.findViewById(R.id.name);
            AppCompatImageView tv_gender = this.window.findViewById(R.id.tv_gender);
            AppCompatTextView tv_game_name= this.window.findViewById(R.id.tv_game_name);
            AppCompatTextView tv_time = this.window.findViewById(R.id.tv_time);
            AppCompatTextView tv_price = this.window.findViewById(R.id.tv_price);

            // The gender icon comes from the match header, not from the chosen candidate; a gender
            // of 1 shows the male icon and any other value the female one.
            GlideApp.with(this)
                    .load(matchRepVo.getGender().equals(1) ?R.mipmap.male :R.mipmap.female)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.placeholder)
                    .error(R.mipmap.err)
                    .dontAnimate()
                    .centerCrop()
                    .into(tv_gender);

            String url = bean.getIconP();
            GlideApp.with(this)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.placeholder)
                    .error(R.mipmap.err)
                    .dontAnimate()
                    .centerCrop()
                    .into(avatar);

            name.setText(bean.getNicknameP());
            tv_game_name.setText(bean.getNameS());
            String serviceNumStr = matchRepVo.getServiceNumStr();
            tv_time.setText(matchRepVo.getStartTime()+" "+serviceNumStr);
            // A discount of "0" shows the list price; any other value shows the discounted price,
            // both in cat food units.
            if(bean.getDiscount().equals("0")){
                tv_price.setText(bean.getCatPrice()+"猫粮");
            }else{
                tv_price.setText(bean.getPriceAfterDiscount()+"猫粮");
            }
        }
    }


    /**
     * Payment sheet that offers the WeChat and Alipay channels; it needs placeOrderBean from a
     * successful pre-order.
     */
    private void showDialog(QuickMatchVo bean)
    {
        this.DIALOG.show();
        this.window = this.DIALOG.getWindow();
        if (window != null) {
            this.window.setContentView(R.layout.lay_order_payment);
            this.window.setGravity(Gravity.BOTTOM);
            this.window.setWindowAnimations(
                    R.style.anim_panel_up_from_bottom); //添加动画
            this.window.setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));

            WindowManager.LayoutParams wl = this.window.getAttributes();

            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            wl.dimAmount = 0.5f;
            this.window.setAttributes(wl);

            this.window.findViewById(R.id.iv_order_confirm_ali_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each channel button stores its payMethod code and then redraws the two radio
                    // buttons to match.
                    QuickOrderList.this.payMethod = 2;
                    QuickOrderList.this.setCurrentSelect();
                }
            });

            this.window.findViewById(R.id.iv_order_confirm_wx_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QuickOrderList.this.payMethod =1;
                    QuickOrderList.this.setCurrentSelect();
                }
            });

            this.window.findViewById(R.id.tv_ll_coupons).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Request code 3 routes the chooser's result to onActivityResult, which
                    // applies the selected coupon.
                    ARouter.getInstance().build("/member/coupons/choose")
                           .withString("orderId",QuickOrderList.this.placeOrderBean.getOrderId())
                           .withString("couponId",QuickOrderList.this.couponId)
                           .navigation(QuickOrderList.this,3);
                }
            });

            this.window.findViewById(R.id.tv_close_wind).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QuickOrderList.this.DIALOG.dismiss();
                    // Closing the sheet also cancels the pre-order, so no unpaid order is left
                    // open.
                    QuickOrderList.this.cancelOrder(QuickOrderList.this.placeOrderBean.getOrderId());
                }
            });

            this.window.findViewById(R.id. tv_sub_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Pays with whichever channel payMethod currently holds.
                    QuickOrderList.this.payCatFood(QuickOrderList.this.placeOrderBean.getOrderId());
                }
            });


            AppCompatTextView tvLayPriceCount = this.window.findViewById(R.id.tv_lay_price_count);
            AppCompatTextView tvCouponsText  = this.window.findViewById(R.id.tv_coupons_text);

            // 是否展示优惠券
            this.window.findViewById(R.id.tv_ll_coupons).setVisibility(View.VISIBLE);
            this.couponName = this.placeOrderBean.getCouponName();


            // A null or empty coupon name leaves the label as the layout defines it.
            if( this.couponName != null &&  this.couponName.isEmpty() == false)
            {
                tvCouponsText.setTextColor(Color.parseColor("#f60f60"));
                tvCouponsText.setText(this.couponName);
            }
             tvLayPriceCount.setText(this.placeOrderBean.getPayAmount());
            // Draws the radio buttons for the current payMethod as soon as the sheet opens.
            this.setCurrentSelect();
        }
    }


    /**
     * Needs both placeOrderBean and catNumber. If the balance has not loaded yet, the pre-order is
     * cancelled and the balance is requested again. Building the BigDecimal fails if it is not a
     * number.
     */
    private void showNewDialog(QuickMatchVo bean)
    {
        if (catNumber == null) {
            // The pre-order is cancelled because payment cannot go on without a balance to compare
            // against.
            cancelOrder(placeOrderBean.getOrderId());
            ToastUtil.showToast(this, "余额获取失败，请重试");
            getCatNumber();
            return;
        }
        DIALOG.show();
        window = DIALOG.getWindow();
        if (window != null) {
            window.setContentView(R.layout.lay_order_pay_way);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(
                    R.style.anim_panel_up_from_bottom); //添加动画
            window.setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));

            WindowManager.LayoutParams wl = window.getAttributes();

            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            wl.dimAmount = 0.5f;
            window.setAttributes(wl);

            window.findViewById(R.id.iv_order_pay_cancel).setOnClickListener(v -> {
                DIALOG.dismiss();
                // Dismissing this sheet cancels the pre-order just as the close button does on the
                // other sheet.
                cancelOrder(placeOrderBean.getOrderId());
            });
            AppCompatTextView tvOrderPayCat = window.findViewById(R.id.tv_order_pay_cat);
            tvOrderPayCat.setText("（"+ catNumber + "猫粮)");
            AppCompatTextView payAmount = window.findViewById(R.id.tv_lay_price_count);
            payAmount.setText(placeOrderBean.getPayAmount());
            // 1:大于

            int compareTo = new BigDecimal(catNumber).compareTo(
                    new BigDecimal(placeOrderBean.getPayAmount())
            );

            AppCompatTextView tvSubConfirm = window.findViewById(R.id.tv_sub_confirm);
            AppCompatImageView ivOrderPaySelect = window.findViewById(R.id.iv_order_pay_select);
            AppCompatTextView tvOrderPayText = window.findViewById(R.id.tv_order_pay_text);
            // BigDecimal.compareTo returns -1, 0 or 1. With a balance of 10.5 and a pay amount of
            // 12 the result is -1, so the balance row is greyed and the button offers a top-up; a
            // balance of 12 or more gives 0 or 1 and offers payment.
            if(compareTo == -1){
                tvOrderPayText.setTextColor(Color.parseColor("#D7D7D7"));
                tvOrderPayCat.setTextColor(Color.parseColor("#D7D7D7"));
                ivOrderPaySelect.setImageResource(R.mipmap.radio_nomal);
                tvSubConfirm.setText("立即充值");
            }else{
                tvOrderPayText.setTextColor(Color.parseColor("#333333"));
                tvOrderPayCat.setTextColor(Color.parseColor("#999999"));
                ivOrderPaySelect.setImageResource(R.mipmap.order_select_cat);
                tvSubConfirm.setText("立即支付");
            }
            window.findViewById(R.id.tv_sub_confirm).setOnClickListener(v -> {
                // compareTo is computed once when the sheet opens, so a tap acts on the balance as
                // it was then.
                if(compareTo == -1){
                    DIALOG.dismiss();
                    cancelOrder(placeOrderBean.getOrderId());
                    // The pre-order is cancelled before top-up because the user leaves this flow.
                    // Request code 8 makes onActivityResult fetch the balance again, whatever the
                    // top-up result.
                    ARouter.getInstance().build("/member/cat/top/up").navigation(this,8);
                }else{
                    catPay();
                }
            });

            // 是否展示优惠券
            window.findViewById(R.id.tv_ll_coupons).setVisibility(View.VISIBLE);
            AppCompatTextView tvCouponsText  = window.findViewById(R.id.tv_coupons_text);
            this.couponName = this.placeOrderBean.getCouponName();

            // Without a coupon name the row shows a greyed "no coupon" text instead of being
            // hidden.
            if( this.couponName != null &&  this.couponName.isEmpty() == false){
                tvCouponsText.setTextColor(Color.parseColor("#f60f60"));
                tvCouponsText.setText(this.couponName);
            }else{
                tvCouponsText.setText("无可用优惠券");
                tvCouponsText.setTextColor(Color.parseColor("#D7D7D7"));
            }
              // Passes the current coupon so the chooser can mark it; the result comes back under
              // request code 3.
              window.findViewById(R.id.tv_ll_coupons).setOnClickListener(v -> {
                  ARouter.getInstance().build("/member/coupons/choose")
                          .withString("orderId",placeOrderBean.getOrderId())
                          .withString("couponId",couponId)
                          .withString("couponName",couponName)
                          .navigation(this,3);
              });
        }
    }

    /**
     * Pays from the balance, with payType fixed at 3. isFastClick drops repeated taps so the same
     * order is not paid twice. On success the screen moves to the order detail and closes. Errors
     * and non-success codes show a message.
     */
    private void catPay()
    {
        if(CommonUtil.isFastClick()){
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        String orderId = this.placeOrderBean.getOrderId();
        params.put("itemId",orderId);
        // itemType is sent as a string while payFlat and payType are numbers; the JSON text is
        // built here and sent as the raw body.
        params.put("itemType",""+CatConst.ItemType.PLAY_WITH.getCode());
        params.put("payFlat",1);
        params.put("payType",CatConfig.PayType.CATPAY.getCode());
        params.put("couponId",this.couponId);
        String params_json = JSON.toJSONString(params);
        String token = AppConf.getToken();

        RestClient.builder()
                .url("/api/pay/bc/unifiedPay")
                .token(token)
                .raw(params_json)
                .success((String response) -> {
                        JSONObject jsonObject = JSON.parseObject(response);
                        // Only a success code counts as paid; any other code shows the server's
                        // message and leaves the sheet open.
                        if(jsonObject.get("code").equals(HttpCode.SUCCESS.getCode())){
                            ToastUtil.showToast(this, "支付成功");
                        toOrderDetail(orderId);
                    }else{
                        ToastUtil.showToast(QuickOrderList.this,jsonObject.getString("message"));
                    }
                })
                .error(error -> {
                    ToastUtil.showToast(QuickOrderList.this,"支付失败");
                })
                .build()
                .post();
    }


    
    private void getCatNumber()
    {
        // Loads the balance with a loader shown. On error or a non-success code catNumber keeps
        // its previous value, which stays null on the first load.
        RestClient.builder()
                .url("/api/member/bill/bc/find")
                .token(AppConf.getToken())
                .loader(this)
                .success(s -> {
                        JSONObject jsonObject = JSON.parseObject(s);
                        if(jsonObject.get("code").equals(HttpCode.SUCCESS.getCode())){
                        JSONObject data = jsonObject.getJSONObject("data");
                        QuickOrderList.this.catNumber = data.getString("catAmt");
                    }
                })
                .error(s1 -> {

                })
                .build()
                .get();
    }

    /**
     * Looks the radio buttons up in the current dialog window, so it only works while the
     * showDialog sheet fills that window.
     */
    private void setCurrentSelect()
    {
        switch (this.payMethod) {
            case 1:
                this.window.findViewById(R.id.iv_order_confirm_wx_btn).setBackgroundResource(R.mipmap.radio_checked);
                this.window.findViewById(R.id.iv_order_confirm_ali_btn).setBackgroundResource(R.mipmap.radio_nomal);
                break;
            case 2:
                this.window.findViewById(R.id.iv_order_confirm_wx_btn).setBackgroundResource(R.mipmap.radio_nomal);
                this.window.findViewById(R.id.iv_order_confirm_ali_btn).setBackgroundResource(R.mipmap.radio_checked);
                break;
            default:
        }
    }

    /**
     * Cancels one pre-order by its orderId, unlike the no-argument cancelOrder, which cancels the
     * whole match. A success code stays silent; any other code shows the server's message.
     */
    private void cancelOrder(String orderId)
    {
        HashMap<String, Object> params = new HashMap<>();

        params.put("orderId",orderId);

        RestClient.builder()
                .url("/api/v2/order/c/cancel")
                .token(AppConf.getToken())
                .raw(params)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        if(jsonObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())){
                        }else{
                            ToastUtil.showToast(QuickOrderList.this,jsonObject.getString("message"));
                        }
                    }
                })
                .build()
                .put();
    }


    private void placeOrder(QuickMatchVo bean)
    {
        // The candidate's robId goes out as extId. Quantity and service time come from the match
        // header, and the service id from the candidate.
        String robId = bean.getRobId();
        Integer orderType = CatConst.PayOrderType.QUICK.getCode();
        Integer orderNum = matchRepVo.getServiceNum();
        String selectServerTime = matchRepVo.getServiceTime();
        String serviceId  = bean.getServiceId();
        HashMap<String, Object> params = new HashMap<>();
        params.put("extId",robId);
        params.put("orderNum",orderNum);
        params.put("orderType",orderType);
        params.put("serviceId",serviceId);
        params.put("serviceTime",selectServerTime);
        String token = AppConf.getToken();

        RestClient.builder()
            .url("/api/v2/order/c/preOrder")
            .token(token)
            .raw(params)
            .success(s -> {
                    JSONObject jsonObject = JSON.parseObject(s);
                    if(jsonObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())){
                    String data = jsonObject.getString("data");
                    QuickOrderList.this.placeOrderBean = JSON.parseObject(data,PlaceOrderBean.class);
                    // The server's preselected coupon becomes the default, so payment and the
                    // sheet's coupon row start from it.
                    QuickOrderList.this.couponId = QuickOrderList.this.placeOrderBean.getCouponId();
                    QuickOrderList.this.couponName = QuickOrderList.this.placeOrderBean.getCouponName();
                    // The balance sheet opens only once the pre-order exists, because it reads
                    // placeOrderBean throughout.
                    QuickOrderList.this.showNewDialog(bean);
                }else{
                    ToastUtil.showToast(QuickOrderList.this,jsonObject.getString("message"));
                }
            })
            .error(s -> {
                // An error body is parsed as JSON for its message; a null body falls back to a
                // generic order-failed toast.
                if(s != null){
                    JSONObject jsonObject = JSON.parseObject(s);
                    ToastUtil.showToast(QuickOrderList.this,jsonObject.getString("message"));
                }else{
                    ToastUtil.showToast(QuickOrderList.this,"下单失败");
                }
            })
            .build()
            .post();
    }

    private void payCatFood(String orderId)
    {
        // Drops rapid repeat taps so one order does not start two payment requests.
        if(CommonUtil.isFastClick()){
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("itemId",orderId);
        params.put("itemType",""+CatConst.ItemType.PLAY_WITH.getCode());
        params.put("payFlat",1);
        // Unlike catPay, the payment type is the channel the user picked instead of the balance
        // type.
        params.put("payType",this.payMethod);
        params.put("couponId",this.couponId);

        String params_json = JSON.toJSONString(params);
        String token = AppConf.getToken();

        RestClient.builder()
            .url("/api/pay/bc/unifiedPay")
            .token(token)
            .raw(params_json)
            .success((String response) -> {
                    JSONObject jsonObject = JSON.parseObject(response);
                    if(jsonObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())){
                    JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                    // The response data holds channel-specific fields: wxPay reads the prepay
                    // fields and aliPay reads orderStr.
                    if(QuickOrderList.this.payMethod == 1){
                        this.wxPay(data,orderId);
                    }else if(QuickOrderList.this.payMethod == 2){
                        this.aliPay(data,orderId);
                    }
               }else if(jsonObject.getInteger("code").equals(HttpCode.TOKEN_FAILURE.getCode())){
                   QuickOrderList.this.wxPayCheck();
                }
            })
            .error(error -> {
            })
            .build()
            .post();
    }


    private void aliPay(JSONObject data,String orderId)
    {
        // Success, failure and cancellation all move to the order detail, so the user sees the
        // order's real state; connection errors and the in-progress callback do nothing.
        FastPay.creat(this)
                .setPayResultListener(new IAliPayResultListener() {
                    @Override
                    public void onPaySuccess() {
                        ToastUtil.showToast(QuickOrderList.this, "支付成功");
                        QuickOrderList.this.toOrderDetail(orderId);
                    }

                    @Override
                    public void onPayFail() {
                        ToastUtil.showToast(QuickOrderList.this, "支付失败");
                        QuickOrderList.this.toOrderDetail(orderId);
                    }

                    @Override
                    public void onPayCancel() {
                        ToastUtil.showToast(QuickOrderList.this, "支付失败");
                        QuickOrderList.this.toOrderDetail(orderId);
                    }

                    @Override
                    public void onPayConnectError() {

                    }

                    @Override
                    public void onPayIng() {

                    }
                })
                .alipay(data.getString("orderStr"));
    }


    private void wxPayCheck()
    {
        String openId = UserDataUtils.getUserData().getOpenId();
        // Sign-in runs only when no openId is stored; the returned user info is saved through
        // UserModal.
        if(openId == null){
            AppWeChat.getInstance().onSignSuccess(new IWeChatSignInCallback() {
                @Override
                public void onSignInSuccess(String userInfo) {
                    UserModal.saveWxInfo(userInfo);
                }
            }).signIn();
        }
    }

    private void wxPay(JSONObject this_data,String orderId)
    {
        IWXAPI wxapi = AppWeChat.getInstance().getWXAPI();
        String appid = AppConf.getConfiguration(ConfigKeys.WE_CHAT_APP_ID);
        // The app id is registered before payment, and the same id is put on the PayReq.
        wxapi.registerApp(appid);

        // These keys must match the unifiedPay response; a missing key leaves that request field
        // null.
        String  prepayid =  this_data.getString("prePayId");
        String  partnerid =  this_data.getString("partnerId");
        String  packageValue =  this_data.getString("package_");
        String  timeStamp= this_data.getString("timeStamp");
        String  nonceStr = this_data.getString("nonceStr");
        String  sign =  this_data.getString("paySign");

        PayReq request = new PayReq();

        request.appId = appid;
        request.prepayId = prepayid;
        request.partnerId = partnerid;
        request.packageValue = packageValue;
        request.timeStamp = timeStamp;
        request.nonceStr = nonceStr;
        request.sign = sign;

        //微信支付loading  快速开关
        LatteLoader.stopLoading();
        AppWeChat.getInstance().onSuccess(new IWeChatSuccessCallback() {
            @Override
            public void onSuccess() {
                // Both outcomes open the order detail; only the error path also shows a failure
                // message.
                QuickOrderList.this.toOrderDetail(orderId);
            }
        }).onError(new IWeChatErrorCallback() {
            @Override
            public void onError() {
                ToastUtil.showToast(QuickOrderList.this,"支付失败");
                QuickOrderList.this.toOrderDetail(orderId);
            }
        }).weixinPay(request);
    }

    private void toOrderDetail(String orderId)
    {
        ARouter.getInstance()
        .build("/order/user/detail")
        .withString("orderId",orderId)
        .navigation();
        // Finishing after navigation keeps Back from returning to this already-used candidate
        // list.
        finish();
    }

    private void countDownTimer()
    {
        long cancelEndMillis = this.matchRepVo.getCancelEndTime().getTime();
        long nowMillis = System.currentTimeMillis();
        // Whole seconds to the deadline; for example a deadline 90 500 ms away gives 90. A
        // deadline already past gives a negative value, so the first tick ends the countdown and
        // shows the alert.
        this.overTime = (int) ((cancelEndMillis - nowMillis) / 1000);
        mTimer = new Timer();
        // The task is handed this activity as its ITimerListener; onTimer does the per-second
        // work.
        BaseTimerTask task = new BaseTimerTask(this);
        mTimer.schedule(task, 0, 1000);
    }


    @Override
    public void onTimer() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Ticks are skipped while the label view is missing, so the countdown does not
                // advance then.
                if (QuickOrderList.this.tvTimerText != null) {
                    // hour holds the minutes within the current hour and mim the seconds, so the
                    // label reads minutes:seconds. With overTime 125 the minutes are 125 % 3600 /
                    // 60 = 2 and the seconds 125 % 60 = 5, giving "02:05".
                    long hour = overTime % (60 * 60) / (60);
                    long mim = overTime % 60;
                    String timeSec  = "";
                    if( mim < 10){
                        timeSec = ""+"0"+mim;
                    }else{
                        timeSec = ""+mim+"";
                    }
                    String timeStr = "";
                    if(hour < 10)
                    {
                        timeStr = ""+"0"+hour;
                    }else{
                        timeStr = ""+hour+"";
                    }
                    QuickOrderList.this.tvTimerText.setText(timeStr+":"+ timeSec);
                    // The value is decremented after display, so the label reaches "00:00" on the
                    // tick before expiry.
                    overTime--;
                    if(overTime < 0 && mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                        // The alert is skipped when the activity is already finishing, since a
                        // dialog cannot be shown on a closing window.
                        if(QuickOrderList.this.alert != null && QuickOrderList.this.isFinishing() == false) {
                            QuickOrderList.this.quickMatchVo.size();
                            QuickOrderList.this.alert
                                   .setMessage("由于您未在匹配时间内做出选择，该次匹配已取消，如有需求可以重新发起极速下单，但每天只有3次机会哦！")
                                   .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Acknowledging the alert closes the screen, because
                                            // the match no longer exists.
                                            QuickOrderList.this.finish();
                                        }
                                    }).show();
                        }
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(QuickOrderEventMsg event) {
        // Reloads the same first page of 30 as getOrderList, but reuses the existing adapter and
        // does not restart the countdown; matchRepVo and orderListAdapter must already exist.
        String matchId = this.matchRepVo.getMatchId();
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("matchId",matchId);
        params.put("pageNum",1);
        params.put("pageSize",30);
        RestClient.builder()
           .url("/api/quick/c/listPlay")
           .params(params)
           .token(AppConf.getToken())
           .success(new ISuccess() {
                   @Override
                   public void onSuccess(String response) {
                      JSONObject jsonObject = JSON.parseObject(response);
                   if(jsonObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())){
                      String jsonObjectData = jsonObject.getJSONObject("data").getString("records");
                      quickMatchVo = JSON.parseArray(jsonObjectData, QuickMatchVo.class);
                      // replaceData swaps the adapter's rows for the newly parsed list and
                      // refreshes the view.
                      QuickOrderList.this.orderListAdapter.replaceData(quickMatchVo);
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
     * Asks the server what the pre-order costs with the selected coupon, then updates the price
     * and coupon label in whichever payment sheet fills the dialog window; both sheet layouts
     * contain these two views.
     */
    private void setCoupons()
    {
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("orderId", this.placeOrderBean.getOrderId());
        params.put("couponId", this.couponId);
        RestClient.builder()
            .url("/api/coupon/c/budget")
            .token(AppConf.getToken())
            .params(params)
            .success(new ISuccess() {
                @Override
                public void onSuccess(String s) {
                    JSONObject jsonObject = JSON.parseObject(s);
                    if(jsonObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String payAmount = data.getString("payAmount");

                        AppCompatTextView tvLayPriceCount = QuickOrderList.this.window.findViewById(R.id.tv_lay_price_count);
                        AppCompatTextView tvCouponsText = QuickOrderList.this.window.findViewById(R.id.tv_coupons_text);

                        tvLayPriceCount.setText(payAmount + "");
                        // Shows the name taken from the chooser result, not a value from this
                        // response.
                        tvCouponsText.setText(QuickOrderList.this.couponName);

                    }else{
                        ToastUtil.showToast(QuickOrderList.this,jsonObject.getString("message"));
                    }
                }
            })
            .build()
            .get();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful coupon choice is applied; cancelling the chooser keeps the current
        // coupon.
        if(resultCode == RESULT_OK){
          switch(requestCode){
            case 3:
              // The chooser returns both id and name; setCoupons then recalculates the price for
              // that id.
              Bundle extras = data.getExtras();
              if (extras != null) {
                  this.couponId = extras.getString("couponId");
                  this.couponName = extras.getString("couponName");
                  this.setCoupons();
              }
              break;
            default:
              break;
          }
        }
        // Checked outside the RESULT_OK test, so the balance is refetched after the top-up screen
        // returns, whether or not the top-up succeeded.
        if(requestCode == 8)
        {
          this.getCatNumber();
        }
    }
}
