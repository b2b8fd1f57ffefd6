/*
 * Binds MemberProfileBean.ServiceBean skills to rows with game picture, name, rank, score, order
 * count, price with unit, an optional struck-through original price and the voice clip length. A
 * discount of "0" shows only the listed price; any other value shows the discounted text with the
 * original price struck through beside it. The order button, detail wrapper and audio area are
 * registered as child click targets for the host.
 */
package com.obnolor.module.member.adapter;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.corelibrary.util.unit.Unit;
import com.obnolor.module.member.R;
import com.obnolor.module.member.entity.MemberProfileBean;

import java.util.List;

/**
 * @Descript 技能列表
 */
public class UserSkillsListAdapter extends BaseQuickAdapter<MemberProfileBean.ServiceBean,BaseViewHolder>{

    //是否隐藏按钮
    private boolean hideBtn=false;

    public UserSkillsListAdapter(int layoutResId, @Nullable List<MemberProfileBean.ServiceBean> data) {
        super(layoutResId, data);
    }
    //构造器
    public UserSkillsListAdapter(int layoutResId, @Nullable List<MemberProfileBean.ServiceBean> data,boolean hideBtn) {
        super(layoutResId, data);
        this.hideBtn=hideBtn;
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberProfileBean.ServiceBean item) {
        // hideBtn is fixed per adapter, so every row of one instance gets the same button
        // treatment.
        if(hideBtn){
            helper.setGone(R.id.tv_link_order_btn,false);
        }
        //游戏图片
        RoundedImageView game_pic=helper.getView(R.id.riv_game_pic);
        //设置名称
        AppCompatTextView gameName=helper.getView(R.id.tv_game_name);
        //设置三的内容 段位
        AppCompatTextView gameLabel=helper.getView(R.id.tv_label_name);
        //设置数量 评分
        AppCompatTextView numberLabel=helper.getView(R.id.tv_score_number);
        //设置订单数量 接单
        AppCompatTextView orderLabelNumber=helper.getView(R.id.tv_order_numb);
        //设置属性  价格
        AppCompatTextView priceAmt=helper.getView(R.id.tv_price);
        AppCompatTextView discount_priceAmt=helper.getView(R.id.tv_price_discount);
        //语音时长
       AppCompatTextView timer=helper.getView(R.id.tv_timer_numb);
        //图片
        GlideApp.with(mContext).load(item.getPic()).centerCrop().into(game_pic);

        gameName.setText(item.getName());
        gameLabel.setText(item.getDan());
        numberLabel.setText(""+item.getScore());
        orderLabelNumber.setText("接单"+item.getReceive()+"次");

        //单位
        String unit=Unit.getUnit(item.getUnit());
        //设置单位
        helper.setText(R.id.tv_price_unit,unit);
        // The unit string from Unit.getUnit is written beside both the current price and the
        // original price.
        helper.setText(R.id.tv_price_discount_unit,unit);

        //设置单位独立
        AppCompatTextView unitLineThroug=helper.getView(R.id.tv_price_discount_unit);

        //取出原价 设置删除线,需要给两个都设置
        discount_priceAmt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Both the original amount and its unit get the strike flag, so the line runs across the
        // whole original price; the flag is set even when those views end up hidden.
        unitLineThroug.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // A discount of "0" shows getAmtPrice as the only price; any other value shows
        // getPriceAfterDiscountText, with getAmtPrice struck through beside it.
        if(item.getDiscount().equals("0")){
            priceAmt.setText(item.getAmtPrice());
            discount_priceAmt.setVisibility(View.GONE);
            helper.setVisible(R.id.tv_price_discount_unit,false);
        }else{
            priceAmt.setText(item.getPriceAfterDiscountText());
            discount_priceAmt.setText(item.getAmtPrice());
            discount_priceAmt.setVisibility(View.VISIBLE);
            helper.setVisible(R.id.tv_price_discount_unit,true);
        }
        // The length is printed with a leading space and a closing quote mark, so a length of 15
        // reads as 15 followed by the mark.
        timer.setText(" "+item.getVoiceUrl().getLength()+"”");

        //设置事件
        helper.addOnClickListener(R.id.tv_link_order_btn);
        helper.addOnClickListener(R.id.ll_skill_detail_wrap);
        helper.addOnClickListener(R.id.rl_play_audio_wrap);
    }
}
