/*
 * Binds each discount row: the title and discount text come from the unit and the discount string,
 * and the tick icon from the selected flag. The title, the text and the tick are all child-click
 * targets.
 */
package com.obnolor.module.order.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.module.order.R;
import com.obnolor.module.order.entity.DiscountListBean;

import java.util.List;

/**
 * One discount choice. Unit "0" is the no-discount entry; any other entry shows its discount
 * digits as a fraction of ten (e.g. "85" shows 8.5折). The tick follows the bean's selected flag.
 */
public class DiscountListAdapter extends BaseQuickAdapter<DiscountListBean, BaseViewHolder> {

    public DiscountListAdapter(int layoutResId, @Nullable List<DiscountListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DiscountListBean item) {
        // The constant comes first, so a null unit doesn't throw and falls into the discount
        // branch.
        if ("0".equals(item.getUnit())) {
            helper.setText(R.id.item_refund_reason_title, "不打折");
            helper.setText(R.id.tv_text, "");
        } else {
            helper.setText(R.id.item_refund_reason_title, "折扣");
            helper.setText(R.id.tv_text, discountText(item.getDiscount()));
        }
        helper.setImageResource(R.id.iv_order_checkout,
                item.isSelected() ? R.mipmap.order_details_select : R.mipmap.order_details_no_select);
        helper.addOnClickListener(R.id.item_refund_reason_title)
              .addOnClickListener(R.id.tv_text)
              .addOnClickListener(R.id.iv_order_checkout);
    }

    /** "85" → "8.5折", "8" → "8折". */
    private static String discountText(String discount) {
        // A null or empty discount shows no text, not even "折".
        if (discount == null || discount.isEmpty()) {
            return "";
        }
        if (discount.length() == 1) {
            return discount + "折";
        }
        // Trailing zeros after the first digit are dropped: "80" leaves an empty rest and shows
        // 8折, while "875" shows 8.75折.
        String rest = discount.substring(1).replaceAll("0+$", "");
        return discount.charAt(0) + (rest.isEmpty() ? "" : "." + rest) + "折";
    }
}
