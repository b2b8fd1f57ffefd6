/*
 * Binds the user's skill list, where a row is either a placeholder for adding a new skill or a
 * real skill with name, price, picture and review state. setStatus turns the numeric status into
 * the cover image, switch and status text for a real skill. The primary badge is set for every
 * row, placeholder or not.
 */
package com.obnolor.module.partner.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kyleduo.switchbutton.SwitchButton;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.corelibrary.util.unit.Unit;
import com.obnolor.module.partner.R;
import com.obnolor.module.partner.entity.SkillsBean;

import java.util.List;

/**
 * 技能列表
 */

public class SkillsListAdapter extends BaseQuickAdapter<SkillsBean, BaseViewHolder> {
    public SkillsListAdapter(int layoutResId, @Nullable List<SkillsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SkillsBean item) {
        // Placeholder rows only show the tips layout; addOnClickListener is called with no view
        // ids, and the name, price, picture and status views are not set.
        if (item.isNewSkill()) { //新加一个
            helper.setGone(R.id.ll_skill_tips, true);
            helper.addOnClickListener();
        } else {
            helper.setGone(R.id.ll_skill_tips, false);
            //审核相关
            setStatus(helper, item);

            helper.setText(R.id.tv_skills_game_name, item.getName());
            String name = Unit.getUnit(item.getUnit());
            // The price text is catPrice followed directly by the unit text that Unit.getUnit
            // gives for the item's unit code, with no space between.
            helper.setText(R.id.tv_skills_price, item.getCatPrice() + name);
            GlideApp.with(mContext).load(item.getPic()).diskCacheStrategy(DiskCacheStrategy.ALL).
                    error(R.mipmap.err).centerCrop().
                    into((RoundedImageView) helper.getView(R.id.riv_skill_avatar));
        }

        //首要
        if (item.isPrimary()) {
            helper.setGone(R.id.tv_primary_text, true);
        } else {
            //然后不显示
            helper.setGone(R.id.tv_primary_text, false);
        }
    }

    /**
     * 技能审核相关
     *
     * @param helper
     * @param item
     */
    private void setStatus(BaseViewHolder helper, SkillsBean item) {
        // Status 0 and 3 show the review cover and hide the switch, with the rejected image and
        // the opinion as reason for 3; status 1 and 2 hide the cover, show the switch checked or
        // unchecked and make tv_switch_button a child click target. Any other value changes none
        // of these views.
        int i = item.getStatus();
        AppCompatTextView check = helper.getView(R.id.tv_skills_is_open);
        SwitchButton switchButton = helper.getView(R.id.switch_button);
        switch (i) {
            case 1:
                //开启接单
                helper.setGone(R.id.ll_review_cover, false);
                helper.setGone(R.id.switch_button, true);
                helper.addOnClickListener(R.id.tv_switch_button);
                check.setVisibility(View.VISIBLE);
                check.setText("状态：开启接单");
                switchButton.setChecked(true);
                break;
            case 0:
                //款审中
                helper.setImageResource(R.id.iv_review_cover, R.mipmap.review);
                helper.setGone(R.id.ll_review_cover, true);
                helper.setGone(R.id.switch_button, false);
                // INVISIBLE rather than GONE keeps the status text's space in the layout.
                check.setVisibility(View.INVISIBLE);
                break;
            case 2:
                //接单关闭
                helper.setImageResource(R.id.iv_review_cover, R.mipmap.review);
                helper.setGone(R.id.ll_review_cover, false);
                helper.setGone(R.id.switch_button, true);
                helper.addOnClickListener(R.id.tv_switch_button);
                check.setVisibility(View.VISIBLE);
                check.setText("状态：关闭接单");
                switchButton.setChecked(false);
                break;
            case 3:
                //审核失败
                helper.setImageResource(R.id.iv_review_cover, R.mipmap.rejected);
                helper.setGone(R.id.ll_review_cover, true);
                helper.setGone(R.id.switch_button, false);
                //设置原因
                check.setText("原因：" + item.getOpinion());
                check.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
