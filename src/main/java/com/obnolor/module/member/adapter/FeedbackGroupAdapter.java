/*
 * Binds each feedback group to a single label made of its name, a space and its group number; for
 * example, name "A" with number 3 shows "A 3".
 */
package com.obnolor.module.member.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.module.member.R;
import com.obnolor.module.member.entity.FeedbackGroupsBean;

import java.util.List;

/**
 * @Description:反馈标签列表
 */
public class FeedbackGroupAdapter extends BaseQuickAdapter<FeedbackGroupsBean, BaseViewHolder> {

    public FeedbackGroupAdapter(int layoutResId, @Nullable List<FeedbackGroupsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedbackGroupsBean item) {
        //反馈标签列表
        helper.setText(R.id.tv_label_name,item.getName() + " " + item.getGroupNo());
    }

}
