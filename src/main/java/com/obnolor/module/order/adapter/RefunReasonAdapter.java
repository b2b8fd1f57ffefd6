/*
 * Adapter for the list of refund reasons. Each row shows only the reason's name in its title view.
 */
package com.obnolor.module.order.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.module.order.R;
import com.obnolor.module.order.entity.RefunReasonBean;

import java.util.List;

public class RefunReasonAdapter extends BaseQuickAdapter<RefunReasonBean, BaseViewHolder> {

    public RefunReasonAdapter(int layoutResId, @Nullable List<RefunReasonBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RefunReasonBean item) {
        helper.setText(R.id.item_refund_reason_title,item.getName());


    }
}
