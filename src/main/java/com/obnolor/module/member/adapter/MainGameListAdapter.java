/*
 * Binds MainGameListBean entries to game listing rows: title, optional grade, order count, integer
 * price, service area and rank names, avatar, a RatingShow widget and a unit suffix. Nullable
 * fields are written only when present, so on a recycled row a missing value leaves whatever the
 * view already held.
 */
package com.obnolor.module.member.adapter;

import android.support.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obnolor.corelibrary.ui.rating.RatingShow;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.module.member.R;
import com.obnolor.module.member.entity.mainGame.MainGameListBean;

import java.util.List;

/**
 * @Descript 游戏主页的列表
 */
public class MainGameListAdapter extends BaseQuickAdapter<MainGameListBean,BaseViewHolder>{
    public MainGameListAdapter(int layoutResId, @Nullable List<MainGameListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainGameListBean item) {
        helper.setText(R.id.iv_main_game_list_title,item.getCName());
        //评分
        if(item.getCommentGrade()!=null){
            helper.setText(R.id.iv_main_game_list_start,item.getCommentGrade().toString());
        }
       //接单次数
       if(item.getReceiveNum()!=null){
           // Concatenation renders the count into the template, e.g. 12 becomes the taken-orders
           // phrase containing 12.
           helper.setText(R.id.iv_main_game_list_order_count,"接单"+item.getReceiveNum()+"次");
       }
        //价格
        helper.setText(R.id.iv_main_game_list_price,""+item.getCatPrice().intValue());

        //区
        if(item.getServiceArea()!=null){
            helper.setText(R.id.iv_main_game_area,item.getServiceArea().getName());
        }
        //三
        if(item.getServiceSan()!=null){
            helper.setText(R.id.iv_main_game_san,item.getServiceSan().getName());
        }
        //头像
        GlideApp.with(mContext).
                load(item.getCPic()).
                diskCacheStrategy(DiskCacheStrategy.ALL).
                error(R.mipmap.err).
                centerCrop().
                into((RoundedImageView) helper.getView(R.id.iv_main_game_list_avatar));
        //评分视图
        RatingShow ratingShow = helper.getView(R.id.rs_item_game_rating);
        // The grade drives the star view as a float; a null grade leaves the widget's previous
        // state unchanged.
        Double grade=item.getCommentGrade();
        if (grade!=null){
            ratingShow.setView(grade.floatValue());
        }
        String aUnit=item.getUnit();
        String unitText;
        // Unit code "1" selects the hourly word; any other code selects the per-round word, so the
        // suffix reads yuan per hour or yuan per round.
        if(aUnit.equals("1")){
            unitText="小时";
        }else{
            unitText="局";
        }
        helper.setText(R.id.tv_text_unit,"元/"+unitText);
    }
}
