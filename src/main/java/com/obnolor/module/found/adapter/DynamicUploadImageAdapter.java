/*
 * Binds the image grid of the post editor. Each entry is an add button, a picked local file or a
 * remote image, drawn in a square cell whose side is a third of the screen width less 44dp. Flags
 * on each entry decide which of the camera button, image area, play badge and whole cell are
 * visible. Child click listeners for the delete, image, camera and play views are registered so
 * the hosting screen can handle those taps.
 */
package com.obnolor.module.found.adapter;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.corelibrary.util.dimen.DimenUtil;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.module.found.R;
import com.obnolor.module.found.entity.FoundUpItemBean;

import java.util.List;

/**
 * 发布动态 添加动态选择图片适配器
 */
public class DynamicUploadImageAdapter extends BaseQuickAdapter<FoundUpItemBean, BaseViewHolder> {

    private int width;
    private AppCompatImageView player;

    public DynamicUploadImageAdapter(int layoutResId, @Nullable List<FoundUpItemBean> data) {
        super(layoutResId, data);
        // Example: on a 1080px screen where 44dp comes to 132px, each cell side is (1080 - 132) /
        // 3 = 316.
        width = (DimenUtil.getScreenWidth() - DimenUtil.dip2px(AppConf.getApplication(), 44)) / 3;
    }


    @Override
    protected void convert(BaseViewHolder helper, FoundUpItemBean item) {
        // 获取item 容器 LinearLayout组件
        LinearLayoutCompat containerView = helper.getView(R.id.ll_item_wrap);
        // 获取容器的布局
        ViewGroup.LayoutParams layoutParams = containerView.getLayoutParams();


        // 设置间距
        ViewGroup.MarginLayoutParams lp = null;
        // Margins can only be set on MarginLayoutParams, so other params types are wrapped in a
        // new MarginLayoutParams object.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            lp = (ViewGroup.MarginLayoutParams) layoutParams;
        } else {
            lp = new ViewGroup.MarginLayoutParams(layoutParams);
        }
        int magrin = DimenUtil.dip2px(AppConf.getApplication(), 11);
        // Each cell gets 11dp of space on its right and bottom; three cells take 33dp of the 44dp
        // subtracted in the width formula.
        lp.setMargins(0, 0, magrin, magrin);

        // 设置布局宽高
        layoutParams.width = width;
        layoutParams.height = width;

        //判断是否为添加按钮显示添加按钮
        if (item.isMethod()) {
            // In this helper, setGone(id, true) makes the view visible. The add entry shows the
            // camera button and hides the image area.
            helper.setGone(R.id.iv_found_select_camera, true);
            helper.setGone(R.id.rl_found_image, false);
            helper.addOnClickListener(R.id.iv_found_select_camera);

        } else {
            helper.setGone(R.id.iv_found_select_camera, false);
            helper.setGone(R.id.rl_found_image, true);

        }

        //判断应该显示播放按钮时才显示播放按钮
        if (item.isPlayerMethod()) {
            // The play badge is shown and made clickable only for entries that have the play flag
            // set.
            helper.setGone(R.id.iv_found_play, true);
            helper.addOnClickListener(R.id.iv_found_play);
        } else {
            helper.setGone(R.id.iv_found_play, false);
        }



        //判断应该显示才显示条目
        if (item.isShow()) {
            // A hidden entry collapses its whole cell with GONE, so the cell takes no space in the
            // grid.
            helper.setGone(R.id.ll_item_wrap, true);
        } else {
            helper.setGone(R.id.ll_item_wrap, false);
        }

        //设置图片资源
        if (!item.getFileOldPath().equals("")) {
            Uri uri = CommonUtil.getUri(mContext, item.getFileOldPath());
            // Local files cache only the decoded resource on disk, while remote urls cache both
            // the original and the resource.
            GlideApp.with(mContext).load(uri).diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop().into((ImageView) helper.getView(R.id.iv_found_image));
        } else {
            GlideApp.with(mContext).load(item.getUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into((ImageView) helper.getView(R.id.iv_found_image));
        }



        // Delete and image taps are registered for every entry, including the add-button entry.
        helper.addOnClickListener(R.id.iv_found_delete);
        helper.addOnClickListener(R.id.iv_found_image);
    }
}
