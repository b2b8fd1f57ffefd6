/*
 * Puts each string into the tv_cell_label view of its row; it backs the horizontal label lists
 * built by the setLabelAdapter helpers of the home and game list adapters.
 */
package com.obnolor.module.home.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.module.home.R;

import java.util.List;

public class HomeLabelCell extends BaseQuickAdapter<String, BaseViewHolder> {

    public HomeLabelCell(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_cell_label, item);
    }
}
