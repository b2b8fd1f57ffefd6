/*
 * Renders TopUpBean packages as tiles, two per row, showing the whole-number amount and the price
 * string, with the selected look driven by each bean's status flag. The width is computed once in
 * the constructor. convert resizes each tile, restyles it and registers it for child clicks so the
 * host can update the selection.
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
import com.obnolor.corelibrary.constant.CatConfig;
import com.obnolor.corelibrary.util.dimen.DimenUtil;
import com.obnolor.module.member.R;
import com.obnolor.module.member.entity.TopUpBean;

import java.math.BigDecimal;
import java.util.List;

/**
 * @Descript 充值钻石列表
 */
public class TopUpMasonryAdapter extends BaseQuickAdapter<TopUpBean, BaseViewHolder> {

    //宽度
    private int width;

    //充值类型
    private int type;

    /**
     * The type is kept for comparison with CatConfig.TopUpType codes in convert.
     */
    public TopUpMasonryAdapter(int layoutResId, @Nullable List<TopUpBean> data, int type) {
        super(layoutResId, data);
        this.type=type;
        // (screen width − 75dp) / 2, shared by all rows; integer division drops an odd pixel.
        this.width=(DimenUtil.getScreenWidth()-DimenUtil.dip2px(AppConf.getApplication(),75))/2;
    }
    @Override
    protected void convert(BaseViewHolder helper, TopUpBean item) {
        //对传入的数进行截取
        BigDecimal  bd   =   new BigDecimal(item.getTranAmt());
        // intValue truncates toward zero, so an amount of 99.5 shows as 99.
        helper.setText(R.id.tv_masonry_money,""+bd.intValue());//数量
        //价格
        if(type== CatConfig.TopUpType.EXCHANGEMASONRY.getCode()){
            helper.setText(R.id.tv_masonry_price,item.getAmt());
        }else{
            helper.setText(R.id.tv_masonry_price,item.getAmt());
        }
        //修改宽度
        LinearLayoutCompat parent=helper.getView(R.id.ll_masonry);
        ViewGroup.LayoutParams ov=parent.getLayoutParams();
        ov.width=width;
        parent.setLayoutParams(ov);
        //设置相关的颜色
        AppCompatTextView catV=helper.getView(R.id.tv_masonry_money);
        AppCompatTextView catPrice=helper.getView(R.id.tv_masonry_price);
        //视图展示 按钮的选择
        if(item.isStatus()){
            //选中的金额
            parent.setBackgroundResource(R.drawable.item_border_masonry_select);
            // Both states set the background and both colors, which stops recycled tiles from
            // showing the previous item's state.
            catV.setTextColor(Color.parseColor("#5877FF"));
            catPrice.setTextColor(Color.parseColor("#5877FF"));
        }else{
            parent.setBackgroundResource(R.drawable.item_member_cat_no_select);
            catV.setTextColor(Color.parseColor("#333333"));
            catPrice.setTextColor(Color.parseColor("#999999"));
        }
        // Taps on the tile reach the host's child click listener with the row position.
        helper.addOnClickListener(R.id.ll_masonry);
    }
}
