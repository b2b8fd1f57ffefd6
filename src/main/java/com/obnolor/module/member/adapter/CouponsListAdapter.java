/*
 * Coupon list without selection state. It applies the same screen-width sizing as the choosing
 * list and fills in the name, type text and expiry. The price text is set through setType. The "go
 * home" button in each row is registered for child clicks.
 */
package com.obnolor.module.member.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.corelibrary.util.dimen.DimenUtil;
import com.obnolor.module.member.R;
import com.obnolor.module.member.entity.CouponVo;

import java.math.BigDecimal;
import java.util.List;

public class CouponsListAdapter extends BaseQuickAdapter<CouponVo, BaseViewHolder> {

    //图片宽高
    private double proportion = 4.2;
    //价格比例
    private double priceProportion = 3.45;
    //屏幕宽度
    private int w;
    private int h;
    private int nameW;

    public CouponsListAdapter(int layoutResId, @Nullable List<CouponVo> data, Context context) {
        super(layoutResId, data);
        // Card width is the screen width less 20dp. The height and the price width divide it by
        // 4.2 and 3.45 and truncate to whole pixels.
        this.w = CommonUtil.getScreenWidth() - DimenUtil.dip2px(context,20);
        this.h = (int) (this.w / proportion);
        this.nameW = (int) (this.w / priceProportion);
    }

    @Override
    protected void convert(BaseViewHolder holder,final CouponVo item) {
        //设置图片宽高
        RelativeLayout relativeLayout = holder.getView(R.id.rl_coupons_wrap);
        ViewGroup.LayoutParams pl = relativeLayout.getLayoutParams();
        pl.width = w;
        pl.height = h;
        relativeLayout.setLayoutParams(pl);
        AppCompatTextView textView = holder.getView(R.id.tv_price);
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        layoutParams.width = nameW;
        textView.setLayoutParams(layoutParams);
        // Registering the id makes a tap on this button reach the adapter's
        // OnItemChildClickListener instead of the item click.
        holder.addOnClickListener(R.id.btn_go_home);
        //优惠券名称
        holder.setText(R.id.tv_coupons_name,item.getName());
        //立减/折扣
        holder.setText(R.id.tv_coupons_type,item.getTypeStr());
        //到期时间
        holder.setText(R.id.tv_coupons_end_time,"到期时间:" + item.getOverdueTime());
        //设置优惠券类型
        setType(item,holder);
    }

    private void setType(CouponVo item,BaseViewHolder holder){
        // Type 2 is a discount: amt times ten, without trailing zeros, so 0.9 shows "9折". Types outside 0 to 2
        // keep the old price text.
        switch (item.getType()){
            //立减
            case 0:
                // The amount is concatenated in its own string form, so its scale shows; for
                // example, 3.50 gives "3.50元".
                holder.setText(R.id.tv_price,item.getAmt() + "元");
                break;
            //满减
            case 1:
                holder.setText(R.id.tv_price,item.getAmt() + "元");
                break;
            //折扣
            case 2:
                holder.setText(R.id.tv_price,(item.getAmt().multiply(new BigDecimal(10))).stripTrailingZeros().toPlainString() + "折");
                break;
        }
    }
}
