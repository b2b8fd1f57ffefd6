/*
 * Binds one room order to a card. The game name and picture come from the order's service class,
 * and a missing service class leaves the game name empty and the picture untouched. Null time and
 * remark fields are shown as empty text. The status button is always registered for child clicks
 * and is styled as either open or ended.
 */
package com.obnolor.module.order.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obnolor.corelibrary.entity.DyServiceClass;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.module.order.R;
import com.obnolor.module.order.entity.ChatRoomOrderBean;

import java.util.List;

/**
 * One order dispatched in a voice room: the game, its start time and the remark. Status 1 (still
 * open) shows an orange "进入房间" button; RoomOrderList opens the room from its child click.
 */
public class ChatRoomOrderListAdapter extends BaseQuickAdapter<ChatRoomOrderBean, BaseViewHolder> {

    public ChatRoomOrderListAdapter(int layoutResId, @Nullable List<ChatRoomOrderBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatRoomOrderBean item) {
        DyServiceClass serviceClass = item.getServiceClass();
        // A null service class yields an empty game name instead of a null string.
        String game = serviceClass == null ? "" : serviceClass.getName();
        // The title is always "房间派单"; tv_timer shows the begin-service time and tv_area the start
        // time.
        helper.setText(R.id.tv_nickname, "房间派单")
              .setText(R.id.tv_category_name, game)
              .setText(R.id.tv_timer, item.getBeginServiceTimeStr() == null ? "" : item.getBeginServiceTimeStr())
              .setText(R.id.tv_labels, item.getRemark() == null ? "" : item.getRemark())
              .setText(R.id.tv_area, item.getStartTimeStr() == null ? "" : item.getStartTimeStr())
              .addOnClickListener(R.id.tv_status_btn);

        AppCompatTextView statusBtn = helper.getView(R.id.tv_status_btn);
        Integer status = item.getStatus();
        // The null check avoids unboxing a null Integer; null and any value other than 1 show
        // "已结束".
        if (status != null && status == 1) {
            statusBtn.setText("进入房间");
            statusBtn.setTextColor(Color.parseColor("#000000"));
            statusBtn.setBackgroundResource(R.drawable.background_radius_org);
        } else {
            // Both branches set text, colour and background, so a recycled card never keeps the
            // other state's look.
            statusBtn.setText("已结束");
            statusBtn.setTextColor(Color.parseColor("#666666"));
            statusBtn.setBackgroundResource(R.drawable.background_gray_radius);
        }

        // The picture is loaded only when the service class has one; it is cached on disk,
        // center-cropped, and falls back to R.mipmap.err on failure.
        if (serviceClass != null && serviceClass.getPic() != null) {
            RoundedImageView avatar = helper.getView(R.id.riv_avatar);
            GlideApp.with(mContext)
                    .load(serviceClass.getPic())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.mipmap.err)
                    .centerCrop()
                    .into(avatar);
        }
    }
}
