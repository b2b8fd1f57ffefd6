/*
 * Shows each category name as a chip whose background follows the item's selected flag; no child
 * views get click hooks here.
 */
package com.obnolor.module.home.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.corelibrary.entity.CategoryItemBean;
import com.obnolor.module.home.R;

import java.util.List;

public class HomeGameListAdapter extends BaseQuickAdapter<CategoryItemBean, BaseViewHolder> {

    public HomeGameListAdapter(int layoutResId, @Nullable List<CategoryItemBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, CategoryItemBean item) {
        holder.setText(R.id.tv_gender_text, item.getName());
        AppCompatTextView text = holder.getView(R.id.tv_gender_text);
        // Both cases set a background, so a recycled chip never keeps a previous item's look:
        // orange rounded when selected, light gray border otherwise.
        if (item.isSelected()) {
            text.setBackgroundResource(R.drawable.background_org_radius);
        } else {
            text.setBackgroundResource(R.drawable.border_order_radius_light_gray);
        }
    }
}
