/*
 * Shows each skill tag entry as one list row by writing the entry's name into the row's text view;
 * the row layout id is passed in by the caller.
 */
package com.obnolor.module.found.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.module.found.R;
import com.obnolor.module.found.entity.DynamicSkillsBean;

import java.util.List;

/**
 * 发现动区相关标签列表的适配器
 */
public class DynamicListSkillsAdapter extends BaseQuickAdapter<DynamicSkillsBean, BaseViewHolder> {

    /**
     * @param layoutResId 布局ID
     * @param data        列表数据集合
     */
    public DynamicListSkillsAdapter(int layoutResId, @Nullable List<DynamicSkillsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicSkillsBean item) {
        String skillsName = item.getName();
        // Null or empty names skip the setText call, so nothing is written for such entries.
        if (skillsName != null && !skillsName.isEmpty()) {
            helper.setText(R.id.tv_found_related_skills, skillsName);
        }
    }
}
