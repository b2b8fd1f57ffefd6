/*
 * Lists TopUpItemBean options, showing the whole-number part of each amount as a quantity and
 * again beside a currency sign.
 */
package com.obnolor.module.member.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.module.member.R;
import com.obnolor.module.member.entity.TopUpItemBean;

import java.util.List;

/**
 * @Descript 底部弹出的购买项显示
 */
public class TopUpSelectAdapter extends BaseQuickAdapter<TopUpItemBean,BaseViewHolder> {
    public TopUpSelectAdapter(int layoutResId, @Nullable List<TopUpItemBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TopUpItemBean item) {
        //获取数量 取整数部分
        String amt=item.getAmt();
        // Cuts at the first dot and uses a string without one whole, e.g. "30.00" gives "30" and
        // "30" stays "30".
        int dot=amt.indexOf(".");
        String catNumb=dot<0?amt:amt.substring(0,dot);
        helper.setText(R.id.tv_item_top_up_amt," x "+ catNumb);
        //价格
        helper.setText(R.id.tv_item_top_up_price,"￥"+catNumb);
    }
}
