/*
 * Fills each member-center menu row with an icon and a title from the item, in the layout whose id
 * is passed to the constructor.
 */
package com.obnolor.module.home.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.module.home.R;
import com.obnolor.module.home.entity.MemberMenuBean;

import java.util.List;

public class MemberCenterMenuAdapter extends BaseQuickAdapter<MemberMenuBean, BaseViewHolder> {
    public MemberCenterMenuAdapter(int layoutResId, @Nullable List<MemberMenuBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberMenuBean item) {
        // getIcon must return a drawable resource id, because setImageResource takes an id.
        helper.setImageResource(R.id.iv_member_menu_icon,item.getIcon());
        helper.setText(R.id.tv_member_menu_title,item.getTitle());
    }
}
