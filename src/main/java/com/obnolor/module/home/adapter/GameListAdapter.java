/*
 * Fills one game-list row per HomeListBean: profile text, score and order count, a price block, a
 * label, an optional official badge, the voice length and an avatar. The price block shows either
 * one price, or a discounted price beside the original price struck through. Clicks on the play
 * area are passed out through the item-child listener. The context field is used only by
 * setLabelAdapter, to build a horizontal layout manager for a nested label list.
 */
package com.obnolor.module.home.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.corelibrary.util.unit.Unit;
import com.obnolor.module.home.R;
import com.obnolor.module.home.entity.HomeListBean;

import java.util.List;

public class GameListAdapter extends BaseQuickAdapter<HomeListBean, BaseViewHolder> {

    private Context context;
    public GameListAdapter(int layoutResId, @Nullable List<HomeListBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeListBean item) {
        //基本信息
        holder.setText(R.id.tv_nickname, item.getNickname());
        holder.setText(R.id.tv_desc, item.getDescription());
        holder.setText(R.id.tv_game_evaluation_number, item.getScore());
        holder.setText(R.id.tv_game_order_number, "接单量:  " + item.getReceiveCount());
        // The discounted price and the original price share the same unit text from Unit.getUnit.
        String unit = Unit.getUnit(item.getUnit());
        holder.setText(R.id.tv_game_price_discount_unit, unit);
        holder.setText(R.id.tv_game_price_unit, unit);
        //设置价格横岗线
        AppCompatTextView price = holder.getView(R.id.tv_game_price);
        AppCompatTextView priceUnit = holder.getView(R.id.tv_game_price_unit);
        // Strike-through is added to the paint's existing flags on these two
        // views.
        price.getPaint().setFlags(price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //横岗线
        priceUnit.getPaint().setFlags(priceUnit.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //横岗线
        //设置价格
        if (item.getDiscount().equals("0")) {
            holder.setText(R.id.tv_game_price_discount, item.getAmtPrice()); //显示折扣后的价格
            price.setVisibility(View.GONE); //折扣前
            // BaseViewHolder.setVisible hides with INVISIBLE, so the unit keeps its space, while
            // the price beside it uses GONE.
            holder.setVisible(R.id.tv_game_price_unit, false); //折扣前价格单位
        } else {
            holder.setText(R.id.tv_game_price_discount, item.getPriceAfterDiscountText()); //显示折扣后的价格
            holder.setText(R.id.tv_game_price, item.getAmtPrice()); //显示折扣前的价格
            price.setVisibility(View.VISIBLE); //折扣前
            holder.setVisible(R.id.tv_game_price_unit, true); //折扣前价格单位
        }
        //设置label
        HomeListBean.Label label = item.getLabel();
        // The label object is dereferenced directly, so each item needs a non-null label.
        holder.setText(R.id.tv_label, label.getName());
        //设置官方标签
        AppCompatImageView offiLabel = holder.getView(R.id.list_official_label);
        // The badge shows only when the activity icon string is non-empty; otherwise it is hidden
        // so that a recycled row drops a badge from an earlier item.
        if (!TextUtils.isEmpty(item.getActIcon())) {
            offiLabel.setVisibility(View.VISIBLE);
            GlideApp
                    .with(mContext)
                    .load(item.getActIcon())//加载路径
                    .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存
                    .error(R.mipmap.err)
                    .centerCrop()
                    .into((offiLabel));
        } else {
            offiLabel.setVisibility(View.GONE);
        }
        //语音信息
        HomeListBean.UrlBean voiceUrlBean = item.getVoiceUrl();
        // The voice length is followed by the ” sign, e.g. 15 shows as 15”.
        holder.setText(R.id.tv_timer_numb, voiceUrlBean.getLength() + "”");
        holder.addOnClickListener(R.id.ll_play_media_wrap);

        //加载头像
        GlideApp
                .with(mContext)
                .load(item.getIcon())//加载路径
                .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存
                .error(R.mipmap.err)
                .centerCrop()
                .into((RoundedImageView) holder.getView(R.id.riv_avatar));
    }


    /**
     * Puts the strings into a HomeLabelCell adapter laid out as one horizontal row, using the
     * context given to the constructor.
     */
    private void setLabelAdapter(RecyclerView rc, List<String> list) {
        HomeLabelCell homeLabelCell = new HomeLabelCell(
                R.layout.cell_home_label,
                list
        );
        rc.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rc.setAdapter(homeLabelCell);
    }

}
