/*
 * Binds SkillsBean items into selectable cards: each shows the skill's name and picture, and the
 * item's select flag picks the border and the text colour.
 */
package com.obnolor.module.partner.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.module.partner.R;
import com.obnolor.module.partner.entity.SkillsBean;

import java.util.List;

public class ManagementBuinessAdapter extends BaseQuickAdapter<SkillsBean, BaseViewHolder> {
    public ManagementBuinessAdapter(int layoutResId, @Nullable List<SkillsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SkillsBean item) {
        helper.setText(R.id.tv_night_cat_name, item.getName());
        GlideApp.with(mContext).
                load(item.getPic()).
                diskCacheStrategy(DiskCacheStrategy.ALL).
                error(R.mipmap.err).
                centerCrop().
                into((RoundedImageView) helper.getView(R.id.iv_night_cat));

        LinearLayoutCompat ll = helper.getView(R.id.ll_night_wrap);
        AppCompatTextView textView = helper.getView(R.id.tv_night_cat_name);
        // Both branches set background and colour, so a recycled card never keeps the look of the
        // item it showed before; selected cards get the darker #333333 text, others #666666.
        if (item.isSelect()) {
            ll.setBackgroundResource(R.drawable.item_obnolor_card_select_border);
            textView.setTextColor(Color.parseColor("#333333"));
        } else {
            ll.setBackgroundResource(R.drawable.item_obnolor_card_border);
            textView.setTextColor(Color.parseColor("#666666"));
        }
        // The whole card wrap is the child click target; this adapter only reads isSelect and
        // never changes it.
        helper.addOnClickListener(R.id.ll_night_wrap);
    }
}
