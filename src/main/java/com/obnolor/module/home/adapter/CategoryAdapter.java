/*
 * Renders each category as a text name and an image from the item's picture URL, with a
 * child-click hook on the image that the adapter's owner receives.
 */
package com.obnolor.module.home.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.corelibrary.entity.CategoryItemBean;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.module.home.R;

import java.util.List;

public class CategoryAdapter extends BaseQuickAdapter<CategoryItemBean, BaseViewHolder> {

    public CategoryAdapter(int layoutResId, @Nullable List<CategoryItemBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, CategoryItemBean item) {
        holder.setText(R.id.tv_category_menu_text, item.getName());
        // Clicks on the image, not on the whole row, reach the owner's item-child click listener.
        holder.addOnClickListener(R.id.iv_category_menu_img);
        AppCompatImageView img = holder.getView(R.id.iv_category_menu_img);
        AppCompatTextView s = holder.getView(R.id.tv_category_menu_text);
        TextPaint text = s.getPaint();
        // Glide caches the picture on disk, crops it to fill the view and falls back to the err
        // image on failure.
        GlideApp
                .with(mContext)
                .load(item.getPic())//加载路径
                .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存
                .error(R.mipmap.err)
                .centerCrop()
                .into((img));
    }
}
