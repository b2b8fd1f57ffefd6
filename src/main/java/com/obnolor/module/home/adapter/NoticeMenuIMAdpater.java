/*
 * Binds conversation rows in a quick-adapter list. A row whose cus field is "1" gets an orange
 * title and an extra icon. Each row also gets an unread badge and a rounded avatar. Taps on the
 * remove view and on the whole row go to the adapter's item-child click listener, which the host
 * sets.
 */
package com.obnolor.module.home.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.module.home.R;
import com.obnolor.module.home.entity.EasemobListBean;

import java.util.List;

public class NoticeMenuIMAdpater extends BaseQuickAdapter<EasemobListBean, BaseViewHolder> {
    /**
     * Public field pointing to the same list given to the base adapter.
     */
    public List<EasemobListBean> data;
    public  NoticeMenuIMAdpater(int layoutResId, @Nullable List<EasemobListBean> data) {
        super(layoutResId, data);
        this.data = data;
    }

    @Override
    protected void convert(final BaseViewHolder holder, EasemobListBean item) {
        holder.setText(R.id.tv_item_notice_user_title, item.getNickname());
        holder.setText(R.id.tv_item_notice_user_desc, item.getLastMessage());
        holder.setText(R.id.tv_item_notice_user_time, item.getTimeStr());

        // Without these registrations the host's child-click listener gets no taps from either
        // view.
        holder.addOnClickListener(R.id.tv_remove_item);
        holder.addOnClickListener(R.id.ll_item_chat_row);

        // equals is called on getCus, so it must not be null.
        if(item.getCus().equals("1")) {
            holder.setTextColor(R.id.tv_item_notice_user_title, Color.parseColor("#FF5E00"));
            // With setGone, true makes the view visible and false makes it gone.
            holder.setGone(R.id.iv_cus_icon, true);
        } else {
            holder.setTextColor(R.id.tv_item_notice_user_title, Color.parseColor("#333333"));
            holder.setGone(R.id.iv_cus_icon, false);
        }

        if (item.getUnRead() > 0) {
            holder.setText(R.id.tv_notice_unread_count,""+item.getUnRead());
            // setVisible false makes the badge INVISIBLE, so its space stays in the layout.
            holder.setVisible(R.id.tv_notice_unread_count, true);
        } else {
            holder.setText(R.id.tv_notice_unread_count,"0");
            holder.setVisible(R.id.tv_notice_unread_count, false);
        }

        GlideApp.with(mContext)
                .load(item.getIcon())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.err)
                .centerCrop()
                .into((RoundedImageView) holder.getView(R.id.tv_item_notice_user_avatar));
    }
}
