/*
 * Binds each AccompanyItemBean to one list row through BaseQuickAdapter's convert. Name, order
 * count, title, grade, audio length, price and avatar are written into fixed view IDs, and the
 * play button gets a child-click hook that the adapter's owner handles. Each view is written in
 * both branches of every check, so a recycled row never keeps another item's text or background.
 */
package com.obnolor.module.home.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.corelibrary.entity.AutoBean;
import com.obnolor.corelibrary.entity.Label;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.module.home.R;
import com.obnolor.module.home.entity.AccompanyItemBean;

import java.util.List;

public class AccompanyAdapter extends BaseQuickAdapter<AccompanyItemBean, BaseViewHolder> {

    public AccompanyAdapter(int layoutResId, @Nullable List<AccompanyItemBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, AccompanyItemBean item) {
        holder.setText(R.id.tv_name, item.getNickname());
        // The count is wrapped in fixed text, e.g. a count of 12 gives "接单12次".
        holder.setText(R.id.tv_count, "接单" + item.getReceiveNum() + "次");
        holder.setText(R.id.tv_title, item.getSName());
        holder.setText(R.id.tv_icon_star_text, item.getCommentGrade().toString());
        holder.addOnClickListener(R.id.ll_icon_start_play);
        AutoBean aoto = item.getAudio();
        // A missing audio bean blanks the timer rather than leaving the value from a previously
        // bound row.
        if (aoto != null) {
            holder.setText(R.id.tv_media_timer, aoto.getTime() + "");
        } else {
            holder.setText(R.id.tv_media_timer, "");
        }
        //设置播放背景
        if (item.getGender().equals(2)) {
            // A gender value equal to 2 selects rectangle_1 as the play button background; any
            // other value selects rectangle_2.
            holder.setBackgroundRes(R.id.ll_icon_start_play, R.mipmap.rectangle_1);
        } else {
            holder.setBackgroundRes(R.id.ll_icon_start_play, R.mipmap.rectangle_2);
        }
        List<Label> labels = item.getLabels();
        // Labels are written only when there are more than two. With fewer, tv_label is cleared.
        if (labels.size() > 2) {
            if (!labels.isEmpty()) {
                StringBuilder labelText = new StringBuilder();
                for (Label label : labels) {
                    labelText.append(label.getName()).append(" | ");
                }
                // Each name is followed by " | ", and cutting the last two characters leaves one
                // trailing space, so names A, B, C become "A | B | C ".
                labelText = new StringBuilder(labelText.substring(0, labelText.length() - 2));
                holder.setText(R.id.tv_label, labelText);
            }
        } else {
            holder.setText(R.id.tv_label, "");
        }
        // intValue drops any fraction of the price, e.g. 29.9 shows as 29.
        holder.setText(R.id.tv_price, item.getCatPrice().intValue() + "");
        GlideApp.with(mContext)
                .load(item.getMIcon())
                .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存
                .error(R.mipmap.err)
                .centerCrop()
                .into((AppCompatImageView) holder.getView(R.id.avatar_bg));
    }
}
