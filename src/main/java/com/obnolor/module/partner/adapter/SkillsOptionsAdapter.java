/*
 * Binds CategorySelectBean items into option rows: the item's name is the title and its current
 * game, when present, is the content text.
 */
package com.obnolor.module.partner.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.corelibrary.entity.CategorySelectBean;
import com.obnolor.module.partner.R;

import java.util.List;

public class SkillsOptionsAdapter extends BaseQuickAdapter<CategorySelectBean, BaseViewHolder> {
    public SkillsOptionsAdapter(int layoutResId, @Nullable List<CategorySelectBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategorySelectBean item) {
        helper.setText(R.id.tv_skill_option_title, item.getName());
        // The whole row wrap is the child click target, so clicks arrive with the row position
        // through the adapter's child click listener.
        helper.addOnClickListener(R.id.ll_skill_wrap);
        String currentGame = item.getCurrentGame();
        // The content text is written only for a non-empty current game. Otherwise the content
        // text is cleared.
        if (currentGame != null && !currentGame.isEmpty()) {
            helper.setText(R.id.tv_skill_option_content, item.getCurrentGame());
        } else {
            helper.setText(R.id.tv_skill_option_content, "");
        }
    }
}
