/*
 * Binds each game choice: its name is coloured and its cover is faded by the selected flag, and
 * the cover is loaded with Glide. Both the name and the cover are registered as child-click
 * targets.
 */
package com.obnolor.module.order.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.corelibrary.entity.CategoryItemBean;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.module.order.R;

import java.util.List;

/**
 * The games of the quick order, in a horizontal row: cover and name, the chosen one in orange.
 * Taps on the cover or the name reach the child-click listener.
 */
public class ChooseCategoryAdapter extends BaseQuickAdapter<CategoryItemBean, BaseViewHolder> {

    public ChooseCategoryAdapter(int layoutResId, @Nullable List<CategoryItemBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryItemBean item) {
        // Selected names use #FFAC08 and the others #333333.
        helper.setText(R.id.tv_category_menu_text, item.getName())
              .setTextColor(R.id.tv_category_menu_text,
                      Color.parseColor(item.isSelected() ? "#FFAC08" : "#333333"))
              .addOnClickListener(R.id.iv_category_menu_img)
              .addOnClickListener(R.id.tv_category_menu_text);
        AppCompatImageView imageView = helper.getView(R.id.iv_category_menu_img);
        // Unselected covers are drawn at 60% opacity; the selected one is fully opaque.
        imageView.setAlpha(item.isSelected() ? 1f : 0.6f);
        // The cover is cached on disk, center-cropped, and replaced by R.mipmap.err when loading
        // fails.
        GlideApp.with(mContext)
                .load(item.getPic())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.err)
                .centerCrop()
                .into(imageView);
    }
}
