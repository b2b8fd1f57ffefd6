/*
 * Shows each user search result with a circular avatar, nickname, signature and last active time.
 */
package com.obnolor.module.home.adapter;

import android.support.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.module.home.R;
import com.obnolor.module.home.entity.UserSearchResultBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SearchAdapter extends BaseQuickAdapter<UserSearchResultBean , BaseViewHolder> {
    public SearchAdapter(int layoutResId, @Nullable List<UserSearchResultBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserSearchResultBean item) {
        // A failed avatar load shows the err mipmap; DiskCacheStrategy.ALL stores both the
        // original and the transformed image.
        GlideApp.with(mContext)
                .load(item.getIcon())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.err)
                .centerCrop()
                .into((CircleImageView) helper.getView(R.id.item_user_message_avatar));

        helper.setText(R.id.item_user_message_nickname, item.getNickname());
        helper.setText(R.id.item_user_message_desc, item.getPersonalizedSignature());
        // A null active time shows "最近没有上线" instead; any non-null string, even an empty one, is
        // shown as given.
        String timer = item.getActiveTime() == null ? "最近没有上线" : item.getActiveTime() ;
        helper.setText(R.id.item_user_message_active_timer, timer);
    }
}
