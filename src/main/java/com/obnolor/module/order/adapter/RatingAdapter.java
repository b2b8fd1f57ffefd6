/*
 * Binds each CommetRatingBean to a row that shows its name next to a RatingShow widget. The
 * widget's star display is set from the bean's star value.
 */
package com.obnolor.module.order.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.corelibrary.ui.rating.RatingShow;
import com.obnolor.module.order.R;
import com.obnolor.module.order.entity.CommetRatingBean;

import java.util.List;

/***************************************
 * 评论评星项目列表适配器
 ***************************************/
public class RatingAdapter extends BaseQuickAdapter<CommetRatingBean, BaseViewHolder> {

    public RatingAdapter(int layoutResId, @Nullable List<CommetRatingBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommetRatingBean item) {
        helper.setText(R.id.item_rating_name,item.getName());
        RatingShow ratingShow=helper.getView(R.id.item_rating_count);
        // The star value goes straight to RatingShow, which decides how it is drawn.
        ratingShow.setView(item.getStar());
    }
}
