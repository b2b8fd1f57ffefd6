/*
 * Binds MemberBlackBean entries to blocked-user rows showing ID, signature, nickname and an avatar
 * that Glide loads with full disk caching and an error placeholder.
 */
package com.obnolor.module.member.adapter;

import android.support.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.module.member.R;
import com.obnolor.module.member.entity.MemberBlackBean;

import java.util.List;

/**
 * @Descript 黑名单列表
 */
public class MemberBlackListAdapter extends BaseQuickAdapter<MemberBlackBean,BaseViewHolder> {
    public MemberBlackListAdapter(int layoutResId, @Nullable List<MemberBlackBean> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, MemberBlackBean item) {
        // The ID is shown after the literal prefix "ID ".
        helper.setText(R.id.tv_item_usr_id,"ID "+item.getNo());
        helper.setText(R.id.tv_item_usr_text,item.getPersonalizedSignature());
        helper.setText(R.id.tv_item_usr_name,item.getNickname());
        GlideApp.with(mContext).
                load(item.getIcon()).
                diskCacheStrategy(DiskCacheStrategy.ALL).
                error(R.mipmap.err).
                centerCrop().
                into((RoundedImageView) helper.getView(R.id.civ_item_usr_avatar));

        // Registering both click and long click on the same wrapper lets the host tell a tap from
        // a long press through separate child listeners, each reporting the row position.
        helper.addOnClickListener(R.id.ll_wrap);
        helper.addOnLongClickListener(R.id.ll_wrap);
    }
}
