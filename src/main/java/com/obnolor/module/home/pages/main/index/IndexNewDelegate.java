/*
 * Builds the home screen from several GET requests made in loadData: a banner, a horizontal host
 * list, a game-category menu, a room preview and a ViewPager of four tabbed list fragments. A
 * bottom dialog lets the user pick a gender and a category, and confirming passes both to the tab
 * currently shown. The quick-order icon has two modes, chosen by a token-based server check: a
 * repeating timer pulses it, or a frame animation plays while an order exists. Pull-to-refresh is
 * switched off whenever the app bar is collapsed or the host list or banner is being dragged.
 */
package com.obnolor.module.home.pages.main.index;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gyf.immersionbar.ImmersionBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.CatConst;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseImmersionFragment;
import com.obnolor.corelibrary.entity.CategoryItemBean;
import com.obnolor.corelibrary.event.HomeQiuckAnimation;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.ui.banner.BannerCreator;
import com.obnolor.corelibrary.util.LogUtils;
import com.obnolor.corelibrary.util.SpringInterpolator;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.corelibrary.util.log.LoggerUtil;
import com.obnolor.corelibrary.util.timer.BaseTimerTask;
import com.obnolor.corelibrary.util.timer.ITimerListener;
import com.obnolor.module.home.R;
import com.obnolor.module.home.adapter.AnchorAdapter;
import com.obnolor.module.home.adapter.CategoryAdapter;
import com.obnolor.module.home.adapter.HomeGameListAdapter;
import com.obnolor.module.home.adapter.HomeGenderAdapter;
import com.obnolor.module.home.entity.data.GenderBean;
import com.obnolor.module.home.entity.home.BannerBean;
import com.obnolor.module.home.entity.home.BroadcasterBean;
import com.obnolor.module.home.entity.home.ConvoyBean;
import com.obnolor.module.home.pages.main.index.fragment.HomeFollowList;
import com.obnolor.module.home.pages.main.index.fragment.HomeNewComer;
import com.obnolor.module.home.pages.main.index.fragment.HomeRecommend;
import com.obnolor.module.home.pages.main.index.fragment.HomeStrength;
import com.obnolor.module.home.pages.main.index.fragment.HomeTabFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首頁
 */
public class IndexNewDelegate extends BaseImmersionFragment implements ITimerListener {
    /**
     * Cache for getInstance; being static, it is shared by every caller in the process.
     */
    public static IndexNewDelegate instance;
    private HomePagerAdapter mAdapter;
    /**
     * Tab fragments in the order follow, recommend, strength, newcomer. Index i here pairs with
     * mTitles[i] in the pager adapter, so both must keep the same length and order.
     */
    private ArrayList<HomeTabFragment> mFragments = new ArrayList<>();
    private final String[] mTitles={"关注", "推荐", "实力", "新人"};
    private HomeGenderAdapter homeGenderAdapter;
    private HomeGameListAdapter homeGameListAdapter;
    private List<GenderBean> genderList = new ArrayList<>();
    private List<CategoryItemBean> allCategory = new ArrayList<>();
    /**
     * The tab that receives filters from screenList; it is set on tab or page selection, and to
     * the recommend tab in initHomeTab.
     */
    private HomeTabFragment currentFragment = null;
    /**
     * The current* fields hold the choice being made in the filter dialog, and the prev* fields
     * hold the choice as it stood when the dialog opened; the close button copies prev back.
     */
    private GenderBean currentGenderBean = null;
    private GenderBean prevGenderBean = null;
    private CategoryItemBean currentCategory = null;
    private CategoryItemBean prevCategory = null;
    /**
     * Built in initView and reused by every showFiltrateDialog; window is its Window, whose
     * content is replaced on each open.
     */
    private AlertDialog DIALOG;
    private Window window;
    /**
     * The frame animation taken from the icon while a quick order exists; taskQuick stops it
     * before restarting the pulse timer.
     */
    private AnimationDrawable animation;
    private Timer timer;
    /**
     * Result of the last server check, forced to false when there is no token.
     * isQuickOrderAnimation is true while the pulse timer runs and keeps taskQuick from starting a
     * second timer.
     */
    private boolean isQuickOrder = false;
    private boolean isQuickOrderAnimation = false;
    /**
     * The host activity, kept from onAttach so that timer ticks can post work to its UI thread.
     */
    private Activity mActivity;
    /**
     * Last vertical offset of the app bar: 0 when fully expanded, negative as it collapses. The
     * touch and banner listeners read it to decide whether refresh may come back on.
     */
    private int appBarOffset = 0;

    @BindView(R.id.tab_layout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.convenient_banner)
    ConvenientBanner convenientBanner;
    @BindView(R.id.quick_order_icon)
    AppCompatImageView quickOrderIcon;
    @BindView(R.id.rc_host_list)
    RecyclerView rcHostList;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @BindView(R.id.rvHomeMenu)
    RecyclerView rvHomeMenu;
    @BindView(R.id.tv_choose_filtrate_btn)
    AppCompatTextView tvChooseFiltrateBtn;
    @BindView(R.id.vp_home_content)
    ViewPager vpHomeContent;
    @BindView(R.id.home_mike_wrap)
    LinearLayoutCompat homeMikeWrap;
    @BindView(R.id.onlineNo)
    AppCompatTextView onlineNo;
    @BindView(R.id.room_coverImage)
    RoundedImageView roomCoverImage;
    @BindView(R.id.ll_link_rom_list)
    LinearLayoutCompat llLinkRomList;

    /**
     * Returns the cached instance if there is one, so the flag is stored only on the first call
     * and later flags are ignored.
     */
    public static IndexNewDelegate getInstance(String flag) {
        if (instance != null){
            return instance;
        }
        IndexNewDelegate indexDelegate = new IndexNewDelegate();
        Bundle bundle = new Bundle();
        bundle.putString("flag", flag);
        indexDelegate.setArguments(bundle);
        instance = indexDelegate;
        return instance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the context is an Activity; any other Context throws ClassCastException
        // here.
        this.mActivity = (Activity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, a timer tick already under way finds mActivity null; onTimer catches and logs
        // that exception.
        this.mActivity = null;
    }

    @Override
    public void onDestroyView() {
        // initView builds the dialog and starts the timer again when the view is recreated.
        closeTaskQuick();
        if (DIALOG != null) {
            DIALOG.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    protected int setLayout() {
        return R.layout.delegate_home;
    }

    @Override
    protected void initView() {
        // initView runs again whenever the view is recreated, and this check stops the same
        // subscriber from being registered twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        DIALOG = new AlertDialog.Builder(getActivity()).create();
        window = DIALOG.getWindow();

        // setRefreshing(false) follows loadData directly, so the spinner ends when loadData
        // returns, not when any success callback runs.
        refresh.setOnRefreshListener(() -> {
            loadData();
            refresh.setRefreshing(false);
        });

        // A touch that starts on the horizontal host list turns pull-to-refresh off, so a sideways
        // swipe is not read as a pull. Lifting the finger, or the app bar listener, turns it back on.
        rcHostList.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN){
                refresh.setEnabled(false);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                refresh.setEnabled(appBarOffset >= 0);
            }
            return false; //如果改為true Recyclerview就無法滾動
        });

        // Same rule for the banner: dragging it disables refresh, and when it settles, refresh
        // comes back only if the app bar is expanded (appBarOffset >= 0).
        convenientBanner.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING){
                    refresh.setEnabled(false);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    refresh.setEnabled(appBarOffset >= 0);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onPageSelected(int i) {
            }
        });

        // For example, offset 0 (expanded) enables refresh, while offset -120 (partly collapsed)
        // disables it.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            appBarOffset = verticalOffset;
            if (verticalOffset >= 0){
                refresh.setEnabled(true);
            } else {
                refresh.setEnabled(false);
            }
        });

        // Starts the icon pulse timer at once; the server check in loadData may later swap it for
        // the frame animation.
        taskQuick();
    }

    @Override
    protected void loadData() {
        // Tabs come first so that currentFragment exists, then the home sections, the category
        // list reset to "全部", gender reset to all, and last the quick-order check without
        // navigation. Each step replaces earlier data, so a refresh rebuilds rather than appends.
        initHomeTab();
        initHomeData();
        getAllCategory();
        setGenderList();
        goScreenQuickOrder(false);
    }

    @OnClick(2131427763)
    void quickOrder(){
       // Unlike the load-time check, this passes true, so the result navigates: to login when
       // there is no token, otherwise to the list or create screen.
       goScreenQuickOrder(true);
    }

    @OnClick(R.id.rc_host_list_link)
    void linkGameList(){
        // Opens the game list with the fixed id "0" and a fixed title, not with a category from
        // the menu.
        ARouter.getInstance().build("/home/game/list")
                .withString("id", "0")
                .withString("title", "声控专区")
                .navigation();
    }

    @OnClick({2131427749, R.id.ll_link_rom_list})
    void linkRoom(){
        // Both bound views open the same room list route.
        ARouter.getInstance()
                .build("/room/chat/home/list")
                .navigation();
    }

    private void taskQuick(){
        // If a timer is already running, a second one would make the icon pulse twice per period.
        if (isQuickOrderAnimation) {
            return;
        }
        if (animation != null){
            // Stops the frame animation started while an order exists, so the two icon modes do
            // not run together.
            animation.stop();
        }
        isQuickOrderAnimation = true;
        timer = new Timer();
        BaseTimerTask timerTask = new BaseTimerTask(this);
        // The first tick comes after 1000 ms, then one every 4000 ms, so each 2500 ms pulse ends
        // before the next tick.
        timer.schedule(timerTask, 1000,4000);
    }

    private void closeTaskQuick(){
        // The timer is cancelled and dropped so a later taskQuick can create a new one; the flag
        // is reset only when a timer existed.
        if (timer != null) {
            timer.cancel();
            timer = null;
            isQuickOrderAnimation = false;
        }
    }

    @OnClick(R.id.tv_choose_filtrate_btn)
    void showFiltrateDialog(){
        // Snapshots the selection before the dialog changes it; if several items are marked, the
        // last one in list order wins.
        for (GenderBean genderBean : genderList) {
            if (genderBean.isChecked()) {
                prevGenderBean = genderBean;
            }
        }
        for (CategoryItemBean categoryItemBean : allCategory) {
            if (categoryItemBean.isSelected()) {
                prevCategory = categoryItemBean;
            }
        }

        // Content is set after show(), replacing the dialog's own layout with the filter panel on
        // each open.
        DIALOG.show();
        window.setContentView(R.layout.lay_pop_filtrate);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.anim_panel_up_from_bottom);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Makes a full-width bottom panel with the screen behind it dimmed by half.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;
        window.setAttributes(params);

        RecyclerView genderListView = window.findViewById(R.id.rv_gender_list);
        // New adapters are built on every open over the same shared lists, so selections carry
        // over between opens.
        homeGenderAdapter = new HomeGenderAdapter(R.layout.adatper_item_gender, genderList);
        // Single choice: clear every item, mark the tapped one, record it as current, then redraw.
        homeGenderAdapter.setOnItemClickListener((adapter, view, position) -> {
            for (GenderBean genderBean : genderList) {
                genderBean.setChecked(false);
            }
            currentGenderBean = genderList.get(position);
            genderList.get(position).setChecked(true);
            homeGenderAdapter.replaceData(genderList);
        });
        genderListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        genderListView.setAdapter(homeGenderAdapter);

        RecyclerView gameList = window.findViewById(R.id.rc_game_list);
        homeGameListAdapter = new HomeGameListAdapter(R.layout.adatper_item_game, allCategory);
        homeGameListAdapter.setOnItemClickListener((adapter, view, position) -> {
            for (CategoryItemBean categoryItemBean : allCategory) {
                categoryItemBean.setSelected(false);
            }
            currentCategory = allCategory.get(position);
            allCategory.get(position).setSelected(true);
            homeGameListAdapter.replaceData(allCategory);
        });
        gameList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        gameList.setAdapter(homeGameListAdapter);

        // Confirm hides rather than dismisses, keeping the dialog for reuse, then applies the
        // current gender and category to the visible tab.
        window.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            DIALOG.hide();
            screenList();
        });

        // Close discards the dialog's changes. It re-marks the item matching the snapshot, gender
        // by code and category by id ("" for 全部), and makes that item current again.
        window.findViewById(R.id.itv_close_btn).setOnClickListener(v -> {
            DIALOG.hide();
            if (prevGenderBean != null) {
                for (GenderBean genderBean : genderList) {
                    if (genderBean.getGender() == prevGenderBean.getGender()) {
                        genderBean.setChecked(true);
                        currentGenderBean = genderBean;
                    } else {
                        genderBean.setChecked(false);
                    }
                }
                homeGenderAdapter.replaceData(genderList);
            }

            if (prevCategory != null) {
                for (CategoryItemBean categoryItemBean : allCategory) {
                    if (categoryItemBean.getId().equals(prevCategory.getId())) {
                        categoryItemBean.setSelected(true);
                        currentCategory = categoryItemBean;
                    } else {
                        categoryItemBean.setSelected(false);
                    }
                }
                homeGameListAdapter.replaceData(allCategory);
            }
        });
    }

    public void initHomeData() {
        RestClient.builder()
                .url("api/v2/home/ano/index")
                .success(response -> {
                    JSONObject resObj = JSON.parseObject(response);
                    // Views are filled only on a success code; the error and failure callbacks do
                    // nothing, so the previous contents stay.
                    if (resObj.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                        JSONObject data = resObj.getJSONObject("data");
                        LoggerUtil.d(data);

                        //banner
                        List<BannerBean> banners = JSON.parseArray(data.getString("banners"), BannerBean.class);
                        initBannerAdapter(banners);

                        // 主播列表
                        List<BroadcasterBean> broadcasters = JSON.parseArray(data.getString("broadcasters"), BroadcasterBean.class);
                        setAnchorAdapter(broadcasters);

                        //排麦信息
                        ConvoyBean convoyBean = JSON.parseObject(data.getString("convoy"), ConvoyBean.class);
                        setConvoyInfo(convoyBean);

                        //遊戲分類和遊戲列表
                        List<CategoryItemBean> games = JSON.parseArray(data.getString("games"), CategoryItemBean.class);
                        initMenuAdapter(games);
                    }
                })
                .error(response -> {
                })
                .failure(() -> {
                })
                .build()
                .get();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).
                statusBarColor("#00FFFFFF").
                statusBarDarkFont(true).
                init();
    }

    // region adapter
    private void initBannerAdapter(List<BannerBean> banners) {
        // Collects one picture URL per banner. The click handler indexes the same banners list, so
        // position i maps to banners.get(i).
        ArrayList<String> images = new ArrayList<>();
        for (BannerBean bean : banners) {
            images.add(bean.getPic());
        }

        // mContext comes from the base class; when it is null, the banner is left unchanged.
        if (mContext == null){
            return;
        }

        BannerCreator.setDefault(convenientBanner, mContext, images, position -> {
            String jumpUrl = banners.get(position).getUrl();
            ARouter.getInstance().build("/home/web").withString("url", jumpUrl).navigation();
        });
    }

    private void initMenuAdapter(List<CategoryItemBean> games) {
        // A four-column grid where a child click opens the game list for that category's id, with
        // its name as the title.
        CategoryAdapter menuAdapter = new CategoryAdapter(R.layout.item_game_category_home, games);
        menuAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            String id = games.get(position).getId();
            String activityDesc = games.get(position).getName();
            ARouter.getInstance()
                    .build("/home/game/list")
                    .withString("id", id)
                    .withString("title", activityDesc)
                    .navigation();
        });
       rvHomeMenu.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        rvHomeMenu.setAdapter(menuAdapter);
    }

    private void setAnchorAdapter(List<BroadcasterBean> broadcasters) {
        AnchorAdapter anchorAdapter = new AnchorAdapter(R.layout.item_anchor, broadcasters);

        // The tapped broadcaster is read from the adapter's current data. The profile route is
        // opened with request code 3, so the result comes back to the activity.
        anchorAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<BroadcasterBean> menuList = adapter.getData();
            BroadcasterBean anchor = menuList.get(position);
            String memberId = anchor.getId();
            ARouter.getInstance()
                    .build("/member/user/profile")
                    .withString("memberId", memberId)
                    .navigation(getActivity(), 3);
        });
        rcHostList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rcHostList.setAdapter(anchorAdapter);
    }
    //endregion

    private void goScreenQuickOrder(boolean goScreen) {
        // A null or empty token counts as logged out: the flag is cleared, and only a user-started
        // check goes to login.
        String token = AppConf.getToken();

        if (token == null || "".equals(token)){
            isQuickOrder = false;
            if (goScreen){
                ARouter.getInstance().build("/member/login").navigation();
            }
            return;
        }

        RestClient.builder()
                .url("/api/quick/c/scan")
                .token(token)
                .success(response -> {
                    JSONObject resObj = JSON.parseObject(response);
                    if (resObj.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                        JSONObject data = resObj.getJSONObject("data");
                        // isExist decides both the destination (list or create) and the icon mode.
                        isQuickOrder = data.getBoolean("isExist");
                        if (goScreen) {
                            goQuickOrderScreen();
                        } else {
                            quickOrderAnimation();
                        }
                    }
                })
                .build()
                .get();
    }

    private void goQuickOrderScreen(){
        if (isQuickOrder) {
            ARouter.getInstance()
                    .build("/order/quick/list")
                    .navigation();
        } else {
            ARouter.getInstance()
                    .build("/order/quick/create")
                    .navigation();
        }
    }

    private void quickOrderAnimation() {
        // With an order, the pulse timer stops and the icon plays the frame animation. Without
        // one, taskQuick resumes the timer and stops any frame animation before the static icon is
        // set.
        if (isQuickOrder) {
            closeTaskQuick();
            quickOrderIcon.setImageResource(R.drawable.animation_quick_order);
            animation = (AnimationDrawable) quickOrderIcon.getDrawable();
            animation.start();
        } else {
            taskQuick();
            quickOrderIcon.setImageResource(R.drawable.quick_order_icon6);
        }
    }

    private void initHomeTab() {
        // Cleared first so a refresh rebuilds exactly four tabs; a new adapter is attached each
        // time.
        mFragments.clear();
        mFragments.add(HomeFollowList.getInstance("HomeFollowList"));
        mFragments.add(HomeRecommend.getInstance("HomeRecommend"));
        mFragments.add(HomeStrength.getInstance("HomeStrength"));
        mFragments.add(HomeNewComer.getInstance("HomeNewComer"));
        mAdapter  = new HomePagerAdapter(getChildFragmentManager());
        vpHomeContent.setAdapter(mAdapter);
        tabLayout.setViewPager(vpHomeContent);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                HomeTabFragment homeTabFragment = mFragments.get(position);
                currentFragment = homeTabFragment;
            }

            @Override
            public void onTabReselect(int position) {
                HomeTabFragment homeTabFragment = mFragments.get(position);
            }
        });
        vpHomeContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentFragment = mFragments.get(position);
                // Page 0 is the follow list, which gets no filter button; the other three pages
                // show it.
                if (position == 0){
                    tvChooseFiltrateBtn.setVisibility(View.GONE);
                } else {
                    tvChooseFiltrateBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens on the recommend tab (index 1) and sets currentFragment directly, so screenList
        // has a target before any selection event.
        tabLayout.setCurrentTab(1);
        currentFragment = mFragments.get(1);
    }

    /**
     * Backs the ViewPager with mFragments and mTitles; a FragmentPagerAdapter keeps the created
     * fragments in the child manager.
     */
    private class HomePagerAdapter extends FragmentPagerAdapter {
        HomePagerAdapter(FragmentManager fm){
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
    }

    @Override
    public void onTimer() {
        try {
            // Timer ticks run on the Timer's own thread, but a view animation must start on the UI
            // thread, so it is posted there.
            mActivity.runOnUiThread(()-> startAnimation(quickOrderIcon));
        }
        catch (Exception e){
            LogUtils.e(e.getMessage());
        }
    }

    @OnClick(R.id.goSearch)
    void goSearch(){
        ARouter.getInstance()
                .build("/home/search")
                .navigation();
    }

    private void setConvoyInfo(ConvoyBean convoyBean){
        // The count gets a 人 suffix, so 12 is shown as "12人". Glide is given the application
        // context, so the load is not tied to this fragment's lifecycle.
        onlineNo.setText(convoyBean.getCount() + "人");
        GlideApp.with(AppConf.getApplication())
                .load(convoyBean.getUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(roomCoverImage);
    }

    private void getAllCategory(){
        // The fixed "全部" entry, with id "", always comes first and is preselected. Server
        // categories are appended after it on success; until then the list holds only this entry.
        allCategory.clear();

        CategoryItemBean categoryItemBean = new CategoryItemBean();
        categoryItemBean.setName("全部");
        categoryItemBean.setId("");
        categoryItemBean.setSelected(true);
        allCategory.add(categoryItemBean);
        currentCategory = categoryItemBean;

        RestClient.builder()
                .url("api/home/ano/listClass")
                .success(response -> {
                    JSONObject resObj = JSON.parseObject(response);
                    if (resObj.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                        JSONArray data = resObj.getJSONArray("data");
                        List<CategoryItemBean> categoryItemBeanList = JSON.parseArray(data.toJSONString(), CategoryItemBean.class);
                        allCategory.addAll(categoryItemBeanList);
                    }
                }).error(error -> {
        }).build().get();
    }

    /**
     * Asks the visible tab to clear its filter.
     */
    private void reset(){
        if (currentFragment != null){
            currentFragment.resetFilter();
        }
    }

    private void setGenderList(){
        genderList.clear();
        // Three choices (all, male, female), with all checked and current by default.
        genderList.add(new GenderBean(CatConst.gender.ALL.getCode(), CatConst.gender.ALL.getMessage(), true));
        genderList.add(new GenderBean(CatConst.gender.MALE.getCode(), CatConst.gender.MALE.getMessage(), false));
        genderList.add(new GenderBean(CatConst.gender.FEMALE.getCode(), CatConst.gender.FEMALE.getMessage(), false));
        currentGenderBean = genderList.get(0);
    }

    private void screenList(){
        // Nothing is applied if either selection is missing. Otherwise the category id ("" for 全部)
        // and the gender code go to the visible tab.
        if (currentGenderBean == null || currentCategory == null){
            return;
        }
        int gender = currentGenderBean.getGender();
        String classId = currentCategory.getId();
        currentFragment.setFilter(classId, gender);
    }

    @OnClick(R.id.link_category_list)
    void linkCategory() {
        ARouter.getInstance().build("/home/game/category/list").navigation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventQuickOrder(HomeQiuckAnimation event){
        goScreenQuickOrder(false);
    }

    private void startAnimation(AppCompatImageView button) {
        AnimatorSet animatorSet = new AnimatorSet();  //組合動畫
        // Each pulse scales the icon from 70% to full size on both axes over 2500 ms, shaped by
        // the spring interpolator with factor 0.15.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(button, "scaleX", 0.7f, 1.0f); //X軸縮放
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(button, "scaleY", 0.7f, 1.0f); //Y軸縮放
        animatorSet.playTogether(scaleX, scaleY); //同時執行動畫
        animatorSet.setDuration(2500);
        animatorSet.setInterpolator(new SpringInterpolator(0.15f));
        animatorSet.start();
    }

}
