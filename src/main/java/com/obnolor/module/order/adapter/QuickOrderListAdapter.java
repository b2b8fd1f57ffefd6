/*
 * Binds one QuickMatchVo to each row of the quick-match order list. It fills in the nickname,
 * score, order count, voice length, the skill labels, two skill names, the price and the avatar.
 * The four views given click listeners report taps through the adapter's child-click callback, so
 * the host decides what each tap does. Each row is fully rewritten on every bind because rows are
 * recycled.
 */
package com.obnolor.module.order.adapter;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obnolor.corelibrary.entity.Label;
import com.obnolor.corelibrary.entity.SkillBean;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.corelibrary.util.unit.Unit;
import com.obnolor.module.order.R;
import com.obnolor.module.order.entity.QuickMatchVo;

import java.util.List;

/***************************************
 * 查询订单信息列表
 ***************************************/
public class QuickOrderListAdapter extends BaseQuickAdapter<QuickMatchVo, BaseViewHolder> {

    public QuickOrderListAdapter(int layoutResId, @Nullable List<QuickMatchVo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final QuickMatchVo item) {

        helper.setText(R.id.civ_order_nickname, item.getNicknameP())
                .setText(R.id.tv_order_score, item.getScore())
                .setText(R.id.tv_order_dan_number, "接单" + item.getReceive() + "次")
                .setText(R.id.tv_timer_numb, item.getVoice().getLength() + "”")
                .addOnClickListener(R.id.tv_choose_btn)
                .addOnClickListener(R.id.rl_chat_order_avatar_wrap)
                .addOnClickListener(R.id.ll_link_detail)
                .addOnClickListener(R.id.rl_play_audio_wrap);
        StringBuilder stringBuilder = new StringBuilder();
        List<Label> skillLabels = item.getSkillLabels();
        // Cleared first because a recycled row would otherwise keep the previous item's labels
        // when this item has none.
        helper.setText(R.id.tv_order_labels, "");
        if (skillLabels != null && skillLabels.size() > 0) {
            for (Label skillLabel : skillLabels) {
                stringBuilder.append(skillLabel.getName()).append(" | ");
            }

            // indexOf is 0 only when the first name is empty, so in that case the label text is
            // left empty.
            if (stringBuilder.indexOf(" | ") > 0) {
                // Each name is followed by the three-character " | ", so the last three characters
                // are trimmed. For example, "A" and "B" build "A | B | ", which shows as "A | B".
                helper.setText(R.id.tv_order_labels, stringBuilder.substring(0, stringBuilder.length() - 3));
            }
        }

        List<SkillBean> skillBeans = item.getSkillBeans();

        String ceName = "";
        String qName = "";
        // Only type 1 and type 2 beans are read, and each uses the first entry of its value list.
        // A later bean of the same type overwrites an earlier one. If a type is absent its name
        // stays empty, so the label can show just the two spaces.
        for (int j = 0; j < skillBeans.size(); j++) {

            if (skillBeans.get(j).getType() == 1) {
                ceName = skillBeans.get(j).getValue().get(0).getName();
            }
            if (skillBeans.get(j).getType() == 2) {
                qName = skillBeans.get(j).getValue().get(0).getName();
            }
        }
        AppCompatTextView tvLabel = helper.getView(R.id.tv_order_label);
        tvLabel.setText(ceName + "  " + qName);//标签

        AppCompatTextView discount = helper.getView(R.id.tv_count_discount);
        // The strike-through marks the original price, which is shown only when a discount
        // applies.
        discount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        String unitStr = Unit.getUnit(item.getUnit());
        helper.setText(R.id.tv_count_unit, unitStr);
        helper.setText(R.id.tv_count_discount_unit, unitStr);

        // A discount of "0" means no discount: only the plain amount is shown and the struck price
        // and its unit are hidden. Both branches set visibility explicitly so recycled rows don't
        // keep the other state.
        if (item.getDiscount().equals("0")) {

            helper.setText(R.id.tv_count_num, item.getAmtPrice() + "");

            discount.setVisibility(View.GONE);
            helper.setVisible(R.id.tv_count_discount_unit, false);

        } else {
            // When discounted, the main price shows the discounted text and the original amount
            // moves to the struck-through view.
            helper.setText(R.id.tv_count_num, item.getPriceAfterDiscountText());
            discount.setText(item.getAmtPrice());
            discount.setVisibility(View.VISIBLE);
            helper.setVisible(R.id.tv_count_discount_unit, true);
        }


        RoundedImageView imageView = helper.getView(R.id.civ_order_avatar);

        // Loads the avatar into the rounded view, caching on disk. On failure it shows the error
        // mipmap.
        GlideApp.with(mContext)
                .load(item.getIconP())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.err)
                .centerCrop()
                .into(imageView);

        item.getSkillBeans();

    }


}
