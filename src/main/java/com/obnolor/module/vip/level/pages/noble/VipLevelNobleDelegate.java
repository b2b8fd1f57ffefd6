/*
 * Shows the user's noble grade with the same layout logic as the member page: profile header,
 * current and next grade, points still needed, progress bar and a four-column grade grid.
 * onCreateView creates the reusable dialog, binds the views and fetches data with tag 1; when the
 * response reports success, setData fills everything and wires the grid so that tapping a grade
 * opens showDialog. Scrolling tints the activity-owned header llWrap in this page's darker colour,
 * and the activity clears that tint when the page changes.
 */
package com.obnolor.module.vip.level.pages.noble;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.module.vip.level.R;
import com.obnolor.module.vip.level.adpter.LevelListAdapter;
import com.obnolor.module.vip.level.entity.GradeBean;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class VipLevelNobleDelegate extends Fragment {

    private GradeBean gradeBeans;
    private View view;
    private RoundedImageView portrait;
    private AppCompatImageView vipLevel;
    private AppCompatTextView nickName;
    private AppCompatTextView grade;
    private AppCompatTextView next;
    private AppCompatTextView nextGrade;
    private AppCompatTextView difference;
    private AppCompatTextView tvNumber;

    private RecyclerView recyclerView;
    private LevelListAdapter adapter;

    private AlertDialog DIALOG;
    private Window window;
    private ProgressBar progressBar;
    private NestedScrollView nstScrollview;
    private LinearLayoutCompat llWrap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.delegate_vip_noble, container, false);

        // The dialog is built before initView here; nothing in initView uses it, so the order only
        // matters for showDialog, which needs both DIALOG and window.
        DIALOG = new AlertDialog.Builder(getActivity()).create();
        window = DIALOG.getWindow();

        initView();
        initData();
        return view;
    }

    private void initView() {
        progressBar = view.findViewById(R.id.pb_vip);
        recyclerView = view.findViewById(R.id.rc_vip_noble_list);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        portrait = view.findViewById(R.id.iv_noble_user_portrait);
        vipLevel = view.findViewById(R.id.iv_noble_level);
        nickName = view.findViewById(R.id.tv_noble_user_name);
        grade = view.findViewById(R.id.tv_vip_start);
        next = view.findViewById(R.id.tv_vip_end);
        nextGrade = view.findViewById(R.id.tv_vip_end_number);
        difference = view.findViewById(R.id.tv_vip_member_experience);
        // Looked up in the host activity, whose layout must provide ll_vip_wrap; this is the same
        // header view the member page tints.
        llWrap = getActivity().findViewById(R.id.ll_vip_wrap);

        nstScrollview = view.findViewById(R.id.nsl_vip_noble);
        nstScrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // A downward scroll step paints the header dark with 0.9 alpha; moving up leaves
                // it painted until scrollY reaches 0, and the alpha remains after the background
                // is cleared.
                if (scrollY > oldScrollY) {
                    llWrap.setBackgroundColor(Color.parseColor("#0C0C0C"));
                    llWrap.setAlpha(0.9f);
                }
                if (scrollY == 0) {
                    llWrap.setBackground(null);
                }

            }
        });
    }

    private void initData() {
        RestClient.builder()
                .url("/api/member/grade/bc/home")
                .token(AppConf.getToken())
                .params("tag", 1)
                .success((String response) -> {
                    JSONObject jsonObject = JSON.parseObject(response);
                    // Only a code equal to the success code binds data; other codes and the empty
                    // error callback leave the page as inflated.
                    if (jsonObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                        gradeBeans = JSON.parseObject(((JSONObject) jsonObject.get("data")).toJSONString(), GradeBean.class);

                        setData();
                    }
                })
                .error(msg -> {
                })
                .build()
                .get();
    }

    private void setData() {
        // Guards against a response that arrives once the fragment is detached, since Glide.with
        // needs the activity.
        if (getActivity() == null) {
            return;
        }
        Glide.with(getActivity()).load(gradeBeans.getAvatar()).into(portrait);
        Glide.with(getActivity()).load(gradeBeans.getGradeIcon()).into(vipLevel);
        nickName.setText(gradeBeans.getNickname());
        grade.setText(gradeBeans.getGrade());
        next.setText(gradeBeans.getNext());
        // Both labels are set from getNext().
        nextGrade.setText(gradeBeans.getNext());
        int diff = gradeBeans.getNextValue() - gradeBeans.getValue();
        // Never shows a negative shortfall: nextValue 200 with value 260 gives -60, displayed as
        // 0.
        if (diff < 0) {
            diff = 0;
        }
        // Percent = value / nextValue at two decimals, rounded half-up, times 100: 45 of 60 gives
        // 0.75, so 75; 2 of 3 gives 0.67, so 67. Values past nextValue go over 100 and the
        // ProgressBar clamps them to its max.
        int percentage = (new BigDecimal(gradeBeans.getValue().toString()).divide(new BigDecimal(gradeBeans.getNextValue().toString()), 2, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100))).intValue();
        // Concatenation with "" makes it text, so setText does not read the int as a resource id.
        difference.setText(diff + "");
        progressBar.setProgress(percentage);
        adapter = new LevelListAdapter(R.layout.vip_level_item_grade, gradeBeans.getGrades());
        // Each item child click passes the grade at that adapter position to showDialog.
        adapter.setOnItemChildClickListener((a, v, position) -> showDialog(adapter.getItem(position)));
        recyclerView.setAdapter(adapter);
    }

    private void showDialog(GradeBean.Grade grade) {
        // Showing first lets AlertDialog install its own content, which the custom layout below
        // then replaces; each call re-inflates it, so views and the close listener are bound anew.
        DIALOG.show();
        if (window != null) {
            window.setContentView(R.layout.item_vip_level_dialog);
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.anim_panel_up_from_bottom);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Overwrites the whole flags field rather than adding a bit, so the window's earlier
            // flags are dropped.
            params.flags = 2;
            params.dimAmount = 0.5f;
            window.setAttributes(params);
            View close = window.findViewById(R.id.iv_vip_close);
            close.setOnClickListener(v -> DIALOG.dismiss());
            AppCompatTextView name = window.findViewById(R.id.tv_vip_level_logo);
            name.setText(grade.getName());
            AppCompatTextView desc = window.findViewById(R.id.tv_vip_level_desc);
            desc.setText(grade.getDesc());
            AppCompatImageView icon = window.findViewById(R.id.iv_vip_level_image);
            // Loads the regular icon when isShow is true, otherwise the getFroze image.
            if (grade.isShow()) {
                Glide.with(getActivity()).load(grade.getIcon()).into(icon);
            } else {
                Glide.with(getActivity()).load(grade.getFroze()).into(icon);
            }
            AppCompatTextView privilege = window.findViewById(R.id.tv_vip_privilege);
            privilege.setText("升级到" + grade.getText() + "解锁此技能");
        }
    }
}
