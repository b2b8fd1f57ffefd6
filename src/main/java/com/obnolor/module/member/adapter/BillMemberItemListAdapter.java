/*
 * Binds one account entry of an earnings group into a row, showing its text, its time and its
 * amount with a sign. BillMemberListAdapter creates it for each group's nested list.
 */
package com.obnolor.module.member.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.corelibrary.constant.CatConst;
import com.obnolor.module.member.R;
import com.obnolor.module.member.entity.EarningsDetailsBean;

import java.util.List;

/**
 * @Description:收益明细列表适配器（内部列表）
 */
public class BillMemberItemListAdapter extends BaseQuickAdapter<EarningsDetailsBean.AccountBean, BaseViewHolder> {

    public BillMemberItemListAdapter(int layoutResId, @Nullable List<EarningsDetailsBean.AccountBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EarningsDetailsBean.AccountBean item) {
        helper.setText(R.id.tv_member_list_name, item.getText());
        helper.setText(R.id.tv_member_list_time, item.getTime());
        // Only the income code gets "+". Every other mode, including unknown codes, gets "-". For
        // example, amount 12.5 as income shows "+12.5".
        if (item.getTransMode() == CatConst.IncomeSpending.INCOME.getCode()) {
            helper.setText(R.id.tv_member_list_money, "+" + item.getAmount());
        } else {
            helper.setText(R.id.tv_member_list_money, "-" + item.getAmount());
        }
    }
}
