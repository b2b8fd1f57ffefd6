/*
 * Shows and edits a partner's order-taking settings, plus account figures for a chosen month.
 * onCreate binds the views and loads account totals with an empty time. It then builds an
 * hour-range picker and a year-month picker, and finally fetches service info. That response fills
 * mangerSkillsBean, which initWeekList and setGamesLabel both read, so they only run after it
 * arrives. The weekday dialog edits weekList and oldSelectArr in place; confirming sends the
 * selected day ids with a PUT, then fetches service info again. Picking an hour range sends start
 * and end with a PUT, and picking a month reloads the account totals.
 */
package com.obnolor.module.partner.pages.manager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.entity.CategoryBean;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.net.callback.IError;
import com.obnolor.corelibrary.net.callback.ISuccess;
import com.obnolor.corelibrary.ui.loader.LatteLoader;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.util.ToolUtils;
import com.obnolor.corelibrary.util.dimen.DimenUtil;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.corelibrary.widget.DataTextView;
import com.obnolor.module.partner.R;
import com.obnolor.module.partner.adapter.MultiWeeakAdadpter;
import com.obnolor.module.partner.entity.MangerSkillsBean;
import com.obnolor.module.partner.entity.SimpleGameBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * ARouter path that other screens use to open this activity, including the ManagementSkillsList
 * screen below.
 */
@Route(path = "/partner/manager/skill/detail")
public class ManagementSkills extends BaseActivity implements View.OnClickListener {

    private AppCompatTextView tvTimer;
    private AppCompatTextView tvWeekStr;
    private AppCompatTextView tvCurrentPrice;
    private AppCompatTextView tvCurrentDate;

    /**
     * Picker that shows only the year and month columns; it stays null until initDateTimer builds
     * it in onCreate.
     */
    private TimePickerView dateTimer = null;
    /**
     * Three-column picker: the start hour, a fixed single-item separator, then the end hour.
     */
    private OptionsPickerView timePick;
    private TopBar topBar;
    private RecyclerView selectRecyclerView;
    /**
     * After initPicker, startStr holds "00:00" to "23:00" and endStr holds "01:00" to "24:00", 24
     * entries each; picker indexes point straight into these lists.
     */
    private List<String> startStr = new ArrayList<>();
    private List<String> endStr = new ArrayList<>();

    /**
     * The last hour range accepted from the picker; setUserServiceTime sends it and shows it once
     * the server reports success.
     */
    private String currentStart = "";
    private String currentEnd = "";
    private AppCompatTextView tvCuntPrice;
    /**
     * One dialog reused for the weekday selection: it is hidden between uses and dismissed only in
     * onDestroy.
     */
    private AlertDialog DIALOG;
    private Window window;
    private MultiWeeakAdadpter multiSelectAdapter;
    /**
     * Seven day entries with ids "1" to "7" for Monday to Sunday, rebuilt from the server's period
     * each time service info loads.
     */
    private List<CategoryBean> weekList = new ArrayList<>();
    /**
     * Null until getServiceTime gets a success response.
     */
    private MangerSkillsBean mangerSkillsBean;
    /**
     * Ids of the currently selected weekdays. initWeekList, setMultiSelect, confirmLabel and
     * setTimer all share it; as a HashSet it holds no duplicates and gives no fixed iteration
     * order.
     */
    private HashSet<String> oldSelectArr = new HashSet<>();
    private int currentIndex;
    /**
     * Container that setGamesLabel fills with one avatar per game.
     */
    private RelativeLayout tvSkillsCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_skill_manager);
        // Binding must come first because the later steps and their network callbacks write into
        // the views found here. getServiceTime goes last, and its response drives initWeekList.
        bindView();
        initData();
        initPicker();
        initDateTimer();
        getServiceTime();
    }

    public void bindView() {
        // The dialog is created once here so its window can be kept; showMultiSelect sets the
        // window's content later.
        DIALOG = new AlertDialog.Builder(this).create();
        window = DIALOG.getWindow();
        tvTimer = findViewById(R.id.tv_service_time);
        tvWeekStr = findViewById(R.id.tv_week_str);
        tvCurrentPrice = findViewById(R.id.tv_current_price);
        tvCuntPrice = findViewById(R.id.tv_cunt_price);
        tvCurrentDate = findViewById(R.id.tv_current_date);
        tvSkillsCount = findViewById(R.id.tv_skills_count);

        Date date = new Date();

        // The header starts at the current year and month, in line with initData sending an empty
        // time.
        tvCurrentDate.setText(CommonUtil.formatDate(date, "yyyy年MM月"));

        findViewById(R.id.ll_choose_date).setOnClickListener(this);
        findViewById(R.id.tv_order_time).setOnClickListener(this);
        findViewById(R.id.tv_week_day).setOnClickListener(this);

        findViewById(R.id.tv_link_to_skills_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/partner/manager/skill/list").navigation();
            }
        });

        findViewById(R.id.tv_link_to_card).setOnClickListener(v ->
                ARouter.getInstance().build("/partner/skill/night/car").navigation()
        );

        topBar = findViewById(R.id.top_bar_comm);

        // The left button closes this screen and the right one opens the strategy page.
        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                ARouter.getInstance().build("/partner/strategy").navigation();
            }
        });
    }

    /**
     * Resets all seven days to unselected, then marks each day whose id appears in the
     * comma-separated period. Example: period "1,3,7" selects Monday, Wednesday and Sunday and
     * leaves oldSelectArr as {1,3,7}. Period values outside "1" to "7" match no day and are
     * ignored.
     */
    private void initWeekList() {
        this.weekList.clear();
        this.weekList.add(new CategoryBean("1", "周一", false));
        this.weekList.add(new CategoryBean("2", "周二", false));
        this.weekList.add(new CategoryBean("3", "周三", false));
        this.weekList.add(new CategoryBean("4", "周四", false));
        this.weekList.add(new CategoryBean("5", "周五", false));
        this.weekList.add(new CategoryBean("6", "周六", false));
        this.weekList.add(new CategoryBean("7", "周日", false));

        String[] period = this.mangerSkillsBean.getPeriod().split(",");
        // Cleared so that selections from an earlier fetch do not carry over.
        oldSelectArr.clear();

        for (String data : period) {
            for (CategoryBean bean : this.weekList) {
                if (bean.getId().equals(data)) {
                    bean.setSelected(true);
                    oldSelectArr.add(data);
                }
            }
        }
    }

    // 弹出时间框
    private void initPicker() {
        // i runs from 0 to 24, giving 25 labels "00:00" to "24:00". Hours below 10 get a leading
        // zero, so the first two characters are always the hour digits that onOptionsSelect
        // parses.
        for (int i = 0; i < 25; i++) {
            String tepp = "";
            if (i < 10) {
                tepp = "0" + i + ":00";
            } else {
                tepp = i + ":00";
            }
            this.startStr.add(tepp);
            this.endStr.add(tepp);
        }
        // Removes "24:00" from the start list and "00:00" from the end list, so a start can never
        // be 24 and an end can never be 0.
        this.startStr.remove(this.endStr.size() - 1);
        this.endStr.remove(0);

        this.timePick = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Compares the hour numbers only; option2 is the separator column and is ignored.
                // Example: start index 9 ("09:00") with end index 8 ("09:00") gives 9 >= 9, so the
                // toast shows. End index 17 ("18:00") passes and is saved. Equal hours are
                // rejected, so a saved range spans at least one hour.
                boolean tipres = Integer.parseInt(startStr.get(options1).substring(0, 2)) >= Integer.parseInt(endStr.get(options3).substring(0, 2));
                if (tipres) {
                    ToastUtil.showToast(ManagementSkills.this, "开始时间不能大于结束时间");
                } else {
                    currentStart = startStr.get(options1);
                    currentEnd = endStr.get(options3);
                    setUserServiceTime();
                }
            }
        }).setTitleText("接单时间")
                .isRestoreItem(true)//设置为true 重新打开的时候默认选中第一项
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setOutSideColor(0x00000000) //设置外部遮罩颜色
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .build();

        // The middle column holds a single "至" item and acts only as a separator.
        this.timePick.setNPicker(startStr, Arrays.asList("至"), endStr);
    }

    private void initDateTimer() {
        dateTimer = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The "yyyy-MM" form goes to the server, while the header uses the "yyyy年MM月"
                // form.
                String day = CommonUtil.formatDate(date, "yyyy-MM");
                tvCurrentDate.setText(CommonUtil.formatDate(date, "yyyy年MM月"));
                initData(day);
            }
        }).setTitleColor(0xFF666666)
                .setSubmitColor(0xFF666666)
                .setCancelColor(0xFF666666)
                .setTextColorCenter(0xFF666666) //设置选中项文字颜色
                .setTitleBgColor(Color.WHITE)//标题背景
                .setBgColor(Color.WHITE)//滚轮背景颜色
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                    }
                })
                .setType(new boolean[]{true, true, false, false, false, false})
                .setLabel("年", "月", "", "", "", "")
                .isDialog(true)
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("pvTime", "onCancelClickListener");
                    }
                })
                .build();
        // Because of isDialog(true), the picker opens in a dialog. It is stretched to full width
        // and docked at the bottom with a light dim.
        Dialog mDialog = dateTimer.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            dateTimer.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(com.bigkoo.pickerview.R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.1f);
            }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The ids are distinct, so at most one of these checks matches.
        if (id == R.id.tv_order_time) {
            timePick.show();
        }
        if (id == R.id.tv_week_day) {
            showMultiSelect();
        }

        if (id == R.id.ll_choose_date) {
            dateTimer.show();
        }

    }

    /**
     * Each call sets the layout again and builds a new adapter over the same weekList, so the grid
     * shows the current selection. show() comes before setContentView so the custom layout
     * replaces the alert's own content.
     */
    private void showMultiSelect() {
        DIALOG.show();
        DIALOG.setCanceledOnTouchOutside(false);

        window.setContentView(R.layout.alert_multi_select);

        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.anim_panel_up_from_bottom);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Dims the activity behind the panel to half strength.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);

        window.findViewById(R.id.tv_close_wind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing sends nothing, but taps already made stay in weekList and oldSelectArr.
                DIALOG.hide();
                cancelLabel();
            }
        });

        window.findViewById(R.id.lay_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmLabel();
            }
        });

        this.multiSelectAdapter = new MultiWeeakAdadpter(R.layout.item_multi_text, this.weekList);

        multiSelectAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                setMultiSelect(adapter, view, position);
            }
        });

        this.selectRecyclerView = window.findViewById(R.id.lay_item_list);

        // Four columns, so the seven days fill two rows.
        selectRecyclerView.setLayoutManager(new GridLayoutManager(ManagementSkills.this, 4));

        selectRecyclerView.setAdapter(this.multiSelectAdapter);
    }

    private void cancelLabel() {
        this.DIALOG.hide();
    }

    @Override
    protected void onDestroy() {
        DIALOG.dismiss();
        super.onDestroy();
    }

    /**
     * Sends the selection only when at least one day is selected, which setTimer needs to build
     * its value.
     */
    private void confirmLabel() {
        this.DIALOG.hide();
        int tpp = this.oldSelectArr.size();
        if (tpp > 0) {
            setTimer();
        }
    }

    /**
     * The tapped view's data int gives its state: 2 means unselected, and any other value is
     * treated as selected. Example with the set {1,3}: tapping 3 finds size 2, which is not below
     * 2, so 3 is removed. Tapping 1 next finds size 1, so the toast shows and day 1 stays
     * selected.
     */
    private void setMultiSelect(BaseQuickAdapter adapter, View view, int position) {
        this.currentIndex = position;
        CategoryBean dataBean = this.weekList.get(position);
        DataTextView dataTextView = ((DataTextView) view);
        CategoryBean data = this.weekList.get(position);
        int res = dataTextView.getDataInt();
        String id = dataBean.getId();
        if (res == 2) {
            oldSelectArr.add(id);
            data.setSelected(true);
            dataTextView.setDataInt(1);
            dataTextView.setBackgroundResource(R.drawable.background_radius_org);
        } else {
            int lenth = this.oldSelectArr.size();
            if (lenth < 2) {
                ToastUtil.showToast(ManagementSkills.this, "最少必须选择一个标签");
                return;
            }

            oldSelectArr.remove(id);
            data.setSelected(false);
            dataTextView.setDataInt(2);
            dataTextView.setBackgroundResource(R.drawable.border_order_radius_gray);
        }
    }

    // 设置接单时间
    private void setUserServiceTime() {
        // PUTs the start and end hours. Only a success code updates the displayed range, and
        // errors are ignored.
        HashMap params = new HashMap<>();

        params.put("start", this.currentStart);
        params.put("end", this.currentEnd);

        RestClient.builder()
                .url("api/service/b/time")
                .token(AppConf.getToken())
                .raw(params)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject rest = JSON.parseObject(response);
                        Integer code = rest.getInteger("code");
                        if (code.equals(HttpCode.SUCCESS.getCode())) {
                            tvTimer.setText(currentStart + " - " + currentEnd);
                            ToastUtil.showToast(ManagementSkills.this, "设置成功");
                        }
                    }
                }).error(new IError() {
            @Override
            public void onError(String msg) {

            }
        })
                .build()
                .put();
    }

    private void setTimer() {
        // On success the loader stays up until getServiceTime's callbacks stop it; the failure
        // paths here stop it directly.
        LatteLoader.showLoading(this);
        HashMap params = new HashMap<>();
        String val = "";
        Iterator iter = this.oldSelectArr.iterator();

        // Joins the ids with commas, then drops the trailing comma. Example: {1,3,7} becomes
        // "1,3,7", in HashSet iteration order.
        while (iter.hasNext()) {
            String id = (String) iter.next();
            val += id + ",";
        }

        params.put("week", val.substring(0, val.length() - 1));

        RestClient.builder()
                .url("api/service/b/time")
                .token(AppConf.getToken())
                .raw(params)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject rest = JSON.parseObject(response);
                        Integer code = rest.getInteger("code");
                        if (code.equals(HttpCode.SUCCESS.getCode())) {
                            ToastUtil.showToast(ManagementSkills.this, "设置成功");
                            // Fetches again so the week text and weekList match the server.
                            getServiceTime();
                        } else {
                            LatteLoader.stopLoading();
                        }
                    }
                }).error(new IError() {
            @Override
            public void onError(String msg) {
                LatteLoader.stopLoading();
            }
        })
                .build()
                .put();
    }

    /**
     * Sends an empty time value for the first load.
     */
    private void initData() {
        this.initData("");
    }

    /**
     * GETs the account figures for the given time and fills the current and total price labels
     * through ToolUtils.formatPrice.
     */
    private void initData(String date) {
        RestClient.builder()
                .url("api/financial/b/account")
                .token(AppConf.getToken())
                .params("time", date)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject rest = JSON.parseObject(response);
                        Integer code = rest.getInteger("code");
                        if (code.equals(HttpCode.SUCCESS.getCode())) {

                            JSONObject data = rest.getJSONObject("data");
                            tvCurrentPrice.setText(ToolUtils.formatPrice(data.getString("current")));
                            tvCuntPrice.setText(ToolUtils.formatPrice(data.getString("total")));
                        }
                    }
                }).error(new IError() {
            @Override
            public void onError(String msg) {

            }
        })
                .build()
                .get();
    }

    private void getServiceTime() {
        RestClient.builder()
                .url("api/service/b/info ")
                .token(AppConf.getToken())
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject rest = JSON.parseObject(response);
                        Integer code = rest.getInteger("code");
                        if (code.equals(HttpCode.SUCCESS.getCode())) {
                            String data = rest.getString("data");

                            // Updates the cycle and time labels, rebuilds the weekday state and
                            // adds game avatars, then stops any loader that setTimer started.
                            mangerSkillsBean = JSON.parseObject(data, MangerSkillsBean.class);

                            tvWeekStr.setText(mangerSkillsBean.getReceiveCycles());
                            tvTimer.setText(mangerSkillsBean.getReceiveTime());

                            initWeekList();
                            setGamesLabel();
                            LatteLoader.stopLoading();
                        } else {
                            LatteLoader.stopLoading();
                        }
                    }
                }).error(new IError() {
            @Override
            public void onError(String msg) {
                LatteLoader.stopLoading();
            }
        })
                .build()
                .get();
    }

    /**
     * Adds a 25dp circular avatar for each game, with left margin dp25*(i+1)/1.5 so the avatars
     * overlap. Example: at 75px per 25dp, the margins are 50, 100 and 150px, so each 75px avatar
     * covers 25px of the one before it.
     */
    private void setGamesLabel() {
        List<SimpleGameBean> simpleGameBeans = mangerSkillsBean.getGames();

        for (int i = 0; i < simpleGameBeans.size(); i++) {
            SimpleGameBean gameBean = simpleGameBeans.get(i);
            String pic = gameBean.getPic();
            CircleImageView circleImageView = new CircleImageView(this);
            int dp25 = DimenUtil.dip2px(this, 25);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dp25, dp25);

            layoutParams.setMargins((int) (dp25 * (i + 1) / 1.5), 0, 0, 0);

            circleImageView.setLayoutParams(layoutParams);

            GlideApp.with(this).load(pic).into(circleImageView);

            this.tvSkillsCount.addView(circleImageView);
        }
    }
}
