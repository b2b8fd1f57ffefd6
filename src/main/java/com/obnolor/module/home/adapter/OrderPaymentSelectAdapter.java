/*
 * Adapter for payment choice rows. Its convert sets nothing, so each row shows only what its
 * layout defines.
 */
package com.obnolor.module.home.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.module.home.entity.OrderPaymentSelectBean;

import java.util.List;

public class OrderPaymentSelectAdapter extends BaseQuickAdapter<OrderPaymentSelectBean, BaseViewHolder> {
    public OrderPaymentSelectAdapter(int layoutResId, @Nullable List<OrderPaymentSelectBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderPaymentSelectBean item) {
    }
}
