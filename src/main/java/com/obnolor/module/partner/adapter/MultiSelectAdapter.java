/*
 * Binds CategoryBean items as toggle-style text chips whose look follows the item's selected flag.
 */
package com.obnolor.module.partner.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.corelibrary.entity.CategoryBean;
import com.obnolor.corelibrary.widget.DataTextView;
import com.obnolor.module.partner.R;

import java.util.List;

public class MultiSelectAdapter extends BaseQuickAdapter<CategoryBean, BaseViewHolder> {

    public MultiSelectAdapter(int layoutResId, @Nullable List<CategoryBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryBean item) {
        helper.setText(R.id.tv_multi_text, item.getName());
        DataTextView textView = helper.getView(R.id.tv_multi_text);
        helper.addOnClickListener(R.id.tv_multi_text);
        // Selected chips carry data value 1 and the background_radius_org drawable, others value 2
        // and border_order_radius_gray; both branches set both, so recycled chips never keep stale
        // state.
        if (item.isSelected()) {
            textView.setDataInt(1);
            textView.setBackgroundResource(R.drawable.background_radius_org);
        } else {
            textView.setDataInt(2);
            textView.setBackgroundResource(R.drawable.border_order_radius_gray);
        }
    }
}
