/*
 * Shows each gender option's text as a chip whose background follows the item's checked flag. It
 * uses the same text view ID and drawables as HomeGameListAdapter.
 */
package com.obnolor.module.home.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.module.home.R;
import com.obnolor.module.home.entity.data.GenderBean;

import java.util.List;

public class HomeGenderAdapter extends BaseQuickAdapter<GenderBean, BaseViewHolder> {

    public HomeGenderAdapter(int layoutResId, @Nullable List<GenderBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, GenderBean item) {
        holder.setText(R.id.tv_gender_text, item.getGenderText());
        AppCompatTextView text = holder.getView(R.id.tv_gender_text);
        // A checked option gets the orange rounded background and any other option gets the light
        // gray border; setting one in both cases resets recycled views.
        if (item.isChecked()) {
            text.setBackgroundResource(R.drawable.background_org_radius);
        } else {
            text.setBackgroundResource(R.drawable.border_order_radius_light_gray);
        }

    }
}
