/*
 * Shows each broadcaster as a nickname plus an avatar loaded by Glide into a rounded image view;
 * no child views get click hooks here.
 */
package com.obnolor.module.home.adapter;

import android.support.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.module.home.R;
import com.obnolor.module.home.entity.home.BroadcasterBean;

import java.util.List;

public class AnchorAdapter extends BaseQuickAdapter<BroadcasterBean, BaseViewHolder> {

    public AnchorAdapter(int layoutResId, @Nullable List<BroadcasterBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, BroadcasterBean item) {
        holder.setText(R.id.tv_name, item.getNickname());
        // The avatar is cached on disk in every form Glide keeps, cropped to fill the view, and
        // replaced by the err image if loading fails.
        GlideApp
                .with(mContext)
                .load(item.getIcon())//加载路径
                .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存
                .error(R.mipmap.err)
                .centerCrop()
                .into((RoundedImageView) holder.getView(R.id.riv_avatar));
    }
}
