/*
 * Draws one filter option as a DataTextView whose background and data value follow the item's
 * selected flag. Clicks on the text go to an item-child listener, which GameListFilterAdapter uses
 * to move the selection.
 */
package com.obnolor.module.home.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.corelibrary.widget.DataTextView;
import com.obnolor.module.home.R;
import com.obnolor.module.home.entity.GameListFilterBean;

import java.util.List;

public class GameFilterLabelAdapter extends BaseQuickAdapter<GameListFilterBean.MatchBean, BaseViewHolder> {

    public GameFilterLabelAdapter(int layoutResId, @Nullable List<GameListFilterBean.MatchBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, GameListFilterBean.MatchBean item) {
        holder.setText(R.id.tv_multi_text, item.getName());
        DataTextView TextView = holder.getView(R.id.tv_multi_text);
        holder.addOnClickListener(R.id.tv_multi_text);
        // Both branches set the data value and the background, so a recycled view never keeps
        // another option's state: 1 with the orange background when selected, 2 with the gray
        // border otherwise.
        if (item.isSelected()) {
            TextView.setDataInt(1);
            TextView.setBackgroundResource(R.drawable.background_radius_org);
        } else {
            TextView.setDataInt(2);
            TextView.setBackgroundResource(R.drawable.border_order_radius_gray);
        }
    }


}
