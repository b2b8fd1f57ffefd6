/*
 * Binds full-screen video posts, filling in the avatar, praise and comment counts, a video player
 * with its cover, a location line, author details, a booking price bar, praise and follow state,
 * and child click listeners. The price bar and the comment bar appear only for service posts whose
 * member id differs from the logged-in member's. Taps on child views are registered here and
 * passed through the base adapter's child-click listener, so the hosting screen decides what each
 * tap does.
 */
package com.obnolor.module.found.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.view.Window;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obnolor.corelibrary.util.LogUtils;
import com.obnolor.corelibrary.util.UserDataUtils;
import com.obnolor.corelibrary.util.dimen.DimenUtil;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.corelibrary.util.unit.Unit;
import com.obnolor.module.found.R;
import com.obnolor.module.found.base.MyJzvdStd;
import com.obnolor.module.found.entity.DynamicListBean;

import java.util.List;

/**
 * 发现列表页面 顶部Tab《抖音》的适配器
 */
public class DynamicTikTokListAdapter extends BaseQuickAdapter<DynamicListBean, BaseViewHolder> {

    private AlertDialog DIALOG;
    private Window window;
    private Context context;

    /**
     * The context is stored in a field, but binding uses the base adapter's mContext.
     */
    public DynamicTikTokListAdapter(int layoutResId, @Nullable List<DynamicListBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicListBean item) {
        RoundedImageView iv_like = helper.getView(R.id.iv_like);
        GlideApp.with(mContext).load(item.getIcon()).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_like);

        helper.setText(R.id.tv_found_shareNum, item.getCountPraise());//点赞数量
        helper.setText(R.id.tv_shareNum, item.getCountComment());//评论数量
        final MyJzvdStd jz_player = helper.getView(R.id.jz_player);
        // setUp runs on every bind, so a recycled player gets the new post's video address.
        jz_player.setUp(item.getVideo(), "示例应用");// 设置播放地址和标题
        // This is a static flag shared by every player instance, so each bind resets the Wi-Fi
        // warning state for all players, not just this row's.
        MyJzvdStd.WIFI_TIP_DIALOG_SHOWED = false;// 重置wifi提示状态
        jz_player.widthRatio = DimenUtil.getScreenWidth();
        // Only an empty cover string skips loading; a null one still goes to Glide.
        if (!"".equals(item.getImageCover())) {
            // 使用Glide加载封面
            GlideApp.with(mContext).load(item.getImageCover()).diskCacheStrategy(DiskCacheStrategy.ALL).into(jz_player.thumbImageView);
        }

        LinearLayoutCompat ll_city = helper.getView(R.id.ll_city);
        // The line is hidden only when both city and province are empty strings, but the text
        // shows city and address, not province. Example: city "", province "X", address "Y" shows
        // "·Y".
        if ("".equals(item.getCity()) && "".equals(item.getProvince())) {
            ll_city.setVisibility(View.GONE);
        } else {
            ll_city.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_found_city, item.getCity() + "·" + item.getAddress());
        }

        //设置动态发布人名称
        helper.setText(R.id.tv_found_name, item.getNickname());
        //设置动态内容
        helper.setText(R.id.tv_found_content, item.getContent());


        /**
         * 设置技能的 价格或者显示和隐藏
         */
        String memberId = "";

        try {
            // If reading the user data throws, the error is logged and memberId stays empty. The
            // ownership check below then treats the post as someone else's, unless the post's
            // member id is also empty.
            memberId = UserDataUtils.getUserData().getMemberId();
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }

        // Example: a service post by member 7 viewed by member 9 shows "立即约   " followed by the
        // price text and unit; the same post viewed by member 7 hides both bars.
        if (Boolean.TRUE.equals(item.getService()) && !memberId.equals(item.getMemberId())) {
            String unit = Unit.getUnit(item.getInfo().getUnit());
            String defaultPriceText;
            // A discount of "0" uses the plain unit price text; any other value uses the
            // discounted price text.
            if (item.getInfo().getDiscount().equals("0")) {
                defaultPriceText = item.getInfo().getUnitText();
            } else {
                defaultPriceText = item.getInfo().getPriceAfterDiscountText();
            }
            String starNightPriceStr = "立即约   " + defaultPriceText + unit;
            helper.setText(R.id.tv_found_money, starNightPriceStr);
            helper.getView(R.id.ll_found_money).setVisibility(View.VISIBLE);
            helper.getView(R.id.ll_comment).setVisibility(View.VISIBLE);
        } else {//金额层的显示和隐藏
            LinearLayoutCompat ll_found_money = helper.getView(R.id.ll_found_money);
            ll_found_money.setVisibility(View.GONE);
            //隐藏底部的评论栏
            LinearLayoutCompat ll_comment = helper.getView(R.id.ll_comment);
            ll_comment.setVisibility(View.GONE);
        }


        //设置发布人性别
        int gender = item.getGender();
        AppCompatImageView ivSex = helper.getView(R.id.iv_found_sex);
        // Any gender value other than 1, including 0 or an unset value, gets the woman icon.
        if (gender == 1) {
            ivSex.setImageResource(R.mipmap.found_module_man);
        } else {
            ivSex.setImageResource(R.mipmap.found_module_woman);
        }

        //设置是否已点赞
        AppCompatImageView hiv = helper.getView(R.id.iv_found_share);
        // valueOf boxes the praise flag, which is unboxed again for the test.
        Boolean is_praise = Boolean.valueOf(item.isPraise());
        if (is_praise) {
            hiv.setImageResource(R.mipmap.found_module_is_love);
        } else {
            hiv.setImageResource(R.mipmap.found_module_heart);
        }

        //判断自己是否关注该发布人
        if (item.isFocus()) {
            //已关注，隐藏关注图标
            AppCompatImageView iv = helper.getView(R.id.iv_found_focus);
            iv.setVisibility(View.GONE);
        } else {
            //未关注，显示关注图标
            AppCompatImageView iv = helper.getView(R.id.iv_found_focus);
            iv.setVisibility(View.VISIBLE);
        }

        //添加子item的点击事件监听
        helper.addOnClickListener(R.id.ll_found_share);
        helper.addOnClickListener(R.id.ll_found_money);
        helper.addOnClickListener(R.id.iv_comment);
        helper.addOnClickListener(R.id.iv_share);
        helper.addOnClickListener(R.id.iv_like);
        helper.addOnClickListener(R.id.iv_found_focus);
        helper.addOnClickListener(R.id.iv_found_back);
        helper.addOnClickListener(R.id.iv_found_little);


    }
}
