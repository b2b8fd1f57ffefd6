/*
 * Binds each reply of a comment to one row: the replier's name, a fixed reply word and the name of
 * the person replied to, each in its own grey tone, then a colon and the reply text.
 */
package com.obnolor.module.found.adapter;

import android.support.annotation.Nullable;
import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.module.found.R;
import com.obnolor.module.found.entity.DynamicCommentsListBean;

import java.util.List;

public class DynamicAnswerViewAdapter extends BaseQuickAdapter<DynamicCommentsListBean.TrendAnswerViewBean,BaseViewHolder> {
    public DynamicAnswerViewAdapter(int layoutResId, @Nullable List<DynamicCommentsListBean.TrendAnswerViewBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicCommentsListBean.TrendAnswerViewBean answerViewBeans) {
        // The text is built as HTML so each name can carry its own font color, and Html.fromHtml
        // turns it into styled text before setText.
        String Label = "<font color='#666666'>"+answerViewBeans.getAnswerNickname()+"</font> " +
                "<font color='#333333'>回复</font> " +
                "<font color='#666666'>"+answerViewBeans.getCommentNickname()+"</font>:"+
                answerViewBeans.getContent();
        helper.setText(R.id.tv_found_dynamic_reply_content, Html.fromHtml(Label));
    }
}
