/*
 * Fills one home-list row per HomeListBean with profile text, score, order count, a price block, a
 * label, an optional official badge and an avatar. It follows the same steps as GameListAdapter
 * but uses the home view IDs, shows no voice length or play hook, and removes the original-price
 * unit with GONE instead of INVISIBLE. The stored context is used only by setLabelAdapter, which
 * builds a horizontal, non-scrolling label list with HomeLabelCell.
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

public class HomeListAdapter extends BaseQuickAdapter<HomeListBean, BaseViewHolder> {
    private Context context;

    public HomeListAdapter(int layoutResId, @Nullable List<HomeListBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeListBean item) {
        //基本信息
        holder.setText(R.id.tv_nickname, item.getNickname());
        String description = item.getDescription();
        holder.setText(R.id.tv_desc, description);
        holder.setText(R.id.tv_home_evaluation_number, item.getScore());
        holder.setText(R.id.tv_home_order_number, "接单量:  " + item.getReceiveCount());
        //设置价格横岗线
        AppCompatTextView price = holder.getView(R.id.tv_home_price);
        AppCompatTextView priceUnit = holder.getView(R.id.tv_home_price_unit);
        // setFlags replaces the paint's whole flag set, so these two views end up with
        // strike-through as their only paint flag, unlike the OR with getFlags in GameListAdapter.
        priceUnit.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //横岗线
        price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //横岗线
        //设置价格
        String unit = Unit.getUnit(item.getUnit());
        holder.setText(R.id.tv_home_price_discount_unit, unit);
        holder.setText(R.id.tv_home_price_unit, unit);
        // A discount of exactly "0" shows the amount price alone and hides the original price and
        // its unit. Any other value, e.g. "8", shows the discounted text beside the amount price
        // struck through.
        if (item.getDiscount().equals("0")) {
            holder.setText(R.id.tv_home_price_discount, item.getAmtPrice()); //显示折扣后的价格
            price.setVisibility(View.GONE); //折扣前
            // setGone with false sets the view to GONE, so it takes no space in the layout.
            holder.setGone(R.id.tv_home_price_unit, false); //折扣前价格单位
        } else {
            holder.setText(R.id.tv_home_price_discount, item.getPriceAfterDiscountText()); //显示折扣后的价格
            holder.setText(R.id.tv_home_price, item.getAmtPrice()); //显示折扣前的价格
            price.setVisibility(View.VISIBLE); //折扣前
            holder.setGone(R.id.tv_home_price_unit, true); //折扣前价格单位
        }
        //设置label
        HomeListBean.Label label = item.getLabel();
        // The label object is dereferenced directly, so each item needs a non-null label.
        holder.setText(R.id.tv_label, label.getName());
        //设置官方标签
        AppCompatImageView offiLabel = holder.getView(R.id.official_label);
        // TextUtils.isEmpty treats a null icon and an empty icon alike, and both hide the badge.
        if (!TextUtils.isEmpty(item.getActIcon())) {
            offiLabel.setVisibility(View.VISIBLE);
            GlideApp
                    .with(mContext)
                    .load(item.getActIcon())//加载路径
                    .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存
                    .error(R.mipmap.err)
                    .centerCrop()
                    .into(offiLabel);
        } else {
            offiLabel.setVisibility(View.GONE);
        }
        //加载头像
        GlideApp
                .with(mContext)
                .load(item.getIcon())//加载路径
                .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存
                .error(R.mipmap.err)
                .centerCrop()
                .into((RoundedImageView) holder.getView(R.id.riv_avatar));
    }

    private void setLabelAdapter(RecyclerView rc, List<String> list) {
        HomeLabelCell homeLabelCell = new HomeLabelCell(
                R.layout.cell_home_label,
                list
        );
        rc.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)); // 装饰View ,布局平铺显示
        rc.setNestedScrollingEnabled(false); // 滚动阻断
        rc.setAdapter(homeLabelCell); // 子元素显示布局
    }

}
