/*
 * Shows another member's profile screen, opened through the ARouter path declared on the class.
 * After the views are bound, a GET to the member home endpoint fills memberBeans. That object then
 * drives the header texts, the follow state, the avatar or photo carousel, the tab pages and an
 * SVGA effect. The chat, follow and share-sheet actions (share, copy link, report, blacklist) all
 * target the memberId field; a follow change is posted and then the whole profile is reloaded. A
 * collapsing AppBarLayout fades in a compact toolbar as the header scrolls away.
 */
package com.obnolor.module.member.pages.profile;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.flyco.tablayout.SlidingTabLayout;
import com.joanzapata.iconify.widget.IconTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.CatConfig;
import com.obnolor.corelibrary.constant.CatConst;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.entity.UserProfileBean;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.net.callback.ISuccess;
import com.obnolor.corelibrary.ui.banner.BannerCreator;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.corelibrary.util.LogUtils;
import com.obnolor.corelibrary.util.RgbValue;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.util.UserDataUtils;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.corelibrary.wechat.AppWeChat;
import com.obnolor.kt.baselibrary.utils.gift.GiftPlayerHelper;
import com.obnolor.kt.baselibrary.utils.nim.NeteaseUtil;
import com.obnolor.module.member.R;
import com.obnolor.module.member.entity.MemberBlackBean;
import com.obnolor.module.member.entity.MemberProfileBean;
import com.obnolor.module.member.pages.profile.fg.UserProfileBaseData;
import com.obnolor.module.member.pages.profile.fg.UserProfileSkillsList;
import com.opensource.svgaplayer.SVGAImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Implements the AppBarLayout offset listener itself so that initView can register this activity
 * directly, and the header scroll drives the toolbar fade in onOffsetChanged.
 */
@Route(path = "/member/user/profile")
public class UserProfileDelegate extends BaseActivity implements AppBarLayout.OnOffsetChangedListener{

    @Autowired
    public String memberId;
    /**
     * Optional; when present, initData sends it as the "sort" query parameter, and when null the
     * parameter is left out entirely.
     */
    @Autowired
    public String serviceId;
    /**
     * Last successful response of the home request; null until the first success, so the share
     * links and initTab rely on the load having completed.
     */
    MemberProfileBean memberBeans;
    private Toolbar toolbar;
    private AppCompatTextView tvAge;
    private AppCompatTextView tvActive;
    private AppCompatTextView miniTvActive;
    private AppCompatTextView tvFans;
    private ConvenientBanner convenientBanner;
    private ViewPager vpContent;
    private SlidingTabLayout tabLayout;
    /**
     * Default titles for the two-page layout; initTab swaps in a three-title array for the partner
     * role so that titles and pages stay index-aligned.
     */
    private String[] mTitles = {"资料", "动态"};
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Incremented on each initTab and mixed into getItemId, so each rebuild gives the pager new
     * item ids.
     */
    private long mPageGeneration = 0;
    private UserProfilePagerAdapter mAdapter;
    private RelativeLayout avatarWrap;
    private AppCompatTextView nickname;
    private AppCompatImageView ivGender;
    private AppCompatTextView tvConstellation;
    private AppCompatImageView avatarBanner;
    private LinearLayoutCompat editSelfWrap;
    private RoundedImageView rivMiniAvatar;
    private AppCompatTextView tvMiniUserName;
    private AppCompatImageView tvCollectIcon;
    private AppCompatTextView tvCollectText;
    private AppCompatImageView tvCollectIconToolbar;
    private AppCompatTextView tvCollectTextToolbar;
    /**
     * White; the toolbar background keeps these RGB channels and only the alpha changes while
     * scrolling.
     */
    private final RgbValue RGB_VALUE = new RgbValue(255, 255, 255);
    /**
     * Mirrors the server's follow flag from the last load; compereFocus reads it to decide whether
     * to ask for confirmation.
     */
    private boolean collect = false;
    /**
     * One dialog reused for the share sheet; showShareDialog sets its window content each time it
     * is shown.
     */
    private AlertDialog DIALOG;
    private LinearLayoutCompat talkMeToolbarWrap;
    private LinearLayoutCompat CollectBtnToolbarWrap;
    private IconTextView backUpBtn;
    private AppCompatTextView blackTextView;
    private MemberBlackBean blackBean;
    private Boolean isBlackList = false;
    private Window window;
    /**
     * Logged-in user's data, stored by showShareDialog and read later by joinBlack for the
     * self-check.
     */
    private UserProfileBean userData;
    private GiftPlayerHelper svga;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog and the views must exist before initData, because its async callback writes
        // straight into the bound views.
        setContentView(R.layout.compere_delegate);
        DIALOG = new AlertDialog.Builder(this).create();
        initView();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance reloads the profile with whatever memberId and serviceId the fields
        // hold at that point.
        initData();
    }

    /**
     * Binds the views and wires the click handlers once; content is filled later by the load
     * callbacks.
     */
    private void initView(){
        tabLayout = findViewById(R.id.stl_profile_tab);
        vpContent = findViewById(R.id.vp_wrap_content);
        toolbar = findViewById(R.id.tb_toolbar);
        tvAge = findViewById(R.id.tv_age);
        tvActive = findViewById(R.id.tv_active);
        miniTvActive = findViewById(R.id.tv_toolbar_user_active);
        tvFans = findViewById(R.id.tv_fans);
        avatarWrap = findViewById(R.id.rl_mini_user_info);
        nickname = findViewById(R.id.compere_detail_name);
        ivGender = findViewById(R.id.iv_gender_icon);
        tvConstellation = findViewById(R.id.tv_constellation);
        avatarBanner = findViewById(R.id.compere_detail_avatar);
        convenientBanner = findViewById(R.id.photo_recycler_item);

        editSelfWrap = findViewById(R.id.ll_link_edit_self);

        rivMiniAvatar = findViewById(R.id.riv_mini_avatar);
        tvMiniUserName = findViewById(R.id.tv_toolbar_user_name);
        tvCollectIcon = findViewById(R.id.tv_collect_icon);
        tvCollectText = findViewById(R.id.tv_collect_text);
        tvCollectIconToolbar = findViewById(R.id.tv_collect_icon_toolbar);
        tvCollectTextToolbar = findViewById(R.id.tv_collect_text_toolbar);
        talkMeToolbarWrap = findViewById(R.id.ll_talk_me_toolbar);
        CollectBtnToolbarWrap = findViewById(R.id.ll_collect_btn_toolbar);
        backUpBtn = findViewById(R.id.icon_compere_back_up);

        AppBarLayout appBarLayout = findViewById(R.id.abl_header);
        appBarLayout.addOnOffsetChangedListener(this);
        findViewById(R.id.icon_compere_back_up).setOnClickListener(v-> finish());
        // The header button and the toolbar copy share one handler, so both behave the same
        // whichever is visible.
        findViewById(R.id.ll_talk_me).setOnClickListener(v ->
                talkMe()
        );
        talkMeToolbarWrap.setOnClickListener(v->{
            talkMe();
        });
        findViewById(R.id.ll_collect_btn).setOnClickListener(v->{
            compereFocus();
        });
        CollectBtnToolbarWrap.setOnClickListener(v->compereFocus());
        findViewById(R.id.tv_menu_icon).setOnClickListener(v->{
            showShareDialog();
        });
        //效果图
        SVGAImageView view = findViewById(R.id.iv_theme_svg);
        // The player is created here once, so that showSvg can start an animation on each reload.
        svga = new GiftPlayerHelper(this, view).initSVGA();
    }

    /**
     * Rebuilds the pages from memberBeans: the info page always comes first, a skills page follows
     * only for the partner role, and the dynamic page fetched from ARouter always comes last.
     * Clearing the list and bumping the generation keeps a reload from leaving pages from the
     * previous response behind.
     */
    private void initTab(){
        mFragments.clear();
        mPageGeneration++;
        String role = memberBeans.getRole();
        MemberProfileBean.InfoBean infoBean = memberBeans.getInfo();
        Bundle bundle = new Bundle();
        // The info and skills pages take their data as Serializable arguments; the services list
        // is cast because the List type itself is not declared Serializable.
        bundle.putSerializable("info",infoBean);
        UserProfileBaseData userProfileBaseData = new UserProfileBaseData();
        userProfileBaseData.setArguments(bundle);
        mFragments.add(userProfileBaseData);
        if (role.equals(""+ CatConst.Role.PARTNER_TRAINING.getCode())){
            mTitles = new String[]{"资料", "技能", "动态"};
            List<MemberProfileBean.ServiceBean> services = memberBeans.getServices();
            Bundle bundle1 = new Bundle();
            bundle1.putSerializable("list",(Serializable) services);
            UserProfileSkillsList userProfileSkillsList = new UserProfileSkillsList();
            userProfileSkillsList.setArguments(bundle1);
            mFragments.add(userProfileSkillsList);
        }
        // ARouter's navigation() returns the fragment instance for a fragment route; the memberId
        // extra scopes the dynamic feed to this member.
        Fragment fragment = (Fragment) ARouter.getInstance().build("/found/activity/dynamic/trill/me")
                .withString("memberId", memberId)
                .navigation();
        mFragments.add(fragment);
        // A new adapter is set on each rebuild so the ViewPager asks for the page count and the
        // items again.
        mAdapter = new UserProfilePagerAdapter(getSupportFragmentManager());
        vpContent.setAdapter(mAdapter);
        tabLayout.setViewPager(vpContent, mTitles);
        // Consumers open on the first page. Every other role opens on index 1, which is the skills
        // page for partners and the dynamic page in the two-page layout.
        if (role.equals(""+ CatConst.Role.CONSUMER.getCode())){
            tabLayout.setCurrentTab(0);
        }else {
            tabLayout.setCurrentTab(1);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        double smoothness = 3.22;
        double percent = 0;
        // When verticalOffset is 0 this is a float division by zero. It yields -Infinity (or NaN
        // when pivotY is also 0), so the check below fails and percent stays 0.
        float toolbarPercent = 1 - (appBarLayout.getPivotY() / Math.abs(verticalOffset));
        if (toolbarPercent > 0) {
            // Values above 250 snap to fully opaque, and values below 50 snap to fully
            // transparent. For example, with pivotY 100 and offset -200 the ratio is 0.5, giving
            // 410, which is clamped to 255.
            percent = toolbarPercent * smoothness * 255;
            if (percent > 250) {
                percent = 255;
            } else if (percent < 50) {
                percent = 0;
            }
        }
        // 设置toolbar背景透明度 (最低不透明50)
        if (percent == 255) {
            avatarWrap.setAlpha(1);
            talkMeToolbarWrap.setAlpha(1);
            CollectBtnToolbarWrap.setAlpha(1);
            toolbar.setBackgroundColor(Color.rgb(RGB_VALUE.getRed(), RGB_VALUE.getGreen(), RGB_VALUE.getBlue()));
            backUpBtn.setTextColor(Color.BLACK);
            backUpBtn.setBackgroundResource(R.drawable.background_null);
        } else {
            avatarWrap.setAlpha((float) (percent / 255));
            talkMeToolbarWrap.setAlpha((float) (percent / 255));
            CollectBtnToolbarWrap.setAlpha((float) (percent / 255));
            toolbar.setBackgroundColor(Color.argb((int) percent, RGB_VALUE.getRed(), RGB_VALUE.getGreen(), RGB_VALUE.getBlue()));
            backUpBtn.setTextColor(getResources().getColor(R.color.white));
            backUpBtn.setBackgroundResource(R.drawable.opacity_black);
        }
    }

    /**
     * Loads the profile and rebuilds the whole screen from it. It is called on create, on a new
     * intent, after any activity result and after a successful follow toggle.
     */
    private void initData() {
        WeakHashMap<String, Object> param = new WeakHashMap<>();
        param.put("id",memberId);
        if(this.serviceId != null)
            param.put("sort",this.serviceId);
        RestClient.builder()
                .url("/api/v2/member/ano/home")
                .token(AppConf.getToken())
                .params(param)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        Integer integer = jsonObject.getInteger("code");
                        // Only the SUCCESS code updates the screen; any other code leaves the
                        // previous content in place.
                        if (integer.equals(HttpCode.SUCCESS.getCode())) {
                            String data = jsonObject.getString("data");
                            memberBeans = JSON.parseObject(data, MemberProfileBean.class);
                            setMemberProfileView();
                            String role = memberBeans.getRole();
                            // Only partners with more than one photo get the swiping carousel. A
                            // partner with one photo, and every other role, gets the single avatar
                            // image.
                            if (role != null && role.equals("" + CatConst.Role.PARTNER_TRAINING.getCode())) {
                                convenientBanner.setVisibility(View.VISIBLE);
                                ArrayList<String> avatars = memberBeans.getAvatars();
                                if (avatars.size() > 1) {
                                    convenientBanner.setVisibility(View.VISIBLE);
                                    avatarBanner.setVisibility(View.GONE);
                                    initPhotoAdapter(avatars);
                                } else {
                                    convenientBanner.setVisibility(View.GONE);
                                    avatarBanner.setVisibility(View.VISIBLE);
                                    initAvatarConvert();
                                }
                            } else {
                                convenientBanner.setVisibility(View.GONE);
                                avatarBanner.setVisibility(View.VISIBLE);
                                initAvatarConvert();
                            }
                            // Runs after the header is filled, because initTab and showSvg both
                            // read the freshly parsed memberBeans.
                            initTab();
                            //显示光效
                            showSvg();
                        }
                    }
                })
                .build()
                .get();
    }

    private void initAvatarConvert() {
        String avatar = memberBeans.getAvatar();
        // The isDestroyed check avoids starting a Glide load for an activity that finished while
        // the request was in flight.
        if (avatar != null && !avatar.isEmpty() && !isDestroyed()){
            GlideApp.with(this)
                    .load(avatar)
                    .centerCrop()
                    .into(avatarBanner);
        }
    }

    /**
     * Copies the parsed profile into the header and into the compact toolbar, then syncs both
     * follow buttons to the server flag.
     */
    private void setMemberProfileView() {
        nickname.setText(memberBeans.getNickname());
        // Gender arrives as a string and is parsed; any code other than MALE's shows the female
        // icon.
        Integer gender = Integer.valueOf(memberBeans.getGender());
        if (gender.equals(CatConst.gender.MALE.getCode())) {
            ivGender.setImageResource(R.mipmap.male);
        } else {
            ivGender.setImageResource(R.mipmap.female);
        }
        tvAge.setText(memberBeans.getAge() + "岁");
        tvConstellation.setText(memberBeans.getConstellation());
        tvActive.setText(memberBeans.getActive());
        miniTvActive.setText(memberBeans.getActive());
        tvFans.setText(memberBeans.getFans() + "粉丝");
        this.collect = memberBeans.isCollect();
        // A followed member hides the plus icon on both buttons and shows the followed label, so
        // the two buttons always match.
        if (collect) {
            tvCollectIcon.setVisibility(View.GONE);
            tvCollectText.setText("已关注");
            tvCollectIconToolbar.setVisibility(View.GONE);
            tvCollectTextToolbar.setText("已关注");
        } else {
            tvCollectIcon.setVisibility(View.VISIBLE);
            tvCollectText.setText("关注");
            tvCollectIconToolbar.setVisibility(View.VISIBLE);
            tvCollectTextToolbar.setText("关注");
        }
        String avatar2 = memberBeans.getAvatar();
        if (avatar2 != null) {
            if(!UserProfileDelegate.this.isDestroyed())
                GlideApp.with(this)
                        .load(avatar2)
                        .into(rivMiniAvatar);
        }
        tvMiniUserName.setText(memberBeans.getNickname());
    }

    private void initPhotoAdapter(ArrayList<String> list) {
        // Multi-photo carousel with gray and focused dot drawables; the item click listener is
        // empty, so tapping a photo does nothing.
        BannerCreator.setBanner(convenientBanner, this, list, true,
                new int[]{com.obnolor.corelibrary.R.drawable.slider_dot_gray,
                        com.obnolor.corelibrary.R.drawable.slider_dot_focus}, 5000, new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                    }
                });
    }

    /**
     * Opens a one-to-one chat with the profile owner. A user without a token goes to the login
     * route instead.
     */
    private void talkMe() {
        String token = AppConf.getToken();
        if (token != null && !token.isEmpty()) {
            // This local shadows the field and holds the viewer's own id; if reading the user data
            // throws, it stays empty and the method returns silently.
            String memberId = "";
            try {
                UserProfileBean userData = UserDataUtils.getUserData();
                memberId = userData.getMemberId();
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
            if (!(memberId != null && !memberId.equals("")))
                return;
            // Stops the viewer from chatting with themself, by comparing the viewer's id with the
            // profile's memberId field.
            if (memberId.equals(this.memberId)) {
                ToastUtil.showToast(this, "自己和不能和自己聊天");
                return;
            }
            NeteaseUtil.INSTANCE.chatSingle(mContext,this.memberId);
        }else
            ARouter.getInstance()
                    .build("/member/login")
                    .navigation();
    }

    /**
     * 关注事件
     */
    private void compereFocus() {
        // Drops rapid repeat taps so that a double tap cannot post the toggle twice.
        if (CommonUtil.isFastClick())
            return;
        String token = AppConf.getToken();
        if (token != null && !token.isEmpty()) {
            // Unfollowing asks for confirmation first and following happens at once; both paths
            // end in the same toggle request.
            if (collect) {
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("确定不再关注此人？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", (dialogInterface, i) -> {
                            focusClick();
                        })
                        .show();
            } else {
                focusClick();
            }
        }else
            ARouter.getInstance()
                    .build("/member/login")
                    .withString("memberId",memberId)
                    .navigation();
    }

    /**
     * Posts the profile id to the collect endpoint, with no follow or unfollow flag, so the server
     * decides the new state. On success it shows the server message and reloads, and that reload
     * refreshes the collect flag and the buttons.
     */
    private void focusClick() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", memberId);
        RestClient.builder()
                .url("/api/collect/bc/done")
                .raw(params)
                .loader(this)
                .token(AppConf.getToken())
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        Object code = jsonObject.get("code");
                        if (code.equals(HttpCode.SUCCESS.getCode())) {
                            String message = jsonObject.getString("message");
                            ToastUtil.showToast(UserProfileDelegate.this, message);
                            initData();
                        }
                    }
                })
                .build()
                .post();
    }
    //分享对话框
    private void showShareDialog() {

        // Opens the bottom share sheet, but only for a logged-in user with a number and a
        // nickname. A failure to read the user data, or either value being empty, sends the user
        // to login.
        String no = "";
        String nickName = "";
        try {
            userData = UserDataUtils.getUserData();
            no = userData.getNo();
            nickName = userData.getNickname();
        } catch (Exception e) {
            ARouter.getInstance().build("/member/login").navigation();
            return;
        }
        if (no == null || no.isEmpty() || nickName == null || nickName.isEmpty()) {
            ToastUtil.showToast(UserProfileDelegate.this, "请登先登录");
            ARouter.getInstance()
                    .build("/member/login")
                    .navigation();
            return;
        }
        // Starts the blacklist query before the sheet is shown, so the blacklist label can be
        // filled in when the answer arrives.
        checkBlackList();
        DIALOG.show();
        window = DIALOG.getWindow();
        if (window != null) {
            window.setContentView(R.layout.lay_user_new_menu);
            window.setGravity(Gravity.BOTTOM); //底部
            window.setWindowAnimations(R.style.anim_panel_up_from_bottom);
            // A transparent window background plus FLAG_DIM_BEHIND at 0.5 gives a full-width
            // bottom panel over a half-dimmed screen.
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = 0.5f;
            window.setAttributes(params);
            window.findViewById(R.id.iv_share_wx).setOnClickListener(v -> {
                // The logo bitmap is loaded first because AppWeChat.shareWeb takes a thumbnail
                // bitmap; "session" and "timeline" select the chat target or the moments target.
                GlideApp.with(this).asBitmap().load(R.mipmap.logo).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        AppWeChat.getInstance().shareWeb(UserProfileDelegate.this, "https://web.profilehub.example/wap/home.html?memberId="+memberBeans.getInfo().getNo(), "邀请好友赢现金,上不封顶等你拿", "找陪练，来星游 \n主播、御姐、二次元随你挑", resource,"session");
                    }
                });
            });//微信好友
            window.findViewById(R.id.iv_share_circle).setOnClickListener(v -> {
                GlideApp.with(this).asBitmap().load(R.mipmap.logo).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        AppWeChat.getInstance().shareWeb(UserProfileDelegate.this, "https://web.profilehub.example/wap/home.html?memberId="+memberBeans.getInfo().getNo(), "邀请好友赢现金,上不封顶等你拿", "找陪练，来星游 \n主播、御姐、二次元随你挑", resource,"timeline");
                    }
                });
            });//朋友圈
            window.findViewById(R.id.iv_share_copy).setOnClickListener(v -> {
                // The link is built from the profile's info number, not from memberId, so it needs
                // a loaded memberBeans.
                CommonUtil.setClipboard(this,"https://web.profilehub.example/wap/home.html?memberId="+memberBeans.getInfo().getNo());
                ToastUtil.showToast(this,"复制成功，快去邀请好友吧");
            });
            // The sheet is dismissed before routing, so it is not left open behind the report
            // page.
            window.findViewById(R.id.iv_report_btn).setOnClickListener(v -> {
                DIALOG.dismiss();
                ARouter.getInstance()
                        .build("/member/report/partner")
                        .withString("memberId", memberId)
                        .navigation();
            });
            window.findViewById(R.id.iv_blacklist).setOnClickListener(v -> {
                joinBlack();
            });//加入黑名单
            window.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                DIALOG.dismiss();
            });
        }
    }

    //验证是否已经在黑名单里
    private void checkBlackList() {
        WeakHashMap<String, Object> objectWeakHashMap = new WeakHashMap<>();
        objectWeakHashMap.put("to", memberId);
        RestClient.builder()
                .url("/api/member/bc/inBlack")
                .params(objectWeakHashMap)
                .token(AppConf.getToken())
                .success(response -> {
                    JSONObject jsonObject = JSON.parseObject(response);
                    Integer code = jsonObject.getInteger("code");
                    if (code.equals(HttpCode.SUCCESS.getCode())) {
                        blackTextView = window.findViewById(R.id.tv_member_text);
                        blackBean = JSON.parseObject(jsonObject.getJSONObject("data").toJSONString(), MemberBlackBean.class);
                        // The label names the opposite action: remove when the member is
                        // blacklisted, add otherwise.
                        if(blackBean.isBlack())//在黑名单中
                            blackTextView.setText("移除黑名单");
                        else
                            blackTextView.setText("加入黑名单");
                    }
                })
                .error(error -> {

                })
                .build()
                .get();
    }
    //显示svga光效
    private void showSvg() {
        if (memberBeans != null && memberBeans.getView() != null &&
                memberBeans.getView().getImage() != null &&
                !"".equals(memberBeans.getView().getImage())) {
            svga.player(memberBeans.getView().getImage());
        }
    }
    //组装拉黑的请求参数
    private void joinBlack() {
        // userData was stored by showShareDialog, the only place where the button that calls this
        // method is wired.
        if(userData.getMemberId().equals(memberId)){
            ToastUtil.showToast(this,"自己不能拉黑自己");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("to", memberId);
        params.put("type", 1);
        if (blackBean == null)
            return;
        if(blackBean.isBlack())//目前在黑名单中
            params.put("value", CatConfig.PullBlackValue.CANCEL_BLACK.getCode());
        else
            params.put("value", CatConfig.PullBlackValue.JOIN_BLACK.getCode());
        RestClient.builder()
                .url("/api/member/bc/pull/black")
                .token(AppConf.getToken())
                .raw(params)
                .success(response -> {
                    JSONObject jsonObject = JSON.parseObject(response);
                    Integer code = jsonObject.getInteger("code");
                    if (code.equals(HttpCode.SUCCESS.getCode())) {
                        View view = getLayoutInflater().inflate(R.layout.delegate_member_dialog, null);
                        Toast toast = new Toast(this);
                        AppCompatTextView tvMemberDialogText = view.findViewById(R.id.tv_member_dialog_text);
                        toast.setView(view);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        // blackBean still holds the state from before the request, so a member who
                        // was blacklisted gets the "removed" message. The next time the sheet
                        // opens, checkBlackList queries the state again.
                        if (blackBean.isBlack()) {
                            tvMemberDialogText.setText("您已将对方移出黑名单");
                        } else {
                            tvMemberDialogText.setText("您已将对方拉入黑名单");
                        }
                        toast.show();
                        DIALOG.dismiss();
                    }
                })
                .error(error -> {
                    LogUtil.e("====error======", error);
                })
                .build()
                .post();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reloads the profile, whatever the request and result codes are.
        initData();
    }

    /**
     * Serves the pages straight from mFragments and mTitles, which initTab keeps the same length.
     */
    private class UserProfilePagerAdapter extends FragmentPagerAdapter {

        UserProfilePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter tags each page by this id and reuses any fragment with a
            // matching tag instead of calling getItem. Mixing in the generation forces new tags
            // after each rebuild. For example, generation 2 at position 1 gives (2<<16)|1 =
            // 131073; the low 16 bits hold the position.
            return (mPageGeneration << 16) | position;
        }
    }
}
