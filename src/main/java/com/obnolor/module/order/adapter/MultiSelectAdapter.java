package com.obnolor.module.order.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.corelibrary.entity.CategoryBean;
import com.obnolor.corelibrary.widget.DataTextView;
import com.obnolor.module.order.R;

import java.util.List;

/**
 * Label chips of the quick order (sound labels and game labels), the order module's twin of
 * partner.adapter.MultiSelectAdapter. The chip is tagged 1 when selected and 2 when not, and its
 * taps reach the child-click listener.
 */
public class MultiSelectAdapter extends BaseQuickAdapter<CategoryBean, BaseViewHolder> {

    public MultiSelectAdapter(int layoutResId, @Nullable List<CategoryBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryBean item) {
        helper.setText(R.id.tv_multi_text, item.getName());
        helper.addOnClickListener(R.id.tv_multi_text);
        DataTextView textView = helper.getView(R.id.tv_multi_text);
        if (item.isSelected()) {
            textView.setDataInt(1);
            textView.setBackgroundResource(R.drawable.background_radius_org);
        } else {
            textView.setDataInt(2);
            textView.setBackgroundResource(R.drawable.border_order_radius_gray);
        }
    }
}
