/*
 * Renders a coupon list in which each row shows whether the coupon is chosen. isChose decides the
 * background image, the check icon and the text colours. The constructor derives the card width,
 * card height and price width from the screen width once. convert applies those sizes to every row
 * and fills in the name, type, expiry and price. setType formats the price according to the coupon
 * type.
 */
package com.obnolor.module.member.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.corelibrary.util.dimen.DimenUtil;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.module.member.R;
import com.obnolor.module.member.entity.CouponVo;

import java.math.BigDecimal;
import java.util.List;

/**
 * @Description:返回接单优惠券列表
 */
public class CouponsChooseListAdapter extends BaseQuickAdapter<CouponVo, BaseViewHolder> {

    //图片宽高
    private double proportion = 4.2;
    //价格比例
    private double priceProportion = 3.45;
    //屏幕宽度
    private int w;
    /**
     * Card height is the width divided by 4.2, and the price column is the width divided by 3.45.
     * Both are truncated to whole pixels.
     */
    private int h;
    private int nameW;

    public CouponsChooseListAdapter(int layoutResId, @Nullable List<CouponVo> data, Context context) {
        super(layoutResId, data);
        // The width is the screen width less 20dp. For example, a 1080px screen at density 3 gives
        // 1080 - 60 = 1020, so h = (int)(1020 / 4.2) = 242 and nameW = (int)(1020 / 3.45) = 295.
        this.w = CommonUtil.getScreenWidth() - DimenUtil.dip2px(context, 20);
        this.h = (int) (this.w / proportion);
        this.nameW = (int) (this.w / priceProportion);
    }

    @Override
    protected void convert(BaseViewHolder holder,final CouponVo item) {
        AppCompatImageView imageView = holder.getView(R.id.iv_coupons_bg);
        AppCompatImageView cb = holder.getView(R.id.iv_select_btn);
        // Only the string "1" counts as chosen; every other value takes the grey styling. Both
        // branches set all four colours and both images, so a recycled row never keeps the other
        // state's look.
        if (item.getIsChose().equals("1")) {
            holder.setTextColor(R.id.tv_price, Color.parseColor("#333333"));
            holder.setTextColor(R.id.tv_coupons_name, Color.parseColor("#333333"));
            holder.setTextColor(R.id.tv_coupons_type, Color.parseColor("#FF6600"));
            holder.setTextColor(R.id.tv_coupons_end_time, Color.parseColor("#999999"));
            // Glide loads the local image into the view and shows the err image if loading fails.
            GlideApp.with(mContext).load(R.mipmap.coupons_checked)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.err).fitCenter().into(imageView);
            GlideApp.with(mContext).load(R.mipmap.coupons_checked_icon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.err).fitCenter().into(cb);
        } else {
            holder.setTextColor(R.id.tv_price, Color.parseColor("#A3A3A3"));
            holder.setTextColor(R.id.tv_coupons_name, Color.parseColor("#A3A3A3"));
            holder.setTextColor(R.id.tv_coupons_type, Color.parseColor("#A3A3A3"));
            holder.setTextColor(R.id.tv_coupons_end_time, Color.parseColor("#A3A3A3"));
            GlideApp.with(mContext).load(R.mipmap.coupons_un_checked)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.err).fitCenter().into(imageView);
            GlideApp.with(mContext).load(R.mipmap.coupons_un_checked_icon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.err).fitCenter().into(cb);
        }
        // The image is made visible on every bind, whatever the row showed before.
        imageView.setVisibility(View.VISIBLE);
        RelativeLayout relativeLayout = holder.getView(R.id.rl_coupons_wrap);
        // All rows get the same fixed card size, and it is reapplied on each bind because rows are
        // recycled.
        ViewGroup.LayoutParams pl = relativeLayout.getLayoutParams();
        pl.width = w;
        pl.height = h;
        relativeLayout.setLayoutParams(pl);
        AppCompatTextView textView = holder.getView(R.id.tv_price);
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        layoutParams.width = nameW;
        textView.setLayoutParams(layoutParams);
        //设置优惠券类型
        setType(item,holder);
        //优惠券名称
        holder.setText(R.id.tv_coupons_name,item.getName());
        //立减/折扣
        holder.setText(R.id.tv_coupons_type,item.getTypeStr());
        //到期时间
        holder.setText(R.id.tv_coupons_end_time,"到期时间:" + item.getOverdueTime());
    }

    private void setType(CouponVo item, BaseViewHolder holder){
        // Types 0 and 1 show the amount in yuan. Type 2 shows amt times ten, keeping any fraction, so 0.85
        // becomes "8.5折". Any other type leaves the price text from the previous bind.
        switch (item.getType()){
            //立减
            case 0:
                // The BigDecimal's own string keeps its scale, so 5.00 shows "5.00元".
                holder.setText(R.id.tv_price,item.getAmt() + "元");
                break;
            //满减
            case 1:
                holder.setText(R.id.tv_price,item.getAmt() + "元");
                break;
            //折扣
            case 2:
                // toPlainString avoids exponent form after stripping zeros. For example, 1.0 × 10
                // = 10.0, which strips to 1E+1, and toPlainString then gives "10折".
                holder.setText(R.id.tv_price,(item.getAmt().multiply(new BigDecimal(10))).stripTrailingZeros().toPlainString() + "折");
                break;
        }
    }
}
