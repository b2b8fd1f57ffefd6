/*
 * Shows top-up packages as fixed-width tiles, two per row: the truncated amount, the price with a
 * currency sign, and a selected or unselected style taken from the bean's status flag. Selection
 * lives on the beans, so the host must flip status and refresh the adapter to move the highlight.
 * Taps arrive through the child click registered on the tile.
 */
package com.obnolor.module.member.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.util.dimen.DimenUtil;
import com.obnolor.module.member.R;
import com.obnolor.module.member.entity.TopUpBean;

import java.math.BigDecimal;
import java.util.List;

/**
 * @Descript 充值界面
 */
public class TopUpAdapter extends BaseQuickAdapter<TopUpBean, BaseViewHolder> {

    //宽度
    private int width;

    public TopUpAdapter(int layoutResId, @Nullable List<TopUpBean> data) {
        super(layoutResId, data);
        // Screen width minus 75dp, halved, so two tiles fit per row; computed once for all rows.
        this.width=(DimenUtil.getScreenWidth()-DimenUtil.dip2px(AppConf.getApplication(),75))/2;
    }
    @Override
    protected void convert(BaseViewHolder helper, TopUpBean item) {
        //对传入的数进行截取
        BigDecimal  bd   =   new BigDecimal(item.getTranAmt());
        // intValue drops the fractional part, e.g. an amount of 12.9 shows as 12.
        helper.setText(R.id.tv_cat_money,""+bd.intValue());//猫粮
        helper.setText(R.id.tv_cat_price,"￥" +item.getAmt());//价格
        //修改宽度
        LinearLayoutCompat parent=helper.getView(R.id.ll_cat);
        ViewGroup.LayoutParams ov=parent.getLayoutParams();
        ov.width=width;
        parent.setLayoutParams(ov);
        //设置相关的颜色
        AppCompatTextView catV=helper.getView(R.id.tv_cat_money);
        AppCompatTextView catPrice=helper.getView(R.id.tv_cat_price);
        //视图展示
        if(item.isStatus()){
            //选中的金额
            parent.setBackgroundResource(R.drawable.item_border_cat_select);
            // Both branches set the background and both text colors, so a recycled tile never
            // keeps the other state's look.
            catV.setTextColor(Color.parseColor("#FFBF26"));
            catPrice.setTextColor(Color.parseColor("#FFBF26"));
        }else{
            parent.setBackgroundResource(R.drawable.item_member_cat_no_select);
            catV.setTextColor(Color.parseColor("#333333"));
            catPrice.setTextColor(Color.parseColor("#999999"));
        }
        helper.addOnClickListener(R.id.ll_cat);
    }
}
