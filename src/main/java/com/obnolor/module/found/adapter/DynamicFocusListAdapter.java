/*
 * Binds one card of the followed-users feed: a price label for skill items, post text, nickname,
 * praise count and icon, avatar, and a square picture box sized from the screen width. The box
 * shows the GIF thumbnail with a play icon for type 2 and the first image otherwise. When an item
 * has neither, the box is hidden and the text column takes its width. Praise taps go to the
 * adapter's item-child click listener.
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
 * 关注适配器
 */
public class DynamicFocusListAdapter extends BaseQuickAdapter<DynamicListBean, BaseViewHolder> {
    /**
     * Square picture size in pixels, computed once in the constructor and shared by every row.
     */
    private int height, width;

    public DynamicFocusListAdapter(int layoutResId, @Nullable List<DynamicListBean> data) {
        super(layoutResId, data);
        int screenWidth = DimenUtil.getScreenWidth();
        int totalPadding = DimenUtil.dip2px(AppConf.getApplication(), 31);
        // Half the screen after 31dp of padding; for example, on a 1080 px screen where dip2px
        // gives 93 px, this yields (1080 - 93) / 2 = 493, with integer division dropping the
        // remainder.
        width = (screenWidth - totalPadding) / 2;
        height = width;
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicListBean item) {
        AppCompatTextView tvTime = helper.getView(R.id.tv_found_focus_price);
        // Boolean.TRUE.equals treats a null service flag as not a skill.
        boolean isSkill = Boolean.TRUE.equals(item.getService());//判断是否为游戏技能
        if(isSkill){//是技能
            tvTime.setVisibility(View.VISIBLE);
        }else{//不是技能
            tvTime.setVisibility(View.GONE);
        }
        // getInfo must not be null; a null or empty name clears the label instead of building a
        // price.
        if(item.getInfo().getName()!=null&&!item.getInfo().getName().isEmpty()){
            String unit = Unit.getUnit(item.getInfo().getUnit()); //判断时间单位
            String disPrice = null;
            //查看当前商品是否有打折
            if(item.getInfo().getDiscount().equals("0")){//没打折
                disPrice = item.getInfo().getUnitText();//用原始单价
            }else{//有打折
                disPrice = item.getInfo().getPriceAfterDiscountText();//用打折单价
            }
            // The label is the name, two spaces, the chosen price and the unit text, with no space
            // between price and unit.
            String icon = item.getInfo().getName()+"  "+disPrice+unit;
            helper.setText(R.id.tv_found_focus_price, icon);
        } else {
            helper.setText(R.id.tv_found_focus_price, "");
        }
        //判断内容是否为空 为空则清空
        String content = item.getContent();
        if (content != null) {
            helper.setText(R.id.tv_found_focus_user_content, item.getContent());
        } else {
            helper.setText(R.id.tv_found_focus_user_content, "");
        }
        //用户昵称
        helper.setText(R.id.tv_found_focus_user_name, item.getNickname());
        //点赞量
        helper.setText(R.id.tv_found_focus_user_number, item.getCountPraise());
        //是否刷新图片
        String icon = item.getIcon();
        // A null avatar URL starts no load, so the view keeps what it showed before.
        if (icon != null) {
            //用户头像
            Glide.with(mContext).load(icon).into(((ImageView) helper.getView(R.id.iv_found_focus_user_portrait)));
        }
        //是否点赞
        boolean praise = item.isPraise();
        AppCompatImageView that = helper.getView(R.id.iv_found_focus_user_number);
        if (praise) {
            that.setImageResource(R.mipmap.found_module_selectlove);
        } else {
            that.setImageResource(R.mipmap.found_module_love);
        }
        //是不是视频
        AppCompatImageView playIc = helper.getView(R.id.iv_found_focus_user_play);
        int type = item.getType();
        List<String> imagescut = item.getImages();
        //两者都为空 隐藏图片 改变左侧LinearLayout大小
        if (imagescut.size() == 0 && "".equals(item.getImageGif())) {
            RelativeLayout imagescutLayout = helper.getView(R.id.rl_found_play_wrap);
            imagescutLayout.setVisibility(View.GONE);
            //改变左侧宽度
            LinearLayoutCompat layoutCompat = helper.getView(R.id.ll_found_focus_wrap);
            ViewGroup.LayoutParams layout = layoutCompat.getLayoutParams();
            // The text column takes the picture box's width.
            layout.width = width;
            layoutCompat.setLayoutParams(layout);

        } else {//位图改变大小
            // A recycled row may carry the width set above; the layout's wrap_content comes back.
            LinearLayoutCompat layoutCompat = helper.getView(R.id.ll_found_focus_wrap);
            ViewGroup.LayoutParams layout = layoutCompat.getLayoutParams();
            layout.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutCompat.setLayoutParams(layout);
            RelativeLayout imagescutInstinct = helper.getView(R.id.rl_found_play_wrap);
            imagescutInstinct.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams imagescutLayout = imagescutInstinct.getLayoutParams();
            imagescutLayout.width = width;
            imagescutLayout.height = height;
            imagescutInstinct.setLayoutParams(imagescutLayout);
        }
        // Only type 2 shows the play icon and the GIF thumbnail; every other type shows the first
        // image.
        if (type == 2) {//视频
            //显示播放键
            playIc.setVisibility(View.VISIBLE);
            //显示视频缩略图
            if (!"".equals(item.getImageGif())) {
                GlideApp.with(mContext).load(item.getImageGif()).centerCrop().into(((ImageView) helper.getView(R.id.iv_found_focus_user_image)));
            } else {
                // Clearing cancels any pending load for this view so a recycled row does not keep
                // the previous item's picture.
                GlideApp.with(mContext).clear((ImageView) helper.getView(R.id.iv_found_focus_user_image));
            }
        } else {
            playIc.setVisibility(View.GONE);
            if (!imagescut.isEmpty()) {
                //用户视图
                GlideApp.with(mContext).load(imagescut.get(0)).centerCrop().into(((ImageView) helper.getView(R.id.iv_found_focus_user_image)));
            } else {
                GlideApp.with(mContext).clear((ImageView) helper.getView(R.id.iv_found_focus_user_image));
            }
        }
        // Registered ids are reported to the adapter's item-child click listener, where the host
        // decides what a tap does.
        helper.addOnClickListener(R.id.iv_found_focus_user_number);//给点赞添加点击
        helper.addOnClickListener(R.id.tv_found_focus_user_number);//给用户头像后的点赞数添加点击
    }

}
