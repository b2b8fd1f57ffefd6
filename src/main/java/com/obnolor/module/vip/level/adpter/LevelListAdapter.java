/*
 * Binds each grade entry to one list row, setting its logo text and name and letting the isShow
 * flag choose both the image and the name colour. Taps on the row container reach listeners as
 * child clicks, not item clicks.
 */
package com.obnolor.module.vip.level.adpter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.module.vip.level.R;
import com.obnolor.module.vip.level.entity.GradeBean;

import java.util.List;

/**
 * 爵位列表 adapter
 */
public class LevelListAdapter extends BaseQuickAdapter<GradeBean.Grade, BaseViewHolder> {

    public LevelListAdapter(int layoutResId, @Nullable List<GradeBean.Grade> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GradeBean.Grade item) {
        helper.setText(R.id.tv_vip_logo, item.getText());
        helper.setText(R.id.tv_vip_name, item.getName());
        AppCompatTextView mTv_vip_name = helper.getView(R.id.tv_vip_name);
        AppCompatImageView mIv_vip_title = helper.getView(R.id.iv_vip_title);
        // Both branches set the image and the colour, so a recycled row never keeps the previous
        // item's look.
        if (item.isShow()) {
            Glide.with(mContext).load(item.getIcon()).into(mIv_vip_title);
            mTv_vip_name.setTextColor(Color.parseColor("#333333"));
        } else {
            Glide.with(mContext).load(item.getFroze()).into(mIv_vip_title);
            mTv_vip_name.setTextColor(Color.parseColor("#999999"));
        }
        // Registered on every bind so a click on the container goes to the adapter's child-click
        // listener along with this row's position.
        helper.addOnClickListener(R.id.ll_level);
    }
}
