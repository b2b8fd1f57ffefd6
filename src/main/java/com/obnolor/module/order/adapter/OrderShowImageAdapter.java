/*
 * Displays a list of image URLs as fixed-size square thumbnails for viewing only. The tile side is
 * computed once in the constructor from the screen width. convert applies it with small margins,
 * loads the image through Glide, and hides the camera and delete controls that the tile layout
 * also holds. Taps on the image go to the item-child click listener.
 */
package com.obnolor.module.order.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.util.dimen.DimenUtil;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.module.order.R;

import java.util.List;

public class OrderShowImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * This is the side length in pixels of every square tile. It is fixed for the adapter's
     * lifetime, so a later change in screen width is not picked up.
     */
    private int width;

    public OrderShowImageAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
        // The screen width minus 75dp is split four ways with integer division. For example, a
        // 1080px screen at 3x density gives (1080 - 225) / 4 = 213px.
        width = (DimenUtil.getScreenWidth() - DimenUtil.dip2px(AppConf.getApplication(), 75f)) / 4;

    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // controller setting
        LinearLayoutCompat controllerParent = helper.getView(R.id.ll_wrap_show);

        ViewGroup.LayoutParams layoutParams = controllerParent.getLayoutParams();

        ViewGroup.MarginLayoutParams mParams;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            mParams = (ViewGroup.MarginLayoutParams) layoutParams;
        } else {
            mParams = new ViewGroup.MarginLayoutParams(layoutParams);
        }
        int bottom = DimenUtil.dip2px(AppConf.getApplication(), 5);
        int right = DimenUtil.dip2px(AppConf.getApplication(), 5);
        // Each tile gets 5dp of space on its right and bottom, which separates neighboring tiles.
        mParams.setMargins(0, 0, right, bottom);

        // Width and height get the same value, which makes each tile square.
        controllerParent.getLayoutParams().width = controllerParent.getLayoutParams().height = width;


        // DiskCacheStrategy.ALL caches both the original and the transformed image on disk.
        // centerCrop fills the square and trims the overflow.
        GlideApp.with(mContext)
                .load(item)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into((ImageView) helper.getView(R.id.iv_order_image));

        // These tiles are not editable, so the camera and delete controls are GONE on every bind.
        helper.setGone(R.id.iv_order_select_camera, false);
        helper.setGone(R.id.iv_order_delete, false);

        helper.addOnClickListener(R.id.iv_order_image);//整个ImageLayout的点击事件，用来预览原图
    }
}
