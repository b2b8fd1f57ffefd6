/*
 * Renders each PriceListBean as a selectable price tile showing the price and the unit text from
 * Unit.getUnit. isSelected chooses the style: the selected border, a visible check icon and the
 * highlight text color, or the plain border, a gone icon and the default color. The adapter only
 * reads isSelected and never changes it. Taps on the tile go to the item-child click listener
 * through rl_order_price.
 */
package com.obnolor.module.order.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.corelibrary.util.unit.Unit;
import com.obnolor.module.order.R;
import com.obnolor.module.order.entity.PriceListBean;

import java.util.List;

public class OrderPriceListAdapter extends BaseQuickAdapter<PriceListBean, BaseViewHolder> {
    public OrderPriceListAdapter(int layoutResId, @Nullable List<PriceListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PriceListBean item) {
        String unitText = Unit.getUnit(item.getUnit());
        helper.setText(R.id.tv_order_list_unit,  unitText);
        helper.setText(R.id.tv_order_list_price, item.getPrice());


        LinearLayoutCompat llParent = helper.getView(R.id.rl_price_wrap);
        AppCompatImageView imageView = helper.getView(R.id.iv_order_checkout);

        AppCompatTextView tv_order_list_price = helper.getView(R.id.tv_order_list_price);
        AppCompatTextView tv_order_list_unit = helper.getView(R.id.tv_order_list_unit);

        // Both branches set the background, the icon visibility and both text colors. That way a
        // recycled tile never keeps the styling of the item it showed before.
        if (item.isSelected()) {//如果是选中状态
            llParent.setBackgroundResource(R.drawable.border_set_price_select);
            imageView.setVisibility(View.VISIBLE);
            tv_order_list_price.setTextColor(Color.parseColor("#FFAC08"));
            tv_order_list_unit.setTextColor(Color.parseColor("#FFAC08"));
        } else {//如果是未选中状态
            llParent.setBackgroundResource(R.drawable.border_set_price_no_select);
            imageView.setVisibility(View.GONE);
            tv_order_list_price.setTextColor(Color.parseColor("#333333"));
            tv_order_list_unit.setTextColor(Color.parseColor("#333333"));
        }

        // The listener is registered on every bind, on rl_order_price, which is a different view
        // from the rl_price_wrap whose background is restyled above.
        helper.addOnClickListener(R.id.rl_order_price);
    }
}
