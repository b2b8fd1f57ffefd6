/*
 * Binds transaction records into rows. Each row shows the type text, a formatted time, an amount
 * signed by income or spending mode, and an icon chosen from the transaction type code.
 */
package com.obnolor.module.member.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.corelibrary.constant.CatConst;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.module.member.R;
import com.obnolor.module.member.entity.FinancialBean;

import java.util.Date;
import java.util.List;

/**
 * @Description:交易明细列表
 */
public class FinancialAdapter extends BaseQuickAdapter<FinancialBean, BaseViewHolder> {

    public FinancialAdapter(int layoutResId, @Nullable List<FinancialBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, FinancialBean item) {

        // 交易类型
        holder.setText(R.id.tv_transaction_detail_title, item.getTransTypeStr());
        // 交易时间
        Date date = item.getTransTime();
        // A null time clears the timer text.
        if (date != null) {
            // The pattern yields the year, month and day with Chinese unit characters, followed by
            // the time on a 24-hour clock.
            String showTimeStr = CommonUtil.formatDate(date, "yyyy年MM月dd日 HH:mm");
            holder.setText(R.id.tv_transaction_detail_timer, showTimeStr);
        } else {
            holder.setText(R.id.tv_transaction_detail_timer, "");
        }
        Integer transMode = item.getTransMode();
        // Only the income and spending codes write an amount. For any other mode the price text is
        // left as it was, so a recycled row keeps the previous record's amount.
        if (transMode.equals(CatConst.IncomeSpending.INCOME.getCode())) {
            // 交易金额
            holder.setText(R.id.tv_transaction_detail_price, "+" + item.getTransAmt());
        } else if (transMode.equals(CatConst.IncomeSpending.SPENDING.getCode())) {
            holder.setText(R.id.tv_transaction_detail_price, "-" + item.getTransAmt());
        }
        // 交易类型
        Integer ints = item.getTransType();
        // Each known type code maps to its own icon. Any unmatched code falls back to the same
        // icon as withdrawal.
        int biil_icon1;
        if (ints.equals(CatConst.BillType.payment.getCode())) {
            biil_icon1 = R.mipmap.biil_icon1;
        } else if (ints.equals(CatConst.BillType.withdrawal.getCode())) {
            biil_icon1 = R.mipmap.biil_icon2;
        } else if (ints.equals(CatConst.BillType.topUp.getCode())) {
            biil_icon1 = R.mipmap.biil_icon3;
        } else if (ints.equals(CatConst.BillType.Refund.getCode())) {
            biil_icon1 = R.mipmap.biil_icon4;
        } else if (ints.equals(CatConst.BillType.reward.getCode())) {
            biil_icon1 = R.mipmap.biil_icon5;
        } else if (ints.equals(CatConst.BillType.gift.getCode())) {
            biil_icon1 = R.mipmap.biil_icon6;
        } else {
            biil_icon1 = R.mipmap.biil_icon2;
        }
        if (biil_icon1 != 0) {
            // The chosen icon is center-cropped into the view, and the err image is shown if
            // loading fails.
            GlideApp.with(mContext).load(biil_icon1).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.err).centerCrop()
                    .into((AppCompatImageView) holder.getView(R.id.iv_transaction_detail_icon));
        }
    }
}
