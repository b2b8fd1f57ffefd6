package com.obnolor.module.home.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.module.home.R;
import com.obnolor.module.home.entity.data.SortSystemBean;

import java.util.List;

/**
 * One chip per sort order of the partner list. The checked entry shows selected: the chip's
 * selector background and text colour follow the view's selected state.
 */
public class SortSystemAdapter extends BaseQuickAdapter<SortSystemBean, BaseViewHolder> {

    public SortSystemAdapter(int layoutResId, @Nullable List<SortSystemBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, SortSystemBean item) {
        holder.setText(R.id.tv_sort_label_text, item.getName());
        AppCompatTextView text = holder.getView(R.id.tv_sort_label_text);
        text.setSelected(item.isChecked());
    }
}
