/*
 * Shows each history string in a text view and registers that view for item-child clicks, so the
 * owner's listener gets the position of the tapped entry.
 */
package com.obnolor.module.home.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.module.home.R;

import java.util.List;

public class HistoryListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public HistoryListAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_multi_text, item);

        //添加子控件的点击事件
        helper.addOnClickListener(R.id.tv_multi_text);
    }
}
