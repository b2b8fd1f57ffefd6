/*
 * Binds game entries for skill settings: each row shows the game's name, its area names joined
 * into one line and an optional trailing icon, with the whole row as a child click target.
 */
package com.obnolor.module.partner.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.corelibrary.entity.SkillsSettingBean;
import com.obnolor.module.partner.R;

import java.util.List;

/**
 * 技能设置，游戏选择列表
 */

public class SkillsGameSelectAdapter extends BaseQuickAdapter<SkillsSettingBean.GameBean, BaseViewHolder> {

    /**
     * Chosen once per adapter; the two-argument constructor keeps it true.
     */
    private Boolean showIcon = true;

    public SkillsGameSelectAdapter(int layoutResId, @Nullable List<SkillsSettingBean.GameBean> data) {
        super(layoutResId, data);
    }

    public SkillsGameSelectAdapter(int layoutResId, @Nullable List<SkillsSettingBean.GameBean> data,Boolean showIcon) {
        super(layoutResId, data);
        this.showIcon = showIcon;
    }

    @Override
    protected void convert(BaseViewHolder helper, SkillsSettingBean.GameBean item) {
        helper.setText(R.id.tv_skill_option_title, item.getName());
        helper.addOnClickListener(R.id.ll_skill_wrap);
        // The area list is iterated directly, so it must not be null.
        List<SkillsSettingBean.GameBean.GameBeanArea> value = item.getValue();
        String content = "";
        // Names are joined with " |" and the last two characters are cut off. For example, "A |B
        // |" becomes "A |B". An empty list clears the content text.
        for (SkillsSettingBean.GameBean.GameBeanArea gameBeanArea : value) {
            content = content + gameBeanArea.getName() + " |";
        }
        if (content.indexOf("|") > 0) {
            helper.setText(R.id.tv_skill_option_content, content.substring(0, content.length() - 2));
        } else {
            helper.setText(R.id.tv_skill_option_content, "");
        }
        // With false the icon is hidden on every row; with true this method leaves the layout's
        // own visibility for it.
        if(!showIcon){
            helper.setGone(R.id.tv_skill_option_icon,false);
        }
    }
}
