/*
 * Shows one skill listing picked by serviceId. onCreate binds the views, then two GET requests
 * load the listing detail and the rating totals, and their callbacks fill the header, labels,
 * prices, voice clip and follow button. skillBean holds the last loaded listing and is null until
 * the detail request succeeds, so the click handlers that need it return early before then. Voice
 * playback runs through playVoice, a MediaPlayer, a one-second Timer countdown and resetPlay, with
 * mediaIconDrawable marking a clip in progress. Scrolling the app bar fades the floating toolbar
 * in and out.
 */
package com.obnolor.module.home.pages.skills;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.entity.AutoBean;
import com.obnolor.corelibrary.entity.ServiceMemberBean;
import com.obnolor.corelibrary.entity.UserViewInfo;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.net.callback.IError;
import com.obnolor.corelibrary.net.callback.ISuccess;
import com.obnolor.corelibrary.ui.avatar.UserAvatar;
import com.obnolor.corelibrary.ui.rating.RatingShow;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.corelibrary.util.LogUtils;
import com.obnolor.corelibrary.util.RecentTime;
import com.obnolor.corelibrary.util.RgbValue;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.util.UserDataUtils;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.corelibrary.util.log.LoggerUtil;
import com.obnolor.corelibrary.util.unit.Unit;
import com.obnolor.kt.baselibrary.utils.nim.NeteaseUtil;
import com.obnolor.module.home.R;
import com.obnolor.module.home.adapter.LabelsAdapter;
import com.obnolor.module.home.adapter.MessageAdapter;
import com.previewlibrary.GPreviewBuilder;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Opened through the router path; the caller passes a serviceId string extra, which the injector
 * copies into serviceId. The activity also listens to its own app bar offset to drive the toolbar
 * fade.
 */
@Route(path = "/home/skill/detail")
public class SkillDetail extends BaseActivity implements AppBarLayout.OnOffsetChangedListener {

    //技能头像
    private UserAvatar avatar;

    //消息列表
    private RecyclerView rcMessageList;

    //登陆时间
    private AppCompatTextView loginTime;
    //昵称
    private AppCompatTextView nickname;
    //技能标签
    private AppCompatTextView label;
    //技能标签值
    private LinearLayoutCompat ll_skill;
    //技能标签名称
    private AppCompatTextView skillIcon;
    //描述
    private AppCompatTextView description;
    //游戏名
    private AppCompatTextView gameName;
    //销售量
    private AppCompatTextView sales;
    //价格标签列表
    private RecyclerView rcGameLabelList;
    //营业时间
    private AppCompatTextView businessHours;
    private CollapsingToolbarLayout collapsingTitle;
    //toolbar标题
    private AppCompatTextView tvToolbarTitle;
    //价格
    private AppCompatTextView countPrice;

    /**
     * Heading of the rating section; setUserMessage writes the reviewer count into it.
     */
    private AppCompatTextView titleCount;

    /**
     * Numeric total score, shown or hidden together with rsProficiency.
     */
    private AppCompatTextView score;
    //技能评分
    private RatingShow rsProficiency;
    //语音计数器
    private AppCompatTextView tvPlayTimer;
    /**
     * Sharp, center-cropped skill image; tapping it opens a full-screen preview of the same URL.
     */
    private RoundedImageView rivCoverAvatar;
    //游戏价格单位
    private AppCompatTextView detailUnit;
    /**
     * Receives a blurred load of the same skill image URL.
     */
    private AppCompatImageView rivSkillCover;
    /**
     * Shows the playback animation while a clip is active and the static icon after resetPlay.
     */
    private AppCompatImageView playAni;
    //是否已关注
    private boolean collect = false;
    /**
     * Sent with the detail, rating and message-list requests and forwarded to the order
     * confirmation and profile pages.
     */
    @Autowired
    public String serviceId;

    /**
     * Replaced on each successful detail load; null until the first one.
     */
    private ServiceMemberBean skillBean;

    private MessageAdapter msgDdapter;

    //刷新header
    private CommonRefreshHeader refreshHeader;
    //header中悬浮的toolbar
    private RelativeLayout rlToolBar;
    //toolbar上的标题
    private AppCompatTextView tvToolBarTitle;
    //标准滑动view的帮助类
    private AppBarLayout appBarLayout;
    /**
     * Follow button text, switched between the followed and not-followed wording by initDetail.
     */
    private AppCompatTextView tvCollectText;
    //游戏价格
    private AppCompatTextView gamePrice;
    /**
     * Original price, struck through and shown only when the listing has a discount.
     */
    private AppCompatTextView discountPrice;
    private AppCompatTextView gamePriceUnit;
    private AppCompatTextView disPriceUnit;

    /**
     * Visible only while the current user does not follow this member.
     */
    private AppCompatImageView tvCollectIcon;
    /**
     * Set when a clip starts and cleared by resetPlay, so playVoice treats a non-null value as
     * playback in progress.
     */
    private AnimationDrawable mediaIconDrawable = null;
    //音频播放对象
    private MediaPlayer player = null;
    //语音计时器
    private Timer timer;

    /**
     * White toolbar background; onOffsetChanged changes only its alpha.
     */
    private final RgbValue RGB_VALUE = new RgbValue(255, 255, 255);

    /**
     * Seconds still shown on the timer label; decremented once per tick and restored from
     * audioTime on reset.
     */
    private int countdownTime = 0;
    /**
     * Full clip length from the listing, kept so resetPlay can restore the label after counting
     * down.
     */
    private int audioTime = 0;


    /**
     * Opens a one-to-one chat with the listing's member. It does nothing before the listing has
     * loaded or when the current user's id can't be read or is empty, and shows a toast when the
     * user taps their own listing.
     */
    private void talkMe() {
        AppConf.getToken();

        if (skillBean == null)
            return;

        String talkToId = skillBean.getMemberId();

        String myId = "";
        // The user-data lookup may throw; the error is logged and myId stays empty, so the check
        // below returns.
        try {
            myId = UserDataUtils.getUserData().getMemberId();
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        if (myId == null || myId.equals(""))
            return;

        if (myId.equals(talkToId)) {
            ToastUtil.showToast(this, "自己和不能和自己聊天");
            return;
        }

        NeteaseUtil.INSTANCE.chatSingle(this, talkToId);
    }

    /**
     * 跳转到订单确认页
     */
    private void linkToOrderConfirm() {
        // Without a token (null or empty) the user is sent to login instead; the order page
        // receives only serviceId.
        String token = AppConf.getToken();
        if (token == null || token.isEmpty()) {

            ARouter.getInstance().build("/member/login").
                    navigation();
        } else {
            ARouter.getInstance().build("/order/confirm").
                    withString("serviceId", serviceId).
                    navigation();
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_skill_detail);

        // bindView has to run before initAllData and setRefreshHeader: the request callbacks write
        // into the views it looks up, and setRefreshHeader uses appBarLayout and refreshHeader.
        bindView();

        initAllData();

        setRefreshHeader();

    }


    private void bindView() {
        //技能信息区域
        avatar = findViewById(R.id.civ_skill_detail_avatar);
        //留言列表
        rcMessageList = findViewById(R.id.rc_skill_message_list);
        //登陆时间
        loginTime = findViewById(R.id.tv_skill_detail_login_time);
        //昵称
        nickname = findViewById(R.id.tv_skill_detail_nickname);
        //标签
        label = findViewById(R.id.tv_skill_detail_label);
        //技能标签名
        skillIcon = findViewById(R.id.tv_skill_icon);
        //技能标签
        ll_skill = findViewById(R.id.ll_skill);
        //描述
        description = findViewById(R.id.tv_skill_detail_description);
        //游戏名
        gameName = findViewById(R.id.tv_skill_detail_game_name);
        //销售量
        sales = findViewById(R.id.tv_skill_detail_sales);
        //标签列表
        rcGameLabelList = findViewById(R.id.rc_game_label_list);
        //营业时间
        businessHours = findViewById(R.id.tv_skill_business_hours);
        //toolbar标题
        collapsingTitle = findViewById(R.id.ctl_title_collapsing);
        //toolbar标题
        tvToolbarTitle = findViewById(R.id.tv_toolbar_title);
        //价格(游戏币)
        countPrice = findViewById(R.id.tv_skill_detail_count);
        //计数栏标题
        titleCount = findViewById(R.id.tv_skill_detail_title_count);
        //技能评分
        score = findViewById(R.id.tv_skill_detail_score);
        // Star view for the total score; setUserMessage fills it or hides it.
        rsProficiency = findViewById(R.id.rs_skill_proficiency);
        //语音时间
        tvPlayTimer = findViewById(R.id.tv_media_play_timer);
        rivCoverAvatar = findViewById(R.id.riv_cover_avatar);
        //游戏价格单位
        detailUnit = findViewById(R.id.tv_skill_detail_unit);
        rivSkillCover = findViewById(R.id.riv_skill_cover);
        playAni = findViewById(R.id.iv_media_animation);

        //header的下拉样式
        rlToolBar = findViewById(R.id.rl_toolbar_bg);
        // Same view id as tvToolbarTitle, so both fields hold one view: initDetail sets its text
        // through one field and onOffsetChanged sets its alpha through the other.
        tvToolBarTitle = findViewById(R.id.tv_toolbar_title);
        refreshHeader = findViewById(R.id.crh_common_refresh_header);

        appBarLayout = findViewById(R.id.abl_skill_header);
        // Registers this activity's onOffsetChanged; setRefreshHeader later adds another listener
        // to the same bar.
        appBarLayout.addOnOffsetChangedListener(this);

        tvCollectIcon = findViewById(R.id.tv_collect_icon);
        tvCollectText = findViewById(R.id.tv_collect_text);

        //游戏价格
        gamePrice = findViewById(R.id.tv_header_game_price);
        discountPrice = findViewById(R.id.tv_header_game_discount_price);
        gamePriceUnit = findViewById(R.id.tv_header_game_price_unit);
        disPriceUnit = findViewById(R.id.tv_header_game_discount_price_unit);


        //确认下单
        findViewById(R.id.ll_link_to_order_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                linkToOrderConfirm();
            }
        });

        //播放语音
        findViewById(R.id.ll_play_voice_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //播放技能语音

                playVoice();
            }
        });

        //返回
        findViewById(R.id.icon_compere_back_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //和我聊
        findViewById(R.id.ll_talk_me).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                talkMe();
            }
        });
        //关注
        findViewById(R.id.ll_collect_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the confirmation flow, which asks first only when unfollowing.
                compereFocus();
            }
        });

        // The preview opens only after the listing has loaded and only if it has a skill image
        // URL.
        rivCoverAvatar.setOnClickListener(v -> {
            if (this.skillBean == null)
                return;
            String url = this.skillBean.getSkillUrl();
            if (url == null)
                return;

            UserViewInfo info = new UserViewInfo(url);

            showBigImage(info);
        });
    }


    /**
     * The two requests run independently and may finish in either order; each callback writes only
     * its own views.
     */
    private void initAllData() {
        //初始化数据列表
        initData();

        //初始化评价等级数据
        getScore();
    }

    /**
     * Fetches the listing with the current token. On a success code it replaces skillBean and
     * redraws the detail views; any other code or a network error leaves the page unchanged. It
     * runs again after each follow change.
     */
    private void initData() {

        RestClient.builder().
                url("/api/home/ano/detail").
                params("serviceId", serviceId).
                token(AppConf.getToken()).
                success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject json = JSON.parseObject(response);
                        if (json.get("code").equals(HttpCode.SUCCESS.getCode())) {
                            JSONObject jsonData = (JSONObject) json.get("data");

                            // skillBean is replaced before initDetail runs, so click handlers use
                            // the new listing even if filling the views throws.
                            skillBean = JSON.parseObject(jsonData.toJSONString(), ServiceMemberBean.class);

                            try {

                                // An exception thrown while filling the views is logged and skips
                                // every assignment after the failing one, so those views keep
                                // their earlier contents.
                                initDetail(skillBean);
                            } catch (Exception e) {
                                LogUtils.e(e.getMessage());
                            }
                        }
                    }
                }).
                error(new IError() {
                    @Override
                    public void onError(String msg) {
                    }
                }).
                build().
                get();
    }


    /**
     * 初始化策划基本信息
     */
    private void initDetail(ServiceMemberBean skillBean) {
        // Runs for the first load and again after each follow-change reload, so every view it sets
        // reflects the latest listing.
        businessHours.setText(skillBean.getPeriod() + " | " + skillBean.getReceiveTime());

        avatar.setGenderIcon(skillBean.getGender());
        avatar.setAvatarPic(skillBean.getMIcon());
        // A new listener is set on each call and captures that call's skillBean parameter, so
        // after a reload the profile link uses the fresh member id.
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that come too soon after the previous one, so the profile page
                // doesn't open twice.
                if (CommonUtil.isFastClick()) return;

                String token = AppConf.getToken();
                if (token == null || token.isEmpty()) {

                    ARouter.getInstance().build("/member/login").
                            navigation();
                } else {
                    ARouter.getInstance().build("/member/user/profile").
                            withString("serviceId", serviceId).withString("memberId", skillBean.getMemberId()).
                            navigation();

                }
            }
        });

        // With no active time the login-time label keeps its current text.
        Date activeTime = skillBean.getActiveTime();
        if (activeTime != null) {
            String time = RecentTime.getTimeFormatText(activeTime);
            loginTime.setText(time);
        }

        nickname.setText(skillBean.getNickname());
        List<ServiceMemberBean.SkillsLabels> skillLabels = skillBean.getSkillLabels();
        // Joins the label names with " | " and then cuts the last two characters. For example, "A"
        // and "B" build "A | B | " (8 characters), which becomes "A | B " with its trailing space.
        String tag = "";
        if (skillLabels != null && !skillLabels.isEmpty()) {
            for (ServiceMemberBean.SkillsLabels skillsLabels : skillLabels) {
                tag += skillsLabels.getName() + " | ";
            }
            if (tag.length() > 2) {
                tag = tag.substring(0, tag.length() - 2);
                label.setText(tag);
            }else {
                label.setText("");
            }
        }

        // tag stays empty when the label list is null or empty, and then the whole label row is
        // hidden.
        if (tag.equals("")) {
            ll_skill.setVisibility(View.GONE);
        }

        description.setText(skillBean.getDescription());
        gameName.setText(skillBean.getCName());
        tvToolbarTitle.setText(skillBean.getCName());
        sales.setText("接单" + skillBean.getReceiveNum() + "次");

        // Label values are shown as chips that wrap across lines through the flexbox layout
        // manager; with no values the list keeps its previous adapter.
        List<String> values = skillBean.getValues();
        if (values != null && !values.isEmpty()) {
            LabelsAdapter labelAdapter = new LabelsAdapter(R.layout.item_label_text2, values);
            rcGameLabelList.setLayoutManager(new FlexboxLayoutManager(this));
            rcGameLabelList.setAdapter(labelAdapter);
        }

        //游戏价格
        Integer unit = skillBean.getUnit();
        // The struck-through original price and its unit are prepared in both branches; only the
        // visibility differs.
        discountPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        disPriceUnit.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        gamePriceUnit.setText(Unit.getUnit(Integer.toString(unit)));
        disPriceUnit.setText(Unit.getUnit(Integer.toString(unit)));
        detailUnit.setText(Unit.getUnit(Integer.toString(unit)));
        //没有折扣
        if (skillBean.getDiscount().equals("0")) {
            gamePrice.setText(skillBean.getAmtPrice());
            countPrice.setText("" + skillBean.getCatPrice());
            discountPrice.setVisibility(View.GONE);
        } else {
            //有折扣
            gamePrice.setText(skillBean.getPriceAfterDiscountText());
            discountPrice.setText(skillBean.getAmtPrice());
            discountPrice.setVisibility(View.VISIBLE);

            countPrice.setText(skillBean.getPriceAfterDiscount());
        }

        // Two loads of one URL: a cached, center-cropped image for the cover and a copy blurred
        // with radius 25 and sampling 6 for the background view.
        String skillUrl = skillBean.getSkillUrl();
        if (skillUrl != null) {
            /**
             * 加载技能头像
             */
            GlideApp.with(this).load(skillUrl).
                    diskCacheStrategy(DiskCacheStrategy.ALL).
                    placeholder(R.mipmap.placeholder).
                    error(R.mipmap.err).
                    dontAnimate().
                    centerCrop().
                    into(rivCoverAvatar);

            /**
             * 对技能头像进行高斯模糊
             */
            GlideApp.with(this).load(skillUrl).
                    apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 6))).
                    into(rivSkillCover);
        }

        //语音
        String url = skillBean.getAudio().getUrl();

        // Both counters start at the clip length. The label shows it only when the length is
        // positive and the URL is non-empty; a null audio object, or a null URL with a positive
        // length, throws here.
        audioTime = countdownTime = skillBean.getAudio().getTime();
        if (countdownTime > 0 && !url.equals("")) {
            tvPlayTimer.setText(countdownTime + "s");
        }

        //关注
        collect = skillBean.isCollect();
        // Followed hides the follow icon and shows the followed text, and not followed does the
        // reverse; because this runs after every reload, the button follows the server's state.
        if (collect) {
            tvCollectIcon.setVisibility(View.GONE);
            tvCollectText.setText("已关注");
        } else {
            tvCollectIcon.setVisibility(View.VISIBLE);
            tvCollectText.setText("关注");
        }

    }


    /**
     * 播放语音的业务逻辑
     */
    private void playVoice() {
        // Does nothing until the listing has loaded.
        if (skillBean == null)
            return;
        AutoBean audio = skillBean.getAudio();
        try {
            if (player == null) {
                // resetPlay releases the player and sets it to null, so each playback gets a new
                // MediaPlayer, which accepts setDataSource only in its idle state.
                player = new MediaPlayer();
            }
            // A tap while the clip is preparing or playing is ignored, so playback is not restarted.
            if (mediaIconDrawable != null) {
                return;
            }
            //设置动画播放图片
            playAni.setImageResource(R.drawable.animat_mediapaly);
            // The animation starts before the data source is set, so it runs while the clip
            // prepares; the cast requires that drawable to be an animation list.
            mediaIconDrawable = (AnimationDrawable) playAni.getDrawable();
            mediaIconDrawable.start();


            player.setDataSource(audio.getUrl());
            // prepareAsync() returns at once; playback starts when the clip is ready.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    //开启计时
                    mp.start();
                    // The countdown starts only when playback actually begins, not when the tap
                    // happens.
                    audioCountdown();
                }
            });
            player.prepareAsync();

            // Completion can't fire before playback has started, so registering the listener after
            // prepareAsync is still early enough.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    //计算结束，重置
                    resetPlay();
                }
            });
        } catch (Exception e) {
            // Any failure during setup, such as a bad URL, releases the player and restores the
            // idle icon and label, so the next tap can try again.
            resetPlay();
        }
    }


    /**
     * 播放结束，重置
     */
    private void resetPlay() {
        // Returns to idle: releases and drops the player, stops and drops the animation (which
        // lets playVoice run again), and restores the static icon and the full-length label. Runs
        // on completion and when setup fails.
        if (player != null) {
            player.release();
        }
        player = null;
        if (mediaIconDrawable != null) {
            mediaIconDrawable.stop();

        }
        mediaIconDrawable = null;
        playAni.setImageResource(R.mipmap.media_nomarl);
        tvPlayTimer.setText(audioTime + "s");
        countdownTime = audioTime;
    }


    /**
     * 语音播放中的计时
     * 使用Timer进行计时
     */
    private void audioCountdown() {
        // Counts countdownTime down once a second from the start of playback. The timer thread
        // only posts work; the field and the label are changed on the UI thread. For a 5-second
        // clip the first tick runs at once and shows 4, then 3, 2, 1 and 0 a second apart, and at
        // 0 the timer cancels itself.
        timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {      // UI thread
                    @Override
                    public void run() {
                        countdownTime--;
                        tvPlayTimer.setText(countdownTime + "”");
                        // Using <= also stops the timer when the count was already zero or below
                        // when counting started.
                        if (countdownTime <= 0) {
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                        }
                    }
                });
            }
        };
        timer.schedule(task, 0, 1000);
    }


    /**
     * 获取总评分
     */
    private void getScore() {
        // Loads the rating totals without a token and passes the data object to setUserMessage on
        // a success code; errors leave the section as laid out.
        RestClient.builder().
                url("/api/comment/ano/total").
                params("serviceId", serviceId).
                success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject json = JSON.parseObject(response);
                        if (json.get("code").equals(HttpCode.SUCCESS.getCode())) {
                            JSONObject data = json.getJSONObject("data");
                            setUserMessage(data);
                        }

                    }
                }).
                error(new IError() {
                    @Override
                    public void onError(String msg) {

                    }
                }).
                build().
                get();
    }

    private void setUserMessage(JSONObject data) {
        titleCount.setText("养猫人评价（" + data.getString("totalPerson") + "）");
        // totalScore is unboxed in the comparison, so a missing field throws inside the callback.
        // A total of 0 or less hides both score views; 4.5 shows "4.5" and sets the star view to
        // 4.5.
        Float totalScore = data.getFloat("totalScore");
        if (totalScore > 0) {
            score.setVisibility(View.VISIBLE);
            rsProficiency.setVisibility(View.VISIBLE);
            score.setText(totalScore + "");
            rsProficiency.setView(totalScore);
        } else {
            score.setVisibility(View.GONE);
            rsProficiency.setVisibility(View.GONE);
        }
    }

    /**
     * 设置header样式
     */
    private void setRefreshHeader() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                double alpha = (1 - (appBarLayout.getPivotY() / Math.abs(verticalOffset))) * 3.22 * 255;
            }
        });

        //设置留言列表和下拉刷新控件
        UserMessageListRefreshHandler messageListRefreshHandler = new UserMessageListRefreshHandler(
                refreshHeader, rcMessageList, R.layout.item_message_row, this, serviceId
        );


    }


    /**
     * 二次确认是否取消关注
     */
    private void compereFocus() {
        //用户快速重复点击控制
        if (CommonUtil.isFastClick()) return;
        //当前用户关注了 提示是否取消
        if (collect) {
            // Cancelling the dialog does nothing. Confirming sends the same request that a follow
            // sends.
            new AlertDialog.Builder(this).setTitle("提示").setMessage("确定不再关注此人？").setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            focusClick();
                        }
                    }).show();
        } else { //用户尚未关注
            focusClick();
        }
    }


    /**
     * 关注与取消关注
     */
    private void focusClick() {
        // Follow and unfollow send one request, the member id as a raw body, to one endpoint; the
        // returned state decides the outcome. On a success code the server's message is toasted
        // and initData reloads, which redraws the follow button from the new collect flag.
        if (skillBean == null)
            return;
        Map<String, Object> form = new HashMap<>();
        form.put("id", skillBean.getMemberId());
        RestClient.builder().
                url("/api/collect/bc/done").
                raw(form).
                loader(this).
                token(AppConf.getToken()).
                success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject json = JSON.parseObject(response);
                        if (json.get("code").equals(HttpCode.SUCCESS.getCode())) {
                            String msg = json.getString("message");
                            ToastUtil.showToast(SkillDetail.this, msg);
                            //重新刷新信息区域
                            initData();
                        }

                    }
                }).
                build().
                post();
    }


    @Override
    protected void onDestroy() {
        // Stops and releases any player still held. The catch logs failures such as an
        // IllegalStateException from stop on a player that never finished preparing.
        super.onDestroy();
        try {
            if (player != null) {
                player.stop();
                player.release();
            }
        } catch (Exception e) {
            LoggerUtil.e(this.getClass() + "==============", e.getMessage());

        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The opacity grows as the bar scrolls further; 3.22 × 255 is 821.1. With pivotY 100 and
        // offset -120 it gives (1 − 0.833) × 821.1 ≈ 137, a partly visible toolbar; at offset -200
        // it gives 410, capped to 255. At offset 0 the float division gives -Infinity, or NaN when
        // pivotY is also 0; the negated >= test sends both to 0, a fully transparent toolbar.
        double alpha = (1 - appBarLayout.getPivotY() / Math.abs(verticalOffset)) * 3.22 * 255;
        if (alpha > 250) {
            alpha = 255;
        } else if (!(alpha >= 50)) {
            alpha = 0;
        }

        // Fully opaque uses the plain rgb colour with the title fully shown; otherwise the title
        // alpha and the background alpha follow the same value.
        if (alpha == 255) {
            tvToolBarTitle.setAlpha(1);
            rlToolBar.setBackgroundColor(Color.rgb(RGB_VALUE.getRed(), RGB_VALUE.getGreen(), RGB_VALUE.getBlue()));
        } else {
            tvToolBarTitle.setAlpha((float) (alpha / 255));
            rlToolBar.setBackgroundColor(Color.argb((int) alpha, RGB_VALUE.getRed(), RGB_VALUE.getGreen(), RGB_VALUE.getBlue()));
        }
    }

    /**
     * Opens a full-screen preview holding only the given image, starting at index 0 with a number
     * indicator.
     */
    private void showBigImage(UserViewInfo info) {
        GPreviewBuilder.from(this)
                .setSingleData(info)
                .setCurrentIndex(0)
                .setSingleFling(true)
                .setType(GPreviewBuilder.IndicatorType.Number)
                .start();
    }
}
