/*
 * Binds CategoryItemBean items into list rows, showing each item's name and loading its pic with
 * Glide.
 */
package com.obnolor.module.partner.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.corelibrary.entity.CategoryItemBean;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.module.partner.R;

import java.util.List;

public class CategoryAdapter extends BaseQuickAdapter<CategoryItemBean, BaseViewHolder> {

    public CategoryAdapter(int layoutResId, @Nullable List<CategoryItemBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryItemBean item) {
        helper.setText(R.id.tv_category_menu_text, item.getName());
        // Registers the image as a child click target, so taps on it reach the adapter's child
        // click listener along with the row position.
        helper.addOnClickListener(R.id.iv_category_menu_img);
        AppCompatImageView imageView = helper.getView(R.id.iv_category_menu_img);
        AppCompatTextView textView = helper.getView(R.id.tv_category_menu_text);
        textView.getPaint();
        // Caches both original and resized images on disk, shows the err mipmap when loading
        // fails, and center-crops the picture to fill the view.
        GlideApp.with(mContext).
                load(item.getPic()).
                diskCacheStrategy(DiskCacheStrategy.ALL).
                error(R.mipmap.err).
                centerCrop().
                into(imageView);
    }
}
