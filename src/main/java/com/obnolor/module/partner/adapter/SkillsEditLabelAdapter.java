/*
 * Binds Label items into list rows by writing each label's name into the tv_text view; it
 * registers no child click targets, so rows carry no per-view click handling.
 */
package com.obnolor.module.partner.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.corelibrary.entity.Label;
import com.obnolor.module.partner.R;

import java.util.List;

public class SkillsEditLabelAdapter extends BaseQuickAdapter<Label, BaseViewHolder> {
    public SkillsEditLabelAdapter(int layoutResId, @Nullable List<Label> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Label item) {
        helper.setText(R.id.tv_text, item.getName());
    }
}
