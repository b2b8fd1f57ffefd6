package com.obnolor.module.order.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.module.order.R;
import com.obnolor.module.order.entity.OrderComplaintBean;

import java.util.List;

/**
 * One appeal reason per row. The radio icon follows the bean's select flag; taps on the title or
 * the icon reach the child-click listener, which moves the selection and replaces the data.
 */
public class OrderComplaintAdapter extends BaseQuickAdapter<OrderComplaintBean, BaseViewHolder> {

    public OrderComplaintAdapter(int layoutResId, @Nullable List<OrderComplaintBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderComplaintBean item) {
        helper.setText(R.id.item_refund_reason_title, item.getName());
        helper.setImageResource(R.id.item_refund_reason_btn,
                item.isSelect() ? R.mipmap.radio_checked : R.mipmap.radio_nomal);
        helper.addOnClickListener(R.id.item_refund_reason_title)
              .addOnClickListener(R.id.item_refund_reason_btn);
    }
}
