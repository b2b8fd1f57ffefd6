/*
 * Binds UserProfileBean entries to user cards with name, ID, signature, avatar and an optional
 * theme overlay, plus a follow button whose look depends on the list type fixed at construction.
 * The button is hidden first and shown only for type 1 or 2, so any other type renders cards
 * without it. Clicks on the button label and on its container both go to the host's child
 * listener.
 */
package com.obnolor.module.member.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obnolor.corelibrary.entity.UserProfileBean;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.module.member.R;

import java.util.List;

/**
 * @Descrip 关注列表
 */
public final class UserCardAdapter extends BaseQuickAdapter<UserProfileBean,BaseViewHolder> {
    //type为2 固定显示已关注 为1时按关注状态显示
    private int type;

    public UserCardAdapter(int layoutResId, @Nullable List<UserProfileBean> data, int type) {
        super(layoutResId, data);
        this.type=type;
    }
    @Override
    protected void convert(BaseViewHolder helper, UserProfileBean item) {
        helper.setText(R.id.tv_item_usr_name,item.getNickname());
        helper.setText(R.id.tv_item_usr_id,"ID "+item.getNo());
        helper.setText(R.id.tv_item_usr_text,item.getPersonalizedSignature());
        helper.addOnClickListener(R.id.tv_user_card);
        // Hiding the button before the type checks keeps a recycled card from holding on to an
        // earlier configuration.
        helper.setGone(R.id.ll_item_user_card_btn,false);
        if(type==2){
           helper.setGone(R.id.ll_item_user_card_btn,true);
            helper.setText(R.id.tv_user_card,"已关注");
            helper.setGone(R.id.icon_user_card,false);
        }
        if(type==1){//应该对当前页面的关注列表的状态进行改变
            // Followed users show the button with the followed text and no icon; others show the
            // icon with the follow text. After the host toggles isCollect and refreshes, the card
            // switches between the two.
            if(item.isCollect()){//关注
                helper.setGone(R.id.ll_item_user_card_btn,true);
                helper.setText(R.id.tv_user_card,"已关注");
                helper.setGone(R.id.icon_user_card,false);
            }else{
                helper.setGone(R.id.ll_item_user_card_btn,true);
                helper.setGone(R.id.icon_user_card,true);
                helper.setText(R.id.tv_user_card,"关注");
            }
        }
       helper.addOnClickListener(R.id.ll_item_user_card_btn);

        //设置用户的头像
        GlideApp.with(mContext).
                load(item.getIcon()).
                diskCacheStrategy(DiskCacheStrategy.ALL).
                error(R.mipmap.err).
                centerCrop().
                into((RoundedImageView) helper.getView(R.id.civ_item_usr_avatar));
        //主题设置
        if( item.getView() != null){
            GlideApp.with(mContext).load( item.getView().getImage()).into(((ImageView) helper.getView(R.id.iv_theme_avatar)));
        }

    }
}
