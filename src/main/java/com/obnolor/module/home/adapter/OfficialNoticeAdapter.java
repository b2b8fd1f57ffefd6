/*
 * Fills each official notice row with title, content, send time and a rounded banner image loaded
 * from the item's picture URL.
 */
package com.obnolor.module.home.adapter;

import android.support.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.module.home.R;
import com.obnolor.module.home.entity.OfficialNoticeBean;

import java.util.List;

public class OfficialNoticeAdapter extends BaseQuickAdapter<OfficialNoticeBean, BaseViewHolder> {

    public OfficialNoticeAdapter(int layoutResId, @Nullable List<OfficialNoticeBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OfficialNoticeBean item) {
        helper.setText(R.id.tv_official_notice_title, item.getTitle());
        helper.setText(R.id.tv_official_notice_description, item.getContent());
        helper.setText(R.id.send_time_str, item.getSendTime());
        // No error drawable is set, so a failed load shows no fallback image.
        // DiskCacheStrategy.ALL stores both the original and the cropped image on disk.
        GlideApp.with(mContext)
                .load(item.getPic())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into((RoundedImageView) helper.getView(R.id.riv_ad_banner));
    }
}
