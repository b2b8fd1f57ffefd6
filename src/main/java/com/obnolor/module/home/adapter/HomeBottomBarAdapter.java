/*
 * Draws one bottom-bar tab: a title, an icon picked from the selected or unselected resource, a
 * text color for the state, and an unread badge driven by the item's count.
 */
package com.obnolor.module.home.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.corelibrary.entity.TabEntity;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.module.home.R;

import java.util.List;

public class HomeBottomBarAdapter extends BaseQuickAdapter<TabEntity, BaseViewHolder> {

    public HomeBottomBarAdapter(int layoutResId, @Nullable List<TabEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, TabEntity item) {
        holder.setText(R.id.tv_bottom_item, item.getTitle());
        boolean selectIf = item.isSelected();
        final int icon = selectIf ? item.getSelectedIcon() : item.getUnSelectedIcon();
        //设置Message消息提示
        int number = item.getCount();
        String text;
        // A count above 0 shows the badge. Up to 99 it shows the number, and above that the fixed
        // "99+", e.g. 150 gives "99+" and 7 gives "7". Zero or a negative count hides the badge.
        if (number > 0) {
            // In BaseViewHolder, setGone with true makes the view visible, and with false sets it
            // to GONE.
            holder.setGone(R.id.cv_bottom_bar_pop, true);
            if (number > 99) {
                text = "99+";
            } else {
                text = "" + number;
            }
            holder.setText(R.id.tv_bottom_bar_pop_count, text);
        } else {
            holder.setGone(R.id.cv_bottom_bar_pop, false);
        }
        //设置颜色
        if (selectIf) {
            holder.setTextColor(R.id.tv_bottom_item, Color.parseColor("#333333"));
        } else {
            holder.setTextColor(R.id.tv_bottom_item, Color.parseColor("#999999"));
        }
        AppCompatImageView imageView = holder.getView(R.id.icon_bottom_item);
        // Glide loads the chosen drawable resource id; no error fallback is set for this view.
        GlideApp.with(mContext)
                .load(icon)//加载路径
                .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存
                .centerCrop()
                .into(imageView);
    }

}
