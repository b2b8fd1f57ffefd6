/*
 * Outer earnings list in which each row shows a group's name and a nested vertical RecyclerView of
 * that group's entries. The nested list is rendered by BillMemberItemListAdapter, and the stored
 * activity is used only to build its layout managers.
 */
package com.obnolor.module.member.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.module.member.R;
import com.obnolor.module.member.entity.EarningsDetailsBean;

import java.util.List;

/**
 * @Description:收益明细列表适配器（外部列表）
 */
public class BillMemberListAdapter extends BaseQuickAdapter<EarningsDetailsBean, BaseViewHolder> {

    private Activity mActivity;

    public BillMemberListAdapter(int layoutResId, @Nullable List<EarningsDetailsBean> data, Activity activity) {
        super(layoutResId, data);
        this.mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, EarningsDetailsBean item) {
        // The group name is written into the view with the time id.
        helper.setText(R.id.tv_member_bill_time, item.getName());
        final List<EarningsDetailsBean.AccountBean> accountBeans = item.getList();
        RecyclerView recyclerView = helper.getView(R.id.rl_member_bill_details);
        // A fresh inner adapter and layout manager are made on every bind. This way a recycled row
        // never keeps the entries of the group it showed before.
        BillMemberItemListAdapter mAdapter = new BillMemberItemListAdapter(R.layout.item_delegate_member_list,accountBeans);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);
    }
}
