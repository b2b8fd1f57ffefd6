/*
 * Shows a post's pictures as cells of one fixed square size chosen in the constructor: a single
 * picture gets a large square, and any other count gets a third of the remaining width. Each bind
 * gives the image view new layout params of that size and loads the URL center-cropped.
 */
package com.obnolor.module.found.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutCompat;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.util.dimen.DimenUtil;
import com.obnolor.module.found.R;

import java.util.List;

/**
 * 标签图片适配器
 */
public class DynamicLabelImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private int width, height;

    public DynamicLabelImageAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);

        int screenWidth = DimenUtil.getScreenWidth();
        int totalPadding = DimenUtil.dip2px(AppConf.getApplication(), 116);
        int totalPadding2 = DimenUtil.dip2px(AppConf.getApplication(), 186);
        //只有一个的时候
        if (data.size() == 1){
            height = width = screenWidth - totalPadding2;
        }else {
            height = width = (screenWidth - totalPadding) / 3;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        AppCompatImageView labelImage = helper.getView(R.id.iv_found_dynamic_image);
        //改变大小
        LinearLayoutCompat.LayoutParams imageLayoutParams = new LinearLayoutCompat.LayoutParams(width, height);
        labelImage.setLayoutParams(imageLayoutParams);
        //更新图片展示
        if (item != null) {
            //标签的图片
            GlideApp.with(mContext).load(item).centerCrop().into(((ImageView) helper.getView(R.id.iv_found_dynamic_image)));
        }
    }
}
