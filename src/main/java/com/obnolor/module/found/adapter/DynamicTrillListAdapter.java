/*
 * Its convert does nothing, so each row shows only the static content of the given layout, while
 * the data list still sets how many rows there are.
 */
package com.obnolor.module.found.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.module.found.entity.DynamicListBean;

import java.util.List;

/**
 * 动态列表适配器，不绑定任何数据
 */
public class DynamicTrillListAdapter extends BaseQuickAdapter<DynamicListBean, BaseViewHolder> {


    public DynamicTrillListAdapter(int layoutResId, @Nullable List<DynamicListBean> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, DynamicListBean item) {

    }
}
