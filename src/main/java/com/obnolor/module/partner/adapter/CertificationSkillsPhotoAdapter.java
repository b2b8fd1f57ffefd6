/*
 * Binds image strings into a grid of square cells, each a third of the screen width less a small
 * gap, with a camera placeholder for short strings.
 */
package com.obnolor.module.partner.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.corelibrary.util.dimen.DimenUtil;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.module.partner.R;

import java.util.List;

public class CertificationSkillsPhotoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private final int itemWidth;

    public CertificationSkillsPhotoAdapter(int layoutResId, @Nullable List<String> data, Context context) {
        super(layoutResId, data);
        // Computed once from the screen width and 7dp in pixels, with integer division; for
        // example 1080 px wide and a 7dp value of 21 px give (1080 - 21) / 3 = 353 px.
        itemWidth = (CommonUtil.getScreenWidth() - DimenUtil.dip2px(context, 7)) / 3;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        RelativeLayout ll = helper.getView(R.id.rl_upload_skill_wrap);
        ViewGroup.LayoutParams layoutParams = ll.getLayoutParams();
        layoutParams.width = layoutParams.height = itemWidth;
        ll.setLayoutParams(layoutParams);
        RoundedImageView riv = helper.getView(R.id.item_skill_img);
        // Strings shorter than 10 characters get the camera_upload image; longer ones are loaded
        // by Glide as an address.
        if (item.length() < 10) {
            GlideApp.with(mContext).load(R.mipmap.camera_upload).into(riv);
        } else {
            GlideApp.with(mContext).load(item).into(riv);
        }
        helper.addOnClickListener(R.id.item_skill_img);
        helper.addOnClickListener(R.id.item_skill_icon);
    }
}
