/*
 * Shows a member's profile page. initView binds the views, hides the chat, follow and menu
 * controls, and wires the back and edit actions. initData then fetches the member's home data and,
 * on a success code, fills the header, picks either a photo carousel or a single avatar, rebuilds
 * the tabs and plays the theme animation. The fetch runs again on onNewIntent and on every
 * activity result, so each step after it must cope with being repeated. The AppBarLayout offset
 * callback fades the compact toolbar header in as the header collapses.
 */
package com.obnolor.module.member.pages.profile;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.flyco.tablayout.SlidingTabLayout;
import com.joanzapata.iconify.widget.IconTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.CatConst;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.entity.UserProfileBean;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.ui.banner.BannerCreator;
import com.obnolor.corelibrary.util.LogUtils;
import com.obnolor.corelibrary.util.RgbValue;
import com.obnolor.corelibrary.util.UserDataUtils;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.kt.baselibrary.utils.gift.GiftPlayerHelper;
import com.obnolor.module.member.R;
import com.obnolor.module.member.entity.MemberProfileBean;
import com.obnolor.module.member.pages.profile.fg.UserProfileBaseData;
import com.obnolor.module.member.pages.profile.fg.UserProfileSkillsList;
import com.opensource.svgaplayer.SVGAImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

@Route(path = "/member/user/preview")
public class UserPreviewDelegate extends BaseActivity implements AppBarLayout.OnOffsetChangedListener {

    private SlidingTabLayout tabLayout;
    private ViewPager vpContent;
    private Toolbar toolbar;
    private AppCompatTextView tvAge;
    private AppCompatTextView tvActive;
    private AppCompatTextView miniTvActive;
    private AppCompatTextView nickname;
    private AppCompatImageView ivGender;
    private AppCompatTextView tvConstellation;
    private AppCompatTextView tvFans;
    private ConvenientBanner convenientBanner;
    private LinearLayoutCompat editSelfWrap;
    private IconTextView backUpBtn;
    private RoundedImageView rivMiniAvatar;
    private AppCompatTextView tvMiniUserName;
    private AppCompatImageView tvCollectIcon, tvCollectIconToolbar;
    private AppCompatTextView tvCollectText, tvCollectTextToolbar;
    private LinearLayoutCompat talkMeToolbarWrap, CollectBtnToolbarWrap;
    private AppCompatImageView avatarBanner;
    private GiftPlayerHelper svga;

    /**
     * Tab titles, matched by index to mFragments; initTab replaces this with three titles when the
     * signed-in user has the partner-training role.
     */
    private String[] mTitles = {"资料", "动态"};

    private Window window;
    private RelativeLayout avatarWrap;
    /**
     * Base toolbar colour (white); the offset callback applies it with a computed alpha.
     */
    private final RgbValue RGB_VALUE = new RgbValue(255, 255, 255);
    private UserProfileBean userData;
    private MemberProfileBean memberBeans;
    private UserProfilePagerAdapter mAdapter;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Incremented on each initTab so that getItemId returns new ids for the rebuilt fragment list.
     */
    private long mPageGeneration = 0;

    private AlertDialog DIALOG;

    @Autowired
    public String memberId;

    @Autowired
    public String serviceId;

    /**
     * Follow state from the last successful response, set in setMemberProfileView.
     */
    private boolean collect = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compere_delegate);
        DIALOG = new AlertDialog.Builder(this).create();
        initView();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initData();
    }

    private void initView() {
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


        AppBarLayout appbarlayout = findViewById(R.id.abl_header);
        appbarlayout.addOnOffsetChangedListener(this);

        findViewById(R.id.icon_compere_back_up).setOnClickListener(v -> finish());

        // The chat, follow and menu controls are hidden in both the header and the toolbar, so
        // only viewing and the owner's edit link remain.
        findViewById(R.id.ll_talk_me).setVisibility(View.GONE);
        talkMeToolbarWrap.setVisibility(View.GONE);
        findViewById(R.id.ll_collect_btn).setVisibility(View.GONE);
        CollectBtnToolbarWrap.setVisibility(View.GONE);
        findViewById(R.id.tv_menu_icon).setVisibility(View.GONE);
        // setDataView runs only here, so the edit link's visibility reflects memberId as it is
        // when the view is built.
        setDataView();
        SVGAImageView view = findViewById(R.id.iv_theme_svg);
        // The player helper is kept in a field so that showSvg can start the animation once data
        // arrives.
        svga = new GiftPlayerHelper(this, view).initSVGA();
    }

    private void setDataView() {
        try {
            UserProfileBean userData = UserDataUtils.getUserData();
            // The signed-in user's own profile shows the edit link. Any exception in this block,
            // such as missing signed-in data, is only logged, leaving the link as laid out and
            // without a click handler.
            if (userData.getMemberId().equals(memberId)) {
                editSelfWrap.setVisibility(View.VISIBLE);
            } else {
                editSelfWrap.setVisibility(View.GONE);
            }
            String role = userData.getRole();
            String url = "/member/edit/user/profile";
            // Role codes are compared as strings, so the numeric enum code is turned into text; a
            // null role keeps the default edit route.
            if (role!=null){
                if (role.equals(CatConst.Role.PARTNER_TRAINING.getCode() + "")) {
                    url = "/member/edit/partner";
                }
            }
            final String finalUrl = url;
            // Opened with request code 3; the result returns to onActivityResult, which refetches
            // so that edits appear.
            findViewById(R.id.tv_link_edit_self_btn).setOnClickListener(v -> ARouter.getInstance().build(finalUrl).navigation(this, 3));
        } catch (Exception e) {
            LogUtils.e("========" + e.getMessage());
        }
    }

    private void initTab() {
        // The list is cleared and the generation incremented before the adapter is rebuilt, so
        // each call starts from an empty page set and gets fresh item ids.
        mFragments.clear();
        mPageGeneration++;

        // Tabs depend on the signed-in user's role, not the viewed member's. If reading it fails,
        // role stays empty, which matches neither role check: the result is two tabs, starting on
        // the second.
        String role = "";
        try {
            String userRole = UserDataUtils.getUserData().getRole();
            if (userRole != null) {
                role = userRole;
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        MemberProfileBean.InfoBean info = memberBeans.getInfo();
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);
        UserProfileBaseData profileInfo = new UserProfileBaseData();
        profileInfo.setArguments(bundle);
        mFragments.add(profileInfo);
        // A partner-training user gets a skills page between the profile and the feed, receiving
        // the member's services and hideBtn set to true.
        if (role.equals(CatConst.Role.PARTNER_TRAINING.getCode() + "")) {
            mTitles = new String[]{"资料", "技能", "动态"};
            List<MemberProfileBean.ServiceBean> list = memberBeans.getServices();
            Bundle bundle2 = new Bundle();
            bundle2.putBoolean("hideBtn", true);
            bundle2.putSerializable("list", (Serializable) list);
            UserProfileSkillsList fg = new UserProfileSkillsList();
            fg.setArguments(bundle2);
            mFragments.add(fg);
        }
        // The feed page is built from a route path with memberId and cast to Fragment, since
        // navigation returns Object.
        Fragment dynamic = (Fragment) ARouter.getInstance().build("/found/activity/dynamic/trill/me").withString("memberId", memberId).navigation();
        mFragments.add(dynamic);
        // A new adapter is set on each call, so the pager drops the previous pages; its item ids
        // come from mPageGeneration.
        mAdapter = new UserProfilePagerAdapter(getSupportFragmentManager());
        vpContent.setAdapter(mAdapter);
        // 将ViewPager与TabLayout绑定，由TabLayout负责切换标题
        tabLayout.setViewPager(vpContent, mTitles);
        // Consumers open on the first tab; every other role, including an empty one, opens on
        // index 1.
        if (role.equals(CatConst.Role.CONSUMER.getCode() + "")) {
            tabLayout.setCurrentTab(0);
        } else {
            tabLayout.setCurrentTab(1);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // appbarG is 1 minus pivotY over the absolute offset. With pivotY 100 and offset -150 it
        // is 0.333, so the gradient is 255*3.22*0.333 ≈ 273, which is above 250, so alpha snaps to
        // 255 and the toolbar turns opaque white.
        float minOffset = appBarLayout.getPivotY();
        float appbarG = 1 - minOffset / Math.abs(verticalOffset);
        double mAlphaGradient = 0;
        double gradient = (double) (255 * 3.22 * appbarG);
        // At offset 0 the division gives infinity or NaN, appbarG is not positive and alpha stays
        // 0. Gradients under 50 are also clamped to 0, so the fade starts near appbarG 0.061 and
        // completes near 0.305.
        if (appbarG > 0) {
            if (gradient > 250) {
                mAlphaGradient = 255;
            } else if (gradient < 50) {
                mAlphaGradient = 0;
            } else {
                mAlphaGradient = gradient;
            }
        }
        // Fully opaque: the toolbar is solid white and the back icon is black with no background.
        if (mAlphaGradient == 255) {
            avatarWrap.setAlpha(1);
            talkMeToolbarWrap.setAlpha(1);
            CollectBtnToolbarWrap.setAlpha(1);
            toolbar.setBackgroundColor(Color.rgb(RGB_VALUE.getRed(), RGB_VALUE.getGreen(), RGB_VALUE.getBlue()));
            backUpBtn.setTextColor(Color.BLACK);
            backUpBtn.setBackgroundResource(R.drawable.background_null);
        } else {
            // Partly faded: for example, gradient 164 gives alpha 164/255 ≈ 0.64, shared by the
            // toolbar widgets and the background colour. The back icon stays white on a dark
            // translucent background so it stays readable over the header.
            float alpha = (float) (mAlphaGradient / 255);
            avatarWrap.setAlpha(alpha);
            talkMeToolbarWrap.setAlpha(alpha);
            CollectBtnToolbarWrap.setAlpha(alpha);
            toolbar.setBackgroundColor(Color.argb((int) mAlphaGradient, RGB_VALUE.getRed(), RGB_VALUE.getGreen(), RGB_VALUE.getBlue()));
            backUpBtn.setTextColor(getResources().getColor(R.color.white));
            backUpBtn.setBackgroundResource(R.drawable.opacity_black);
        }
    }

    private void initData() {
        // Request parameters: id is always sent, and sort only when serviceId was passed.
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("id", memberId);
        if (serviceId != null) {
            params.put("sort", serviceId);
        }
        RestClient.builder()
                .url("/api/v2/member/ano/home")
                .token(AppConf.getToken())
                .params(params)
                .success((response) -> {
                    // The callback can arrive after the activity is gone; in that case its views
                    // are not touched.
                    if (isDestroyed()) return;
                    JSONObject o = JSON.parseObject(response);
                    Integer code = o.getInteger("code");
                    // A response whose code is not the success code leaves the page unchanged.
                    if (code.equals(HttpCode.SUCCESS.getCode())) {
                        memberBeans = JSON.parseObject(o.getString("data"), MemberProfileBean.class);
                        setMemberProfileView();
                        String role = memberBeans.getRole();
                        // The carousel is used only for partner-training members with at least two
                        // photos. One photo or none, any other role, and a null role all fall back
                        // to the single avatar image.
                        if (role!=null){
                            if (role.equals(CatConst.Role.PARTNER_TRAINING.getCode() + "")){
                                convenientBanner.setVisibility(View.VISIBLE);
                                ArrayList<String> avatars = memberBeans.getAvatars();
                                if (avatars.size() >= 2) {
                                    convenientBanner.setVisibility(View.VISIBLE);
                                    avatarBanner.setVisibility(View.GONE);
                                    initPhotoAdapter(avatars);
                                } else {
                                    convenientBanner.setVisibility(View.GONE);
                                    avatarBanner.setVisibility(View.VISIBLE);
                                    initAvatarConvert();
                                }
                            }else {
                                convenientBanner.setVisibility(View.GONE);
                                avatarBanner.setVisibility(View.VISIBLE);
                                initAvatarConvert();
                            }
                        }else {
                            convenientBanner.setVisibility(View.GONE);
                            avatarBanner.setVisibility(View.VISIBLE);
                            initAvatarConvert();
                        }

                        // Tabs and the animation come after the header so they use the newly
                        // parsed memberBeans.
                        initTab();
                        showSvg();
                    }
                }).error((error) -> {
            // Network errors are only logged; the page keeps what it already showed.
            LogUtils.e(error);
        }).build().get();
    }

    /**
     * 头像样式转换
     */
    private void initAvatarConvert() {
        // A null or empty avatar URL leaves whatever image avatarBanner already had.
        String avatar = memberBeans.getAvatar();
        if (avatar != null) {
            if (!avatar.isEmpty()) {
                GlideApp.with(this)
                        .load(avatar)
                        .centerCrop()
                        .into(avatarBanner);
            }
        }
    }

    private void setMemberProfileView() {
        nickname.setText(memberBeans.getNickname());
        // Any gender other than the male code shows the female icon.
        if (Integer.valueOf(memberBeans.getGender()).equals(CatConst.gender.MALE.getCode())) {
            ivGender.setImageResource(R.mipmap.male);
        } else {
            ivGender.setImageResource(R.mipmap.female);
        }
        tvAge.setText(memberBeans.getAge() + "岁");
        tvConstellation.setText(memberBeans.getConstellation());
        tvActive.setText(memberBeans.getActive());
        miniTvActive.setText(memberBeans.getActive());
        tvFans.setText(memberBeans.getFans() + "粉丝");
        collect = memberBeans.isCollect();
        // The follow label is set in both the header and the toolbar so the two always agree.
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
        // The compact toolbar avatar is loaded without the null and empty check that
        // initAvatarConvert applies.
        GlideApp.with(this)
                .load(memberBeans.getAvatar())
                .into(rivMiniAvatar);
        tvMiniUserName.setText(memberBeans.getNickname());
    }

    private void initPhotoAdapter(ArrayList<String> photo) {
        // Photos auto-scroll every 5000 ms with line-style indicators; tapping a photo does
        // nothing.
        BannerCreator.setBanner(convenientBanner, this, photo, true, new int[]{com.obnolor.corelibrary.R.drawable.banner_line_normal, com.obnolor.corelibrary.R.drawable.banner_line_focus}, 5000, new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
    }

    private void showSvg() {
        // The animation plays only when the member has a view object whose image string is
        // non-null and non-empty.
        if (memberBeans.getView() != null) {
            if (memberBeans.getView().getImage() != null && !"".equals(memberBeans.getView().getImage())) {
                svga.player(memberBeans.getView().getImage());
            }
        }
    }

    /**
     * Pages and titles are read live from mFragments and mTitles, so both must be updated together
     * before setAdapter.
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
            // FragmentPagerAdapter tags its fragments by item id, so including the generation
            // stops it from reusing fragments from an earlier build. For example, generation 2 and
            // position 1 give (2<<16)|1 = 131073. Positions must stay below 65536 to keep ids
            // distinct.
            return (mPageGeneration << 16) | position;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refetches after every result, whatever the request or result code.
        initData();
    }
}
