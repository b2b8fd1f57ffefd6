package com.obnolor.module.order.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.module.order.R;
import com.obnolor.module.order.entity.OrderCancelListBean;

import java.util.List;

/**
 * One cancel reason per row: its name and an unchecked radio icon. OrderCancelDelegate marks the
 * chosen row itself on item click.
 */
public class OrderCancelListAdapter extends BaseQuickAdapter<OrderCancelListBean, BaseViewHolder> {

    public OrderCancelListAdapter(int layoutResId, @Nullable List<OrderCancelListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderCancelListBean item) {
        helper.setText(R.id.item_refund_reason_title, item.getName());
        helper.setImageResource(R.id.item_refund_reason_btn, R.mipmap.radio_nomal);
    }
}
