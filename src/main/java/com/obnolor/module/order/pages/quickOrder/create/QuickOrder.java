/*
 * Runs a quick order form: the user picks a game from a horizontal list, a voice label filtered by
 * gender, up to three skill labels, optionally an area and a rank, a start time and a count, then
 * posts the order to a match endpoint. onCreate wires the click handlers, fetches the game list
 * (the first game is auto-selected, which triggers the label and skill fetches), builds the time
 * picker, fetches voice labels for all genders and presets a start time. Handlers share field
 * state (currentGameId, currentGender, soundSelectId, currentSelectLabels, areaId, danId, timeStr,
 * count) that submit reads when it builds the request. One AlertDialog is reused for both
 * multi-select dialogs by swapping its window content each time they open, and multiSelectAdapter
 * is rebuilt on every opening.
 */
package com.obnolor.module.order.pages.quickOrder.create;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.CatConst;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.entity.CategoryBean;
import com.obnolor.corelibrary.entity.CategoryItemBean;
import com.obnolor.corelibrary.event.HomeQiuckAnimation;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.util.LogUtils;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.widget.DataTextView;
import com.obnolor.module.order.R;
import com.obnolor.module.order.adapter.ChooseCategoryAdapter;
import com.obnolor.module.order.adapter.MultiSelectAdapter;
import com.obnolor.module.order.entity.SkillAreaBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/order/quick/create")
public class QuickOrder extends BaseActivity {
    private RecyclerView rcGameList, selectRecyclerView;
    /**
     * Starts at the ALL code; getSoundLabel compares against it to skip refetching, and submit
     * sends it as the gender parameter.
     */
    private int currentGender = CatConst.gender.ALL.getCode();

    private AppCompatImageView tvWomenChecked,tvManChecked,tvAllGenderCheck;
    private AppCompatTextView soundLabel,
            tvOrderStartTime,tvCount,tvLabelText,tvUnit,
            tvAreaText,tvDanText;
    /**
     * soundSelectId stays empty until a voice is confirmed in the voice dialog, and submit refuses
     * to send while it is empty; currentGameId is null until a game is selected.
     */
    private String soundSelectId = "",currentGameId;

    /**
     * Ids of the skill labels ticked in the open dialog, capped at three by setMultiSelect;
     * currentSelectLabels is the confirmed ids joined with commas and sent as labelIds.
     */
    private HashSet<String> currentLabelArr = new HashSet<>();
    private String currentSelectLabels = "";

    /**
     * Both lists stay null until their request succeeds, and the matching dialog opener returns
     * early while its list is null.
     */
    private List<CategoryBean> soundLabelsBeans,labelsBeans;
    /**
     * Created once in initView; window is that dialog's window, whose content is replaced by
     * whichever multi-select dialog opens.
     */
    private AlertDialog DIALOG;
    private Window window;
    private MultiSelectAdapter multiSelectAdapter;//多项选择adapter
    private OptionsPickerView timePick;
    /**
     * Holds "dayIndex,hour,minute", for example "1,9,15" for tomorrow 09:15; submit only checks
     * that a comma appears after the first character.
     */
    private String timeStr = "";
    /**
     * Kept between 1 and 20 by add and subtract, and reset to 1 when another game is picked.
     */
    private int count = 1;  //购买的单位
    //陪玩
    private OptionsPickerView areaClothingOptions ;
    private RelativeLayout aleaLabel,danLable;
    private OptionsPickerView danSelectOptions;

    private List<SkillAreaBean> skillList;
    private String  areaText,danText, areaId,danId;
    /**
     * Parallel lists: the name at index i belongs to the id at index i, so one picker index reads
     * both. Rank lists start with "不限" paired with id "-1".
     */
    private  ArrayList<String> gradeData =new ArrayList<>() ,danData =new ArrayList<>() ,gradeDataId =new ArrayList<>() ,danDataId =new ArrayList<>() ;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.delegate_rapid_order_form);
        // initView must come first, because every later step and every async response writes to
        // the views it looks up, and the start-time click needs timePick from initPicker.
        initView();
        setTopBar();
        initCategoryData();//获取游戏种类等信息

        initPicker();//初始化时间组件
        getSoundLabel(CatConst.gender.ALL.getCode());   //获取声音标签
        setNowTime();//获取当前时间

    }
    /*
       *获取当前时间并显示
       * */
    private void setNowTime(){
            // Rounds the current time plus 30 minutes onto a quarter-hour slot. With minutes 0–59,
            // min is 30–89: 30–45 gives :30, 46–60 gives :45, 61–75 gives the next hour :00, 76–89
            // the next hour :15. Example 14:20 gives min 50, shown "今天14:45", timeStr "0,14,45";
            // 23:50 gives min 80, wrapping to hour 0 tomorrow, "明天00:15", timeStr "1,0,15".
            int   hour,min;
            tvOrderStartTime.setText("今天");
            Calendar cal = Calendar.getInstance();
            hour = cal.get(Calendar.HOUR_OF_DAY);
            min = cal.get(Calendar.MINUTE)+30;
            int isDay = 0;
            String confirmMinute="";
            if( min >= 30 && min <=45){
                confirmMinute="30";
            }else if( min >45 && min <=60 ){
                confirmMinute="45";
            }else if( min >60 && min <=75 ){
                if (hour == 23){
                    hour = 0;
                    isDay = 1 ;
                }else {
                    hour += 1;
                }
                confirmMinute="00";
            }else if( min >75 && min <=89 ){
                if (hour == 23){
                    hour = 0;
                    confirmMinute = "15";
                    isDay = 1 ;
                }else {
                    hour += 1;
                    confirmMinute="15";
                }
            }
            // isDay uses the same 0/1 meaning as the time picker's day index, so timeStr has one
            // format whichever code wrote it.
            String isDayText = isDay == 0?"今天":"明天";

            // Only the displayed hour is zero-padded; timeStr keeps the bare number, as the picker
            // callback does.
            String hourText = hour > 9?hour+"":"0"+hour;
            timeStr = isDay+","+hour+","+ confirmMinute;
            tvOrderStartTime.setText(isDayText+hourText+":"+confirmMinute);
        }

    private void initView(){
        // The dialog is created but not shown here, so the window reference can be kept and
        // reconfigured on each opening.
        DIALOG = new AlertDialog.Builder(this).create();
        window = DIALOG.getWindow();
        rcGameList = this.findViewById(R.id.rc_game_list);
        tvWomenChecked = findViewById(R.id.tv_women_checked);
        tvManChecked = findViewById(R.id.tv_man_checked);
        tvAllGenderCheck = findViewById(R.id.tv_all_checked);
        soundLabel = this.findViewById(R.id.rl_sound_label);

        tvOrderStartTime = findViewById(R.id.tv_start_time);
        tvCount  = this.findViewById(R.id.tv_order_confirm_count);
        tvLabelText = this.findViewById(R.id.tv_skills_label_text);
        tvUnit = this.findViewById(R.id.tv_text_unit);

        tvAreaText = this.findViewById(R.id.tv_area_clothing);
        tvDanText = this.findViewById(R.id.tv_dan);

        this.findViewById(R.id.rl_sound_label_wrap).setOnClickListener(v -> showSoundMultiSelect());
        //陪玩

        this.findViewById(R.id.rl_partner_label_wrap).setOnClickListener(v -> showPartnerMultiSelect());
        this.findViewById(R.id.rl_area_clothing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAreaClothing();
            }
        });
        this.findViewById(R.id.rl_dan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDanDialog();
            }
        });
        // Each gender row swaps the radio icons and asks for that gender's voice labels;
        // getSoundLabel skips the request when the gender is unchanged and a list is loaded.
        this.findViewById(R.id.ll_all_checked_wrap).setOnClickListener(v -> {
            tvAllGenderCheck.setImageResource(R.mipmap.radio_select);
            tvWomenChecked.setImageResource(R.mipmap.radio_nomarl);
            tvManChecked.setImageResource(R.mipmap.radio_nomarl);
            getSoundLabel(CatConst.gender.ALL.getCode());
        });
        this.findViewById(R.id.ll_women_checked_wrap).setOnClickListener(v -> {
            tvWomenChecked.setImageResource(R.mipmap.radio_select);
            tvAllGenderCheck.setImageResource(R.mipmap.radio_nomarl);
            tvManChecked.setImageResource(R.mipmap.radio_nomarl);
            getSoundLabel(CatConst.gender.FEMALE.getCode());
        });
        this.findViewById(R.id.ll_man_checked_wrap).setOnClickListener(v -> {
            tvWomenChecked.setImageResource(R.mipmap.radio_nomarl);
            tvAllGenderCheck.setImageResource(R.mipmap.radio_nomarl);
            tvManChecked.setImageResource(R.mipmap.radio_select);
            getSoundLabel(CatConst.gender.MALE.getCode());
        });
        // timePick exists by the time this fires, since onCreate calls initPicker right after
        // initView.
        this.findViewById(R.id.rl_start_time_wrap).setOnClickListener(v -> timePick.show());//设置开始时间
        this.findViewById(R.id.tv_order_confirm_jian).setOnClickListener(v -> subtract());//设置下单
        this.findViewById(R.id.tv_order_confirm_jia).setOnClickListener(v -> add());//设置下单
        findViewById(R.id.btn_quick_start).setOnClickListener(v -> submit());
        findViewById(R.id.tv_close_btn).setOnClickListener(v->finish());
        aleaLabel = findViewById(R.id.rl_area_clothing);
        danLable = findViewById(R.id.rl_dan);
    }
    /*
    * 初始化游戏种类数据
    * */
    private void initCategoryData(){
        // Fetches the game list without a token. On a success code it builds the adapter and
        // auto-selects the first game, running the same label, visibility, unit and skill steps a
        // tap runs. An empty list leaves the adapter empty and currentGameId null; a failed
        // request is ignored.
        RestClient.builder()
                .url("api/home/ano/listClass")
                .success(response -> {
                    JSONObject json = JSON.parseObject(response);
                    if (json.get("code").equals(HttpCode.SUCCESS.getCode())){
                        List<CategoryItemBean> lists = JSON.parseArray(json.getJSONArray("data").toJSONString(), CategoryItemBean.class);
                        this.initSetCategoryAdapter(lists);
                        if (lists.size()>0){
                            CategoryItemBean item = lists.get(0);
                            item.setSelected(true);
                            currentGameId = item.getId();
                            getGameLabel(currentGameId);
                            setShowLabel(lists.get(0));
                            setUnit(item.getUnit());
                            getSkillInfo(lists.get(0));//获取技能标签
                        }
                    }

                }).error(error -> {

        })
                .build().get();

    }

    /**
     * 游戏种类adapter
     * @param typeBeans 传入种类数据list
     */
    private void initSetCategoryAdapter(List<CategoryItemBean> typeBeans){
        //加载游戏种类
        rcGameList.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        ChooseCategoryAdapter adapter = new ChooseCategoryAdapter(R.layout.item_game_category2,typeBeans);
        adapter.closeLoadAnimation();
        // Tapping a game loads its labels and skill data, moves the selected flag to it alone and
        // redraws, then clears the chosen skill labels and resets count to 1, since those belong
        // to the previous game.
        adapter.setOnItemChildClickListener((baseQuickAdapter, view, position) -> {
            CategoryItemBean item = typeBeans.get(position);
            currentGameId = item.getId();
            getGameLabel(item.getId());
            getSkillInfo(item);
            for (CategoryItemBean a:typeBeans){
                a.setSelected(false);
            };
            setShowLabel(item);
            item.setSelected(true);
            setUnit(item.getUnit());
            adapter.replaceData(typeBeans);
            tvLabelText.setText("请选择");
            this.currentLabelArr.clear();
            this.currentSelectLabels = "";
            count = 1;
            tvCount.setText(String.valueOf(count));

        });
        rcGameList.setAdapter(adapter);
    }
    /*
    * 判断是否显示区服和段位选择
    * */
    private void setShowLabel(CategoryItemBean item ){
        // A state of 0 hides the area or rank row; any other value shows it.
        if (item.getAreaState() == 0){
            aleaLabel.setVisibility(View.GONE);
        }else{
            aleaLabel.setVisibility(View.VISIBLE);
        }
        if (item.getSanState() ==0) {
            danLable.setVisibility(View.GONE);
        }else{
            danLable.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据游戏id获取技能标签
     * @param id 游戏id
     */
    private void getGameLabel(String id ){
        // Loads the skill labels for the given game id into labelsBeans; on error the previous
        // list stays in place.
        RestClient.builder()
                .url("api/service/ano/label")
                .token(AppConf.getToken())
                .params("id",id)
                .success(response ->{
                    JSONObject json = JSON.parseObject(response);
                    if (json.get("code").equals(HttpCode.SUCCESS.getCode())){
                        labelsBeans = JSON.parseArray(json.getJSONArray("data").toJSONString(), CategoryBean.class);

                    }
                } ).error(errorCodeStr -> {

        }).build().get();
    };
    /*
    * 获取声音标签
    **/
    private void getSoundLabel(int sex){
        // Refetches only when the gender changed or no list is loaded yet; onCreate's first call
        // passes ALL, equal to the initial gender, so it passes this check only because
        // soundLabelsBeans is still null.
        if (this.currentGender == sex && soundLabelsBeans != null){
            return;
        }
        // The gender is stored before the response arrives, so a failed request keeps the new
        // gender alongside the old list.
        this.currentGender = sex;
        RestClient.builder()
                .url("api/sound/bc/list")
                .token(AppConf.getToken())
                .params("sex",sex)
                .success(response ->{
                    JSONObject json = JSON.parseObject(response);
                    if (json.get("code").equals(HttpCode.SUCCESS.getCode())){
                        soundLabelsBeans = JSON.parseArray(json.getJSONArray("data").toJSONString(), CategoryBean.class);
                    }
                } ).error(errorCodeStr -> {

        }).build().get();
    }
    /**
     * {声音}多选对话框
     */
    private void showSoundMultiSelect(){
        if (soundLabelsBeans == null){
            return;
        }
        // The window content is set after show() because an AlertDialog installs its own layout
        // when first shown, which would replace content set earlier.
        DIALOG.show();
        DIALOG.setCanceledOnTouchOutside(false);
        //声音
        //设置布局
        this.window.setContentView(R.layout.alert_multi_select);
        this.window.setGravity(Gravity.BOTTOM);
        this.window.setWindowAnimations(R.style.anim_panel_up_from_bottom);
        this.window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Full-width bottom panel that dims the screen behind it by half.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width =  WindowManager.LayoutParams.MATCH_PARENT;
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;
        window.setAttributes(params);
        //关闭窗体
        this.window.findViewById(R.id.tv_close_wind).setOnClickListener(v->{
            DIALOG.hide();
            if (soundSelectId != ""){
                int j= soundLabelsBeans.size();
                for (int i =0;i<j;i++){
                    CategoryBean item = soundLabelsBeans.get(i);
                    if (item.getId().equals(soundSelectId)){
                        item.setSelected(true);
                        soundLabel.setText(item.getName());
                    }else{
                        item.setSelected(false);
                    }
                }
            }
            multiSelectAdapter.replaceData(soundLabelsBeans);
        });
        //确认
        this.window.findViewById(R.id.lay_confirm_btn).setOnClickListener(v->{
            DIALOG.hide();
            for(CategoryBean item:soundLabelsBeans){
                if (item.isSelected()){
                    soundLabel.setText(item.getName());
                    soundSelectId = item.getId();
                    break;
                }
            }
        });
        AppCompatTextView title = window.findViewById(R.id.tv_multi_title_text);
        title.setText("声音标签");
        //按已确认的声音恢复选中状态
        for (CategoryBean item:soundLabelsBeans){
            item.setSelected(item.getId().equals(soundSelectId));
        };
        // A new adapter per opening is stored in the shared field, which the close handler and
        // restSoundList use.
        multiSelectAdapter = new MultiSelectAdapter(R.layout.item_multi_sound_text,soundLabelsBeans);
        multiSelectAdapter.setOnItemChildClickListener((baseQuickAdapter, view, i) -> {
            setSoundMultiSelect(baseQuickAdapter,view,i);
        } );
        selectRecyclerView = this.window.findViewById(R.id.lay_item_list);
        selectRecyclerView.setLayoutManager(new GridLayoutManager(this,2));
        selectRecyclerView.setAdapter(multiSelectAdapter);
    }
    /*
    *多选配置
    **/
    private void setSoundMultiSelect(BaseQuickAdapter adapters, View views, int i){
        // Single selection: tapping the voice that is already confirmed does nothing; otherwise
        // all flags are cleared and redrawn, then only the tapped item is flagged and its view is
        // marked with data value 1 and the orange background.
        DataTextView view = (DataTextView)views;
        CategoryBean item = soundLabelsBeans.get(i);
        String labelId = item.getId();
        if (soundSelectId.equals(labelId)){
            return;
        }
        restSoundList();
        item.setSelected(true);
        multiSelectAdapter.setData(i,item);
        view.setDataInt(1);
        view.setBackgroundResource(R.drawable.background_radius_org);
    };
    /*
    *重置adapter list
    **/
    private void restSoundList(){
        // Clears every flag and redraws through the current adapter, so it must run after
        // showSoundMultiSelect has built multiSelectAdapter.
        for(CategoryBean item: soundLabelsBeans){
         item.setSelected(false);
        }
        multiSelectAdapter.replaceData(soundLabelsBeans);
    }
    //——————————————————————————————————————————————陪玩——————————————————————————————————————————
    private void getSkillInfo(CategoryItemBean bean){
        // Fetches the area and rank options for a game. On success the row texts return to their
        // defaults and areaId and danId become "" when the row is hidden (state 0) or "-1" when
        // shown; "-1" is the id setSelectOption pairs with the "不限" rank entry.
        WeakHashMap<String,Object> params = new WeakHashMap<>();
        params.put("id",bean.getId());
        String mUrl = "/api/skill/ano/info";
        RestClient.builder()
                .url(mUrl)
                .params(params)
                .token(AppConf.getToken())
                .success(result ->{
                    JSONObject json = JSON.parseObject(result);
                    if (json.getInteger("code").equals(HttpCode.SUCCESS.getCode())){
                        skillList = JSON.parseArray(json.getJSONArray("data").toJSONString(),SkillAreaBean.class);

                        tvAreaText.setText("全区有号");
                        tvDanText.setText("不限");
                        if (bean.getSanState() ==0){
                            danId = "";
                        }else {
                            danId = "-1";
                        }
                        if (bean.getAreaState() ==0){
                            areaId = "";
                        }else {
                            areaId = "-1";
                        }

                       // The picker lists are rebuilt only after a successful response; on error
                       // they keep the previous game's options.
                       this.setSelectOption();
                    }


                }).error(error->{
                    LogUtils.e("==="+error);
        }).build().get();
    }

    /*
    * 将获取到的区服和段位数据加入选择列表
    * */
    private void setSelectOption(){
        // All four lists are cleared first so a new game's options replace the old ones. Entries
        // of type 1 fill the area lists, type 2 fill the rank lists after a "不限"/"-1" entry, and
        // other types are skipped. Example: a type 2 entry with values A (id 5) and B (id 7) gives
        // danData ["不限","A","B"] and danDataId ["-1","5","7"].
        gradeData.clear();gradeDataId.clear();
        danData.clear();danDataId.clear();
        for (int j = 0; j< skillList.size(); j++){
            if (skillList.get(j).getType()==1){
                for (int i = 0;i < skillList.get(j).getValue().size();i++ ){
                    gradeData.add(skillList.get(j).getValue().get(i).getName());
                    gradeDataId.add(skillList.get(j).getValue().get(i).getId());
                }
            }
            if (skillList.get(j).getType()==2){
                danData.add("不限");
                danDataId.add("-1");
                for (int i = 0;i < skillList.get(j).getValue().size();i++ ){
                    danData.add(skillList.get(j).getValue().get(i).getName());
                    danDataId.add(skillList.get(j).getValue().get(i).getId());
                }
            }
        }
    }

    /**
     *多选对话框
     */
    private void showPartnerMultiSelect(){
        if (labelsBeans == null){
            return;
        }
        DIALOG.show();
        // Unlike the voice dialog, this one is cancelable.
        DIALOG.setCancelable(true);
        //技能标签
        //设置布局
        this.window.setContentView(R.layout.alert_multi_select);
        this.window.setGravity(Gravity.BOTTOM);
        this.window.setWindowAnimations(R.style.anim_panel_up_from_bottom);
        this.window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width =  WindowManager.LayoutParams.MATCH_PARENT;
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;
        window.setAttributes(params);
        //关闭窗体
        this.window.findViewById(R.id.tv_close_wind).setOnClickListener(v->{
            DIALOG.hide();
        });
        //确认
        this.window.findViewById(R.id.lay_confirm_btn).setOnClickListener(v->{
            if (currentLabelArr.size()> 0){
                currentSelectLabels = "";
               String currentText = "";
                for (String item:currentLabelArr){
                    for (CategoryBean a:labelsBeans){
                        if (item.equals(a.getId())){
                            a.setSelected(true);
                            currentSelectLabels = currentSelectLabels + a.getId() +",";
                            currentText = currentText + a.getName()+"|";
                        }
                    }
                };
                if ( currentSelectLabels.indexOf(",") > 0){
                    currentSelectLabels =  currentSelectLabels.substring(0,currentSelectLabels.length()-1);
                    currentText = currentText.substring(0,currentText.length() -1);
                    tvLabelText.setText(currentText);
                }
            }else{
                currentSelectLabels = "";
                tvLabelText.setText("请选择");
            }
            DIALOG.hide();
        });
        AppCompatTextView title = window.findViewById(R.id.tv_multi_title_text);
        title.setText("技能标签");
        //重置list
        currentLabelArr.clear();
        for (CategoryBean item:labelsBeans){
            if (item.isSelected()){
                currentLabelArr.add(item.getId());
            }
        };
        multiSelectAdapter = new MultiSelectAdapter(R.layout.item_multi_text,labelsBeans);
        multiSelectAdapter.setOnItemChildClickListener((baseQuickAdapter, view, i) -> {
            setMultiSelect(baseQuickAdapter,view,i);
        } );
        selectRecyclerView = this.window.findViewById(R.id.lay_item_list);
        selectRecyclerView.setLayoutManager(new GridLayoutManager(this,3));
        selectRecyclerView.setAdapter(multiSelectAdapter);
    }
    /*
 * 区服选择弹窗
 * */
    private void showAreaClothing(){
        // A new picker is built on each click and fed the current gradeData; the chosen index
        // reads both the name and the id from the parallel lists.
        areaClothingOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                areaText = gradeData.get(options1);
                areaId =  gradeDataId.get(options1);
                tvAreaText.setText(areaText);
            }
        })
                .setTitleText("")
                .setCancelText("取消")
                .setSubmitText("确定")
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setOutSideColor(0x00000000)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .build();

        areaClothingOptions.setPicker(gradeData);
        areaClothingOptions.show();
    }
    private void showDanDialog(){
        // Same pattern as the area picker, over the rank lists whose index 0 is "不限" with id "-1".
        danSelectOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                danText = danData.get(options1);
                danId = danDataId.get(options1);
                tvDanText.setText(danText);
            }
        })
                .setTitleText("")
                .setCancelText("取消")
                .setSubmitText("确定")
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setOutSideColor(0x00000000)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .build();
        danSelectOptions.setPicker(danData);//一级选择器
        danSelectOptions.show();
    }
    /*
    * 陪玩多选配置
     */
    private void setMultiSelect(BaseQuickAdapter adapters, View views, int i){
        // The tapped view's data value 2 is read as unselected and any other value as selected.
        // Selecting adds the id while fewer than three are chosen, otherwise a toast shows and
        // nothing changes; deselecting removes the id. The item flag and background are updated
        // with it.
        DataTextView view = (DataTextView)views;
        CategoryBean item = labelsBeans.get(i);
        String labelId = item.getId();
        if(view.getDataInt() == 2){
            int maxLimit = 3;
            if(this.currentLabelArr.size() < maxLimit){
                this.currentLabelArr.add(labelId);
                view.setDataInt(1);
                item.setSelected(true);
                view.setBackgroundResource(R.drawable.background_radius_org);
            }else{
                ToastUtil.showToast(this,"最多选择"+maxLimit+"个标签");
            }
        }else{
            this.currentLabelArr.remove(labelId);
            view.setDataInt(2);
            item.setSelected(false);
            view.setBackgroundResource(R.drawable.border_order_radius_gray);
        }
    };
    //——————————————————————————————————————陪玩———————————————————————————————————————————————
    /*
    * 制作时间控制器
    * */
    private void initPicker(){
        // Three independent columns: day index 0–2, hours "00"–"23" and quarter-hour minutes.
        final  List day = Arrays.asList(new String [] {"今天","明天","后天"});
        final List hour = new ArrayList();

        final List min = Arrays.asList(new String [] {"00","15","30","45"});

        for (int i =0;i < 24;i++){
            String paddedHour = i<10?"0"+i:""+i;
            hour.add(paddedHour);
        }
        //时间选择器
        timePick = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            String dayLabel = (String)day.get(options1);
            // The hour list starts at "00", so the hour index equals the hour. Example: 明天, 09, 15
            // gives timeStr "1,9,15" and shows "明天 09:15", the same format setNowTime writes.
            String hourLabel = (String)hour.get(options2);
            String minuteLabel = (String)min.get(options3);
            timeStr = String.valueOf(options1)+","+options2+","+minuteLabel;
            tvOrderStartTime.setText(dayLabel+" "+hourLabel+":"+minuteLabel);


        })
                .setTitleText("接单时间")
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setOutSideColor(0x00000000)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {

                    }
                })
                .build();
        // setNPicker makes the three columns independent, so any combination can be chosen.
        timePick.setNPicker(day,hour,min);

    }
    /*
 *设置下单购买次数subtract
 * */
    private void subtract(){
        // count never drops below 1.
        if (count >1){
            count --;
            tvCount.setText(String.valueOf(count));
        }
    }
    /*
     *设置下单购买次数add
     * */
    private void add(){
        // count stops at 20 and a toast explains the limit.
        if (count < 20){
            count ++;
            tvCount.setText(String.valueOf(count));
        }else{
            ToastUtil.showToast(this,"下单数不能超过20");
        }
    }
    /*
    * 提交下单信息
    * */
    private void submit(){
        HashMap<String,Object> params = new HashMap<>();
        if (count < 1){
            ToastUtil.showToast(this,"下单数不能小于1");
            return;
        }
        // timeStr must hold a comma after its first character; an empty string gives -1 and is
        // rejected.
        if (timeStr.indexOf(",") <1){
            ToastUtil.showToast(this,"请选择正确的开始时间");
            return;
        }
        if (soundSelectId == null || soundSelectId.isEmpty() ){
            ToastUtil.showToast(this,"声音不能为空");
            return;
        }
        // Skill labels, area and rank are not checked; areaId and danId stay null until
        // getSkillInfo has succeeded.
        params.put("classId",currentGameId);
        params.put("gender",currentGender);
        params.put("labelIds",currentSelectLabels);
        params.put("serviceNum",count);
        params.put("areaId",areaId);
        params.put("sanId",danId);
        params.put("startTime",timeStr);
        // POSTs the map as the raw body with the user token. The server message is shown in every
        // case, and only a success code opens the quick order list and closes this screen.
        RestClient.builder()
                .url("/api/quick/c/match")
                .token(AppConf.getToken())
                .raw(params)
                .success(response ->{
                    JSONObject json = JSON.parseObject(response);
                    ToastUtil.showToast(this,json.getString("message"));
                    if (json.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                        //下单成功

                        ARouter.getInstance().build("/order/quick/list").navigation();
                        finish();
                    }

                } ).error(errorCodeStr -> {
            // A failed request only shows a retry toast and leaves the form as it is.
            ToastUtil.showToast(this,"下单失败，请重试");
        }).build().post();

    };
    /*
    * 根据游戏的项目，设置计量单位
    * */
    private void setUnit(String key){
        // Maps unit keys "1" to "4" onto hours, rounds, half hours and songs; any other key leaves
        // the text unchanged, and a null key throws NullPointerException in the string switch.
        int pos = -1;
        switch ( key ){
            case "1":
                pos = 0;
                break;
            case "2":
                pos = 1;
                break;
            case "3":
                pos = 2;
                break;
            case "4":
                pos = 3;
                break;
        }
        switch (pos){
            case 0:
                this.tvUnit.setText("选择小时");
                break;
            case 1:
                this.tvUnit.setText("选择局数");
                break;
            case 2:
                this.tvUnit.setText("选择半小时");
                break;
            case 3:
                this.tvUnit.setText("选择首");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the shared dialog before the activity goes away so its window is not left
        // attached.
        if (DIALOG != null){
            DIALOG.dismiss();
        }
        super.onDestroy();
        // Notifies EventBus subscribers with a HomeQiuckAnimation instance carrying a refresh
        // message as this screen closes.
        EventBus.getDefault().post(HomeQiuckAnimation.getInstance("更新极速下单图标"));
        EventBus.getDefault().unregister(this);
    }

    private void setTopBar(){
    }
}
