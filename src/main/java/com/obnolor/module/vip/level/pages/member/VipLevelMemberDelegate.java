/*
 * Shows the user's member grade: avatar, grade icon, name, current and next grade, the points
 * still needed, a progress bar and a four-column grid of grades. onCreateView inflates and binds
 * the views, creates one reusable dialog and starts the request. When a success response arrives,
 * setData fills the views and the grid, and tapping a grade opens showDialog with that grade's
 * details. The scroll listener tints the activity-owned header llWrap, which this fragment shares
 * with the noble page.
 */
package com.obnolor.module.vip.level.pages.member;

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

public class VipLevelMemberDelegate extends Fragment {

    private GradeBean gradeBeans;
    private View view;
    private RoundedImageView portrait;
    private AppCompatImageView vipLevel;
    private AppCompatTextView nickName;
    private AppCompatTextView grade;
    private AppCompatTextView next;
    private AppCompatTextView nextGrade;
    private AppCompatTextView difference;

    private RecyclerView recyclerView;
    private LevelListAdapter adapter;

    /**
     * Created on each onCreateView and reused by every showDialog call; window is its Window,
     * cached right after creation.
     */
    private AlertDialog DIALOG;
    private Window window;
    private NestedScrollView nstScrollview;
    private ProgressBar progressBar;
    private LinearLayoutCompat llWrap;
    private boolean isPread;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.delegate_vip_member, container, false);

        initView();
        DIALOG = new AlertDialog.Builder(getActivity()).create();
        window = DIALOG.getWindow();

        initData();
        return view;
    }

    private void initView() {
        progressBar = view.findViewById(R.id.pb_vip);
        recyclerView = view.findViewById(R.id.rc_vip_member_list);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // Taken from the host activity, not this fragment's view, so the host layout must contain
        // ll_vip_wrap for the scroll listener below to have a view to tint.
        llWrap = getActivity().findViewById(R.id.ll_vip_wrap);
        portrait = view.findViewById(R.id.iv_vip_user_portrait);
        vipLevel = view.findViewById(R.id.iv_vip_level);
        nickName = view.findViewById(R.id.tv_vip_user_name);
        grade = view.findViewById(R.id.tv_vip_start);
        next = view.findViewById(R.id.tv_vip_end);
        nextGrade = view.findViewById(R.id.tv_vip_end_number);
        difference = view.findViewById(R.id.tv_vip_member_experience);

        nstScrollview = view.findViewById(R.id.nsl_vip_member);
        nstScrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Any downward scroll step tints the header; scrolling up clears it only once
                // scrollY is back at 0, and the 0.9 alpha stays after the background is removed.
                if (scrollY > oldScrollY) {
                    llWrap.setBackgroundColor(Color.parseColor("#7CB0FE"));
                    llWrap.setAlpha(0.9f);
                }
                if (scrollY == 0) {
                    llWrap.setBackground(null);
                }

            }
        });

    }


    private void initData() {
        // Sends tag 0, while the noble page calls the same endpoint with tag 1; a failed request
        // or a non-success code leaves the views as inflated.
        RestClient.builder()
                .url("/api/member/grade/bc/home")
                .token(AppConf.getToken())
                .params("tag", 0)
                .success((String response) -> {
                    JSONObject jsonObject = JSON.parseObject(response);
                    if (jsonObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                        // The data object is serialized back to text and bound to GradeBean, which
                        // setData then reads.
                        gradeBeans = JSON.parseObject(((JSONObject) jsonObject.get("data")).toJSONString(), GradeBean.class);
                        setData();
                    }
                })
                .error(msg -> {
                })
                .build()
                .get();
    }

    private void showDialog(GradeBean.Grade grade) {
        // show() comes first because AlertDialog builds its own content when first shown; the
        // custom layout set afterwards replaces it, and each call re-inflates that layout and
        // rebinds its views and the close button.
        DIALOG.show();
        if (window != null) {
            window.setContentView(R.layout.item_vip_level_dialog);
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.anim_panel_up_from_bottom);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Assigns the whole flags field instead of adding to it, so any flags the window
            // already had are replaced.
            params.flags = 2;
            params.dimAmount = 0.5f;
            window.setAttributes(params);
            AppCompatTextView name = window.findViewById(R.id.tv_vip_level_logo);
            name.setText(grade.getName());
            AppCompatTextView desc = window.findViewById(R.id.tv_vip_level_desc);
            desc.setText(grade.getDesc());
            AppCompatImageView icon = window.findViewById(R.id.iv_vip_level_image);
            // isShow picks the grade's regular icon; otherwise the getFroze image is loaded.
            if (grade.isShow()) {
                Glide.with(getActivity()).load(grade.getIcon()).into(icon);
            } else {
                Glide.with(getActivity()).load(grade.getFroze()).into(icon);
            }
            AppCompatTextView privilege = window.findViewById(R.id.tv_vip_privilege);
            privilege.setText("升级到" + grade.getText() + "解锁此技能");
            View close = window.findViewById(R.id.iv_vip_close);
            close.setOnClickListener(v -> DIALOG.dismiss());
        }
    }

    private void setData() {
        // The response can arrive after the fragment has left its activity; Glide.with needs a
        // non-null activity, so binding stops here.
        if (getActivity() == null) {
            return;
        }
        Glide.with(getActivity()).load(gradeBeans.getAvatar()).into(portrait);
        Glide.with(getActivity()).load(gradeBeans.getGradeIcon()).into(vipLevel);
        nickName.setText(gradeBeans.getNickname());
        grade.setText(gradeBeans.getGrade());
        next.setText(gradeBeans.getNext());
        // Both the next-grade label and the number label show getNext().
        nextGrade.setText(gradeBeans.getNext());

        int diff = gradeBeans.getNextValue() - gradeBeans.getValue();
        // Clamps the shortfall at zero: value 150 with nextValue 100 gives -50, shown as 0.
        if (diff < 0) {
            diff = 0;
        }
        // The ratio is rounded half-up to two decimals, then scaled to a whole percent: 30 of 120
        // gives 0.25, so 25; 1 of 3 gives 0.33, so 33. Past the next value it exceeds 100 (150 of
        // 100 gives 150), and ProgressBar clamps it to its max.
        int percentage = (new BigDecimal(gradeBeans.getValue().toString()).divide(new BigDecimal(gradeBeans.getNextValue().toString()), 2, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100))).intValue();
        // Appending "" turns the int into text; a bare int passed to setText would be read as a
        // string resource id.
        difference.setText(diff + "");
        progressBar.setProgress(percentage);
        adapter = new LevelListAdapter(R.layout.vip_level_item_grade, gradeBeans.getGrades());
        // A click on an item's child view opens the dialog for the grade at that position in the
        // adapter's list.
        adapter.setOnItemChildClickListener((a, v, position) -> showDialog(adapter.getItem(position)));
        recyclerView.setAdapter(adapter);
    }

}
