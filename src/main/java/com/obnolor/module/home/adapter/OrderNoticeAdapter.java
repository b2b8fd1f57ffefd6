/*
 * Binds order notification rows. Several text fields are set in one chained call, then the row
 * shows either a rate button or a status label, chosen by the item's flag. Last, it loads an order
 * image with plain Glide.
 */
package com.obnolor.module.home.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.module.home.R;
import com.obnolor.module.home.entity.OrderNoticeBean;

import java.util.List;

public class OrderNoticeAdapter extends BaseQuickAdapter<OrderNoticeBean, BaseViewHolder> {
    public OrderNoticeAdapter(@Nullable int layoutResId, @Nullable List<OrderNoticeBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderNoticeBean item) {
        // Each setText returns the holder, which is what allows the chain.
        helper.setText(R.id.tv_order_time, item.getSendTime())
                .setText(R.id.tv_order_desc, item.getContent())
                .setText(R.id.tv_order_title, item.getGameName())
                .setText(R.id.tv_order_timer, item.getServiceTimeStr())
                .setText(R.id.tv_order_refund, item.getStatusOStr())
                .setText(R.id.tv_order_numStr, item.getNumStr());

        // isRec gives a Boolean that the if unboxes, so it must not be null.
        Boolean isRate = item.isRec();
        AppCompatTextView refundTV =  helper.getView(R.id.tv_order_refund);
        AppCompatTextView borderTv =  helper.getView(R.id.tv_order_border);
        //注册评价点击事件
        helper.addOnClickListener(R.id.tv_order_border);
        // Each row shows exactly one of the two views: the rate button when isRec is true, the
        // status label otherwise.
        if(isRate){
            refundTV.setVisibility(View.GONE);
            borderTv.setVisibility(View.VISIBLE);

        } else {
            refundTV.setVisibility(View.VISIBLE);
            borderTv.setVisibility(View.GONE);
        }

        //渲染图片部分
        String imageIcon = item.getIcon();

        // A null icon clears the recycled image view instead of loading.
        if(imageIcon != null) {
            Glide.with(mContext)
                    .load(imageIcon)
                    .into((ImageView) helper.getView(R.id.rv_order_image));
        } else {
            // The cast to String picks the load(String) overload, which a bare null could not
            // select.
            Glide.with(mContext)
                    .load((String) null)
                    .into((ImageView) helper.getView(R.id.rv_order_image));
        }


    }
}
