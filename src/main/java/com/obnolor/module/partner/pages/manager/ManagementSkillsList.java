/*
 * Lists the partner's skills in a two-column grid and adds an "add skill" tile at the end. Tapping
 * a row depends on its status: 1 or 2 opens the fill page, 3 opens the skills page, 4 (the tile)
 * opens the category chooser, and any other status shows a review-pending toast. The switch button
 * PUTs the toggled status and updates that row from the server's reply. Screens opened with
 * request code 3 lead back to onActivityResult, which always reloads the list.
 */
package com.obnolor.module.partner.pages.manager;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.module.partner.R;
import com.obnolor.module.partner.adapter.SkillsListAdapter;
import com.obnolor.module.partner.entity.SkillsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Path opened from ManagementSkills' link to the skill list.
 */
@Route(path = "/partner/manager/skill/list")
public class ManagementSkillsList extends BaseActivity {
    private SkillsListAdapter listAdapter;
    private RecyclerView rcSkillsList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_manager_skills_list);
        this.rcSkillsList = findViewById(R.id.rc_skills_list);
        this.getList();

        TopBar topBar = findViewById(R.id.top_bar_comm);

        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });
    }

    // 添加技能
    private void addGame() {
        // Request code 3 means that returning from the chooser triggers onActivityResult and a
        // reload.
        ARouter.getInstance()
                .build("/partner/choose/category")
                .withBoolean("isToList", true)
                .navigation(this, 3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getList();
    }

    /**
     * On success, a placeholder marked newSkill with status 4 is added after the server's items,
     * so it shows as the add tile. On error, a list holding only the placeholder is used, but only
     * if no adapter exists yet, so a list loaded earlier stays on screen.
     */
    private void getList() {
        RestClient.builder()
                .url("api/service/b/list")
                .token(AppConf.getToken())
                .success(response -> {
                    JSONObject rest = JSON.parseObject(response);
                    Integer code = rest.getInteger("code");
                    if (code.equals(HttpCode.SUCCESS.getCode())) {
                        List<SkillsBean> list = JSON.parseArray(rest.getString("data"), SkillsBean.class);
                        SkillsBean skillsBean = new SkillsBean();
                        skillsBean.setNewSkill(true);
                        skillsBean.setStatus(4);
                        list.add(skillsBean);
                        setAdapter(list);
                    }
                }).error(msg -> {
            ToastUtil.showToast(this, "加载失败，请稍后重试");
            if (this.listAdapter == null) {
                List<SkillsBean> list = new ArrayList<>();
                SkillsBean skillsBean = new SkillsBean();
                skillsBean.setNewSkill(true);
                skillsBean.setStatus(4);
                list.add(skillsBean);
                setAdapter(list);
            }
        }).build().get();
    }

    private void setAdapter(List<SkillsBean> list) {
        // Each call replaces the adapter and its listeners with ones bound to the new list.
        this.listAdapter = new SkillsListAdapter(R.layout.item_skills_manager_row, list);
        this.listAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            int id = view.getId();

            if (id == R.id.ll_skill_tips) {
                addGame();
            }

            if (id == R.id.tv_switch_button) {
                this.setOpenCloseService(adapter, view, position);
            }
        });
        this.listAdapter.setOnItemClickListener((adapter, view, position) -> {
            SkillsBean skillsBean = (SkillsBean) adapter.getData().get(position);
            Integer status = skillsBean.getStatus();
            // Status 1 and 2 go to the fill page, 3 to the skills page, and 4 (the add tile) to
            // the category chooser.
            if (status.equals(1) || status.equals(2)) {
                ARouter.getInstance().build("/partner/skill/fill")
                        .withString("skillsId", skillsBean.getId())
                        .withString("gameId", skillsBean.getClassId())
                        .navigation(ManagementSkillsList.this, 3);
            } else if (status.equals(3)) {
                ARouter.getInstance().build("/partner/skills")
                        .withBoolean("isToList", true)
                        .withString("skillsId", skillsBean.getId())
                        .withString("categoryId", skillsBean.getClassId())
                        .navigation(ManagementSkillsList.this, 3);
            } else if (status.equals(4)) {
                addGame();
            } else {
                ToastUtil.showToast(this, "技能正在审核中请耐心等待");
            }
        });
        this.listAdapter.closeLoadAnimation();
        this.rcSkillsList.setLayoutManager(new GridLayoutManager(this, 2));
        this.rcSkillsList.setAdapter(this.listAdapter);
    }

    //1, 2 接单设置
    private void setOpenCloseService(BaseQuickAdapter adapter, View view, int position) {
        SkillsBean skillsBean = (SkillsBean) adapter.getData().get(position);
        Integer status = skillsBean.getStatus();
        HashMap params = new HashMap<>();
        params.put("id", skillsBean.getId());
        params.put("status", status.equals(1) ? 2 : 1);

        RestClient.builder()
                .url("api/service/b/action")
                .token(AppConf.getToken())
                .raw(params)
                .success(response -> {
                    JSONObject rest = JSON.parseObject(response);
                    Integer code = rest.getInteger("code");
                    if (code.equals(HttpCode.SUCCESS.getCode())) {
                        Integer cuntStatu = rest.getInteger("data");
                        skillsBean.setStatus(cuntStatu);
                        this.listAdapter.setData(position, skillsBean);
                        ToastUtil.showToast(this, cuntStatu.equals(1) ? "开启成功" : "关闭成功");
                    } else {
                        ToastUtil.showToast(this, rest.getString("message"));
                        ARouter.getInstance().build("/partner/skill/fill")
                                .withString("skillsId", skillsBean.getId())
                                .withString("gameId", skillsBean.getClassId())
                                .navigation(ManagementSkillsList.this, 3);
                    }
                }).build().put();
    }
}
