/*
 * Binds each WalletMenuBean to one list row, filling an icon background and four text views
 * through the quick-adapter base class.
 */
package com.obnolor.module.member.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.module.member.R;
import com.obnolor.module.member.entity.WalletMenuBean;

import java.util.List;

public class WalletMenuAdapter extends BaseQuickAdapter<WalletMenuBean, BaseViewHolder> {

    /**
     * layoutResId is the row layout inflated for each item and must contain every view id bound in
     * convert.
     */
    public WalletMenuAdapter(int layoutResId, @Nullable List<WalletMenuBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WalletMenuBean item) {
        // getPic must return a drawable resource id, since it is applied as the icon's background
        // resource.
        helper.setBackgroundRes(R.id.iv_wallet_icon,item.getPic());
        helper.setText(R.id.tv_wallet_item_unit,item.getUnit());
        helper.setText(R.id.tv_wallet_item_name,item.getName());
        helper.setText(R.id.tv_wallet_item_description,item.getDescription());
        helper.setText(R.id.icon_item_wallet_left_text,item.getTips());
    }

}
