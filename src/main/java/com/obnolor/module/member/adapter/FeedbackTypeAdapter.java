/*
 * Shows feedback types as labels whose look follows each item's checked flag. A checked label gets
 * the ripple background with dark text, and an unchecked one a light grey bordered background with
 * grey text.
 */
package com.obnolor.module.member.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.module.member.R;
import com.obnolor.module.member.entity.FeedbackTypesBean;

import java.util.List;

/**
 * @Description:反馈类型适配器
 */
public class FeedbackTypeAdapter extends BaseQuickAdapter<FeedbackTypesBean, BaseViewHolder> {

    public FeedbackTypeAdapter(int layoutResId, @Nullable List<FeedbackTypesBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedbackTypesBean item) {
        AppCompatTextView appCompatTextView = helper.getView(R.id.tv_label_name);
        appCompatTextView.setText(item.getName());
        // Both branches set the background and the text colour, so a recycled label never keeps
        // the other state's look.
        if (item.isChecked()) {
            appCompatTextView.setBackgroundResource(R.drawable.ripple_org);
            appCompatTextView.setTextColor(Color.parseColor("#333333"));
        } else {
            appCompatTextView.setBackgroundResource(R.drawable.item_border_label_gray_light);
            appCompatTextView.setTextColor(Color.parseColor("#999999"));
        }
    }
}
