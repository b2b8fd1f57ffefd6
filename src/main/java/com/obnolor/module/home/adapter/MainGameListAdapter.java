/*
 * Binds each game listing to one row of a quick-adapter list: title, grade as text and as stars,
 * order count, whole-number price, area and tier names, a rounded cover image and a price-unit
 * suffix. The library calls convert once for each row it shows. Grade, order count, area and tier
 * are written only when present, so for an item that lacks them a recycled row keeps whatever
 * those views already held.
 */
package com.obnolor.module.home.adapter;

import android.support.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obnolor.corelibrary.ui.rating.RatingShow;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.module.home.R;
import com.obnolor.module.home.entity.mainGame.MainGameListBean;

import java.util.List;

public class MainGameListAdapter extends BaseQuickAdapter<MainGameListBean, BaseViewHolder> {

    public MainGameListAdapter(int layoutResId, @Nullable List<MainGameListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainGameListBean item) {
        helper.setText(R.id.iv_main_game_list_title, item.getCName());
        if (item.getCommentGrade() != null) {
            helper.setText(R.id.iv_main_game_list_start, item.getCommentGrade().toString());
        }

        if (item.getReceiveNum() != null) {
            // A count of 12 gives "接单12次"; a null count leaves the view as it was.
            helper.setText(R.id.iv_main_game_list_order_count, "接单" + item.getReceiveNum() + "次");
        }

        // intValue truncates toward zero, so a price of 19.9 shows as "19"; appending "" turns the
        // int into text.
        helper.setText(R.id.iv_main_game_list_price, item.getCatPrice().intValue() + "");
        if(item.getServiceArea() != null ) {
            helper.setText(R.id.iv_main_game_area, item.getServiceArea().getName());
        }
        if(item.getServiceSan() != null ) {
            helper.setText(R.id.iv_main_game_san, item.getServiceSan().getName());
        }

        // DiskCacheStrategy.ALL stores both the original and the transformed image on disk; a
        // failed load shows the err mipmap.
        GlideApp.with(mContext)
                .load(item.getCPic())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.err)
                .centerCrop()
                .into((RoundedImageView) helper.getView(R.id.iv_main_game_list_avatar));

        RatingShow ratingShow = helper.getView(R.id.rs_item_game_rating);
        Double grade =  item.getCommentGrade();
        if (grade != null) {
            ratingShow.setView(grade.floatValue());
        }

        String unit = item.getUnit();
        // A unit of "1" gives "元/小时" and any other value gives "元/局"; the char '/' joins as text
        // because the left operand is a String. equals is called on unit, so it must not be null.
        helper.setText(R.id.tv_text_unit, "元" +'/'+ (unit.equals("1")? "小时" :"局") );
    }
}
