/*
 * Binds each HelpBean in the list to a row by writing its name into the single label view; the row
 * layout comes from the resource id given to the constructor.
 */
package com.obnolor.module.member.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.module.member.R;
import com.obnolor.module.member.entity.HelpBean;

import java.util.List;

/**
 * @Descript 帮助中心适配器
 */
public class HelpListAdapter extends BaseQuickAdapter<HelpBean,BaseViewHolder>{
    public HelpListAdapter(int layoutResId, @Nullable List<HelpBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HelpBean item) {
        helper.setText(R.id.tv_help_label_name,item.getName());
    }
}
