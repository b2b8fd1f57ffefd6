/*
 * Shows one game's list of companions under a collapsing cover image, and lets the user re-sort
 * it, filter by gender or by the game's match labels, open a profile and play a row's voice clip.
 * Paging and loading are handed to AccompanyListDelegateRefreshHandle, and every sort, gender or
 * label change goes through its setters, which reload from the first page. The two sort panels
 * share one mask, and the field current records which panel is open. Voice playback keeps one
 * MediaPlayer, one countdown Timer and the tapped row's views in fields. reset() tears these down
 * before a new clip, on completion or error, and in onDestroy.
 */
package com.obnolor.module.home.pages.accompanyList;

import android.app.AlertDialog;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.joanzapata.iconify.widget.IconTextView;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.CatConst;
import com.obnolor.corelibrary.constant.GameCoverMap;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.corelibrary.util.LogUtils;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.module.home.R;
import com.obnolor.module.home.R2;
import com.obnolor.module.home.adapter.GameListFilterAdapter;
import com.obnolor.module.home.adapter.SortGenderAdapter;
import com.obnolor.module.home.adapter.SortSystemAdapter;
import com.obnolor.module.home.entity.GameListFilterBean;
import com.obnolor.module.home.entity.HomeListBean;
import com.obnolor.module.home.entity.QueryBean;
import com.obnolor.module.home.entity.data.GenderBean;
import com.obnolor.module.home.entity.data.SortSystemBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

/**
 * <p>
 * 伴玩专区列表页面
 * </p>
 */
@Route(path = "/home/game/list")
public class AccompanyListDelegate extends BaseActivity {

    /**
     * Game id sent as "id" to the cover, list and label requests. It must be non-null by the time
     * initView runs, and the value "0" hides the game filter entry there.
     */
    @Autowired(name = "id")
    public String gameId;
    /**
     * Shown as the collapsing toolbar title.
     */
    @Autowired(name = "title")
    public String title;

    @BindView(R2.id.refresh)
    CommonRefreshHeader refresh;

    @BindView(R2.id.collapsing_title)
    CollapsingToolbarLayout collapsingTitle;
    @BindView(R2.id.iv_cover)
    AppCompatImageView ivCover;
    @BindView(R2.id.rc_system_sort)
    RecyclerView rcSystemSort;
    @BindView(R2.id.rc_gender_sort)
    RecyclerView rcGenderSort;
    @BindView(R2.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R2.id.systemSortWrap)
    LinearLayoutCompat systemSortWrap;
    @BindView(R2.id.genderSortWrap)
    LinearLayoutCompat genderSortWrap;
    @BindView(R2.id.systemLabelIcon)
    IconTextView systemLabelIcon;
    @BindView(R2.id.systemLabelName)
    AppCompatTextView systemLabelName;
    @BindView(R2.id.genderLabelIcon)
    IconTextView genderLabelIcon;
    @BindView(R2.id.genderLabelName)
    AppCompatTextView genderLabelName;
    @BindView(R2.id.v_mask)
    View vMask;

    /**
     * Label colours: colorG3 for idle sort labels, colorOrg for the label of the open panel.
     */
    private int colorG3;
    private int colorOrg;
    /**
     * Window of DIALOG, fetched again and reconfigured each time the filter panel is opened.
     */
    private Window window;
    /**
     * One dialog is reused for the label filter panel: its buttons only call hide(), and only
     * onDestroy dismisses it.
     */
    private AlertDialog DIALOG;
    /**
     * Which sort panel is open: "system", "gender" or "" for none. The show methods compare
     * against it to decide whether a tap opens or closes.
     */
    private String current = "";
    /**
     * Player for the clip that is preparing or playing; null when nothing plays.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Play icon of the row whose clip is playing; reset() sets it back to the static icon.
     */
    private AppCompatImageView playBtn;
    /**
     * Countdown timer; non-null only while a countdown runs.
     */
    private Timer timer;
    private AnimationDrawable mediaIconDrawable = null;
    private AppCompatTextView timerNumb;
    /**
     * Seconds left on the playing clip, lowered by one on each timer tick.
     */
    private int countdownTime = 0;
    /**
     * Full length of the current clip in seconds. It is shown again when the countdown reaches
     * zero, and reset() copies it back into countdownTime.
     */
    private int audioTime = 0;
    private AccompanyListDelegateRefreshHandle refreshHandle;

    /**
     * Options of the two sort panels. An option's checked flag marks the active choice, and the
     * click handlers leave exactly one option checked per list.
     */
    private List<SortSystemBean> sortSystemBeanList;
    private List<GenderBean> genderBeanList;

    /**
     * Label groups for the filter panel, filled asynchronously by getGameSlideLabels and null
     * until that request succeeds. Selection state lives on the MatchBean items.
     */
    private List<GameListFilterBean> gameListFilterBeans;

    /**
     * initData builds refreshHandle, whose constructor already requests the first page, so it must
     * run before any sort or filter tap, because those handlers call its setters. initView creates
     * DIALOG and reads gameId, so gameId must already be set when onCreate runs.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accompany_delegate);
        initView();
        setCover();
        initData();
        initFilterList();
        getGameSlideLabels();
        ImmersionBar.with(this)
                .statusBarDarkFont(false).init();
    }

    private void initView() {
        DIALOG = new AlertDialog.Builder(this).create();
        colorG3 = getResources().getColor(R.color.g3);
        colorOrg = getResources().getColor(R.color.org2);

        if (gameId.equals("0")) {
            findViewById(R.id.ll_game_filter).setVisibility(View.GONE);
        }
    }

    /**
     * Tapping the mask closes whichever panel is open. Clearing current means the next label tap
     * opens a panel instead of toggling it shut.
     */
    @OnClick(R2.id.v_mask)
    void hide() {
        current = "";
        hideSortView();
    }

    @OnClick(R2.id.backUp)
    void backUp() {
        finish();
    }

    /**
     * A row tap opens the member profile with that row's serviceId and memberId. A tap on one of a
     * row's child views goes to playAudio.
     */
    private void initData() {
        collapsingTitle.setTitle(title);
        refreshHandle = new AccompanyListDelegateRefreshHandle(refresh, recyclerView, R.layout.item_game_partner, gameId);
        refreshHandle.setListener(new AccompanyListDelegateRefreshHandle.CallBackListener() {
            @Override
            public void click(BaseQuickAdapter adapter, View view, int position) {
                HomeListBean mine = ((List<HomeListBean>) adapter.getData()).get(position);
                ARouter.getInstance()
                        .build("/member/user/profile")
                        .withString("serviceId", mine.getServiceId())
                        .withString("memberId", mine.getMemberId())
                        .navigation();
            }

            @Override
            public void childClick(BaseQuickAdapter adapter, View view, int position) {
                playAudio(adapter, view, position);
            }
        });
    }

    /**
     * Returns playback to idle. Each part is null-checked, so calling it with nothing playing
     * changes nothing. stop() throws IllegalStateException in some player states; that exception
     * is only logged, so release() still runs. countdownTime is restored from audioTime only when
     * a timer was running.
     */
    private void reset() {
        if (playBtn != null) {
            this.playBtn.setImageResource(R.mipmap.audio_static);
        }

        if (mediaPlayer != null) {
            try {
                this.mediaPlayer.stop();
            } catch (IllegalStateException e) {
                LogUtils.e(e.getMessage());
            }
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }

        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
            this.countdownTime = this.audioTime;
        }
    }

    /**
     * A clip shorter than 1 second is ignored, and any clip already playing keeps going. Otherwise
     * audioTime is set before reset(), so reset restores countdownTime to the new clip's length: a
     * 5-second clip leaves both at 5. reset() also restores the old row's icon before playBtn and
     * timerNumb are pointed at the tapped row.
     */
    private void playAudio(BaseQuickAdapter adapter, View view, int position) {
        HomeListBean itemBean = ((List<HomeListBean>) adapter.getData()).get(position);

        this.countdownTime = itemBean.getVoiceUrl().getLength();

        if (this.countdownTime < 1) {
            return;
        }

        this.audioTime = this.countdownTime;

        this.reset();

        this.playBtn = view.findViewById(R.id.iv_play_btn);
        this.playBtn.setImageResource(R.drawable.animate_icon_play);
        // The cast requires animate_icon_play to be an animation-list drawable.
        this.mediaIconDrawable = (AnimationDrawable) this.playBtn.getDrawable();
        this.timerNumb = view.findViewById(R.id.tv_timer_numb);

        try {
            String audioUrl = itemBean.getVoiceUrl().getUrl();
            this.mediaIconDrawable.start();
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setDataSource(audioUrl);
            // prepareAsync() returns at once, so playback and the countdown start once the stream
            // is ready.
            this.mediaPlayer.setOnPreparedListener(player -> {
                player.start();
                this.audioCountdown();
            });
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener. reset() clears the player instead.
            this.mediaPlayer.setOnErrorListener((player, what, extra) -> {
                reset();
                return true;
            });
            this.mediaPlayer.prepareAsync();
            this.mediaPlayer.setOnCompletionListener(player -> reset());
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            this.reset();
        }
    }

    /**
     * Ticks on a background Timer every 1000 ms, starting at once, and moves each tick to the UI
     * thread so the counter and the text view are only touched there. Each tick lowers the count
     * before showing it: with audioTime 3 the text shows 2, then 1, then 3 again on the tick that
     * reaches 0, and that tick cancels the timer.
     */
    private void audioCountdown() {
        this.timer = new Timer();

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    countdownTime--;
                    timerNumb.setText((countdownTime > 0 ? countdownTime : audioTime) + "”");
                    if (countdownTime <= 0) {
                        // reset() may already have cancelled and cleared the timer before this
                        // queued tick runs.
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    }
                });
            }
        };

        this.timer.schedule(task, 0, 1000);
    }

    /**
     * Shows the cover cached in GameCoverMap.GAME_MAP at once if there is one. It then always asks
     * the server for the logo, stores the result in the map for later pages and loads it with a
     * placeholder. The second load goes through the application context, so Glide does not tie it
     * to this activity's lifecycle.
     */
    private void setCover() {
        String url = GameCoverMap.GAME_MAP.get(gameId);

        if (url != null && !url.isEmpty()) {
            GlideApp.with(this)
                    .load(url)
                    .centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade(300))
                    .into(ivCover);
        }

        Map<String, Object> params = new WeakHashMap<>();
        params.put("id", gameId);
        RestClient.builder()
                .url("/api/v2/home/b/logo")
                .params(params)
                .success(response -> {
                    JSONObject result = JSON.parseObject(response);

                    if (result.get("code").equals(HttpCode.SUCCESS.getCode())) {
                        JSONObject data = (JSONObject) result.get("data");
                        String logo = data.getString("logo");
                        GameCoverMap.GAME_MAP.put(gameId, logo);
                        GlideApp.with(AppConf.getApplication())
                                .load(logo)
                                .placeholder(R.mipmap.game_default)
                                .centerCrop()
                                .transition(DrawableTransitionOptions.withCrossFade(300))
                                .into(ivCover);
                    }
                })
                .build()
                .get();
    }

    /**
     * Builds the two three-option sort panels, with the first option of each checked.
     */
    private void initFilterList() {
        this.sortSystemBeanList = new ArrayList<>();
        this.sortSystemBeanList.add(new SortSystemBean(CatConst.SortType.SYSTEM.getCode(), "智能排序", true));
        this.sortSystemBeanList.add(new SortSystemBean(CatConst.SortType.ASC.getCode(), "价格升序", false));
        this.sortSystemBeanList.add(new SortSystemBean(CatConst.SortType.DESC.getCode(), "价格降序", false));
        this.setSortSystemAdapter();

        this.genderBeanList = new ArrayList<>();
        this.genderBeanList.add(new GenderBean(CatConst.gender.ALL.getCode(), "不限性别", true));
        this.genderBeanList.add(new GenderBean(CatConst.gender.MALE.getCode(), "只看男生", false));
        this.genderBeanList.add(new GenderBean(CatConst.gender.FEMALE.getCode(), "只看女生", false));
        this.setSortGenderAdapter();
    }

    private void setSortSystemAdapter() {
        SortSystemAdapter adapter = new SortSystemAdapter(R.layout.home_item_sort_label_text, sortSystemBeanList);
        // Single choice: clear every option, check the tapped one and redraw. Its id then goes to
        // setSmart, which reloads the list from the first page.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            for (SortSystemBean item : sortSystemBeanList) {
                item.setChecked(false);
            }

            SortSystemBean systemBean = sortSystemBeanList.get(position);
            systemBean.setChecked(true);
            adapter1.replaceData(sortSystemBeanList);

            refreshHandle.setSmart(systemBean.getId());

            this.systemLabelName.setText(systemBean.getName());
            hideSortView();
        });

        rcSystemSort.setLayoutManager(new GridLayoutManager(this, 3));
        rcSystemSort.setAdapter(adapter);
    }

    private void setSortGenderAdapter() {
        SortGenderAdapter adapter = new SortGenderAdapter(R.layout.home_item_sort_label_text, genderBeanList);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            for (GenderBean item : genderBeanList) {
                item.setChecked(false);
            }

            GenderBean systemBean = genderBeanList.get(position);
            systemBean.setChecked(true);
            adapter1.replaceData(genderBeanList);

            // The handle keeps gender as a string, so the numeric code is turned into text.
            refreshHandle.setGender(systemBean.getGender() + "");

            // Gender 0 shows the fixed all-genders text instead of the bean's own gender text.
            this.genderLabelName.setText(systemBean.getGender() == 0 ? "不限性别" : systemBean.getGenderText());
            hideSortView();
        });

        rcGenderSort.setLayoutManager(new GridLayoutManager(this, 3));
        rcGenderSort.setAdapter(adapter);
    }

    /**
     * Toggles the gender panel. A second tap closes it. Otherwise hideSortView first closes both
     * panels, then this one is shown with the mask, a highlighted label and a flipped arrow.
     */
    @OnClick(R2.id.ll_gender_sort)
    void showGenderSort() {
        if (current.equals("gender")) {
            current = "";
            hideSortView();
        } else {
            current = "gender";
            this.hideSortView();
            this.genderSortWrap.setVisibility(View.VISIBLE);
            this.vMask.setVisibility(View.VISIBLE);
            this.genderLabelName.setTextColor(colorOrg);
            this.genderLabelIcon.setTextColor(colorOrg);
            this.genderLabelIcon.setRotation(180);
        }
    }

    /**
     * Same toggle as showGenderSort, applied to the sort-order panel.
     */
    @OnClick(R2.id.ll_system_sort)
    void showSystemSort() {
        if (current.equals("system")) {
            current = "";
            hideSortView();
        } else {
            current = "system";
            this.hideSortView();
            this.systemSortWrap.setVisibility(View.VISIBLE);
            this.vMask.setVisibility(View.VISIBLE);
            this.systemLabelName.setTextColor(colorOrg);
            this.systemLabelIcon.setTextColor(colorOrg);
            this.systemLabelIcon.setRotation(180);
        }
    }

    /**
     * Returns both panels, the mask and both labels to their closed look. The show methods call it
     * first, so at most one panel is open at a time.
     */
    private void hideSortView() {
        this.vMask.setVisibility(View.GONE);
        this.systemSortWrap.setVisibility(View.GONE);
        this.genderSortWrap.setVisibility(View.GONE);
        this.systemLabelName.setTextColor(colorG3);
        this.systemLabelIcon.setTextColor(colorG3);
        this.genderLabelName.setTextColor(colorG3);
        this.genderLabelIcon.setTextColor(colorG3);
        this.genderLabelIcon.setRotation(0);
        this.systemLabelIcon.setRotation(0);
    }

    /**
     * The window is configured after show() and rebuilt on every opening. Its list comes from
     * gameListFilterBeans, which is still null if the label request has not yet succeeded.
     */
    @OnClick(R2.id.ll_game_filter)
    void filterGame() {
        this.hideSortView();
        this.DIALOG.show();
        this.window = this.DIALOG.getWindow();

        if (this.window != null) {
            this.window.setContentView(R.layout.lay_game_filter_list);
            this.window.setGravity(Gravity.RIGHT);
            this.window.setWindowAnimations(R.style.anim_panel_up_from_right);
            this.window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams params = this.window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Assigning flags replaces every earlier window flag with the dim flag alone, and
            // dimAmount dims what lies behind by half.
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = 0.5f;
            window.setAttributes(params);

            RecyclerView rcGameList = this.window.findViewById(R.id.rc_game_list);
            GameListFilterAdapter adapter = new GameListFilterAdapter(R.layout.item_game_filter_cell, gameListFilterBeans, AccompanyListDelegate.this);
            rcGameList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            rcGameList.setAdapter(adapter);

            // Confirm turns every selected match into a QueryBean, with the group id in id and the
            // match id in name: match 7 selected in group 2 gives id "2" and name "7".
            // setQueryList then reloads from the first page.
            this.window.findViewById(R.id.tv_confirm_btn).setOnClickListener(view -> {
                List<QueryBean> querys = new ArrayList<>();

                if (gameListFilterBeans != null) {
                    for (GameListFilterBean item : gameListFilterBeans) {
                        for (GameListFilterBean.MatchBean matchBean : item.getBeans()) {
                            if (matchBean.isSelected()) {
                                String groud = item.getId() + "";
                                String match = matchBean.getId() + "";
                                QueryBean queryBean = new QueryBean();
                                queryBean.setId(groud);
                                queryBean.setName(match);
                                querys.add(queryBean);
                            }
                        }
                    }
                }

                this.refreshHandle.setQueryList(querys);
                this.DIALOG.hide();
            });

            // Clear deselects every match and reloads with an empty query list.
            this.window.findViewById(R.id.tv_clear_all).setOnClickListener(view -> {
                if (gameListFilterBeans != null) {
                    for (GameListFilterBean item : gameListFilterBeans) {
                        for (GameListFilterBean.MatchBean matchBean : item.getBeans()) {
                            matchBean.setSelected(false);
                        }
                    }
                }

                this.refreshHandle.setQueryList(new ArrayList<>());
                this.DIALOG.hide();
            });

            // Closing only hides the dialog; no new query is sent.
            this.window.findViewById(R.id.v_close_area).setOnClickListener(view -> this.DIALOG.hide());
        }
    }

    /**
     * Loads the label groups for the filter panel. On a non-success code, gameListFilterBeans
     * keeps its earlier value.
     */
    private void getGameSlideLabels() {
        RestClient.builder()
                .url("/api/v2/label/ano/match")
                .params("id", gameId)
                .success(response -> {
                    JSONObject json = JSON.parseObject(response);

                    if (json.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                        gameListFilterBeans = JSON.parseArray(json.getString("data"), GameListFilterBean.class);
                    }
                })
                .build()
                .get();
    }

    /**
     * reset() stops any clip and countdown, and dismiss() removes the reused dialog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.reset();
        this.DIALOG.dismiss();
    }
}
