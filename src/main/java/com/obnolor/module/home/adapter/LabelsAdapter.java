package com.obnolor.module.home.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.module.home.R;

import java.util.List;

/**
 * Shows one string label per row; an empty string hides the label view instead of showing blank
 * text.
 */
public class LabelsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public LabelsAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        AppCompatTextView label = helper.getView(R.id.tv_label);
        // The item must not be null, since equals is called on it.
        boolean isEmpty = item.equals("");
        if (isEmpty) {
            label.setVisibility(View.GONE);
        } else {
            helper.setText(R.id.tv_label, item);
        }
    }
}
