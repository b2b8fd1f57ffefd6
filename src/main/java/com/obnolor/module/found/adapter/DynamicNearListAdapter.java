/*
 * Binds nearby-post entries to cards, filling in the content, nickname, distance, avatar, an
 * optional skill price line and a square media tile that shows the first picture or the animated
 * image. The tile side is half the screen width less 31dp. It is computed once per adapter and
 * reused as the card width when a post has no media. Because rows are recycled between entries,
 * most branches that show or load something pair with one that hides, resets or clears it.
 */
package com.obnolor.module.found.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.util.dimen.DimenUtil;
import com.obnolor.corelibrary.util.unit.Unit;
import com.obnolor.module.found.R;
import com.obnolor.module.found.entity.DynamicListBean;

import java.util.List;

/**
 * 发现列表页面 顶部Tab《附近》的适配器
 */
public class DynamicNearListAdapter extends BaseQuickAdapter<DynamicListBean, BaseViewHolder> {
    private int height;
    /**
     * Example: on a 1080px-wide screen where dip2px turns 31dp into 93px, width is (1080 - 93) / 2
     * = 493 by integer division.
     */
    private int width = (DimenUtil.getScreenWidth() - DimenUtil.dip2px(AppConf.getApplication(), 31)) / 2;


    public DynamicNearListAdapter(int layoutResId, @Nullable List<DynamicListBean> data) {
        super(layoutResId, data);
        // Height equals width, so the media tile is square.
        height = width;
    }


    @Override
    protected void convert(BaseViewHolder helper, DynamicListBean item) {
        if (item.getContent() != null) {
            helper.setText(R.id.tv_found_near_user_content, item.getContent());
        } else {
            helper.setText(R.id.tv_found_near_user_content, "");
        }
        helper.setText(R.id.tv_found_near_user_name, item.getNickname());
        // The range is appended as it prints, followed by km, so a range printing as 1.5 shows as
        // "1.5km".
        helper.setText(R.id.tv_found_near_distance, item.getRange() + "km");
        String icon = item.getIcon();
        if (icon != null) {
            Glide.with(mContext).load(icon).into((ImageView) helper.getView(R.id.iv_found_near_user_portrait));
        }

        /**
         * 技能的显示和隐藏
         */
        AppCompatTextView tvDynamicNearPrice = helper.getView(R.id.tv_found_near_price);
        // Boolean.TRUE.equals counts a null service flag as false, so the price view is hidden.
        if (Boolean.TRUE.equals(item.getService())) {
            tvDynamicNearPrice.setVisibility(View.VISIBLE);
        } else {
            tvDynamicNearPrice.setVisibility(View.GONE);
        }

        // getInfo() must be non-null here. The price text is written only when a skill name
        // exists, and cleared otherwise.
        if (null != item.getInfo().getName() && !item.getInfo().getName().isEmpty()) {
            String unit = Unit.getUnit(item.getInfo().getUnit());
            String defaultPriceText;
            // A discount of "0" shows the plain unit price text; any other value shows the
            // discounted price text. The discount must not be null for this equals call.
            if (item.getInfo().getDiscount().equals("0")) {
                defaultPriceText = item.getInfo().getUnitText();
            } else {
                defaultPriceText = item.getInfo().getPriceAfterDiscountText();
            }
            // Example: name A, price text P and unit string U give "A PU", with one space after
            // the name and none before the unit.
            String nearPriceStr = item.getInfo().getName() + " " + defaultPriceText + unit;
            helper.setText(R.id.tv_found_near_price, nearPriceStr);
        } else {
            helper.setText(R.id.tv_found_near_price, "");
        }

        // 带播放按钮
        AppCompatImageView ivPlay = helper.getView(R.id.iv_found_near_user_play);

        int type = item.getType();
        List<String> pictures = item.getImages();
        item.getVideoCuts();

        // 无图片且无动图时隐藏图片区域
        if (pictures.size() == 0 && "".equals(item.getImageGif())) {
            RelativeLayout rlPlayWrap = helper.getView(R.id.rl_play_wrap);
            rlPlayWrap.setVisibility(View.GONE);
            // 重新设置父容器宽度
            LinearLayoutCompat llFoundNearWrap = helper.getView(R.id.ll_found_near_wrap);
            ViewGroup.LayoutParams layoutParams = llFoundNearWrap.getLayoutParams();
            // The text-only card is set to the tile width, so it lines up with cards that show
            // media.
            layoutParams.width = width;
            llFoundNearWrap.setLayoutParams(layoutParams);
        } else {
            // 有图片或动图时显示图片区域
            // A recycled row may carry the width set above; the layout's wrap_content comes back.
            LinearLayoutCompat llFoundNearWrap = helper.getView(R.id.ll_found_near_wrap);
            ViewGroup.LayoutParams wrapParams = llFoundNearWrap.getLayoutParams();
            wrapParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            llFoundNearWrap.setLayoutParams(wrapParams);
            RelativeLayout rlPlayWrap = helper.getView(R.id.rl_play_wrap);
            rlPlayWrap.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = rlPlayWrap.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            rlPlayWrap.setLayoutParams(layoutParams);
        }
        // 类型 2 时显示播放按钮
        if (type == 2) {
            ivPlay.setVisibility(View.VISIBLE);
            // 帖子图片
            if (!"".equals(item.getImageGif())) {
                GlideApp.with(mContext).load(item.getImageGif())
                        .centerCrop()
                        .into((ImageView) helper.getView(R.id.iv_found_near_user_image));
            } else {
                // Clearing cancels any pending load and blanks the view, so a recycled row does
                // not keep the previous post's picture.
                GlideApp.with(mContext).clear((ImageView) helper.getView(R.id.iv_found_near_user_image));
            }

        } else {
            ivPlay.setVisibility(View.GONE);
            // 帖子图片
            if (!pictures.isEmpty()) {
                GlideApp.with(mContext).load(pictures.get(0))
                        .centerCrop()
                        .into((ImageView) helper.getView(R.id.iv_found_near_user_image));
            } else {
                GlideApp.with(mContext).clear((ImageView) helper.getView(R.id.iv_found_near_user_image));
            }
        }
    }
}
