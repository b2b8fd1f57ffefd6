/*
 * Binds each ReportReasonBean to a row by writing its name into the title view; no child views are
 * registered for clicks.
 */
package com.obnolor.module.member.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.module.member.R;
import com.obnolor.module.member.entity.ReportReasonBean;

import java.util.List;

/**
 * @Descript 举报原因
 */
public class ReportReasonAdapter extends BaseQuickAdapter<ReportReasonBean,BaseViewHolder> {
    public ReportReasonAdapter(int layoutResId, @Nullable List<ReportReasonBean> data) {
        super(layoutResId, data);
    }
    /**
     * The name is the only field read from the bean.
     */
    @Override
    protected void convert(BaseViewHolder helper, ReportReasonBean item) {
        //设置内容
        helper.setText(R.id.item_refund_reason_title,item.getName());
    }
}
