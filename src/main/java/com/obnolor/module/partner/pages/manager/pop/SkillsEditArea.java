/*
 * Lets the user edit the category options of one skill and sends the choices back to the server.
 * On create it reads the skill id, a category id and the saved selections from the intent. It then
 * fetches the category list for that category id, marks the items that match the saved selections
 * and shows one row per category. Tapping a row opens either a single-choice wheel picker or a
 * bottom multi-select dialog, chosen by the category's much value. Both write their result into
 * the categoryBeans entry at currentIndex and refresh that row. The top bar's right button builds
 * one id/value pair per category and PUTs them, closing the screen when the server reports
 * success.
 */
package com.obnolor.module.partner.pages.manager.pop;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.entity.CategoryBean;
import com.obnolor.corelibrary.entity.CategorySelectBean;
import com.obnolor.corelibrary.entity.SkillsSettingBean;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.net.callback.IError;
import com.obnolor.corelibrary.net.callback.ISuccess;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.corelibrary.widget.DataTextView;
import com.obnolor.module.partner.R;
import com.obnolor.module.partner.adapter.MultiSelectAdapter;
import com.obnolor.module.partner.adapter.SkillsOptionsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

@Route(path = "/partner/skills/area")
public class SkillsEditArea extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Selections already saved for the skill, read once from the intent and used only to pre-mark
     * matching items after the category list loads.
     */
    private List<SkillsSettingBean.GameBean> gameBeans;

    /**
     * Position in categoryBeans of the row last tapped. The picker callback, confirmLabel and
     * setMultiSelect all act on this row, so showSelect must set it before either dialog opens.
     */
    private int currentIndex;

    private RecyclerView rcSkillList;
    /**
     * Null until the category request succeeds, and submit returns early while it is null. Each
     * entry's item list, selected flags and currentId/currentGame are edited in place.
     */
    private List<CategorySelectBean> categoryBeans;
    /**
     * Item names per category, built in the same order as categoryBeans and as each category's
     * value list, so a picker index maps straight back to a CategoryBean.
     */
    private ArrayList<ArrayList<String>> option;
    /**
     * Built once and reused for every single-choice row; showPickView swaps in that row's names
     * before each show.
     */
    private OptionsPickerView selectOptions;
    private SkillsOptionsAdapter optionAdapter;

    private Window window;
    /**
     * One dialog reused for every multi-select row. Its content view and listeners are set again
     * on each show, and it is only hidden until onDestroy dismisses it.
     */
    private AlertDialog DIALOG;
    private HashSet<String> currentSelectArr = new HashSet<>();

    private RecyclerView selectRecyclerView;
    private MultiSelectAdapter multiSelectAdapter;
    /**
     * Working set of item ids while the multi-select dialog is open: seeded from the selected
     * flags on open, edited by setMultiSelect, and written back to the flags only by confirmLabel.
     */
    private HashSet<String> oldSelectArr = new HashSet<>();

    /**
     * Skill id sent with the submit request.
     */
    private String id;
    /**
     * Sent as the id parameter when the category list is loaded.
     */
    private String categoryId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_skills_edit_area);
        Intent intent = this.getIntent();
        id = intent.getStringExtra("id");
        categoryId = intent.getStringExtra("categoryId");
        gameBeans = (List<SkillsSettingBean.GameBean>)intent.getSerializableExtra("beans");

        DIALOG = new AlertDialog.Builder(this).create();
        window = DIALOG.getWindow();

        TopBar topBar = findViewById(R.id.top_bar_common);
        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                SkillsEditArea.this.finish();
            }

            @Override
            public void rightClick() {
                submit();
            }
        });
        // setView has to run before the request returns, because the success callback attaches the
        // adapter to rcSkillList.
        setView();
        gameCategorySelect();
        initPickerView();
    }

    private void setView(){
        rcSkillList = findViewById(R.id.rc_skills_list);
    }

    /**
     * 初始化选择选项框
     * */
    private void initPickerView(){
        selectOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes the list set in showPickView, which is option.get(currentIndex)
                // in the category's value order. For example, picking the third name selects value
                // index 2 and copies its name and id into the row.
                CategorySelectBean obj = categoryBeans.get(currentIndex);
                List<CategoryBean> catList = obj.getValue();
                CategoryBean catItem = catList.get(options1);

                obj.setCurrentGame(catItem.getName());
                obj.setCurrentId(catItem.getId());
                categoryBeans.set(currentIndex, obj);
                // Only the tapped row is refreshed in the list.
                optionAdapter.setData(currentIndex, obj);
            }
        })
                .setTitleText("").isRestoreItem(true).isCenterLabel(false).setOutSideColor(0x00000000)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        //选中参数发生改变回调
                    }
                }).build();
    }

    private void showPickView(BaseQuickAdapter adapter, View view, int position){
        // position is the row index, so the wheel shows only that category's item names.
        selectOptions.setPicker(option.get(position));
        selectOptions.show();
    }
    /***
     * 获取游戏分类标签
     * */
    private void gameCategorySelect(){
        WeakHashMap<String,Object> params = new WeakHashMap<>();
        params.put("id", categoryId);
        RestClient.builder()
                .url("/api/skill/ano/info")
                .token(AppConf.getToken())
                .params(params)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject responseObj = JSON.parseObject(response);
                        // Only a success code is handled; any other code leaves categoryBeans
                        // null, so the list stays empty and submit sends nothing.
                        if(responseObj.get("code").equals(HttpCode.SUCCESS.getCode())){
                            JSONArray data = responseObj.getJSONArray("data");
                            categoryBeans = JSON.parseArray(data.toJSONString(),CategorySelectBean.class);
                            // Each saved bean is matched to a category by type, then its area ids
                            // are matched against that category's item ids. Every match is marked
                            // selected and its name is added to the label.
                            for(SkillsSettingBean.GameBean bean: gameBeans){
                                for(CategorySelectBean category: categoryBeans){
                                    // The label and id start fresh for each category, so one
                                    // category's matches never carry into another.
                                    StringBuilder curLabel = new StringBuilder();
                                    String curId = "";
                                    if(bean.getType().equals(category.getType())){
                                        List<SkillsSettingBean.GameBean.GameBeanArea> area = bean.getValue();
                                        for(SkillsSettingBean.GameBean.GameBeanArea obj: area){
                                            List<CategoryBean> list = category.getValue();
                                            for(CategoryBean sub: list){
                                                if(obj.getId().equals(sub.getId())){
                                                    curLabel.append(sub.getName());
                                                    curLabel.append(",");
                                                    // When several items match, currentId ends up as the
                                                    // last match's id while the label lists them all.
                                                    // For example, matches named A then B give label
                                                    // "A,B" and B's id.
                                                    curId = sub.getId();
                                                    sub.setSelected(true);
                                                }
                                            }
                                        }
                                    }
                                    // The check needs a comma after position 0, so it passes once
                                    // a match with a non-empty name was appended; the trailing
                                    // comma is then cut off. With no match, the category keeps the
                                    // values it was parsed with.
                                    if(curLabel.indexOf(",")>0){
                                        category.setCurrentId(curId);
                                        category.setCurrentGame(curLabel.substring(0, curLabel.length()-1));
                                    }
                                }
                            }
                            // The adapter and the option list are built only after the selections
                            // are marked, so the rows show the pre-filled labels.
                            gameCategoryAdapter();
                            setSelectOption();
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(String errorMsg) {
                        ToastUtil.showToast(SkillsEditArea.this, JSON.parseObject(errorMsg).getString("message"));
                    }
                })
                .build()
                .get();
    }

    private void setSelectOption(){
        option = new ArrayList<>();
        for (CategorySelectBean item: categoryBeans) {
            List<CategoryBean> catList = item.getValue();
            ArrayList<String> catArr = new ArrayList<>();
            for (CategoryBean sub: catList) {
                catArr.add(sub.getName());
            }
            option.add(catArr);
        }
    }

    private void showSelect(BaseQuickAdapter adapter, View view, int position){
        CategorySelectBean obj = categoryBeans.get(position);
        // currentIndex is recorded before either dialog opens because their callbacks read it.
        currentIndex = position;
        // A much of 0 opens the single-choice wheel picker; any other value opens the multi-select
        // dialog.
        if(obj.getMuch().equals(0)){
            showPickView(adapter, view, position);
        } else {
            showMultiSelect(adapter, view, position);
        }
    }

    private void gameCategoryAdapter(){
        optionAdapter = new SkillsOptionsAdapter(R.layout.item_skills_option, categoryBeans);
        // Row child clicks come to this activity and are routed in onItemChildClick by the clicked
        // view's id.
        optionAdapter.setOnItemChildClickListener(this);
        rcSkillList.setLayoutManager(new LinearLayoutManager(this));
        rcSkillList.setAdapter(optionAdapter);
    }

    /**
     * 显示多选标签弹窗
     * */
    private void showMultiSelect(BaseQuickAdapter adapter, View view, int position){
        // The window content is replaced after show() and again on every open, so the listeners
        // and the grid below are rebuilt each time.
        DIALOG.show();
        DIALOG.setCanceledOnTouchOutside(false);
        window.setContentView(R.layout.alert_multi_select);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.anim_panel_up_from_bottom);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes ();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Replaces the window flags with dim-behind only, darkening the activity by half behind
        // the bottom panel.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);

        View closeWindow = window.findViewById(R.id.tv_close_wind);
        closeWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing discards edits: the selected flags stay untouched, and oldSelectArr is
                // re-seeded from them on the next open.
                DIALOG.hide();
                cancelLabel();
            }
        });

        View confirm = window.findViewById(R.id.lay_confirm_btn);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmLabel();
            }
        });
        CategorySelectBean category = categoryBeans.get(position);
        List<CategoryBean> catList = category.getValue();
        // Starts from the items currently flagged as selected in this row.
        oldSelectArr.clear();
        for(CategoryBean bean : catList){
            if(bean.isSelected()){
                oldSelectArr.add(bean.getId());
            }
        }

        multiSelectAdapter = new MultiSelectAdapter(R.layout.item_multi_text, catList);
        // Grid tiles report taps to this activity too, which tells them apart from list rows by
        // the tv_multi_text view id.
        multiSelectAdapter.setOnItemChildClickListener(this);
        selectRecyclerView = window.findViewById(R.id.lay_item_list);
        // Four tiles per grid row.
        selectRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        selectRecyclerView.setAdapter(multiSelectAdapter);
    }

    private void cancelLabel(){
        DIALOG.hide();
        clearSelect();
    }

    /**
     * 清空选中的值
     * */
    private void clearSelect(){
        currentSelectArr.clear();
    }

    /**
     * 确认选中的标签
     * */
    private void confirmLabel(){
        DIALOG.hide();
        CategorySelectBean obj = categoryBeans.get(currentIndex);
        List<CategoryBean> catList = obj.getValue();
        // All flags are cleared and then set from oldSelectArr, so afterwards the flags match the
        // working set exactly.
        for (CategoryBean item: catList){
            item.setSelected(false);
        }
        String curLabel = "";
        // The label follows the HashSet's iteration order, not the list order.
        for (String id: oldSelectArr){
            for (CategoryBean item: catList){
                if(item.getId().equals(id)){
                    item.setSelected(true);
                    curLabel += item.getName() + ",";
                }
            }
        }
        // With an empty set the label stays empty and the row keeps its previous text.
        if(curLabel.indexOf(",")>0){
            obj.setCurrentGame(curLabel.substring(0,curLabel.length()-1));
        }

        // currentId is not touched here; for multi-select categories submit reads the selected
        // flags instead.
        optionAdapter.setData(currentIndex, obj);
        clearSelect();
    }
    /**
     * 多选设置
     * */
    private void setMultiSelect(BaseQuickAdapter adapter, View view, int position){
        // A dataInt of 2 marks an unselected tile and 1 a selected one, and the background is
        // switched to match.
        DataTextView tv = (DataTextView) view;
        // position here indexes the item list of the row at currentIndex, not a row.
        List<CategoryBean> catList = categoryBeans.get(currentIndex).getValue();
        CategoryBean bean = catList.get(position);
        String id = bean.getId();
        if(tv.getDataInt() == 2){
            // At most two ids can be selected; a third selection is refused with a toast.
            if(oldSelectArr.size()>=2){
                ToastUtil.showToast(this, "最多选择2个标签");
                return;
            }
            oldSelectArr.add(id);
            tv.setDataInt(1);
            tv.setBackgroundResource(R.drawable.background_radius_org);
        } else {
            // At least one must remain. For example, from {a,b} deselecting a leaves {b}, but then
            // deselecting b is refused.
            if(oldSelectArr.size() < 2){
                ToastUtil.showToast(this, "最少必须选择一个标签");
                return;
            }
            oldSelectArr.remove(id);
            tv.setDataInt(2);
            tv.setBackgroundResource(R.drawable.border_order_radius_gray);
        }


    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Shared by the row adapter and the grid adapter. position is a row index for
        // ll_skill_wrap and an item index within the current row for tv_multi_text.
        final int id = view.getId();
        if(id == R.id.ll_skill_wrap){
            showSelect(adapter, view, position);
        } else if(id == R.id.tv_multi_text){
            setMultiSelect(adapter, view, position);
        }
    }

    private void submit(){
        // Nothing is sent until the category list has loaded.
        if(categoryBeans == null){
            return;
        }
        List<Map<String,Object>> paramList = new ArrayList<>();
        for(CategorySelectBean bean: categoryBeans){
            // A much of 1 sends the ids of the selected items in list order, joined by commas
            // (selected ids 3 and 7 give "3,7"), or an empty string when none is selected. Any
            // other much value sends the row's currentId.
            if(bean.getMuch().equals(1)){
                List<CategoryBean> list = bean.getValue();
                String curGame = "";
                Map<String, Object> item = new HashMap<>();
                // The category's type is sent under the id key of each entry.
                item.put("id", bean.getType());
                item.put("value", "");
                for(CategoryBean t : list){
                    if(t.isSelected()){
                        curGame += t.getId() + ",";
                    }
                }
                if(curGame.indexOf(",") > 0){
                    item.put("value", curGame.substring(0, curGame.length() - 1));
                }
                paramList.add(item);
            } else {
                Map<String, Object> item = new HashMap<>();
                item.put("id", bean.getType());
                item.put("value", bean.getCurrentId());
                paramList.add(item);
            }
        }
        Map<String, Object> params = new HashMap<>();
        params.put("beans", paramList);
        params.put("id", id);
        // Sends params as the raw body of a PUT. The server message is shown, and the screen
        // closes only on the success code.
        RestClient.builder().url("api/service/b/skill").token(AppConf.getToken()).raw(params).success(new ISuccess() {
            @Override
            public void onSuccess(String response) {
                JSONObject responseObj = JSON.parseObject(response);
                ToastUtil.showToast(SkillsEditArea.this, responseObj.getString("message"));
                if(responseObj.get("code").equals(HttpCode.SUCCESS.getCode())){
                    SkillsEditArea.this.finish();
                }
            }
        }).error(new IError() {
            @Override
            public void onError(String errorMsg) {
                ToastUtil.showToast(SkillsEditArea.this, JSON.parseObject(errorMsg).getString("message"));
            }
        }).build().put();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super so the dialog window is not left attached to the destroyed
        // activity.
        DIALOG.dismiss();
        super.onDestroy();
    }


}
