/*
 * Shows image URLs as square rounded thumbnails. Their side is a quarter of the screen width minus
 * 14dp, computed once in the constructor and applied to every bound view before Glide loads the
 * image center-cropped with full disk caching.
 */
package com.obnolor.module.member.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.corelibrary.util.dimen.DimenUtil;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.module.member.R;

import java.util.ArrayList;

/**
 * @Descript 头像
 */
public class PhotoFigureAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    //高宽
    private int wh;
    public PhotoFigureAdapter(int layoutResId, @Nullable ArrayList<String> data, Context context) {
        super(layoutResId, data);
        // Computed once, so every row of this adapter shares the same side length.
        this.wh=CommonUtil.getScreenWidth()/4-DimenUtil.dip2px(context,14);
    }
    @Override
    protected void convert(BaseViewHolder helper, String item) {
        RoundedImageView civ = helper.getView(R.id.civ_avatar);
        //对高宽的设置
        ViewGroup.LayoutParams o=civ.getLayoutParams();
        // Height and width both take wh, so every cell is square whatever the image's aspect
        // ratio.
        o.height=wh;
        o.width=wh;
        civ.setLayoutParams(o);
        //进行图片的展示
        GlideApp.with(mContext).
                load(item).
                diskCacheStrategy(DiskCacheStrategy.ALL).
                error(R.mipmap.err).
                centerCrop().
                into(civ);
    }

}
