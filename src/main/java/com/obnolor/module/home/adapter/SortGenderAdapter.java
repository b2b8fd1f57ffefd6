package com.obnolor.module.home.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.module.home.R;
import com.obnolor.module.home.entity.data.GenderBean;

import java.util.List;

/**
 * One chip per gender filter of the partner list, labelled with the bean's text. The checked
 * entry shows selected: the chip's selector background and text colour follow the view's selected
 * state.
 */
public class SortGenderAdapter extends BaseQuickAdapter<GenderBean, BaseViewHolder> {

    public SortGenderAdapter(int layoutResId, @Nullable List<GenderBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, GenderBean item) {
        holder.setText(R.id.tv_sort_label_text, item.getGenderText());
        AppCompatTextView text = holder.getView(R.id.tv_sort_label_text);
        text.setSelected(item.isChecked());
    }
}
