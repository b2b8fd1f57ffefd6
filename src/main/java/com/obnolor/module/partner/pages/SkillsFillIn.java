/*
 * Lets a user edit one of their skills: it loads the skill's settings by skillsId, fills in the
 * cover, price, description, voice clip, labels and game options, and sends each edit back to the
 * server. initData fetches the settings, renders them, and then chains getLabelsList to load the
 * label catalogue. Every successful edit request (labels, price, primary flag) and every return
 * from a sub-page calls initData again, so the screen always shows the server's state. Label
 * editing runs in a bottom dialog whose working selection lives in oldSelectArr. Voice playback
 * shares the player, timer and countdown fields between playVoice, audioCountdown and the
 * completion handler.
 */
package com.obnolor.module.partner.pages;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kyleduo.switchbutton.SwitchButton;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.entity.CategoryBean;
import com.obnolor.corelibrary.entity.Label;
import com.obnolor.corelibrary.entity.SkillsSettingBean;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.net.callback.ISuccess;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.util.dimen.DimenUtil;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.corelibrary.util.unit.Unit;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.corelibrary.widget.DataTextView;
import com.obnolor.module.partner.R;
import com.obnolor.module.partner.adapter.MultiSelectAdapter;
import com.obnolor.module.partner.adapter.SkillsEditLabelAdapter;
import com.obnolor.module.partner.adapter.SkillsGameSelectAdapter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @describe 修改技能页面
 */
@Route(path = "/partner/skill/fill")
public class SkillsFillIn extends BaseActivity {
    private RecyclerView rcSkillsLables;

    private RecyclerView rcSkillList;

    /**
     * Settings of the skill from the last successful initData response. It is null until the first
     * load succeeds, and every edit action returns early while it is null.
     */
    private SkillsSettingBean skillsSettingBeans;


    private RoundedImageView rivCover;


    private AppCompatTextView tvCountPrice;

    private AppCompatTextView tvDetailContent;

    private AppCompatTextView tvVoiceAudit;

    private AppCompatTextView tvCoverAudit;

    private LinearLayoutCompat llPlayVoiceBtn;
    private LinearLayoutCompat switchButtonWrap;

    private SwitchButton switchButton;

    private AppCompatTextView tvPlayTimer;

    private AlertDialog DIALOG;
    private Window window;
    private RecyclerView selectRecyclerView;

    private HashSet<String> currentSelectArr = new HashSet<>();

    /**
     * IDs of the labels ticked in the label dialog. showMultiSelect seeds it from the skill's
     * current labels, setMultiSelect changes it, and setUserLabels sends it.
     */
    private HashSet<String> oldSelectArr = new HashSet<>();

    private MultiSelectAdapter multiSelectAdapter;

    /**
     * Label catalogue for gameId, filled by getLabelsList. The dialog cannot open until both this
     * and the settings are loaded.
     */
    private List<CategoryBean> categoryBean;

    private String gameId;


    private OptionsPickerView pricePick;


    private String skillsId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_skills_fill_in);
        Intent intent = getIntent();
        // skillsId identifies the skill in every edit request. gameId selects the label catalogue
        // and the price list, and is passed to the area page as its category.
        skillsId = intent.getStringExtra("skillsId");
        gameId = intent.getStringExtra("gameId");

        TopBar topBar = findViewById(R.id.top_bar_common);
        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {

            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });

        // bindView runs first because the callbacks started by initData and getPriceList write
        // into the views it looks up.
        bindView();
        initData();
        getPriceList();
    }


    private void bindView() {
        // The dialog is created once and reused; showMultiSelect fills in its window each time it
        // is shown.
        DIALOG = new AlertDialog.Builder(this).create();
        window = DIALOG.getWindow();
        rivCover = findViewById(R.id.iv_cer_cover);
        tvCountPrice = findViewById(R.id.tv_count_price);
        rcSkillsLables = findViewById(R.id.rc_skills_labels);
        tvDetailContent = findViewById(R.id.tv_skill_detail_content);
        rcSkillList = findViewById(R.id.rc_skills_list);
        llPlayVoiceBtn = findViewById(R.id.ll_play_voice_btn);
        tvPlayTimer = findViewById(R.id.tv_media_play_timer);
        tvVoiceAudit = findViewById(R.id.tv_voice_audit);
        tvCoverAudit = findViewById(R.id.tv_cover_audit);
        switchButton = findViewById(R.id.switch_button);
        switchButtonWrap = findViewById(R.id.tv_switch_button);

        findViewById(R.id.rl_skills_select).setOnClickListener(view -> {
            showMultiSelect();
        });
        //设置图片
        int screenWidth = CommonUtil.getScreenWidth() - DimenUtil.dip2px(this, 20);
        ViewGroup.LayoutParams llParams = rivCover.getLayoutParams();
        llParams.width = screenWidth;
        // The cover keeps a 1.76:1 ratio. For example, on a 1080 px screen where 20 dp is 60 px,
        // the width is 1020 px and the height is 1020 / 1.76, truncated to 579 px.
        llParams.height = (int) (screenWidth / proportion);
        rivCover.setLayoutParams(llParams);

        //设置价格
        findViewById(R.id.tl_link_to_price).setOnClickListener(view -> {
            // Each sub-page is opened with RES_CODE, so onActivityResult reloads the settings when
            // the user comes back.
            ARouter.getInstance().build("/order/set/price")
                    .withString("skillId", skillsId)
                    .navigation(this, RES_CODE);
        });


        //上传个人语音
        findViewById(R.id.ll_link_to_edit_user).setOnClickListener(view -> {
            setUserSignature();
        });
        //设置技能封面
        findViewById(R.id.tv_link_to_edit_cover).setOnClickListener(view -> {
            setSkillCover();
        });
        //设置接单区域
        findViewById(R.id.ll_skills_edit_info).setOnClickListener(view -> {
            setSkillArea();
        });
        //设置主技能
        switchButtonWrap.setOnClickListener(view -> {
            // Sends only the skill id. The switch state comes back from the reload in setView, not
            // from this click.
            setPrimary();
        });

    }

    /**
     * Request code shared by all sub-pages. onActivityResult does not check it and always reloads.
     */
    private final int RES_CODE = 5;


    /**
     * Width-to-height ratio used to size the cover image.
     */
    private final double proportion = 1.76;

    /**
     * Created lazily in playVoice, then released and set to null after each playback or failure,
     * so each tap starts with a fresh instance.
     */
    private MediaPlayer player = null;

    private AnimationDrawable mediaIconDrawable = null;

    private AppCompatImageView playAni;

    /**
     * Drives the once-per-second countdown text and is set to null when the countdown reaches
     * zero.
     */
    private Timer timer;

    /**
     * Voice clip URL from the settings. Playback is offered only when it is non-empty.
     */
    private String path = "";

    private List<String> pricesList = new ArrayList<>();

    /**
     * audioTime is the clip length in seconds from the server. countdownTime is the value shown
     * during playback and is reset to audioTime at each start.
     */
    private int countdownTime = 0;
    private int audioTime = 0;

    /**
     * 播放录音
     */
    private void playVoice() {
        try {

            // A new MediaPlayer is needed after each finished playback because the completion
            // handler releases the old one.
            if (player == null)
                player = new MediaPlayer();
            // A tap during playback is ignored rather than restarting the clip.
            if (player.isPlaying())
                return;
            // playAni is bound in setView, which also attaches this method's click listener, so it
            // is set before any call here.
            playAni.setImageResource(R.drawable.animat_mediapaly);
            mediaIconDrawable = (AnimationDrawable) playAni.getDrawable();
            mediaIconDrawable.start();

            // Data source, prepare and start run in that order. Any failure, such as an unreadable
            // URL, lands in the catch, which restores the idle icon and the full-length timer
            // text.
            player.setDataSource(path);
            player.prepare();
            player.start();
            audioCountdown();
            player.setOnCompletionListener(mp -> {

                // Releasing the player and setting it to null here returns the view to its idle
                // look and shows the full clip length again.
                mp.release();
                player = null;
                if (mediaIconDrawable != null)
                    mediaIconDrawable.stop();
                mediaIconDrawable = null;
                playAni.setImageResource(R.mipmap.media_nomarl);
                tvPlayTimer.setText(audioTime + "s");
            });
        } catch (Exception e) {
            if (player != null)
                player.release();
            player = null;
            if (mediaIconDrawable != null)
                mediaIconDrawable.stop();
            mediaIconDrawable = null;
            playAni.setImageResource(R.mipmap.media_nomarl);
            tvPlayTimer.setText(audioTime + "s");
            e.printStackTrace();
        }

    }

    /**
     * 倒计时
     */
    private void audioCountdown() {
        //每次播放都从录音时长开始倒计时
        countdownTime = audioTime;
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on a background thread, so the counter and text update are posted
                // to the UI thread.
                runOnUiThread(() -> {
                    // The counter is decremented before it is shown, and the delay is 0, so the
                    // first tick runs at once. With audioTime 5 the ticks show 4, 3, 2, 1, 0, and
                    // the timer stops at 0.
                    countdownTime--;
                    tvPlayTimer.setText(countdownTime + "s");
                    if (countdownTime <= 0 && timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                });

            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * 修改个人语音
     */
    private void setUserSignature() {
        if (skillsSettingBeans == null)
            return;
        // A check value of 1 marks the voice as under review; editing is refused with a toast
        // until that changes.
        if (skillsSettingBeans.getVoice().getCheck().equals(1)) {
            ToastUtil.showToast(this, "个人信息审核中，暂时不能修改");
        } else {
            // The voice page receives the current description, URL and length so it can start from
            // the existing values.
            ARouter.getInstance().build("/partner/skill/voice")
                    .withString("description", skillsSettingBeans.getDescription())
                    .withString("id", skillsId)
                    .withString("url", skillsSettingBeans.getVoice().getUrl())
                    .withInt("timer", skillsSettingBeans.getVoice().getTime())
                    .navigation(this, RES_CODE);

        }
    }

    /**
     * 修改技能封面
     */
    private void setSkillCover() {
        if (skillsSettingBeans == null)
            return;
        // The cover follows the same review rule as the voice: a cover with check 1 cannot be
        // replaced.
        if (skillsSettingBeans.getImage().getCheck().equals(1)) {
            ToastUtil.showToast(this, "技能审核中，暂不可以编辑");
        } else {
            SkillsSettingBean.ImageBean image = skillsSettingBeans.getImage();
            ARouter.getInstance().build("/partner/skill/cover")
                    .withString("currentUrl", image.getSkillUrl())
                    .withString("id", skillsId)
                    .navigation(this, RES_CODE);
        }
    }

    /**
     * 设置接单区域
     */
    private void setSkillArea() {
        if (skillsSettingBeans == null)
            return;
        List<SkillsSettingBean.GameBean> beans = skillsSettingBeans.getBeans();

        // The game option list is passed as a Serializable extra, so the cast succeeds only if the
        // list returned by getBeans is serializable at run time.
        ARouter.getInstance().build("/partner/skills/area").withSerializable("beans", (Serializable) beans)
                .withString("id", skillsId)
                .withString("categoryId", gameId)
                .navigation(this, RES_CODE);
    }


    //获取可选标签列表
    private void getLabelsList() {
        RestClient.builder()
                .url("api/service/ano/label")
                .token(AppConf.getToken())
                .loader(this)
                .params("id", gameId)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {

                        JSONObject jsonObject = JSON.parseObject(response);
                        // Only a response whose code equals the success code updates the
                        // catalogue. Other codes and request errors leave categoryBean as it was.
                        if (jsonObject.get("code").equals(HttpCode.SUCCESS.getCode())) {
                            String jsonArray = jsonObject.getString("data");
                            categoryBean = JSON.parseArray(jsonArray, CategoryBean.class);
                            setSkillsLabel();
                        }
                    }
                })
                .error(response -> {

                })
                .build()
                .get();
    }

    /**
     * Loads the skill's settings. On success it renders the page, builds the game option list and
     * then fetches the label catalogue. It runs again after each successful edit.
     */
    private void initData() {
        RestClient.builder()
                .url("api/service/b/setting")
                .token(AppConf.getToken())
                .loader(this)
                .params("id", skillsId)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {

                        JSONObject jsonObject = JSON.parseObject(response);
                        if (jsonObject.get("code").equals(HttpCode.SUCCESS.getCode())) {
                            String jsonArray = jsonObject.getString("data");
                            skillsSettingBeans = JSON.parseObject(jsonArray, SkillsSettingBean.class);
                            setView();
                            setAdapter();
                            // Labels are requested only after the settings arrive, because
                            // setSkillsLabel reads skillsSettingBeans.
                            getLabelsList();
                        }
                    }
                })
                .error(response -> {

                })
                .build()
                .get();
    }

    //设置页面数据
    private void setView() {
        BigDecimal countPrice = skillsSettingBeans.getCatPrice();
        String unitName = skillsSettingBeans.getUnit();
        boolean primary = skillsSettingBeans.isPrimary();
        if (primary) {
            switchButton.setChecked(true);
        } else {
            switchButton.setChecked(false);
        }
        this.playAni = findViewById(R.id.iv_media_animation);
        String unit = Unit.getUnit(unitName);
        // The discount is compared as a string. "0" shows the base category price; any other value
        // shows the discounted price. Both are followed by the unit text from Unit.getUnit.
        if (skillsSettingBeans.getDiscount().equals("0")) {
            tvCountPrice.setText(countPrice + unit);
        } else {
            tvCountPrice.setText(skillsSettingBeans.getPriceAfterDiscount() + unit);
        }

        tvDetailContent.setText(skillsSettingBeans.getDescription());
        SkillsSettingBean.ImageBean image = skillsSettingBeans.getImage();
        // A check value of 1 shows the under-review marker next to the cover. The voice marker
        // below follows the same rule.
        if (image.getCheck().equals(1)) {
            tvCoverAudit.setVisibility(View.VISIBLE);
        } else {
            tvCoverAudit.setVisibility(View.GONE);
        }
        if (skillsSettingBeans.getVoice().getCheck().equals(1)) {
            tvVoiceAudit.setVisibility(View.VISIBLE);
        } else {
            tvVoiceAudit.setVisibility(View.GONE);
        }
        path = skillsSettingBeans.getVoice().getUrl();
        audioTime = countdownTime = skillsSettingBeans.getVoice().getTime();
        // The play button shows only when the clip has a positive length and a non-empty URL. For
        // example, a length of 8 with an empty URL hides it.
        if (countdownTime > 0 && !path.equals("")) {
            tvPlayTimer.setText(countdownTime + "s");
            llPlayVoiceBtn.setVisibility(View.VISIBLE);
        } else {
            llPlayVoiceBtn.setVisibility(View.GONE);
        }
        // A new listener is set on every reload and replaces the previous one.
        llPlayVoiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playVoice();
            }
        });
        // An empty cover URL leaves the view as it is. Otherwise Glide loads the image,
        // center-cropped to the size fixed in bindView.
        if (image == null || image.getSkillUrl().isEmpty()) {

        } else {

            GlideApp.with(this)
                    .load(image.getSkillUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.placeholder)
                    .error(R.mipmap.err)
                    .dontAnimate()
                    .centerCrop()
                    .into(rivCover);

        }

    }

    //设置技能标签
    private void setSkillsLabel() {
        // Shows the skill's current labels in a horizontal row. The label dialog later matches
        // these names against the catalogue.
        List<Label> labelBeans = skillsSettingBeans.getSkill();
        SkillsEditLabelAdapter labelAdapter = new SkillsEditLabelAdapter(R.layout.item_skills_edit_lable, labelBeans);
        rcSkillsLables.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rcSkillsLables.setAdapter(labelAdapter);
    }

    //设置适配器
    private void setAdapter() {

        List<SkillsSettingBean.GameBean> beans = skillsSettingBeans.getBeans();
        // Lists the skill's game options under the settings, built from the same list that
        // setSkillArea passes to the area page.
        SkillsGameSelectAdapter skillsGameSelectAdapter = new SkillsGameSelectAdapter(R.layout.item_skills_option, beans, false);

        rcSkillList.setLayoutManager(new LinearLayoutManager(this));
        rcSkillList.setAdapter(skillsGameSelectAdapter);
    }

    private void showMultiSelect() {
        // Both the settings and the label catalogue must be loaded; a tap before either response
        // arrives does nothing.
        if (skillsSettingBeans == null || categoryBean == null)
            return;
        DIALOG.show();
        DIALOG.setCanceledOnTouchOutside(false);
        //设置内容区域
        window.setContentView(R.layout.alert_multi_select);
        window.setGravity(Gravity.BOTTOM);//在底部
        window.setWindowAnimations(R.style.anim_panel_up_from_bottom);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;//背景透明度
        window.setAttributes(lp);
        window.findViewById(R.id.tv_close_wind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DIALOG.hide();
                cancelLabel();
            }
        });
        window.findViewById(R.id.lay_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmLabel();
            }
        });

        AppCompatTextView titleText = window.findViewById(R.id.tv_multi_title_text);
        titleText.setText("技能标签");
        List<Label> labelBeans = skillsSettingBeans.getSkill();
        //初始化未选中
        for (int i = 0; i < categoryBean.size(); i++) {
            categoryBean.get(i).setSelected(false);
        }
        //设置默认
        oldSelectArr.clear();
        for (int i = 0; i < labelBeans.size(); i++) {
            for (int j = 0; j < categoryBean.size(); j++) {
                // Labels are matched by name but stored by catalogue id, because the update
                // request takes ids. A name that appears twice in the catalogue adds both ids.
                if (labelBeans.get(i).getName().equals(categoryBean.get(j).getName())) {
                    categoryBean.get(j).setSelected(true);//默认选中
                    oldSelectArr.add(categoryBean.get(j).getId());
                }
            }
        }
        multiSelectAdapter = new MultiSelectAdapter(R.layout.item_multi_text, categoryBean);
        //设置点击选中
        multiSelectAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                setMultiSelect(adapter, view, position);
            }
        });
        selectRecyclerView = window.findViewById(R.id.lay_item_list);
        // The catalogue is shown as a three-column grid.
        selectRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        selectRecyclerView.setAdapter(multiSelectAdapter);
    }

    //选中或取消选中
    private void setMultiSelect(BaseQuickAdapter adapter, View view, int position) {
        // The tapped view's data int holds its state: 2 means unselected and 1 means selected,
        // each with its own background.
        DataTextView dataTextView = (DataTextView) view;
        String key = categoryBean.get(position).getId();
        if (dataTextView.getDataInt() == 2) {
            // The selection stays between one and three labels. With three selected, a new tap is
            // refused. With one selected, removing it is refused because a size of 1 is below 2.
            if (oldSelectArr.size() >= 3) {
                ToastUtil.showToast(this, "最多选择3个标签");
                return;
            }
            oldSelectArr.add(key);
            dataTextView.setDataInt(1);
            dataTextView.setBackgroundResource(R.drawable.background_radius_org);
        } else {
            if (oldSelectArr.size() < 2) {
                ToastUtil.showToast(this, "最少必须选择一个标签");
                return;
            }
            oldSelectArr.remove(key);
            dataTextView.setDataInt(2);
            dataTextView.setBackgroundResource(R.drawable.border_order_radius_gray);
        }

    }

    //取消选定
    private void clearSelect() {

        currentSelectArr.clear();
    }

    //取消选择标签
    private void cancelLabel() {
        DIALOG.hide();
        clearSelect();
    }

    //确认选择标签
    private void confirmLabel() {
        DIALOG.hide();
        // Saving needs at least one id; setUserLabels relies on this when it strips the trailing
        // comma.
        if (oldSelectArr.size() > 0) {
            setUserLabels();
        }
    }

    //修改用户标签接口
    private void setUserLabels() {

        Map<String, Object> params = new HashMap<>();
        String skillLabel = "";
        // Ids are joined with commas in the set's iteration order. For example, {"12","30"} gives
        // "12,30," and the substring below trims it to "12,30".
        for (String str : oldSelectArr) {
            skillLabel += str + ",";
        }
        skillLabel = skillLabel.substring(0, skillLabel.length() - 1);

        params.put("id", skillsId);
        params.put("skillLabel", skillLabel);
        clearSelect();
        // The server's message is shown as a toast for both outcomes, but only a success code
        // reloads the page so the new labels appear.
        RestClient.builder()
                .url("api/service/b/label")
                .token(AppConf.getToken())
                .loader(this)
                .raw(params)
                .success(response -> {
                    JSONObject responseJson = JSON.parseObject(response);
                    ToastUtil.showToast(this,responseJson.getString("message"));
                    if(responseJson.get("code").equals(HttpCode.SUCCESS.getCode())){
                        initData();
                    }

                })
                .error(response -> {
                    ToastUtil.showToast(this, JSON.parseObject(response).getString("message"));
                })
                .build()
                .put();
        clearSelect();
    }

    /*获取价格列表*/
    private void getPriceList() {
        // The picker is built only after this list arrives; a non-success code leaves pricePick
        // unset.
        RestClient.builder()
                .url("/api/v2/service/b/price")
                .token(AppConf.getToken())
                .loader(this)
                .params("id", gameId)
                .success(response -> {
                    JSONObject responseJson = JSON.parseObject(response);

                    if (responseJson.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                        String data = responseJson.getString("data");
                        this.pricesList = JSON.parseArray(data, String.class);
                        initPriceList();
                    }
                })
                .build()
                .get();
    }

    //初始化价格列表
    private void initPriceList() {
        // The first column's index maps straight into pricesList, and the chosen string is sent
        // unchanged as the amount.
        pricePick = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int i, int i1, int i2, View view) {
                setPrice(pricesList.get(i));
            }
        })
                .setTitleText("选择价格")
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setOutSideColor(0x00000000)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {

                    }
                })
                .build();
        // Fills a single-column picker with the price strings in the order the server returned
        // them.
        pricePick.setPicker(pricesList);

    }

    //设置价格
    private void setPrice(String price) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", skillsId);
        params.put("amount", price);
        // A success code reloads the settings so the new price appears through setView.
        RestClient.builder()
                .url("api/service/b/amount")
                .token(AppConf.getToken())
                .loader(this)
                .raw(params)
                .success(response -> {
                    JSONObject responseJson = JSON.parseObject(response);
                    ToastUtil.showToast(this,responseJson.getString("message"));
                    if(responseJson.get("code").equals(HttpCode.SUCCESS.getCode())){
                        initData();
                    }

                })
                .build()
                .put();
    }

    //设置主项
    private void setPrimary() {
        Map<String, Object> params = new HashMap<>();
        params.put("id", skillsId);
        // Unlike the other edit requests, this one shows no loader. The toast and the reload on
        // success still follow the response.
        RestClient.builder()
                .url("/api/v2/service/b/primary")
                .token(AppConf.getToken())
                .raw(params)
                .success(response -> {
                    JSONObject jsonObject = JSON.parseObject(response);
                    ToastUtil.showToast(this, jsonObject.getString("message"));
                    if (jsonObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {

                        initData();
                    }
                })
                .build()
                .put();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after every return from a sub-page, whatever the request or result code, so
        // edits made there appear here.
        initData();
    }

    @Override
    protected void onDestroy() {
        // Dismissing the reused dialog and releasing the player on exit frees the dialog window
        // and the player's resources.
        DIALOG.dismiss();
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
