/*
 * Renders UserProfileBean rows for a visit-history list, with the type fixed at construction
 * choosing between two text variants. convert fills the portrait, theme image, name, time, gender
 * styling and age, then registers the row wrapper for child clicks so the host's listener receives
 * taps with the row position. Because holders are recycled, each gender branch sets both the
 * background and the icon, so a reused row never keeps the previous item's gender look.
 */
package com.obnolor.module.member.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.corelibrary.entity.UserProfileBean;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.module.member.R;

import java.util.List;

/**
 * 历史适配器 type为2时候为我的访客
 */

public class HistoricalRecordAdapter extends BaseQuickAdapter<UserProfileBean,BaseViewHolder> {
    /**
     * Set only in the constructor; 2 selects the visit-count wording, and any other value hides
     * the access label.
     */
    private int type;
    public HistoricalRecordAdapter(int layoutResId, @Nullable List<UserProfileBean> data,int type) {
        super(layoutResId, data);
        this.type=type;
    }

    @Override
    protected void convert(BaseViewHolder holder, UserProfileBean mainGameListBean) {
        //头像设置
        String iconPath=mainGameListBean.getIcon();
        // A null icon path skips the portrait load and clears the portrait instead.
        if(iconPath!=null) {
            GlideApp.with(mContext).load(iconPath).centerCrop().into(((ImageView) holder.getView(R.id.iv_member_user_portrait)));
        }else{
            // Clearing cancels any pending load into the recycled view, so an earlier item's
            // portrait cannot arrive after the drawable has been reset.
            GlideApp.with(mContext).clear((ImageView) holder.getView(R.id.iv_member_user_portrait));
            ((ImageView) holder.getView(R.id.iv_member_user_portrait)).setImageDrawable(null);
        }
        //主题设置
        if(mainGameListBean.getView()!=null){
            GlideApp.with(mContext).load(mainGameListBean.getView().getImage()).into(((ImageView) holder.getView(R.id.iv_theme_avatar)));
        }

        holder.setText(R.id.tv_member_name,mainGameListBean.getNickname());
        holder.setText(R.id.tv_member_time,mainGameListBean.getLastTime());
        //修改性别
        LinearLayoutCompat wrapView=holder.getView(R.id.ll_member_wrap);
        AppCompatImageView sex=holder.getView(R.id.iv_member_sex_icon);
        // Only gender 1 gets the first style; every other value, including 0 or an unknown code,
        // falls to the second.
        if(mainGameListBean.getGender()==1){
            wrapView.setBackgroundResource(R.drawable.item_gender_border_sex);
            sex.setImageResource(R.mipmap.common_man_sex_icon);
        }else{
            wrapView.setBackgroundResource(R.drawable.item_border_sex_girl);
            sex.setImageResource(R.mipmap.common_sex_girl_icon);
        }
        // Prefixing an empty string turns the numeric age into a String before it is set as text.
        holder.setText(R.id.tv_member_age,""+mainGameListBean.getAge());
        // For example, a getNumber of 3 puts 3 into the visit-count template, and the content
        // label uses the "your page" wording.
        if(type==2){
            //第几次访问你，用于我的访客页面
            holder.setText(R.id.tv_member_access,"第"+mainGameListBean.getNumber()+"次访问您");
            holder.setText(R.id.tv_member_content,"访问了您的主页");
        }else{
            ((AppCompatTextView) holder.getView(R.id.tv_member_access)).setVisibility(View.GONE);
            holder.setText(R.id.tv_member_content,"访问了ta的主页");
        }
        // Taps on the wrapper reach the host through the adapter's child click listener.
        holder.addOnClickListener(R.id.ll_wrap);
    }
}
